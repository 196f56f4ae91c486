/*
 * Data store holding a task reference URI; setURI accepts only task ref URIs.
 */
package com.pelvofen.gdsc.common.model;

import com.pelvofen.gdsc.common.ex.GDSCMalformedURIException;

public class GDSCTaskRefImpl extends GDSCDataStoreImpl implements GDSCTaskRef {

	private static final long serialVersionUID = -3931626175666326357L;

	public void setURI(GDSCURI u) {
		if (u.isTaskRef()) {
			super.setURI(u);
		}
		else {
			throw new IllegalArgumentException("TaskRef must have a task ref URI");
		}
	} // end of method

	public GDSCTaskRefImpl() {
		// False means remote, as in the queue class's setRemote.
		localRemoteFlag = false;
	}

	public GDSCTaskRefImpl(String host, int port, String replicatName) throws GDSCMalformedURIException {
		this();
		// Assigns the field directly, skipping the setURI check.
		uri = GDSCURI.getTaskRefURI(host, port, replicatName);
	}

}
