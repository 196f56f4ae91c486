/*
 * Checked GDSC exception for a method not implemented, built only from a message.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCMethodNotImplementedException extends GDSCException
{

    private static final long serialVersionUID = 4264788767759118223L;

    public GDSCMethodNotImplementedException(String msg)
    {
        super(msg);
    }

}
