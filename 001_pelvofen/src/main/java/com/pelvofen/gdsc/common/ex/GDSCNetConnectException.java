/*
 * Checked GDSC exception for a failed network connection, created only with a message.
 */
package com.pelvofen.gdsc.common.ex;

/**
 * gdsc-specific connection exception
 * 
 *
 */
public class GDSCNetConnectException extends GDSCException
{

    private static final long serialVersionUID = 3900000124554460627L;

    public GDSCNetConnectException(String msg)
    {
        super(msg);
    }
}
