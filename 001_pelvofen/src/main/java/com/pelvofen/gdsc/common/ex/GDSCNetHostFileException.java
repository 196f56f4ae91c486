/*
 * Message-only checked exception for host file errors; a handler for GDSCNetHostInternalException
 * also catches it.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCNetHostFileException extends GDSCNetHostInternalException
{

    private static final long serialVersionUID = -5745787271325194498L;

    public GDSCNetHostFileException(String msg)
    {
        super(msg);
    }
}
