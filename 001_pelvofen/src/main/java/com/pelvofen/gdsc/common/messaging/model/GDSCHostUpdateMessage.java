package com.pelvofen.gdsc.common.messaging.model;

/**
 * Message that get's published after the status of this host changes.
 * 
 * When the agent determines that it's status has changed, it will publish one 
 * of these messages.
 * 
 */
public class GDSCHostUpdateMessage extends GDSCMessage
{
	private static final long serialVersionUID = 1739453108204114850L;

	/**
	 * Has no fields of its own. Only the message type and the inherited URI identify it.
	 */
	public GDSCHostUpdateMessage()
    {
        super();
        setMessageType(GDSCMessage.TYPE_HOSTUPDATE);
    }
}
