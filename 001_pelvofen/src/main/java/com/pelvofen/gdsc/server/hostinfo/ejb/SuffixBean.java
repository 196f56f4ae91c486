/*
 * Declares a container-managed entity with the suffix as its only persistent field; creating one
 * stores the suffix, and every lifecycle callback is empty.
 */
package com.pelvofen.gdsc.server.hostinfo.ejb;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * Container-managed entity holding one domain name suffix; the suffix is the primary key.
 */
public abstract class SuffixBean implements EntityBean {

	public abstract String getSuffix();
	public abstract void setSuffix(String suffix);

	/**
	 * Returns null so that the container builds the primary key from the suffix just stored.
	 */
	public String ejbCreate(String suffix) throws CreateException {
		setSuffix(suffix);
		return null;
	}

	public void ejbPostCreate(String suffix) {
	}

	public void ejbActivate() {
	}

	public void ejbLoad() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() {
	}

	public void ejbStore() {
	}

	public void setEntityContext(EntityContext ctx) {
	}

	public void unsetEntityContext() {
	}
}
