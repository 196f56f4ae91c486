package com.pelvofen.gdsc.common.messaging.model;

import com.pelvofen.gdsc.common.model.GDSCURI;

/**
 * This message gets sent out when an agent sees a node it
 * hasn't seen before. This is used to notify any of the controllers 
 * that they should be showing this node to the controllables.
 * 
 */
public class GDSCNodeUpdateMessage extends GDSCMessage
{
	private static final long serialVersionUID = -5450809041590694215L;

	public GDSCNodeUpdateMessage()
    {
        super();
        setMessageType(GDSCMessage.TYPE_NODEUPDATE);
    }
    
    /**
     * Sets the target URI of this node update message, i.e. the node
     * this message is about.
     * 
     * @param target
     */
    public void setTarget(GDSCURI target)
    {
        // The node goes into the inherited URI fields, so it appears in the JMS properties that
        // selectors match on. target must not be null.
        setURI(target);
    }
    
    /**
     * Returns the node this update message is about. This
     * may be null.
     * 
     * @return URI the uri of the node (processor or group)
     */
    public GDSCURI getTarget()
    {
        return getURI();
    }
}
