/*
 * Processor whose URI must be a replicator URI; setURI rejects other kinds, and the host, port and
 * name constructor builds the URI with the replicator type.
 */
package com.pelvofen.gdsc.common.model;

import com.pelvofen.gdsc.common.ex.GDSCMalformedURIException;

public class GDSCReplicatorImpl extends GDSCProcessorImpl implements GDSCReplicator {

	private static final long serialVersionUID = -1601762185634838040L;
	
	public void setURI(GDSCURI u) {
		// A null URI fails here with NullPointerException.
		if (u.isReplicator()) {
			super.setURI(u);
		}
		else {
			throw new IllegalArgumentException("Replicator must have a replicator URI");
		}
	} //end of method

	/**
	 * Clones this object and returns it.
	 */
	public Object clone() throws java.lang.CloneNotSupportedException {
		GDSCReplicatorImpl retval = null;

		retval = (GDSCReplicatorImpl)super.clone();

		return retval;
	}

	/**
	 * Keeps the processor default URI: empty type, host and name, port 0.
	 */
	public GDSCReplicatorImpl() throws GDSCMalformedURIException {
	}
	
	public GDSCReplicatorImpl(String host, int port, String name) throws GDSCMalformedURIException {
		// The URI is assigned directly, so the setURI check is not run.
		super(GDSCURI.REPLICAT_TYPE, host, port, name);
	}
	
}
