/*
 * Pairs a message selector with the listener that should receive the messages it accepts.
 * GDSCTopicAdapter asks each subscriber for its selector to test an incoming message, then for its
 * listener to deliver it.
 */
package com.pelvofen.gdsc.common.messaging;

public class GDSCBasicMessageSubscriber implements GDSCSubscriber
{
    private GDSCMessageSelector _selector;
    private GDSCMessagingListener _listener;
    
    public GDSCBasicMessageSubscriber(GDSCMessageSelector selector, 
                                      GDSCMessagingListener listener)
    {
        _selector = selector;
        _listener = listener;
    }
    /* (non-Javadoc)
     * @see GDSCSubscriber#getMessageSelector()
     */
    public GDSCMessageSelector getMessageSelector()
    {
        return _selector;
    }

    /* (non-Javadoc)
     * @see GDSCSubscriber#getMessageListener()
     */
    public GDSCMessagingListener getMessageListener()
    {
        return _listener;
    }
}
