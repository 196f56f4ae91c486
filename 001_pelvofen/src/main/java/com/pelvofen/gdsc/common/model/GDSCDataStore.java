package com.pelvofen.gdsc.common.model;

/**
 * generic interface that enscapsulates a file this typically is a trail or a
 * trail extract or trail parameter file
 */
public interface GDSCDataStore extends GDSCObject {

	/**
	 * isLocal and isRemote are expected to be opposite views of one flag.
	 */
	public boolean isLocal();

	public boolean isRemote();

	public boolean isFromLogger();
}
