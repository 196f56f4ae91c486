package com.pelvofen.gdsc.common.messaging;

import com.pelvofen.gdsc.common.ex.GDSCRuntimeException;

import java.util.Iterator;
import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;

/**
 * Selects a message based on a set of properties. It checks if the properties
 * match exactly whatever has been passed in to this listener.
 * 
 */
public class GDSCPropertyMessageSelector implements GDSCMessageSelector
{
    private Properties _properties;
    
    /**
     * Null is refused here, so acceptMessage never has to check for it. An empty Properties
     * accepts every message.
     */
    public GDSCPropertyMessageSelector(Properties props)
    {
        if (props == null)
        {
            throw new NullPointerException();
        }
        
        _properties = props;
    }
            
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return "Selecting for props: " + _properties;
    }



    /* (non-Javadoc)
     * @see GDSCMessageSelector#acceptMessage(java.lang.Object)
     */
    public boolean acceptMessage(Object msg)
    {
        // Only JMS messages are expected. Any other object fails here with ClassCastException.
        Message message = (Message) msg;
        try
        {
            Iterator iter = _properties.keySet().iterator();
            while (iter.hasNext())
            {
                // Keys and values must be Strings. Entries held only as Properties defaults are
                // not in keySet and are never checked.
                String key = (String) iter.next();
                String value = (String) _properties.get(key);
                String obj = message.getStringProperty(key);
                // A missing property rejects the message. The match is exact and case-sensitive.
                if (obj == null || !value.equals(obj))
                {
                    return false;
                }
            }
            return true;
        }
        catch (JMSException je)
        {
            // acceptMessage declares no checked exceptions, so JMS errors are rethrown unchecked.
            throw new GDSCRuntimeException(je);
        }
    }
}
