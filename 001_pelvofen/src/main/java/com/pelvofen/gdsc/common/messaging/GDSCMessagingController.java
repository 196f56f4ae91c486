package com.pelvofen.gdsc.common.messaging;

/**
 * Implementers of this interface define a class that controls a 
 * listening interface for GDSCMessages.
 * 
 */
public interface GDSCMessagingController
{
    /**
     * Tell the listener of all the registered listeners that they 
     * should start looking out for messages.
     * 
     */
    public void startListening();
    
    /**
     * Tell the listener of all the registered listeners that they
     * should stop looking at the messages.
     *
     */
    public void stopListening();
}
