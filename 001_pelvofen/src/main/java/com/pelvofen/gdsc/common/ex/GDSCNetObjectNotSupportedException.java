/*
 * Message-only checked GDSC exception for an object type that is not supported.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCNetObjectNotSupportedException extends GDSCException
{

    private static final long serialVersionUID = 5582077343691549555L;

    public GDSCNetObjectNotSupportedException(String msg)
    {
        super(msg);
    }

}
