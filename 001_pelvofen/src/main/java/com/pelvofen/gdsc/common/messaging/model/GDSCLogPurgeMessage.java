/*
 * A GDSCMessage of type logpurge carrying a number of hours as a string, "0" until set; nothing
 * here parses or checks it.
 */
package com.pelvofen.gdsc.common.messaging.model;

public class GDSCLogPurgeMessage extends GDSCMessage
{
	
	private static final long serialVersionUID = 2347894871649151465L;
	
	private String logPurgeHours = "0";
	
    public GDSCLogPurgeMessage()
    {
        setMessageType(TYPE_LOGPURGE);
    }
    
    public String getLogPurgeHours()
    {
        return logPurgeHours;
    }

    public void setLogPurgeHours(String logPurgeHours)
    {
        this.logPurgeHours = logPurgeHours;
    }
}
