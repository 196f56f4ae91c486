/*
 * File data store whose location is set by host, port and path, with the origin chosen by which
 * setter is called.
 */
package com.pelvofen.gdsc.common.model;

public interface GDSCFile extends GDSCDataStore {

	public void setFromLogger(String host, int port, String path);

	public void setRemote(String host, int port, String path);

	public void setLocal(String host, int port, String path);

}
