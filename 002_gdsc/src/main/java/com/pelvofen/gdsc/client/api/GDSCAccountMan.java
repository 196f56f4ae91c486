/*
 * Gives client code access to a remote account-manager EJB covering groups, accounts, passwords
 * and per-key properties. Each operation calls connect(), which builds a JNDI context and creates
 * the remote object only if the field is null. A RemoteException clears the field so the next call
 * reconnects, then surfaces as GDSCTransportException. Property values are stored remotely as
 * strings: setProperty turns a JavaBean into XMLEncoder text and getProperty decodes it back with
 * XMLDecoder, so values must be objects XMLEncoder can write. disconnect() releases the remote
 * object without throwing.
 */
package com.pelvofen.gdsc.client.api;

import com.pelvofen.gdsc.common.account.model.GDSCAccount;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCObjectNotFoundException;
import com.pelvofen.gdsc.common.ex.GDSCTransportException;
import com.pelvofen.gdsc.server.account.ejb.AccountManager;
import com.pelvofen.gdsc.server.account.ejb.AccountManagerHome;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Properties;
import java.util.Set;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/** The account manager client */
public class GDSCAccountMan {

    transient Logger log = Logger.getLogger(com.pelvofen.gdsc.client.api.GDSCAccountMan.class);
    /**
     * Remote stub shared by every method. Null means not connected; connect() fills it lazily, and
     * failures or disconnect() reset it.
     */
    AccountManager accntMan;
    /**
     * May be null, in which case connect() falls back to the default InitialContext environment.
     */
    Properties props;

    /** Construct an object. */
    protected GDSCAccountMan(Properties jndiProps)
            throws GDSCException {
        this.props = jndiProps;
        // Connects at once, so a JNDI or create failure is thrown from the constructor rather than
        // from the first call.
        connect();
    }

    /**
     * Encoding happens before connect(), so an object that cannot be encoded fails without any
     * server round trip.
     */
    public void setProperty(String key, Object javabean) throws GDSCException {
        String theValue = null;
        // A null bean is forwarded as a null string. If the server later hands that null back,
        // getProperty reports the key as missing instead of returning null.
        if (javabean == null) {
            theValue = null;
        } else {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                XMLEncoder encoder = new XMLEncoder(out);
                encoder.writeObject(javabean);
                // close() completes and flushes the XML document. Reading the buffer before it
                // would give truncated text.
                encoder.close();
                // getProperty decodes with the same UTF-8 charset, so non-ASCII text survives the
                // round trip.
                theValue = out.toString("UTF-8");
            } catch (Exception e) {
                // The underlying encoding exception is not passed on; the caller gets only this
                // fixed message.
                throw new GDSCException("Could not encode the given object!");
            }
        }

