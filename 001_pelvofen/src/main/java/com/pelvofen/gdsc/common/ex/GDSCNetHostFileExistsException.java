/*
 * Message-only host file exception for a file that already exists; GDSCNetHostFileException
 * handlers catch it too.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCNetHostFileExistsException extends GDSCNetHostFileException
{

    private static final long serialVersionUID = 7883483929625024149L;

    public GDSCNetHostFileExistsException(String msg)
    {
        super(msg);
    }
}
