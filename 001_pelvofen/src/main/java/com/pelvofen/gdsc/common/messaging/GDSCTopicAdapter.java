package com.pelvofen.gdsc.common.messaging;

import com.pelvofen.gdsc.common.ex.GDSCRuntimeException;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.log4j.Logger;

/**
 * Receives a topic message and sends it off to the message listeners
 * registered with this class whose selectors accept it.
 * 
 * Adapter pattern. It listens for the JMS topic message and sends it off to 
 * whoever is listening.
 * 
 */
public class GDSCTopicAdapter implements MessageListener
{
    /**
     * List order is delivery order. The same subscriber can be added twice and is then called
     * twice for each message.
     */
    private List _subscribers = new ArrayList(10);
    private static final Logger log = Logger.getLogger(GDSCTopicAdapter.class);
    
    public GDSCTopicAdapter()
    {
        super();
    }

    public void addSubscriber(GDSCSubscriber subscriber)
    {
        _subscribers.add(subscriber);
    }

    public void removeSubscriber(GDSCSubscriber subscriber)
    {
        // Removes only the first entry equal to the argument.
        _subscribers.remove(subscriber);
    }
    
    public void removeAllListeners()
    {
        _subscribers.clear();
    }

    /**
     * Drops every subscriber whose listener is this exact instance, compared by identity and not
     * by equals.
     */
    public void removeListener(GDSCMessagingListener listener)
    {
        ArrayList toremove = new ArrayList();
        for (int index = 0; index < _subscribers.size(); index ++)
        {
            GDSCSubscriber sub = (GDSCSubscriber) _subscribers.get(index);
            if (sub.getMessageListener() == listener)
            {
                toremove.add(sub);
            }
        }
        // Matches are collected first and removed afterwards, so removals cannot shift entries out
        // from under the index loop.
        _subscribers.removeAll(toremove);
    }

    /* (non-Javadoc)
     * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
     */
    public void onMessage(Message message)
    {
        handleMessage(message);
    }

    public void handleMessage(Message message)
    {
        
        // The guard keeps the string building off the path when debug is off.
        if (log.isDebugEnabled())
        {
            try
            {
                log.debug("JMS Message recieved, " + message);
            }
            catch (Exception e)
            {
                log.error("Error occurred while looking at the messageType property in the JMS message.", e);
            }
        }
        try
        {
            // the subscriber list may change while we are executing, so
            // iterate over a copy of it
            ArrayList copy = new ArrayList(_subscribers);
            
    	    int size = copy.size();
            
            for (int index = 0; index < size; index++)
            { 
                GDSCSubscriber sub = (GDSCSubscriber) copy.get(index);
                GDSCMessageSelector selector = sub.getMessageSelector();
                // If a selector or listener throws, the remaining subscribers in the copy do not
                // get this message.
                if (selector.acceptMessage(message))
                {
    	            GDSCMessagingListener listener = sub.getMessageListener();
    	            listener.onMessage(message);
                }
            }
        }
        catch (Exception e)
        {
            // listeners should capture and log their own exceptions; anything
            // that gets here is rethrown unchecked
            throw new GDSCRuntimeException(e);
        }
    }

}
