package com.pelvofen.gdsc.server.graph.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * @ejb:interface type="LocalHome"
 *                extends="javax.ejb.EJBLocalHome"
 * @ejb:util generate="physical"
 */
public interface ObjectStateLocalHome extends EJBLocalHome
{
	/**
	 * @ejb:create-method
	 */
	ObjectStateLocal create(String uri, String status) throws CreateException;
	/**
	 * @ejb:create-method
	 */
	ObjectStateLocal create(String uri, String status,String lag, String recordtime, String starttime, String stausts) throws CreateException;


	/**
	 * @ejb:finder signature="com.pelvofen.gdsc.server.graph.ejb.ObjectStateLocal findByPrimaryKey(java.lang.String uri)"
	 */
	public ObjectStateLocal findByPrimaryKey(String uri) throws FinderException;
}
