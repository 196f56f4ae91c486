/*
 * Container-managed entity holding an integer key, a URI string and a link to a stage. The stage
 * is assigned in ejbPostCreate because relationship fields cannot be set during ejbCreate. The
 * other lifecycle callbacks do nothing.
 */
package com.pelvofen.gdsc.server.uisupport.ejb;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

public abstract class ManagerRefBean implements EntityBean
{
	public abstract void setStage(StageLocal stage);
	public abstract StageLocal getStage();
	public abstract void setId(Integer id);
	public abstract Integer getId();
	public abstract void setUriString(String uriString);
	public abstract String getUriString();

	/**
	 * @ejb.create-method 
	 */
	public Integer ejbCreate(Integer pk, StageLocal stage, String uriString)
		throws CreateException
	{
		this.setId(pk);
		this.setUriString(uriString);
		// Under container-managed persistence the returned key is null, and the container takes
		// the key from the id field.
		return null;
	}

	public void ejbPostCreate(Integer pk, StageLocal stage, String uri)
	{
		this.setStage(stage);
	}

	public void ejbActivate()
	{
	}
	public void ejbLoad()
	{
	}
	public void ejbPassivate()
	{
	}
	public void ejbRemove()
	{
	}
	public void ejbStore()
	{
	}
	public void setEntityContext(EntityContext ctx)
	{
	}
	public void unsetEntityContext()
	{
	}
}
