/*
 * Local EJB view of a counter keyed by name, holding its last integer value.
 */
package com.pelvofen.gdsc.server.util.ejb;

import javax.ejb.EJBLocalObject;

public interface AutoIncrementLocal extends EJBLocalObject 
{
	/** Define field accessors */
	public String getName(); //primary key 
	public Integer getLastInteger();
	public void setLastInteger(Integer i);
}
