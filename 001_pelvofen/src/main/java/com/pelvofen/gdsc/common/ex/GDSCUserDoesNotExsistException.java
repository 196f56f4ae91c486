/*
 * Checked GDSC exception for a user that does not exist, created with or without a message.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCUserDoesNotExsistException extends GDSCException
{

    private static final long serialVersionUID = 1692507287182229818L;

    public GDSCUserDoesNotExsistException()
    {
    }

    public GDSCUserDoesNotExsistException(String msg)
    {
        super(msg);
    }

}
