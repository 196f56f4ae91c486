/*
 * Remote home interface whose create() returns a UISupportManager session bean to clients.
 */
package com.pelvofen.gdsc.server.uisupport.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface UISupportManagerHome  extends EJBHome {
	public UISupportManager create() throws RemoteException, CreateException;
}
