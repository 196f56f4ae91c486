/*
 * Local view of a saved node state. Bounds are written together through setBounds, and getValue
 * copies the stored fields into a GDSCNodeState, throwing GDSCException on failure. Stage, URI
 * string and visibility level can be read and changed.
 */
package com.pelvofen.gdsc.server.uisupport.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ui.model.GDSCNodeState;

import javax.ejb.EJBLocalObject;

public interface NodeStateLocal extends EJBLocalObject
{
	public abstract void setBounds(int x, int y, int w, int h);

	/**
	 * Returns a value object for this NodeState
	 */
	public abstract GDSCNodeState getValue() throws GDSCException;

	public abstract StageLocal getStage();
	public abstract void setStage(StageLocal stage);

	public abstract String getUriString();
	public abstract void setUriString(String uri);

	public abstract void setVisibilityLevel(int visibilityLevel);
	public abstract int getVisibilityLevel();	
}
