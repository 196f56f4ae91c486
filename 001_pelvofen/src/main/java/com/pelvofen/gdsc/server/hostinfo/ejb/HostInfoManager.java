package com.pelvofen.gdsc.server.hostinfo.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;

import javax.ejb.EJBObject;

/**
 * @ejb:interface type="Remote"
 *                extends="javax.ejb.EJBObject"
 * @ejb:transaction type="Supports"
 */
public interface HostInfoManager extends EJBObject {
	/**
	 * Return a single host's reference.
	 * 
	 * @ejb:interface-method
	 */
	public GDSCHostInfo getHostInfo(String fqdn, int port) throws RemoteException, GDSCException;
	
	/**
	 * Return a single host's reference.
	 * 
	 * @ejb:interface-method
	 */
	public GDSCHostInfo getHostInfo(String fqdn) throws RemoteException, GDSCException;

	/**
	 * Resolves a Host Name to its Fully Qualified Domain name. This
	 * function can be given either a short name (just the hostname), or
	 * a full IP address.
	 * 
	 * @ejb:interface-method
	 */
	public String resolveHostNameToFQDN(String hostName) throws RemoteException, GDSCException;

	/**
	 * Return all hosts that this manager knows about.
	 * 
	 * @ejb:interface-method
	 */
	public Collection getAllHosts() throws RemoteException;

	/**
	 * Set information about a host. Must have the correct common name for validation.
	 * 
	 * @ejb:interface-method
	 */
	public void setHostInfo(String fqdn, int port, String commonName, String defaultDSN,
			String defaultUserid, String defaultPassword, String platformCode, String dbCode,
			String ggsVersion) throws RemoteException, GDSCException;

	/**
	 * Remove information about a host.
	 * 
	 * @ejb:interface-method
	 */
	public void removeHostInfo(String fqdn, int port) throws RemoteException, GDSCException;

	/**
	 * Add a host alias (domain name suffix)
	 * @ejb:interface-method
	 */
	public void addSuffix(String suffix) throws RemoteException, GDSCException;

	/**
	 * Remove a host alias (domain name suffix)
	 * @ejb:interface-method
	 */
	public void removeSuffix(String suffix) throws RemoteException, GDSCException;

	/**
	 * Get all host aliases (domain name suffix)
	 * @ejb:interface-method
	 */
	public ArrayList getAllSuffixes() throws RemoteException;

	/**
	 * ONLY USE FOR DEBUGGING - Clear all host alias (domain name suffix)
	 * @ejb:interface-method
	 */
	public void clearAllSuffixes() throws RemoteException;

	/**
	 * WARNING - ONLY USE FOR DEBUGGING - Clear all hosts from the database.
	 * @ejb:interface-method
	 */
	public void clearAllHostNames() throws RemoteException;

	/**
	 * Can we connect to the specified Goldengate Manager.
	 * @ejb:interface-method
	 */
	public void canAccessManager(String fqdn, int port) throws GDSCException, RemoteException;

	/**
	 * Can we observe the specified Goldengate Manager.
	 * @ejb:interface-method
	 */
	public void canObserveManager(String fqdn, int port) throws GDSCException, RemoteException;

}
