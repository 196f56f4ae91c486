/*
 * Creates manager references and finds a single one either by primary key or by user id, stage
 * name and URI string, reporting lookup failure through FinderException.
 */
package com.pelvofen.gdsc.server.uisupport.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ManagerRefLocalHome extends EJBLocalHome
{
	public abstract ManagerRefLocal create(Integer pk, StageLocal stage, String uriString)
		throws CreateException;

	public abstract ManagerRefLocal findByPrimaryKey(Integer id)
		throws FinderException;

	public abstract ManagerRefLocal findManagerRef(String forUserid, String stageName, String uristring)
		throws FinderException;
		
}
