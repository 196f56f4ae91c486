/*
 * Status entry that marks its message as an error; toString returns the message as given.
 */
package com.pelvofen.gdsc.common.model;

public class GDSCObjectErrorEntry extends GDSCObjectStatusEntry {
	private static final long serialVersionUID = 2048641524387183296L;
	public GDSCObjectErrorEntry(String message) {
		super(message);
	}

}
