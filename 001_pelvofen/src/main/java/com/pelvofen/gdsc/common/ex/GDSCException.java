package com.pelvofen.gdsc.common.ex;

import org.apache.commons.lang.exception.NestableException;

/**
 * Generic exception for GDSC-specific errors. Represents an unexpected occurrence.
 * 
 */
public class GDSCException extends NestableException
{

    /**
     * Base of the checked GDSC exceptions. NestableException carries an optional cause through the
     * two-argument and Throwable constructors.
     */
    static final long serialVersionUID = 913590346599073518L;

    /**
     * Creates an exception
     */
    public GDSCException()
    {
        super();
    }

    /**
     * Creates an exception
     * 
     * @param msg
     *            Exception message
     */
    public GDSCException(String msg)
    {
        super(msg);
    }

    public GDSCException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

    public GDSCException(Throwable cause)
    {
        super(cause);
    }

}
