/*
 * Local view of a stage: a named group owned by an account, with a visibility flag and sets of
 * node states and manager references. Its id can only be read, while every other field, including
 * the whole relationship sets, can be read and replaced.
 */
package com.pelvofen.gdsc.server.uisupport.ejb;

import com.pelvofen.gdsc.server.account.ejb.AccountLocal;

import java.util.Set;

import javax.ejb.EJBLocalObject;

public interface StageLocal extends EJBLocalObject
{
	public abstract Integer getId();

   public abstract void setAccount(AccountLocal account);
	public abstract AccountLocal getAccount();
	
	public abstract void setNodeStates(Set nodeStates);
	public abstract Set getNodeStates();

   public abstract void setManagerRefs(Set managerRefs);
	public abstract Set getManagerRefs();

   public abstract void setStageName(String name);
	public abstract String getStageName();

   public abstract void setVisible(boolean visible);
	public abstract boolean getVisible();
}
