/*
 * Remote home that clients use to create GGAlertManager session bean instances.
 */
package com.pelvofen.gdsc.server.alerts.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface GGAlertManagerHome extends javax.ejb.EJBHome {

	public GGAlertManager create()
		throws CreateException, RemoteException;
}
