package com.pelvofen.gdsc.common.ex;

import org.apache.commons.lang.exception.NestableRuntimeException;

/**
 * An unchecked exception that helps to logically separate exceptions.
 * 
 * 
 */
public class GDSCRuntimeException extends NestableRuntimeException
{
    /**
     * Unchecked, unlike GDSCException; its only constructor wraps a cause.
     */
    private static final long serialVersionUID = 8892032253524978195L;

    public GDSCRuntimeException(Throwable t)
    {
        super(t);
    }
}
