/*
 * Local view of a manager reference: its id can only be read, while its stage and URI string can
 * be read and changed.
 */
package com.pelvofen.gdsc.server.uisupport.ejb;

import javax.ejb.EJBLocalObject;

public interface ManagerRefLocal extends EJBLocalObject
{
	public abstract void setStage(StageLocal stage);
	public abstract StageLocal getStage();
	public abstract Integer getId();
	public abstract void setUriString(String uriString);
	public abstract String getUriString();
}
