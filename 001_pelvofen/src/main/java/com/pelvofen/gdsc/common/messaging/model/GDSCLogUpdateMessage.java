package com.pelvofen.gdsc.common.messaging.model;

import java.util.Date;

/**
 * Message that gets published when the log of a node has been updated.
 * 
 */
public class GDSCLogUpdateMessage extends GDSCMessage
{
	
	private static final long serialVersionUID = 3758288306327353962L;

	public GDSCLogUpdateMessage()
    {
        super();
        setMessageType(GDSCMessage.TYPE_LOGUPDATE);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer retval = new StringBuffer();
        retval.append(getMessageType() + " -- ");
        // The time printed is when toString runs, not when the log changed. The message holds no
        // update time.
        retval.append(new Date().toString());
        retval.append(" LOG UPDATE [");
        retval.append(getURI());
        retval.append(" ] - Log update");

        return retval.toString();
    }

}
