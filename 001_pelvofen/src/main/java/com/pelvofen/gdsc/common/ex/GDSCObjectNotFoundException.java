/*
 * Checked GDSC exception for an object that cannot be found; it can wrap a cause alongside a
 * message.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCObjectNotFoundException extends GDSCException
{

    private static final long serialVersionUID = 1956430368449109123L;

    public GDSCObjectNotFoundException()
    {
    }

    public GDSCObjectNotFoundException(String msg)
    {
        super(msg);
    }

    public GDSCObjectNotFoundException(String msg, Throwable t)
    {
        super(msg, t);
    }

}
