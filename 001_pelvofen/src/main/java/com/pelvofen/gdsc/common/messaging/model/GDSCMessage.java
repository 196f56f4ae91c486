package com.pelvofen.gdsc.common.messaging.model;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCURI;

import java.io.Serializable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.TopicSession;

import org.apache.log4j.Logger;

/**
 * A simple bean.
 * 
 * This is a generic bean (domain object) that holds a message from the GDSC
 * in that it holds an event and things to identify the object that the
 * event matters to.
 *
 * Also contains some helper methods for constructing JMS ObjectMessage's
 * and retrieving the information from it.
 * 
 */
public class GDSCMessage implements Serializable
{
	private static final long serialVersionUID = 6358241819905366290L;
	
	/**
	 * Package-visible so that subclasses in this package log through it.
	 */
	static Logger log = Logger.getLogger(GDSCMessage.class);

    /**
     * Names of the JMS string properties written by putMessageTo. Property selectors match against
     * these names.
     */
    public static String TYPE = "ggType";
    public static String HOST = "ggHost";
    public static String PORT = "ggPort";
    public static String NAME = "ggName";
    public static String PATH = "ggPath";

    /**
     * Values of the messageType property. getGDSCMessage accepts only these, ignoring case.
     */
    public static String TYPE_STATUS = "status";
    public static String TYPE_EVENT = "event";	
    public static String TYPE_GRAPH = "graph";
    public static String TYPE_ALLSTAT = "allstat";
    public static String TYPE_LOGUPDATE = "logupdate";
    public static String TYPE_LOGPURGE = "logpurge";
    public static String TYPE_ERROR = "error";
    public static String TYPE_NODEUPDATE = "nodeupdate";
    public static String TYPE_HOSTUPDATE = "hostupdate";
        
    
    public static String MESSAGE_TYPE = "messageType";
    public static String COMMONNAME = "commonName";

    String type = "";
    String host = "";    
    /**
     * Stays -1 until a URI is set.
     */
    int port = -1;
    String path = "";
    String name = "";

    String messageType = "";
    String commonName = "";

    /**
     * get the JMS version of this object, for sending through to the provider
     * 
     * @param session
     * @return
     * @throws JMSException
     */
    public Message getJMSMessage(TopicSession session) throws JMSException
    {
        
        ObjectMessage om = session.createObjectMessage();
        putMessageTo(this, om);
        return om;
    }

    /**
     * This method does a variety of checks to determine if this particular
     * message is a goodly GoldenGateGDSC type object. If it is not, then a
     * GDSCException is thrown.
     * 
     * @param jmsMessage
     * @throws GDSCException 
     */
    public static synchronized GDSCMessage getGDSCMessage(Message jmsMessage) throws GDSCException
    {
        // Anything that is not an ObjectMessage, null included, is rejected before any property is
        // read.
        if (!(jmsMessage instanceof ObjectMessage))
        {
            throw new GDSCException("This does not contain a GDSCMessage: " + jmsMessage);
        }

        ObjectMessage om = (ObjectMessage) jmsMessage;
	    try
        {
            // Every known type returns the payload cast to GDSCMessage, so a payload of another
            // class fails with ClassCastException. A null or unknown type throws GDSCException.
            String msgType = jmsMessage.getStringProperty(MESSAGE_TYPE);
	        
	        if (TYPE_STATUS.equalsIgnoreCase(msgType))
	        {
	            return (GDSCMessage) getMessageObject(om);
	        }
	        else if (TYPE_EVENT.equalsIgnoreCase(msgType))
	        {
	            return (GDSCMessage) getMessageObject(om);
	        }
	        else if (TYPE_GRAPH.equalsIgnoreCase(msgType))
	        {
	            return (GDSCMessage) getMessageObject(om);
	        }
	        else if (TYPE_ALLSTAT.equalsIgnoreCase(msgType))
	        {
	            return (GDSCMessage) getMessageObject(om);
	        }
	        else if (TYPE_LOGUPDATE.equalsIgnoreCase(msgType))
	        {
	            return (GDSCMessage) getMessageObject(om);
	        }
	        else if (TYPE_LOGPURGE.equalsIgnoreCase(msgType))
	        {
	            return (GDSCMessage) getMessageObject(om);
	        }
	        else if (TYPE_ERROR.equalsIgnoreCase(msgType))
	        {
	            return (GDSCMessage) getMessageObject(om);
	        }
	        else if (TYPE_NODEUPDATE.equalsIgnoreCase(msgType))
	        {
	            return (GDSCMessage) getMessageObject(om);
	        }
	        else if (TYPE_HOSTUPDATE.equalsIgnoreCase(msgType))
	        {
	            return (GDSCMessage) getMessageObject(om);
	        }
	        else
	        {
	            throw new GDSCException("Unknown type of GoldenGateGDSC message: " + msgType);
	        }
        }
        catch (JMSException e)
        {
            // JMS errors from reading the property or the payload are all reported as an invalid
            // message.
            throw new GDSCException("Not a valid GoldenGateGDSC message: " + jmsMessage);
        }
    }

