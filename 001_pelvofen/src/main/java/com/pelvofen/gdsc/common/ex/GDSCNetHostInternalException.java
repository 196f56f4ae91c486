/*
 * Message-only checked GDSC exception for internal host errors; parent of the host file
 * exceptions.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCNetHostInternalException extends GDSCException
{

    private static final long serialVersionUID = 5875867750481092095L;

    public GDSCNetHostInternalException(String msg)
    {
        super(msg);
    }
}
