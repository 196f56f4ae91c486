/*
 * Client-side facade over a remote HostInfoManager session bean, used to read, store and remove
 * host records and to manage a list of host-name suffixes. connect() lazily looks up and creates
 * the bean stub, each public method calls it before delegating, and a RemoteException clears the
 * stub so the following call reconnects. disconnect() removes the bean and clears the field.
 */
package com.pelvofen.gdsc.client.api;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCTransportException;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManager;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManagerHome;

import java.util.Collection;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

public class GDSCHostInfoMan {
	
	
	transient Logger log = Logger.getLogger(GDSCHostInfoMan.class);

	/**
	 * Remote stub; null means not connected, and connect() rebuilds it whenever it finds null.
	 */
	HostInfoManager hostMan;
	/**
	 * JNDI environment reused for every lookup, including reconnects after a failure.
	 */
	Properties props;
	
	protected GDSCHostInfoMan(Properties jndiProps)
		throws GDSCException
	{
		this.props=jndiProps;
		// Eager connect: an unreachable server makes construction throw GDSCTransportException.
		connect();
	}
	
	public String resolveHostNameToFQDN(String hostName) throws GDSCException
	{
	 try{
		connect();
		// The host name goes to the server unchanged and the server's answer is returned as is.
		return hostMan.resolveHostNameToFQDN(hostName);
	 } catch (java.rmi.RemoteException re) {
	 	// Dropping the stub makes the next call look up and create a fresh bean instead of reusing
	 	// one that just failed; exceptions other than RemoteException are not caught and pass
	 	// straight to the caller.
	 	hostMan = null;
	 	log.error("Coulnd't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}

	public Collection getAllHosts()
		throws GDSCException
	{
	 try{
		connect();
		return hostMan.getAllHosts();
	 } catch (java.rmi.RemoteException re) {
	 	hostMan = null;
	 	log.error("Coulnd't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}   
	
	public void setHostInfo(GDSCHostInfo hostinfo)
		throws GDSCException
	{
		log.debug("setting host to" + hostinfo);
		try{
			connect();
			// The record is not sent as one object; its fields are read and passed as nine
			// separate arguments. connect() runs before the getters, so a null hostinfo still
			// connects and then fails with a NullPointerException that is not caught here.
			hostMan.setHostInfo(hostinfo.getFqdn(),
					hostinfo.getPort(),
					hostinfo.getCommonName(),
					hostinfo.getDefaultDSN(),
					hostinfo.getDefaultUserid(),
					hostinfo.getDefaultPassword(),
					hostinfo.getPlatformCode(),
					hostinfo.getDbCode(),
					hostinfo.getGgsVersion());
		 } catch (java.rmi.RemoteException re) {
		 	hostMan = null;
		 	log.error("Coulnd't connect to app server", re);
		 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
		 }
	}
	
	/**
	 * Records are keyed by host and port together; removeHostInfo takes the same pair.
	 */
	public GDSCHostInfo getHostInfo(String host, int port)
		throws GDSCException
	{
		try{
			connect();
			return hostMan.getHostInfo(host, port);
		}catch (java.rmi.RemoteException re) {
		 	hostMan = null;
		 	log.error("Coulnd't connect to app server", re);
		 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
		 }
	}
	
	public void removeHostInfo(String fqdn, int port)
		throws GDSCException
	{
		try{
			connect();
			hostMan.removeHostInfo(fqdn, port);
		}catch (java.rmi.RemoteException re) {
			hostMan = null;
			log.error("Coulnd't connect to app server", re);
			throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
		}
	}
	
	public void addSuffix(String suffix)
		throws GDSCException
	{
		try{
			connect();
			hostMan.addSuffix(suffix);
		}catch (java.rmi.RemoteException re) {
		 	hostMan = null;
		 	log.error("Coulnd't connect to app server", re);
		 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
		 }
	}

	public void removeSuffix(String suffix)
		throws GDSCException
	{
		try{
			connect();
			hostMan.removeSuffix(suffix);
		}catch (java.rmi.RemoteException re) {
		 	hostMan = null;
		 	log.error("Coulnd't connect to app server", re);
		 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
		 }
	}
	
	public Collection getAllSuffixes()
		throws GDSCException
	{
		try{
			connect();
			return hostMan.getAllSuffixes();
		} catch (java.rmi.RemoteException re) {
	    	hostMan = null;
	    	log.error("Coulnd't connect to app server", re);
		    throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	    }
	}
	
	public void clearAllSuffixes()
		throws GDSCException
	{
		try{
			connect();
			hostMan.clearAllSuffixes();
		}catch (java.rmi.RemoteException re) {
		 	hostMan = null;
		 	log.error("Coulnd't connect to app server", re);
		 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
		 }
	}
	
	public void clearAllHostNames()
		throws GDSCException
	{
		try{
			connect();
			hostMan.clearAllHostNames();
		}catch (java.rmi.RemoteException re) {
		 	hostMan = null;
		 	log.error("Coulnd't connect to app server", re);
		 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
		 }
	}
	
	
	
	
	
	
	
	/**
	 * Looks up HostInfoManager, narrows the home and creates a bean only when no stub is held.
	 * Unlike GDSCGraphMan.connect, the original exception is not attached as cause; only its
	 * message reaches the caller.
	 */
	private final void connect()
		throws GDSCException
	{
		try{
			if(hostMan==null){
				InitialContext ctx = new InitialContext(props);
				Object obj = ctx.lookup("HostInfoManager");
				HostInfoManagerHome hostHome = (HostInfoManagerHome)PortableRemoteObject.narrow(obj, HostInfoManagerHome.class);
				hostMan=hostHome.create();
			}
		}catch(Exception e){
			log.error("Couln't connect to app server", e);
			throw new GDSCTransportException ("Couldn't connect to app server: " + e.getMessage());
		}
	}
	
	/**
	 * Does nothing when already disconnected; if remove() throws, the warning is logged, the
	 * exception is swallowed and the stub is kept.
	 */
	public void disconnect(){
		try{
			if(hostMan != null){
				hostMan.remove();
				hostMan=null;
			}
		} catch (Exception e){
			log.warn("disconnecting", e);
		}
	}

	
}
