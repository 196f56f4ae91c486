package com.pelvofen.gdsc.server.access.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for Enterprise Bean: AccessController
 */
public interface AccessControllerHome extends EJBHome {
	/**
	 * Creates an instance of Session Bean: AccessController
	 */
	public AccessController create() throws CreateException, RemoteException;
}
