/*
 * Base data-store model that adds three things to GDSCObjectImpl: a from-logger flag, a
 * local/remote flag and an optional parent process URI. localRemoteFlag true means local and false
 * means remote. So isLocal and isRemote always disagree, and a new instance counts as remote.
 */
package com.pelvofen.gdsc.common.model;

/**
 * Generic implementation of a file
 * 
 * 
 */
public class GDSCDataStoreImpl extends GDSCObjectImpl implements GDSCDataStore {

	private static final long serialVersionUID = 7531232349003301624L;

	boolean isFromLoggerFlag = false;

	boolean localRemoteFlag = false;

	GDSCURI parentProcessURI = null;

	public void setParentProcess(GDSCURI parentProcess) {
		this.parentProcessURI = parentProcess;
	}

	public GDSCURI getParentProcess() {
		return parentProcessURI;
	}

	public boolean isFromLogger() {
		return isFromLoggerFlag;
	}

	public boolean isLocal() {
		return localRemoteFlag;
	}

	public boolean isRemote() {
		return !localRemoteFlag;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String toString() {

		// Parameters come after the command arguments, then the URI line is inserted at index 0 so
		// it prints first; uri must be non-null here.
		StringBuffer sb = super.cmdArgsToStringBuffer();
		sb.append("\n");
		sb.append(super.paramsToStringBuffer().toString());
		sb.append("\n");
		// prepend some of our "header" info
		sb.insert(0, "URI: " + this.uri.toString() + "\n");

		sb.append("parentProcess: " + this.getParentProcess() + "\n");
		sb.append("isLoadError: " + this.isLoadError() + "\n");
		sb.append("isLoadWarning: " + this.isLoadWarning() + "\n");
		return sb.toString();
	}

}
