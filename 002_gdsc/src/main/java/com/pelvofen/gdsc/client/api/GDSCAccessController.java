/*
 * Gives client code access to a remote access-controller EJB for security calls: admin checks,
 * permission checks, reading and writing ACLs, and setting owners and registering resources. Each
 * forwarding method first calls connect(), which looks up the home interface through JNDI with the
 * stored properties and creates the remote object only while the field is null. On a
 * RemoteException a method logs it, clears the field so the next call reconnects, and rethrows it
 * as GDSCTransportException. The constructor connects at once, so a bad JNDI setup fails when the
 * object is built. disconnect() releases the remote object and swallows any failure.
 */
package com.pelvofen.gdsc.client.api;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCTransportException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.security.GDSCACL;
import com.pelvofen.gdsc.common.security.GDSCPermission;
import com.pelvofen.gdsc.common.security.GDSCPrincipal;
import com.pelvofen.gdsc.server.access.ejb.AccessController;
import com.pelvofen.gdsc.server.access.ejb.AccessControllerHome;

import java.rmi.RemoteException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/** A client side container for the access controller. */
public class GDSCAccessController {

    transient Logger log = Logger.getLogger(com.pelvofen.gdsc.client.api.GDSCAccessController.class);
    /**
     * Remote stub shared by all methods. Null means not connected: connect() creates it on demand,
     * and it is set back to null after any RemoteException or a successful disconnect().
     */
    AccessController accessController;
    /**
     * JNDI environment kept from the constructor and reused on every reconnect.
     */
    Properties props;

    /** Is the logged in user an admin? */
    public boolean isAdmin() throws GDSCException {
        try {
            connect();
            return accessController.isAdmin();
        } catch (java.rmi.RemoteException re) {
            log.error("Connection to app server failed", re);
            // Dropping the stub makes the next call's connect() look up and create a fresh one
            // instead of reusing a broken reference.
            accessController = null;
            throw new GDSCTransportException(
                    "Connection to app server failed: " + re.getMessage());
        }
    }

    /** Create the object with the appropriate properties. */
    protected GDSCAccessController(Properties jndiProps)
            throws GDSCException {
        this.props = jndiProps;
        // Connects at once, so lookup or create failures surface from the constructor as
        // GDSCTransportException.
        connect();
    }

    /*
     * Public security methods
     */

    public void canDo(GDSCURI target, GDSCPermission requestedPermission)
            throws GDSCException {
        try {
            connect();
            // Nothing is returned, so any result other than success must arrive as an exception.
            // Only RemoteException is translated here; every other GDSCException from the remote
            // call propagates unchanged.
            accessController.canDo(target, requestedPermission);
        } catch (java.rmi.RemoteException re) {
            log.error("Connection to app server failed", re);
            accessController = null;
            throw new GDSCTransportException(
                    "Connection to app server failed: " + re.getMessage());
        }
    }

    public void canDoMany(GDSCURI target, GDSCPermission[] permissions)
            throws GDSCException {
        try {
            connect();
            // Checks every permission in the array against the same target in a single remote
            // call.
            accessController.canDoMany(target, permissions);
        } catch (java.rmi.RemoteException re) {
            log.error("Connection to app server failed", re);
            accessController = null;
            throw new GDSCTransportException(
                    "Connection to app server failed: " + re.getMessage());
        }
    }

    public void setACL(GDSCURI target, GDSCACL acl)
            throws GDSCException {
        try {
            connect();
            accessController.setACL(target, acl);
        } catch (java.rmi.RemoteException re) {
            re.printStackTrace();
            log.error("Connection to app server failed", re);
            accessController = null;
            // Unlike the other methods, this attaches the RemoteException as the cause as well as
            // copying its message.
            throw new GDSCTransportException(
                    "Connection to app server failed: " + re.getMessage(), re);
        }
    }

    public GDSCACL getACL(GDSCURI target) throws GDSCException {
        try {
            connect();
            return accessController.getACL(target);
        } catch (java.rmi.RemoteException re) {
            log.error("Connection to app server failed", re);
            accessController = null;
            throw new GDSCTransportException(
                    "Connection to app server failed: " + re.getMessage());
        }
    }

    public void setOwner(GDSCURI resource, GDSCPrincipal owner) throws GDSCException {
        try {
            connect();
            accessController.setOwner(resource, owner);
        } catch (java.rmi.RemoteException re) {
            log.error("Connection to app server failed", re);
            accessController = null;
            throw new GDSCTransportException(
                    "Connection to app server failed: " + re.getMessage());
        }
    }

    public void addResource(GDSCURI resource, GDSCPrincipal owner) throws GDSCException {
        try {
            connect();
            accessController.addResource(resource, owner);
        } catch (java.rmi.RemoteException re) {
            log.error("Connection to app server failed", re);
            accessController = null;
            throw new GDSCTransportException(
                    "Connection to app server failed: " + re.getMessage());
        }
    }

    public boolean isResourceFor(GDSCURI resource) throws GDSCException {
        try {
            connect();
            return accessController.isResourceFor(resource);
        } catch (java.rmi.RemoteException re) {
            log.error("Connection to app server failed", re);
            accessController = null;
            throw new GDSCTransportException(
                    "Connection to app server failed: " + re.getMessage());
        }
    }

    public void removeResource(GDSCURI resource) throws GDSCException {
        try {
            connect();
            accessController.removeResource(resource);
        } catch (java.rmi.RemoteException re) {
            log.error("Connection to app server failed", re);
            accessController = null;
            throw new GDSCTransportException(
                    "Connection to app server failed: " + re.getMessage());
        }
    }

    private void connect() throws GDSCException {
        try {

            // The lookup runs only on the first call, or after a failure or disconnect() has
            // cleared the field. Otherwise the existing stub is reused.
            if (accessController == null) {
                /* Obtain the environment */
                InitialContext ctx = new InitialContext(props);

                /* Get the AccessController home interface */
                Object obj = ctx.lookup("AccessController");

                /* Generate the EJB object from the reference and recast */
                AccessControllerHome acHome =
                        (AccessControllerHome) PortableRemoteObject.narrow(obj, AccessControllerHome.class);

                /* Create the EJB Object */
                accessController = acHome.create();
            }

        } catch (Exception e) {
            // Any exception from lookup, narrow or create lands here, including a
            // ClassCastException when the bound object is not the expected home. All of them are
            // reported as transport failures carrying only the message, not the cause.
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
            if (accessController != null) {
                // remove() ends the remote session. The field is cleared only after it succeeds,
                // so if remove() throws, the stub stays set and only a warning is logged.
                accessController.remove();
                accessController = null;
            }
        } catch (Exception e) {
            log.warn("disconnecting", e);
        }

    }
}
