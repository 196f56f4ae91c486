/*
 * Checked GDSC exception for an object that already exists; it can carry a message, a cause, or
 * both.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCObjectAlreadyExsistsException extends GDSCException
{

    private static final long serialVersionUID = -5025216200786970532L;

    public GDSCObjectAlreadyExsistsException()
    {
    }

    public GDSCObjectAlreadyExsistsException(String msg)
    {
        super(msg);
    }

    /**
     * The parameter is a cause, not a message, and goes to the cause-taking superclass
     * constructor.
     */
    public GDSCObjectAlreadyExsistsException(Throwable msg)
    {
        super(msg);
    }

    public GDSCObjectAlreadyExsistsException(String msg, Throwable t)
    {
        super(msg, t);
    }

}
