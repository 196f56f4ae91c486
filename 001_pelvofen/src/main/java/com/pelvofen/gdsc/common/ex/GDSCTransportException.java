/*
 * Checked GDSC exception for transport failures; it offers every combination of message and cause
 * that GDSCException takes, so a lower-level error can be wrapped.
 */
package com.pelvofen.gdsc.common.ex;

public class GDSCTransportException extends GDSCException
{
    private static final long serialVersionUID = 2013161667981266609L;

    public GDSCTransportException()
    {
        super();
    }

    public GDSCTransportException(Throwable t)
    {
        super(t);
    }

    public GDSCTransportException(String message, Throwable rootCause)
    {
        super(message, rootCause);
    }

    public GDSCTransportException(String message)
    {
        super(message);
    }
}
