package com.pelvofen.gdsc.common.model;

import java.io.Serializable;

/**
 * Holds a status message for a model object. Subclasses mark the message
 * as an error, a network error or a warning.
 * 
 *
 */
public class GDSCObjectStatusEntry implements Serializable {

	private static final long serialVersionUID = 2566768234283233034L;
	
	String message;
	/**
	 * The message may be null, in which case toString returns null.
	 */
	public GDSCObjectStatusEntry(String message) {
		this.message = message;
	}

	public String toString() {
		return message;
	}
	
}
