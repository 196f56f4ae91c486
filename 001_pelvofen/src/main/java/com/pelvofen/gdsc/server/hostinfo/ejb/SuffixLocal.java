package com.pelvofen.gdsc.server.hostinfo.ejb;

import javax.ejb.EJBLocalObject;

/**
 * A domain name suffix tried when a short host name is resolved to a registered host.
 */
public interface SuffixLocal extends EJBLocalObject {

	/**
	 * The stored suffix, which is also its primary key.
	 */
	public String getSuffix();
}
