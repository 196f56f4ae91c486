package com.pelvofen.gdsc.common.model;

import com.pelvofen.gdsc.common.ex.GDSCMalformedURIException;

/**
 * This class represents the abstraction of a queue object used by the agents.
 * 
 *
 */
public class GDSCQueueImpl extends GDSCDataStoreImpl implements GDSCQueue {

	private static final long serialVersionUID = 4402278981033727231L;

	public void setURI(GDSCURI u) {
		// Throws NullPointerException on a null URI before the type check is made.
		if (u.isQueue()) {
			super.setURI(u);
		}
		else {
			throw new IllegalArgumentException("Queue must have a queue URI");
		}
	} // end of method

	public void setFromLogger(String host, int port, String name) {
		// The local/remote flag is left unchanged
		isFromLoggerFlag = true;

		// Calling setURI would skip the queue type check, so the URI is built with the queue
		// factory instead.
		uri = GDSCURI.getQueueURI(host, port, name);
	}

	public void setRemote(String host, int port, String name) {
		localRemoteFlag = false;
		uri = GDSCURI.getQueueURI(host, port, name);
	}

	public void setLocal(String host, int port, String name) {
		localRemoteFlag = true;
		uri = GDSCURI.getQueueURI(host, port, name);
	}

	/**
	 * Clones this object and returns it.
	 */
	public Object clone() throws java.lang.CloneNotSupportedException {
		GDSCQueueImpl retval = null;

		retval = (GDSCQueueImpl)super.clone();

		return retval;
	}

	/**
	 * Leaves the URI unset; one of the set methods must give it one.
	 */
	public GDSCQueueImpl() throws GDSCMalformedURIException {
	}

	public GDSCQueueImpl(String host, int port, String name) throws GDSCMalformedURIException {
		try {
			// A queue built this way always starts in remote mode.
			setRemote(host, port, name);
		}
		catch (Exception e) {
			throw new GDSCMalformedURIException(e.getMessage());
		}
	}

	/**
	 * Returns a dumped representation of this object.
	 */
	public String toString() {
		String sup = super.toString();

		StringBuffer sb = new StringBuffer(sup);

		sb.append("isLocal: " + this.isLocal() + "\n");
		sb.append("isRemote: " + this.isRemote() + "\n");

		return sb.toString();
	}

}