        // connect() reports its own failures. The try below handles only RemoteException from the
        // remote call.
        connect();
        try {
            accntMan.setProperty(key, theValue);
        } catch (RemoteException re) {
            // Clearing the stub forces a fresh lookup and create on the next call.
            accntMan = null;
            log.error("Connection problem: " + re.getMessage(), re);
            throw new GDSCTransportException("Connection problems: " + re.getMessage());
        }
    }

    public Object getProperty(String key) throws GDSCException {
        String theValue = null;
        connect();
        try {
            theValue = accntMan.getProperty(key);
        } catch (RemoteException re) {
            accntMan = null;
            log.error("Connection problem: " + re.getMessage(), re);
            throw new GDSCTransportException("Connection problems: " + re.getMessage());
        }

        // A null reply is treated as "no value stored" and becomes GDSCObjectNotFoundException
        // rather than a null return.
        if (theValue == null) {
            throw new GDSCObjectNotFoundException(
                    "No value set for key");
        }

        try {
            ByteArrayInputStream in =
                    new ByteArrayInputStream(theValue.getBytes("UTF-8"));
            XMLDecoder decode = new XMLDecoder(in);
            // Returns only the first object in the XML, which for text written by setProperty is
            // the stored bean. If the text holds no object, readObject throws, and the catch below
            // turns that into a GDSCException.
            return decode.readObject();
        } catch (Exception e) {
            throw new GDSCException(
                    "Could not decode the value from the server" + e.getMessage());
        }
    }


    /*
     * Public group methods
     */
    /** Return all existing groups */
    public Collection getAllGroups() throws GDSCException {
        try {
            connect();
            // The collection is whatever the remote call returns. Only RemoteException is
            // translated; any other GDSCException from the server passes through unchanged.
            return accntMan.getAllGroups();
        } catch (RemoteException re) {
            accntMan = null;
            log.error("Coulnd't connect to app server", re);
            throw new GDSCTransportException(
                    "Couldn't connect to app server: " + re.getMessage());
        }
    }

    /** Add a group */
    public void addGroup(String groupName) throws GDSCException {
        try {
            connect();
            // Only transport failures reset the stub. A GDSCException raised by the server for
            // this group passes to the caller as-is.
            accntMan.addGroup(groupName);
        } catch (RemoteException re) {
            accntMan = null;
            log.error("Coulnd't connect to app server", re);
            throw new GDSCTransportException(
                    "Couldn't connect to app server: " + re.getMessage());
        }
    }


    /** Remove a group */
    public void removeGroup(String groupName) throws GDSCException {
        try {
            connect();
            accntMan.removeGroup(groupName);
        } catch (RemoteException re) {
            accntMan = null;
            log.error("Coulnd't connect to app server", re);
            throw new GDSCTransportException(
                    "Couldn't connect to app server: " + re.getMessage());
        }
    }

    /** Add an account to a group */
    public void addAccountToGroup(String userid, String groupname)
            throws GDSCException {
        try {
            connect();
            accntMan.addAccountToGroup(userid, groupname);
        } catch (RemoteException re) {
            accntMan = null;
            log.error("Coulnd't connect to app server", re);
            throw new GDSCTransportException(
                    "Couldn't connect to app server: " + re.getMessage());
        }
    }

    /** Get the accounts in a group */
    public Set getAccountsInGroup(String groupname) throws GDSCException {
        try {
            connect();
            // The set comes from the server in one call. An unknown group name is handled
            // remotely, not checked here.
            return accntMan.getAccountsInGroup(groupname);
        } catch (RemoteException re) {
            accntMan = null;
            log.error("Coulnd't connect to app server", re);
            throw new GDSCTransportException(
                    "Couldn't connect to app server: " + re.getMessage());
        }
    }

    /** Return only userids for all accounts */
    public Collection getUserids() throws GDSCException {

        try {
            connect();
            return accntMan.getUserids();
        } catch (RemoteException re) {
            accntMan = null;
            log.error("Coulnd't connect to app server", re);
            throw new GDSCTransportException(
                    "Couldn't connect to app server: " + re.getMessage());
        }
    }

    /*
     * Public account methods
     */
    /** Return all Accounts - don't use this one a lot! */
    public Collection getAllAccounts() throws GDSCException {

        try {
            connect();
            return accntMan.getAllAccounts();
        } catch (RemoteException re) {
            accntMan = null;
            log.error("Coulnd't connect to app server", re);
            throw new GDSCTransportException(
                    "Couldn't connect to app server: " + re.getMessage());
        }
    }

    /** Add an account to the system and associate it with the default group */
    public void addAccount(GDSCAccount account, String defaultGroupname)
            throws GDSCException {

        try {
            connect();
            // The account and its default group travel in one remote call, so linking them happens
            // entirely on the server.
            accntMan.addAccount(account, defaultGroupname);
        } catch (RemoteException re) {
            accntMan = null;
            log.error("Coulnd't connect to app server", re);
            throw new GDSCTransportException(
                    "Couldn't connect to app server: " + re.getMessage());
        }
    }

    /**
     * Change the granter's password; need to verify old password before setting
     * the new one
     */
    public void changePassword(String oldPassword, String newPassword)
            throws GDSCException {

        try {
            connect();
            // Both passwords are forwarded unchanged. No check of the old password happens on this
            // side.
            accntMan.changePassword(oldPassword, newPassword);
        } catch (RemoteException re) {
            accntMan = null;
            log.error("Coulnd't connect to app server", re);
            throw new GDSCTransportException(
                    "Couldn't connect to app server: " + re.getMessage());
        }
    }

    /** Change an account stored at the given primary key */
    public void setAccount(GDSCAccount account)
            throws GDSCException {
        try {
            connect();
            // Forwards to the remote set(), which takes no separate userid, so the account object
            // itself must identify which stored account to change.
            accntMan.set(account);
        } catch (RemoteException re) {
            accntMan = null;
            log.error("Coulnd't connect to app server", re);
            throw new GDSCTransportException(
                    "Couldn't connect to app server: " + re.getMessage());
        }
    }

    /** Remove an account */
    public void removeAccount(String userid) throws GDSCException {
        try {
            connect();
            // Calls the remote remove(userid). This overload differs from the no-argument remove()
            // that disconnect() uses to end the session.
            accntMan.remove(userid);
        } catch (RemoteException re) {
            accntMan = null;
            log.error("Coulnd't connect to app server", re);
            throw new GDSCTransportException(
                    "Couldn't connect to app server: " + re.getMessage());
        }
    }

    /** Find an account */
    public GDSCAccount getAccount(String userid)
            throws GDSCException {
        try {
            connect();
            return accntMan.get(userid);
        } catch (RemoteException re) {
            accntMan = null;
            log.error("Coulnd't connect to app server", re);
            throw new GDSCTransportException(
                    "Couldn't connect to app server: " + re.getMessage());
        }
    }

    private void connect() throws GDSCException {
        try {

            // Reuses the existing stub. The lookup runs only on first use, or after an error or
            // disconnect() cleared the field.
            if (accntMan == null) {
                /* Obtain the environment */
                InitialContext ctx = null;

                // Without properties, InitialContext reads its environment from system properties
                // and jndi.properties resources instead.
                if (props == null) {
                    ctx = new InitialContext();
                } else {
                    ctx = new InitialContext(props);
                }

                /* Get the AccountManager home interface */
                Object obj = ctx.lookup("AccountManager");

                /* Generate the EJB object from the reference and recast */
                AccountManagerHome amHome =
                        (AccountManagerHome) PortableRemoteObject.narrow(obj, AccountManagerHome.class);

                /* Create the EJB Object */
                accntMan = amHome.create();
            }

        } catch (Exception e) {
            // Catches every failure from context creation, lookup, narrow or create, including a
            // ClassCastException for a wrong binding. All are reported as transport errors
            // carrying only the message.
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
            if (accntMan != null) {
                // The field is cleared only after remove() succeeds. If remove() throws, the stub
                // stays set and only a warning is logged.
                accntMan.remove();
                accntMan = null;
            }
        } catch (Exception e) {
            log.warn("disconnecting", e);
        }

    }
}
