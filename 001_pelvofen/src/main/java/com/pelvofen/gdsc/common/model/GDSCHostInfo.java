/*
 * Describes one host: common name, FQDN and port, database and platform codes, a version string, a
 * default database login and two access flags for the current user. The manager URI and default
 * credentials are not stored. Each call builds them anew from these fields. The FQDN is lowercased
 * when set, so URIs built from differently cased names agree. Serialization uses the default
 * field-by-field form.
 */
package com.pelvofen.gdsc.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Host Info Object
 * 
 * 
 */
public class GDSCHostInfo implements Serializable {
	private static final long serialVersionUID = -9021304372654038178L;

	String commonName;

	String dbCode;

	String defaultDSN;

	String defaultPassword;

	String defaultUserid;

	String ggsVersion;

	String platformCode;

	String fqdn;

	private int port;

	/**
	 * Both access flags start true, so a host counts as fully accessible until told otherwise.
	 */
	private boolean currentUserCanAccess = true;

	private boolean currentUserCanObserve = true;

	public String toString() {
		StringBuffer out = new StringBuffer();
		out.append("HostInfo:\n");

		out.append("commonName:" + this.getCommonName() + " \n");
		out.append("fqdn:" + this.getFqdn() + "\n");
		out.append("port:" + this.getPort() + "\n");
		out.append("defaultdsn:" + this.getDefaultDSN() + "\n");
		out.append("defaultuserid:" + this.getDefaultUserid() + "\n");
		// A set password prints as asterisks; an unset one prints as "null".
		out.append("defaultpassword:" + (this.getDefaultPassword() == null ? null : "********") + "\n");
		out.append("dbCode:" + this.getDbCode() + "\n");
		out.append("platformCode:" + this.getPlatformCode() + "\n");
		out.append("ggsVersion:" + this.getGgsVersion() + "\n");
		out.append("currentUserCanAccess: " + this.isCurrentUserCanAccess() + "\n");
		out.append("currentUserCanObserve: " + this.isCurrentUserCanObserve());
		return out.toString();
	}

	/** returns the "ManagerURI" of this host */
	public GDSCURI getURI() {
		// Built from the lowercased FQDN and the port, so setFqdn("HostA") and setFqdn("hosta")
		// give the same URI.
		return GDSCURI.getManagerURI(this.getFqdn(), this.getPort());
	}

	public GDSCDBCreds getDefaultDBCreds() {
		// Returns a new object each call; null fields become "" and values are trimmed by the
		// GDSCDBCreds setters.
		return new GDSCDBCreds(this.getDefaultDSN(), this.getDefaultUserid(), this.getDefaultPassword());
	}

	/**
	 * Only calls the default form, so every non-transient field, defaultPassword included, is
	 * written.
	 */
	private void writeObject(java.io.ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
	}

	/**
	 * Reads back exactly what writeObject wrote via the default form.
	 */
	private void readObject(java.io.ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
	}

	public String getCommonName() {
		return commonName;
	}

	public String getDbCode() {
		return dbCode;
	}

	public String getDefaultDSN() {
		return defaultDSN;
	}

	public String getDefaultPassword() {
		return defaultPassword;
	}

	public String getDefaultUserid() {
		return defaultUserid;
	}

	public String getFqdn() {
		return fqdn;
	}

	public String getGgsVersion() {
		return ggsVersion;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public int getPort() {
		return port;
	}

	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	public void setDbCode(String dbCode) {
		this.dbCode = dbCode;
	}

	public void setDefaultDSN(String defaultDSN) {
		this.defaultDSN = defaultDSN;
	}

	public void setDefaultPassword(String defaultPassword) {
		this.defaultPassword = defaultPassword;
	}

	public void setDefaultUserid(String defaultUserid) {
		this.defaultUserid = defaultUserid;
	}

	public void setFqdn(String fqdn) {
		// A null fqdn throws NullPointerException from toLowerCase.
		this.fqdn = fqdn.toLowerCase();
	}

	public void setGgsVersion(String ggsVersion) {
		this.ggsVersion = ggsVersion;
	}

	public void setPlatformCode(String platformCode) {
		this.platformCode = platformCode;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public GDSCHostInfo() {
	}

	/**
	 * Goes through setFqdn so the lowercase rule also holds for constructed objects.
	 */
	public GDSCHostInfo(String fqdn, int port) {
		setFqdn(fqdn);
		setPort(port);
	}

	public boolean isCurrentUserCanAccess() {
		return currentUserCanAccess;
	}

	/**
	 * True only when observing is allowed and access is not; with both defaults true it is false.
	 */
	public boolean isCurrentUserCanObserveOnly() {
		return this.isCurrentUserCanObserve() && !this.isCurrentUserCanAccess();
	}

	public void setCurrentUserCanAccess(boolean currentUserCanAccess) {
		this.currentUserCanAccess = currentUserCanAccess;
	}

	public boolean isCurrentUserCanObserve() {
		return currentUserCanObserve;
	}

	public void setCurrentUserCanObserve(boolean currentUserCanObserve) {
		this.currentUserCanObserve = currentUserCanObserve;
	}

}
