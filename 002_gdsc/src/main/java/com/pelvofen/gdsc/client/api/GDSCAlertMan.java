package com.pelvofen.gdsc.client.api;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCTransportException;
import com.pelvofen.gdsc.common.model.GDSCAlert;
import com.pelvofen.gdsc.server.alerts.ejb.GGAlertManager;
import com.pelvofen.gdsc.server.alerts.ejb.GGAlertManagerHome;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/** A client side alert manager for the appserver. */
public class GDSCAlertMan {

    /**
     * The category is GDSCAccountMan, so logger settings for that name also control this class's
     * output.
     */
    transient Logger log = Logger.getLogger(com.pelvofen.gdsc.client.api.GDSCAccountMan.class);
    /**
     * Null means no EJB object is held. connect() rebuilds it before the next remote call.
     */
    GGAlertManager alertMan;
    Properties props;

    /** Constructor for the objec with appserver JNDI properties. */
    public GDSCAlertMan(Properties jndiProps)
            throws GDSCException {
        this.props = jndiProps;
        // Unlike the other client containers, this constructor is public. It still connects
        // eagerly and fails when the server is unreachable.
        connect();
    }

    /** Add an alert to the db. */
    public void addAlert(GDSCAlert alert) throws GDSCException {
        try {
            connect();
            alertMan.addAlert(alert);
        } catch (java.rmi.RemoteException e) {
            // Clearing the reference forces a new lookup and create on the next call.
            alertMan = null;
            log.error("Couldn't connect to appserver", e);
            // toString() keeps the exception class name alongside its message.
            throw new GDSCTransportException(e.toString());
        }
    }

    /** Update the alert in the db. */
    public void updateAlert(GDSCAlert alert) throws GDSCException {
        try {
            connect();
            alertMan.updateAlert(alert);
        } catch (java.rmi.RemoteException e) {
            alertMan = null;
            log.error("Couldn't connect to appserver", e);
            throw new GDSCTransportException(e.toString());
        }
    }

    /**
     * Get all the alerts for the given user. Pass in true for only the alerts
     * that are active, false for all active and nonactive alerts.
     */
    public List getAlertsFor(String userid, boolean activeOnly)
            throws GDSCException {
        try {
            connect();
            return alertMan.getAlertsFor(userid, activeOnly);
        } catch (java.rmi.RemoteException e) {
            alertMan = null;
            log.error("Couldn't connect to appserver", e);
            throw new GDSCTransportException(e.toString());
        }
    }

    /**
     * List the alerts for the given user. Pass in true for only the alerts that
     * are active, false for all active and nonactive alerts.
     */
    public List listAlertsFor(String userid, boolean activeOnly)
            throws GDSCException {
        try {
            connect();
            return alertMan.listAlertsFor(userid, activeOnly);
        } catch (java.rmi.RemoteException e) {
            alertMan = null;
            log.error("Couldn't connect to appserver", e);
            throw new GDSCTransportException(e.toString());
        }
    }

    /** Get the alert with the given name form the db. */
    public GDSCAlert getAlert(String alertName) throws GDSCException {
        try {
            connect();
            return alertMan.getAlert(alertName);
        } catch (java.rmi.RemoteException e) {
            alertMan = null;
            log.error("Couldn't connect to appserver", e);
            throw new GDSCTransportException(e.toString());
        }
    }

    /** Delete the given alert from the db. */
    public void deleteAlert(GDSCAlert alert) throws GDSCException {
        try {
            connect();
            alertMan.deleteAlert(alert);
        } catch (java.rmi.RemoteException e) {
            alertMan = null;
            log.error("Couldn't connect to appserver", e);
            throw new GDSCTransportException(e.toString());
        }
    }

    /** Get all the required arguments for an email alert. */
    public List getEmailAlertArgs() throws GDSCException {
        try {
            connect();
            return alertMan.getEmailAlertArgs();
        } catch (java.rmi.RemoteException e) {
            alertMan = null;
            log.error("Couldn't connect to appserver", e);
            throw new GDSCTransportException(e.toString());
        }
    }

    /** Get the required arguments for a custom alert handler. */
    public List getCustomAlertArgs(String handlerClassName) throws GDSCException {
        try {
            connect();
            return alertMan.getCustomAlertArgs(handlerClassName);
        } catch (java.rmi.RemoteException e) {
            alertMan = null;
            log.error("Couldn't connect to appserver", e);
            throw new GDSCTransportException(e.toString());
        }
    }

    /**
     * Lazily creates the session bean from the "GGAlertManager" JNDI entry. The properties are
     * passed as given, with no separate null branch as in GDSCAccountMan.
     */
    private void connect() throws GDSCException {
        try {

            if (alertMan == null) {

                /* Obtain the environment */
                InitialContext ctx = new InitialContext(props);

                /* Get the GGAlertManager home interface */
                Object obj = ctx.lookup("GGAlertManager");

                /* Generate the EJB object from the reference and recast */
                GGAlertManagerHome nsHome =
                        (GGAlertManagerHome) PortableRemoteObject.narrow(obj, GGAlertManagerHome.class);

                /* Create the EJB Object */
                alertMan = nsHome.create();
            }

        } catch (Exception e) {
            // Naming, narrowing and create failures all surface as one transport error carrying
            // only the message.
            log.error("Couln't connect to app server", e);
            throw new GDSCTransportException(
                    "Couldn't connect to app server: " + e.getMessage());
        }
    }

    /**
     * Disconnect the EJB. Doesn't propgate any exceptions to calling routine.
     */
    public void disconnect() {
        try {
            if (alertMan != null) {
                alertMan.remove();
                // The field is cleared only after remove() succeeds, so a failed remove leaves the
                // old reference in place.
                alertMan = null;
            }
        } catch (Exception e) {
            log.warn("disconnecting", e);
        }

    }
}
