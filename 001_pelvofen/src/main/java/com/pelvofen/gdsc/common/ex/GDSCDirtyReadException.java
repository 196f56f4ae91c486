/*
 * Checked GDSC exception for a dirty read, created with or without a message.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCDirtyReadException extends GDSCException
{

    private static final long serialVersionUID = 8759199240006048730L;

    public GDSCDirtyReadException()
    {
    }

    public GDSCDirtyReadException(String msg)
    {
        super(msg);
    }

}
