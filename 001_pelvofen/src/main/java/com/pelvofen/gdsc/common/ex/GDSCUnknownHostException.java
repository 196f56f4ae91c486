/*
 * Checked GDSC exception for an unknown host, created with or without a message.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCUnknownHostException extends GDSCException
{

    private static final long serialVersionUID = 6155687442778598662L;

    public GDSCUnknownHostException()
    {
    }

    public GDSCUnknownHostException(String message)
    {
        super(message);
    }

}