    private static Object getMessageObject(ObjectMessage jmsMessage) throws JMSException, GDSCException
    {
        return jmsMessage.getObject();
    }

    /**
     * URI properties are written only when getURI gives a non-null value. The message type and
     * common name are always written. The port goes out as decimal text, so 8080 becomes "8080".
     */
    protected void putMessageTo(GDSCMessage messageObj, ObjectMessage jmsMessage) throws JMSException
    {
        if (messageObj.getURI() != null)
        {
            jmsMessage.setStringProperty(TYPE, messageObj.getURI().getType());
            jmsMessage.setStringProperty(HOST, messageObj.getURI().getHost());
            jmsMessage.setStringProperty(PORT, Integer.toString(messageObj.getURI().getPort()));
            jmsMessage.setStringProperty(PATH, messageObj.getURI().getPath());
            jmsMessage.setStringProperty(NAME, messageObj.getURI().getName());
        }
        jmsMessage.setStringProperty(MESSAGE_TYPE, messageObj.getMessageType());
        jmsMessage.setStringProperty(COMMONNAME, messageObj.getCommonName());

        // the string properties above let JMS selectors match against this message
        jmsMessage.setObject(messageObj);
    }

    
    
	public String toString()
    {
    	StringBuffer out = new StringBuffer();
    	out.append("GDSCMessage: " + this.getURI() + "\n");
    	out.append(MESSAGE_TYPE + ": " + this.getMessageType() + "\n");
    	out.append(COMMONNAME + ": " + this.getCommonName() + "\n");
    	return out.toString();
    }
    
    public String toDetail()
    {
        return this.toString();
    }

    protected GDSCMessage()
    {
        super();
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getType()
    {
        return type;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public String getPath()
    {
        return path;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns a URI that matches the values currently keyed within this 
     * message object. This is null if no URI can be built from those
     * values.
     *  
     * @return GDSCURI the object that counts as this message.
     */
    public GDSCURI getURI()
    {
        // Built fresh from the five fields on each call. Unset defaults, such as empty strings and
        // port -1, are passed on as they are. Any construction failure is logged as a warning and
        // gives null.
        try
        {
            return new GDSCURI(getType(), getHost(), getPort(), getPath(), getName());
        }
        catch (Exception e)
        {
            log.warn("Failed to create a URI for message. Returning null", e);
        }
        return null;
    }

    /**
     * Copies all five parts. uri must not be null.
     */
    public void setURI(GDSCURI uri)
    {
        setType(uri.getType());
        setHost(uri.getHost());
        setPort(uri.getPort());
        setPath(uri.getPath());
        setName(uri.getName());
    }

    public String getCommonName()
    {
        return commonName;
    }

    public void setCommonName(String commonName)
    {
        this.commonName = commonName;
    }

    public String getMessageType()
    {
        return messageType;
    }

    /**
     * Subclass constructors set this. Changing it changes how getGDSCMessage and property
     * selectors classify the message.
     */
    public void setMessageType(String type)
    {
        this.messageType = type;
    }
}
