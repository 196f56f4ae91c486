/*
 * Local view of one stored property: a key and a string value tied to an account, with an id that
 * can only be read.
 */
package com.pelvofen.gdsc.server.uisupport.ejb;

import com.pelvofen.gdsc.server.account.ejb.AccountLocal;

import javax.ejb.EJBLocalObject;

public interface PropertyLocal extends EJBLocalObject
{
	public abstract void setAccount(AccountLocal a);
	public abstract AccountLocal getAccount();
	public abstract Integer getId();
	public abstract String getPropKey();
	public abstract void setPropKey(String key);
	public abstract String getValue();
	public abstract void setValue(String key);
}
