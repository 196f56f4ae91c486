package com.pelvofen.gdsc.common.messaging;

import com.pelvofen.gdsc.common.ex.GDSCException;

/**
 * Defines an exception that occurred while a message was beign sent or 
 * recieved.
 * 
 * Same as GDSCException except subclass name shows where it's from...
 * 
 * @see    com.pelvofen.gdsc.common.ex.GDSCException
 * @see     GDSCMessagingListener#onMessage(Object)
 */
public class GDSCMessageException extends GDSCException 
{
	private static final long serialVersionUID = 8849702375915420177L;

    /**
     * Only wraps a cause. There is no message-only constructor, so a caller needs a Throwable to
     * report.
     */
    public GDSCMessageException(Throwable cause)
    {
        super(cause);
    }
}
