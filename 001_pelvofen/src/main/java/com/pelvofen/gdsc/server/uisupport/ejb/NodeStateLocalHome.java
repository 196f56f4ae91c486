/*
 * Creates node states from a key, a stage and a GDSCNodeState value. It finds them by primary key,
 * user id, URI, a user, stage and URI triple, or a user and stage with a visibility level. Only
 * the primary-key finder returns a single state.
 */
package com.pelvofen.gdsc.server.uisupport.ejb;

import com.pelvofen.gdsc.common.ui.model.GDSCNodeState;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface NodeStateLocalHome extends EJBLocalHome
{
	public abstract NodeStateLocal create(Integer pk, StageLocal stage, GDSCNodeState value)
		throws CreateException;

	public abstract NodeStateLocal findByPrimaryKey(Integer id)
		throws FinderException;

	public abstract Collection findByUserid(String userid)
		throws FinderException;

	public abstract Collection findByURI(String uri)
		throws FinderException;
	
	public abstract Collection findNodeState(String userid, String stageName, String uri)
		throws FinderException;
	
	/**
	 * Per the query on NodeStateBean, this matches levels at or above the given one and also
	 * returns the GENERIC account's states for that stage.
	 */
	public abstract Collection findVisibleNodeStates(String userid, String stageName, int visibilityLevel)
		throws FinderException;
		
}
