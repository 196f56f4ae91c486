package com.pelvofen.gdsc.server.hostinfo.ejb;

import com.pelvofen.gdsc.common.model.GDSCHostInfo;

import javax.ejb.EJBLocalObject;

/**
 * @ejb:interface type="Local"
 *                extends="javax.ejb.EJBLocalObject"
 */
public interface HostInfoLocal extends EJBLocalObject {

	/**
	 * Return the Host Info described in this Bean.
	 * 
	 * @ejb:faux-pk primary-key-class="com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoPK"
	 * @ejb:facade 
	 *             findByFQDN-local-method-intf="Local" 
	 *             findByPrimaryKey-local-method-intf="Local"
	 * 
	 * @ejb:interface-method
	 */
	public GDSCHostInfo getHostInfo();

	/**
	 * 
	 * @ejb:interface-method
	 */
	public String getCommonName();

	/**
	 * 
	 * @ejb:interface-method
	 */
	public String getFqdn();

	/**
	 * 
	 * @ejb:interface-method
	 */
	public int getPort();
	
	/**
	 * @ejb:interface-method
	 */
	public void setCommonName(String commonName);
	/**
	 * @ejb:interface-method
	 */
	public void setDefaultDSN(String n);
	/**
	 * @ejb:interface-method
	 */
	public void setDefaultUserid(String n);
	/**
	 * @ejb:interface-method
	 */
	public void setDefaultPassword(String n);
	/**
	 * @ejb:interface-method
	 */
	public void setPlatformCode(String p);
	/**
	 * @ejb:interface-method
	 */
	public void setDbCode(String db);
	/**
	 * @ejb:interface-method
	 */
	public void setGgsVersion(String db);
	
	/**
	 * @ejb:interface-method
	 */
	public String getDefaultDSN();
	/**
	 * @ejb:interface-method
	 */
	public String getDefaultPassword();
	/**
	 * @ejb:interface-method
	 */
	public String getDefaultUserid();
	/**
	 * @ejb:interface-method
	 */
	public String getPlatformCode();
	/**
	 * @ejb:interface-method
	 */
	public String getDbCode();
	/**
	 * @ejb:interface-method
	 */
	public String getGgsVersion();
}
