package com.pelvofen.gdsc.common.messaging.model;

/**
 * The message the agent responds with when it is asked for an allstat
 * report.
 * 
 */
public class GDSCAllStatMessage extends GDSCMessage
{
	
	private static final long serialVersionUID = 7634977382022428174L;
	/**
	 * Report text, null until set. It is not written as a JMS property, so selectors cannot match
	 * on it.
	 */
	private String xmlString;

	public GDSCAllStatMessage()
    {
        setMessageType(GDSCMessage.TYPE_ALLSTAT);
    }

    public String getXmlString()
    {
        return xmlString;
    }

    public void setXmlString(String xmlString)
    {
        this.xmlString = xmlString;
    }
}
