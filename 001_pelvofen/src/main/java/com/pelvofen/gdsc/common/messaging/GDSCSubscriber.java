package com.pelvofen.gdsc.common.messaging;

/**
 * The selector decides for each message whether this subscriber's listener is called.
 */
public interface GDSCSubscriber
{
    /**
     * Returns the selector that is used to hook up this subscriber
     * 
     * @return GDSCMessageSelector
     */
    public GDSCMessageSelector getMessageSelector();
    
    /**
     * Returns the listener so that this subscriber  can be passed on and
     * received by the listener. onMessage(Object) will be called on this
     * particular listener.
     * 
     * @return GDSCMessagingListener
     */
    public GDSCMessagingListener getMessageListener();
    
}
