package com.pelvofen.gdsc.common.ex;

/**
 * Represents an unexpected occurrence.
 * 
 */
public class GDSCMalformedURIException extends GDSCException
{

    /**
     * Checked, with only a no-argument and a message constructor, so no cause can be attached.
     */
    private static final long serialVersionUID = -2999515926363537582L;

    /**
     * Creates an exception
     */
    public GDSCMalformedURIException()
    {
        super();
    }

    /**
     * Creates an exception
     * 
     * @param msg
     *            Exception message
     */
    public GDSCMalformedURIException(String msg)
    {
        super(msg);
    }

}
