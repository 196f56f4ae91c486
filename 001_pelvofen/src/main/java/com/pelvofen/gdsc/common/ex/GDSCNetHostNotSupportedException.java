/*
 * Message-only checked GDSC exception for a host that is not supported.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCNetHostNotSupportedException extends GDSCException
{

    private static final long serialVersionUID = -4340994261256718380L;

    public GDSCNetHostNotSupportedException(String msg)
    {
        super(msg);
    }

}
