/*
 * Creates a property from a key, an account, a property key and a value. It finds properties by
 * primary key, by account, by user id, or by user id together with a property key; only the first
 * and last return a single property.
 */
package com.pelvofen.gdsc.server.uisupport.ejb;

import com.pelvofen.gdsc.server.account.ejb.AccountLocal;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface PropertyLocalHome extends EJBLocalHome
{
	public abstract PropertyLocal create(Integer pk, AccountLocal a, String key, String val)
		throws CreateException;

	public abstract PropertyLocal findByPrimaryKey(Integer id)
		throws FinderException;

	public abstract Collection findProperties(AccountLocal a)
		throws FinderException;

	public abstract Collection findPropertiesForUserid(String userid)
		throws FinderException;

	public abstract PropertyLocal findProperty(String userid, String propKey)
		throws FinderException;
}
