package com.pelvofen.gdsc.server.hostinfo.ejb;

import com.pelvofen.gdsc.common.model.GDSCHostInfo;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * @ejb:interface type="LocalHome"
 *                extends="javax.ejb.EJBLocalHome"
 * @ejb:util generate="physical"
 */
public interface HostInfoLocalHome extends EJBLocalHome {
	/**
	 * @ejb:create-method
	 */
	HostInfoLocal create(HostInfoPK pk, GDSCHostInfo hi)
			throws CreateException;
	/**
	 * @ejb:finder signature="com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoLocal findByPrimaryKey(com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoPK pk)"
	 */
	
	public HostInfoLocal findByPrimaryKey(HostInfoPK pk) throws FinderException;
	/**
	 * @ejb:finder signature="com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoLocal findHostInfoLocal(java.lang.String fqdn, int port)"
	 * 			   query="SELECT OBJECT(hi) FROM HIEJB hi WHERE hi.fqdn = ?1 AND hi.port = ?2"
	 * 			   unchecked="true"
	 */
	public HostInfoLocal findHostInfoLocal(String fqdn, int port) throws FinderException;
	/**
	 * @ejb:finder signature="com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoLocal findHostInfoLocal(java.lang.String fqdn)"
	 * 			   query="SELECT OBJECT(hi) FROM HIEJB hi WHERE hi.fqdn = ?1"
	 * 			   unchecked="true"
	 */
	public HostInfoLocal findHostInfoLocal(String fqdn) throws FinderException;
	/**
	 * @ejb:finder signature="java.util.Collection findByFQDN(java.lang.String fqdn)"
	 * 			   query="SELECT OBJECT(o) FROM HIEJB o WHERE o.fqdn STARTING WITH ?1 ORDER BY o.fqdn, o.port"
	 * 			   unchecked="true"
	 */
	public Collection findByFQDN(String fqdn) throws FinderException;
	/**
	 * @ejb:finder signature="java.util.Collection findAll()"
	 * 			   query="SELECT OBJECT(o) FROM HIEJB o ORDER BY o.fqdn, o.port"
	 * 			   unchecked="true"
	 */
	public Collection findAll() throws FinderException;
}
