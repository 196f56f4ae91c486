package com.pelvofen.gdsc.common.messaging;

/**
 * This interface defines a listener for messages. Whenever a message is
 * received, the listener will be looking at the message via the 
 * onMessage(Object) call.
 * <p>
 * This class is normally used in cooperation with a Messaging controller 
 * interface
 * 
 * @see GDSCSubscriber
 * @see GDSCMessageSelector
 * @see GDSCMessagingController
 * 
 */
public interface GDSCMessagingListener
{
    /**
     * This interface defines a message sent to this listener. There
     * may be many messages sent to this listener and this call
     * should return as soon as possible.
     * 
     * @param message
     * @throws GDSCMessageException
     */
    public void onMessage(Object message) throws GDSCMessageException;
}
