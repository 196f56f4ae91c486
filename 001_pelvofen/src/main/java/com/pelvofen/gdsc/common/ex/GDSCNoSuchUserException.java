/*
 * Checked GDSC exception for a user that cannot be found, with or without a message.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCNoSuchUserException extends GDSCException
{

    private static final long serialVersionUID = -4637526562780818823L;

    public GDSCNoSuchUserException()
    {
    }

    public GDSCNoSuchUserException(String message)
    {
        super(message);
    }

}
