package com.pelvofen.gdsc.common.messaging;

/**
 * Filter checked for each subscriber before that subscriber's listener is called.
 */
public interface GDSCMessageSelector
{
    /**
     * Returns true if the message gets selected.
     * 
     * @param message
     * @return true if the message is accepted
     */
    public boolean acceptMessage(Object message);
}
