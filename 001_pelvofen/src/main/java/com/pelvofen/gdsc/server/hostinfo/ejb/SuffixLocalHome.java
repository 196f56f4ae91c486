package com.pelvofen.gdsc.server.hostinfo.ejb;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * Local home of the Suffix entity, usable only within the same JVM.
 */
public interface SuffixLocalHome extends EJBLocalHome {

	/**
	 * Throws DuplicateKeyException when the suffix is already there.
	 */
	public SuffixLocal create(String suffix) throws CreateException;

	/**
	 * The suffix itself is the primary key.
	 */
	public SuffixLocal findByPrimaryKey(String suffix) throws FinderException;

	/**
	 * All stored suffixes; empty when none exist.
	 */
	public Collection findAll() throws FinderException;
}
