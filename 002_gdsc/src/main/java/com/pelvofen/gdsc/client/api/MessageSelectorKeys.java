package com.pelvofen.gdsc.client.api;

/**
 * This interface contains the property keys used in message selectors.
 */
public interface MessageSelectorKeys {
	/** Message Type property */
	public static final String MESSAGE_TYPE = "messageType";
	/** GG Type property */
	public static final String GGTYPE = "ggType";
	/** GG Host property */
	public static final String GGHOST = "ggHost";
	/** GG Port property */
	public static final String GGPORT = "ggPort";
	/** GG Path property */
	public static final String GGPATH = "ggPath";
	/** GG Name property */
	public static final String GGNAME = "ggName"; 
}
