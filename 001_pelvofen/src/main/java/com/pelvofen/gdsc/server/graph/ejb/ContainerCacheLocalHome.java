package com.pelvofen.gdsc.server.graph.ejb;

import com.pelvofen.gdsc.server.paramio.GDSCContainer;

import java.sql.Timestamp;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * @ejb:interface type="LocalHome"
 *                extends="javax.ejb.EJBLocalHome"
 * @ejb:util generate="physical"
 */
public interface ContainerCacheLocalHome extends EJBLocalHome
{
	/**
	 * @ejb:create-method
	 */
	ContainerCacheLocal create(String uristring, GDSCContainer container, Timestamp ts) throws CreateException;

	/**
	 * @ejb:finder signature="com.pelvofen.gdsc.server.graph.ejb.ContainerCacheLocal findByPrimaryKey(java.lang.String uriString)"
	 */
	public ContainerCacheLocal findByPrimaryKey(String uri) throws FinderException;
	
	/**
	 * @ejb:finder signature="java.util.Collection findAll()"
	 * 			   query="SELECT DISTINCT OBJECT(o) FROM ContainerCache o"
	 */
	public Collection findAll() throws FinderException;
}
