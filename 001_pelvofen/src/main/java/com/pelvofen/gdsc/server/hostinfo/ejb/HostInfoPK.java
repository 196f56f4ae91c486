package com.pelvofen.gdsc.server.hostinfo.ejb;

import java.io.Serializable;

/**
 * Primary key of the HostInfo entity: the host's fully qualified domain name and the
 * manager's port. The public fields are the bean's persistent fields of the same names.
 */
public class HostInfoPK implements Serializable {

	private static final long serialVersionUID = 1L;

	public String fqdn;
	public int port;

	/**
	 * No-argument constructor required by the container for primary key classes.
	 */
	public HostInfoPK() {
	}

	public HostInfoPK(String fqdn, int port) {
		this.fqdn = fqdn;
		this.port = port;
	}

	public String getFqdn() {
		return fqdn;
	}

	public int getPort() {
		return port;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof HostInfoPK)) {
			return false;
		}
		HostInfoPK that = (HostInfoPK) obj;
		// fqdn is compared case-sensitively, so "HOST" and "host" on the same port are different
		// keys.
		return this.port == that.port
			&& (this.fqdn == null ? that.fqdn == null : this.fqdn.equals(that.fqdn));
	}

	public int hashCode() {
		// Consistent with equals: a null fqdn hashes as 0, so fqdn null and port 5 give 5.
		return (fqdn == null ? 0 : fqdn.hashCode()) * 31 + port;
	}

	public String toString() {
		return fqdn + ":" + port;
	}
}
