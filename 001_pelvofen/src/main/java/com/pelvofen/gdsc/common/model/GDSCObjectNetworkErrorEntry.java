/*
 * Error entry subtype, so it is both a GDSCObjectErrorEntry and a GDSCObjectStatusEntry.
 */
package com.pelvofen.gdsc.common.model;

public class GDSCObjectNetworkErrorEntry extends GDSCObjectErrorEntry {
	private static final long serialVersionUID = -6155285266879640682L;
	public GDSCObjectNetworkErrorEntry(String message) {
		super(message);
	}

}
