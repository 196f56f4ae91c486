package com.pelvofen.gdsc.server.alerts.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCAlert;

import java.rmi.RemoteException;

/**
 * Remote facade for managing alerts. Failures reach clients as GDSCException carrying only the
 * text of the cause.
 */
public interface GGAlertManager extends javax.ejb.EJBObject {

	/* add alert */
	public void addAlert( GDSCAlert alert )
		throws GDSCException, RemoteException;
	
	/* update alert */
	public void updateAlert( GDSCAlert alert )
		throws GDSCException, RemoteException;
	
	/* get all alerts for a user */
	public java.util.List getAlertsFor( String userid, boolean activeOnly )
		throws GDSCException, RemoteException;

	/* get all alerts for a user, returns list of alertnames */
	public java.util.List listAlertsFor( String userid, boolean activeOnly )
	throws GDSCException, RemoteException;
	
	/* get all alerts of a certain type */
	public java.util.List getAlertsOfType( int type, boolean activeOnly )
		throws GDSCException, RemoteException;
	
	/* get alert by name */
	public GDSCAlert getAlert( String name )
		throws GDSCException, RemoteException;

	/* delete alert */
	public void deleteAlert( GDSCAlert alert )
		throws GDSCException, RemoteException;
	
	/* get names of configurable args for email alert handler */
	public java.util.List getEmailAlertArgs()
		throws GDSCException, RemoteException;

	/* get names of configurable args for a custom alert handler */
	public java.util.List getCustomAlertArgs( String customHandlerClassName )
		throws GDSCException, RemoteException;

	/**
	 * Writes the global email enabled flag to a properties file. Any error is rethrown to the
	 * caller.
	 */
	public  void setEnabled(boolean value) throws java.rmi.RemoteException, Exception;
	/**
	 * Reads the flag and treats a missing file or key as enabled.
	 */
	public  boolean getEnabled() throws java.rmi.RemoteException;
}
