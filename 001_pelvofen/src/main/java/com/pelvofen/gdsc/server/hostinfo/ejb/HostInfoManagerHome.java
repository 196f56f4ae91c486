package com.pelvofen.gdsc.server.hostinfo.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Remote home of the HostInfoManager session bean.
 */
public interface HostInfoManagerHome extends EJBHome {

	/**
	 * Takes no arguments; NetworkService calls it once for every host info lookup.
	 */
	public HostInfoManager create() throws CreateException, RemoteException;
}
