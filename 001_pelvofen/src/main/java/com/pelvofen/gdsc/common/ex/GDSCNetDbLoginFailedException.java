/*
 * Checked GDSC exception for a failed database login, built only from a message.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCNetDbLoginFailedException extends GDSCException
{

    private static final long serialVersionUID = -3054702124101766945L;

    public GDSCNetDbLoginFailedException(String msg)
    {
        super(msg);
    }

}
