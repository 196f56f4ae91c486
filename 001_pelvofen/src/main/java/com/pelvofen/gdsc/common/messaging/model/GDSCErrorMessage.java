package com.pelvofen.gdsc.common.messaging.model;

import com.pelvofen.gdsc.common.model.GDSCURI;

/**
 * This message gets sent out when an error occurs to the communication process. 
 * It carries the URI of the node that was targeted.
 * 
 */
public class GDSCErrorMessage extends GDSCMessage
{
	
	private static final long serialVersionUID = -533185481712887047L;

	public GDSCErrorMessage()
    {
        super();
        setMessageType(GDSCMessage.TYPE_ERROR);
    }
    
    /**
     * Sets the target URI of the this error message. This allows a client to 
     * determine which particular node (if it's listening) to this client
     * was targeting and hence caused the error.
     * 
     * @param target
     */
    public void setTarget(GDSCURI target)
    {
        // The target goes into the inherited URI fields, so it becomes the host, port, path and
        // name properties that selectors match on. target must not be null.
        setURI(target);
    }
    
    /**
     * Returns the target that was the target of this error message. This
     * may be null.
     * 
     * @return URI the uri of the node (processor or group)
     */
    public GDSCURI getTarget()
    {
        return getURI();
    }
}
