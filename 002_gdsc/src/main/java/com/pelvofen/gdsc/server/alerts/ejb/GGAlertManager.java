/*
 * Declares the remote EJB component interface for alerts: adding, updating, fetching, listing and
 * deleting GDSCAlert records, and reading the argument names an alert handler requires. Every
 * method declares GDSCException and RemoteException, and GGAlertManagerBean below has matching
 * method bodies.
 */
package com.pelvofen.gdsc.server.alerts.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCAlert;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

public interface GGAlertManager extends EJBObject {
		public abstract void addAlert(GDSCAlert alert) throws GDSCException, RemoteException;
		public abstract void updateAlert(GDSCAlert alert) throws GDSCException, RemoteException;
		public abstract List getAlertsFor(String userid, boolean activeOnly) throws GDSCException, RemoteException;
		/**
		 * In GGAlertManagerBean this returns alert names, where getAlertsFor returns full
		 * GDSCAlert values.
		 */
		public abstract List listAlertsFor(String userid, boolean activeOnly) throws GDSCException, RemoteException;
    public abstract List getAlertsOfType(int type, boolean activeOnly) throws GDSCException, RemoteException;
		public abstract GDSCAlert getAlert(String alert) throws GDSCException, RemoteException;
		public abstract void deleteAlert(GDSCAlert alert) throws GDSCException, RemoteException;
		public abstract List getEmailAlertArgs() throws GDSCException, RemoteException;
		public abstract List getCustomAlertArgs(String handlerClassName) throws GDSCException, RemoteException;
}
