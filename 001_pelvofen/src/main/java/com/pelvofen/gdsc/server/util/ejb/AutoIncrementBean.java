package com.pelvofen.gdsc.server.util.ejb;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * Container-managed named counter: the name is the primary key and lastInteger the last
 * value handed out under it (see GDSCServerFactory.getNextAutoIncInteger).
 */
public abstract class AutoIncrementBean implements EntityBean
{
	public abstract String getName();
	public abstract void setName(String name);

	/**
	 * An Integer rather than an int, so a counter can be stored with no value.
	 */
	public abstract Integer getLastInteger();
	public abstract void setLastInteger(Integer i);

	/**
	 * Stores lastInt as given, null included; returning null lets the container use the name as
	 * the primary key.
	 */
	public String ejbCreate(String name, Integer lastInt) throws CreateException
	{
		setName(name);
		setLastInteger(lastInt);
		return null;
	}

	public void ejbPostCreate(String name, Integer lastInt)
	{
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
