/*
 * Message-only host file exception for a file not found; GDSCNetHostFileException handlers catch
 * it too.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCNetHostFileNotFoundException extends GDSCNetHostFileException
{

    private static final long serialVersionUID = -5048058930124634262L;

    public GDSCNetHostFileNotFoundException(String msg)
    {
        super(msg);
    }
}
