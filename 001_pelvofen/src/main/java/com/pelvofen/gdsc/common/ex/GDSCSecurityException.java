/*
 * Checked GDSC exception for a security failure, created with or without a message.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCSecurityException extends GDSCException
{

    private static final long serialVersionUID = 1707450503139041604L;

    public GDSCSecurityException()
    {
    }

    public GDSCSecurityException(String message)
    {
        super(message);
    }

}
