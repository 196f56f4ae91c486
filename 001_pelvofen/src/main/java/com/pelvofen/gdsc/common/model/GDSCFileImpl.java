/*
 * File model whose URI is built from host, port and path. The three setters rebuild the URI and
 * mark the origin as local, remote or logger.
 */
package com.pelvofen.gdsc.common.model;

import com.pelvofen.gdsc.common.ex.GDSCMalformedURIException;

/**
 * Generic implementation of a file
 * 
 * 
 */
public class GDSCFileImpl extends GDSCDataStoreImpl implements GDSCFile {

	private static final long serialVersionUID = 1315225504830480750L;

	/**
	 * Only file URIs are accepted; anything else throws IllegalArgumentException.
	 */
	public void setURI(GDSCURI uri) {
		if (uri.isFile()) {
			super.setURI(uri);
		} else {
			throw new IllegalArgumentException("File must have a file URI");
		}

	}

	/**
	 * Sets the logger flag without touching localRemoteFlag, and no setter here clears it once
	 * set.
	 */
	public void setFromLogger(String host, int port, String path) {
		isFromLoggerFlag = true;
		this.uri = GDSCURI.getFileURI(host, port, path);
	}

	public void setRemote(String host, int port, String path) {
		localRemoteFlag = false;
		this.uri = GDSCURI.getFileURI(host, port, path);
	}

	public void setLocal(String host, int port, String path) {
		localRemoteFlag = true;
		this.uri = GDSCURI.getFileURI(host, port, path);
	}

	/**
	 * Starts as a remote file; any failure building the URI is rethrown as
	 * GDSCMalformedURIException with the same message.
	 */
	public GDSCFileImpl(String host, int port, String path) throws GDSCMalformedURIException {
		try {
			setRemote(host, port, path);
		} catch (Exception e) {
			throw new GDSCMalformedURIException(e.getMessage());
		}
	}
}
