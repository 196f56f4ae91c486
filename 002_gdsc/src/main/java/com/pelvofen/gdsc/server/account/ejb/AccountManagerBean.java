package com.pelvofen.gdsc.server.account.ejb;

import com.pelvofen.gdsc.common.account.model.GDSCAccount;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCObjectAlreadyExsistsException;
import com.pelvofen.gdsc.common.ex.GDSCObjectNotFoundException;
import com.pelvofen.gdsc.server.uisupport.ejb.PropertyLocal;
import com.pelvofen.gdsc.server.uisupport.ejb.PropertyLocalHome;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * Session bean that manages accounts, groups and per-user properties.
 */
public class AccountManagerBean implements SessionBean {

    private static final long serialVersionUID = 5309233042135520356L;

    transient Logger log = Logger.getLogger(AccountManagerBean.class);

    /**
     * Filled once in ejbCreate from comma-separated environment entries, each name trimmed.
     */
    HashSet permGroups = new HashSet();
    HashSet permAccounts = new HashSet();
    /**
     * Hidden accounts are left out of listings and cannot be read, set or removed through this
     * bean.
     */
    HashSet hiddenAccounts = new HashSet();

    GDSCServerFactory factory = null;
    AccountLocalHome acntLocalHome = null;
    GroupLocalHome grpLocalHome = null;

    SessionContext sessionContext = null;

    PropertyLocalHome propertyLocalHome = null;
    /**
     * Reset from the session context on every property call, so it always names the current
     * caller.
     */
    Principal caller = null;

    /**
     * Retrieves all the groups for this manager.
     * 
     * @return Collection of group names
     * 
     * @throws GDSCException
     */
    public Collection getAllGroups() throws GDSCException {
        connect();

        try {
            ArrayList out = new ArrayList();
            Collection col = grpLocalHome.findAll();
            Iterator it = col.iterator();
            while (it.hasNext()) {
                GroupLocal gl = (GroupLocal) it.next();
                out.add(gl.getName());
            }
            return out;
        } catch (FinderException fe) {
            log.error("Couldn't do a findAll", fe);
            // A finder failure is raised as an unchecked EJBException, not as GDSCException.
            throw new EJBException("Couldn't find the groups." + fe.getMessage());
        }

    }


    /**
     * Adds a group with a particular name
     * 
     * @param groupName name of the new group
     * 
     * @throws GDSCException
     */
    public void addGroup(String groupName) throws GDSCException {
        connect();
        try {
            grpLocalHome.create(groupName);
        } catch (CreateException ce) {
            log.warn("Attempted to create a group that already exsists: " + groupName, ce);
            throw new GDSCObjectAlreadyExsistsException("Attempted to create a group that already exsists: " + groupName
                    + " " + ce.getMessage());
        }
    }


    public void removeGroup(String groupName) throws GDSCException {
        // just delete it if it is there
        try {
            // The permanent group exception is thrown inside this try but is not caught below, so
            // it reaches the caller.
            connect();

            if (permGroups.contains(groupName)) {
                throw new GDSCException("Cannot remove permanent group: " + groupName);
            }

            GroupLocal gl = grpLocalHome.findByPrimaryKey(groupName);
            // A failed remove is only logged, so the call still returns normally.
            gl.remove();
        } catch (RemoveException re) {
            log.warn("Attempted to remove a group: " + groupName, re);
        } catch (FinderException fe) {
            log.warn("Attempted to find a group to remove : " + groupName, fe);
        }
    }

    public void addAccountToGroup(String userid, String groupname) throws GDSCException {
        connect();
        try {
            AccountLocal a = acntLocalHome.findByPrimaryKey(userid);
            GroupLocal g = grpLocalHome.findByPrimaryKey(groupname);
            // Adding through the relationship collection stores the membership; an account already
            // in the group stays there once.
            g.getAccounts().add(a);

        } catch (FinderException e) {
            log.error("Couldn't add account: " + userid + "  to group: " + groupname, e);
            throw new GDSCObjectNotFoundException("Couldn't add account: " + userid + "  to group: " + groupname + " "
                    + e.getMessage());
        }
    }
    
    /**
     * Get all the accounts within the given group.
     * 
     * @param groupname name of the group
     * @return the accounts in the group
     * @throws GDSCException
     */
    public Set getAccountsInGroup(String groupname) throws GDSCException {
        connect();
        try {
            GroupLocal gl = grpLocalHome.findByPrimaryKey(groupname);
            Iterator it = gl.getAccounts().iterator();
            HashSet out = new HashSet();
            while (it.hasNext()) {
                AccountLocal al = (AccountLocal) it.next();
                if (hiddenAccounts.contains(al.getUserid())) {
                    continue;
                }
                // Returns account values rather than user ids, so the set holds GDSCAccount
                // objects.
                out.add(al.getValue());
            }
            return out;

        } catch (FinderException fe) {
            log.error("Couldn't find group: " + groupname, fe);
            throw new GDSCObjectNotFoundException("Couldn't find group: " + groupname + " " + fe.getMessage());
        }
    }
    
    /**
     * Finds all the unhidden user ids available.
     * 
     * @return the user ids
     * @throws GDSCException
     */
    public Collection getUserids() throws GDSCException {
        connect();
        try {
            ArrayList out = new ArrayList();
            Collection acntLocals = acntLocalHome.findAll();

            Iterator it = acntLocals.iterator();
            while (it.hasNext()) {
                AccountLocal al = (AccountLocal) it.next();
                String userid = al.getUserid();

                if (hiddenAccounts.contains(userid)) {
                    continue;
                }
                out.add(userid);
            }
            return out;
        } catch (FinderException fe) {
            log.error("Couldn't do a findAll", fe);
            throw new EJBException("Couldn't find the accounts." + fe.getMessage());
        }
    }
    /**
     * Finds all the unhidden accounts available.
     * 
     * @return the accounts
     * @throws GDSCException
     */
    public Collection getAllAccounts() throws GDSCException {
        connect();
        try {
            ArrayList out = new ArrayList();
            Collection acntLocals = acntLocalHome.findAll();
            Iterator it = acntLocals.iterator();
            while (it.hasNext()) {
                AccountLocal al = (AccountLocal) it.next();

                if (hiddenAccounts.contains(al.getUserid())) {
                    continue;
                }
                out.add(al.getValue());
            }
            return out;
        } catch (FinderException fe) {
            log.error("Couldn't do a findAll", fe);
            throw new EJBException("Couldn't find the accounts." + fe.getMessage());
        }

    }
    
    public void addAccount(GDSCAccount acnt, String defaultGroupName) throws GDSCException {
        connect();
        set(acnt);
        addAccountToGroup(acnt.getUserid(), defaultGroupName);
    }
    /**
     * Changes the password of the calling user.
     * 
     * @param oldPassword in clear text
     * @param newPassword in clear text
     */
    public void changePassword(String oldPassword, String newPassword) throws GDSCException {
        connect();
        
        if (newPassword == null || newPassword.length() == 0) {
            throw new GDSCException("New password cannot be empty");
        }

        // Only the caller's own account can be changed; a hidden caller fails inside get.
        GDSCAccount accnt = this.get(sessionContext.getCallerPrincipal().getName());
        if (accnt.checkPassword(oldPassword)) {
            accnt.setPassword(newPassword);
            // The password is checked before the account is stored, so a wrong old password leaves
            // it unchanged.
            this.set(accnt);

            flushJAASCache();
        } else {
            throw new GDSCException("The entered current password is not correct");
        }

    }
    
    
    /**
     * Hook for flushing the JAAS authentication cache; currently does nothing.
     */
    public void flushJAASCache() {
        ObjectName jaasAgentName = null;
    }


    /**
     * Sets the account for the given user id.  A prior value is
     * overwritten; a missing account is created.
     * 
     * @param acnt - complete account object.
     * 
     * @throws GDSCException - if the account is null or in hidden accounts.
     */
    public void set(GDSCAccount acnt) throws GDSCException {
        connect();
        if (acnt == null) {
            throw new GDSCException("Given a null account to create");
        }
        // A hidden user id can never be written, even to create a new account.
        if (hiddenAccounts.contains(acnt.getUserid())) {
            throw new GDSCException("Invalid account name: " + acnt.getUserid());
        }

        try {
            AccountLocal target = acntLocalHome.findByPrimaryKey(acnt.getUserid());
            // An existing account is overwritten in full; fields left unset in acnt are not kept.
            target.setValue(acnt);

        } catch (FinderException fe) {
            //tried to set a non-existant account; so make one
            try{acntLocalHome.create(acnt);} catch (CreateException e){
                log.error("Odd problem creating a new account object", e);
                throw new GDSCException("Odd problem!" + e.getMessage());
            }
        }

    }

    /**
     * Retrieves the account for a particular user id.
     * 
     * @param userid user id of the account
     * @return the account
     * 
     * @throws GDSCException - bogus user id; or hidden account
     */
    public GDSCAccount get(String userid) throws GDSCException {
        try {
            connect();

            // Checked before lookup, so a hidden id is reported as restricted even if no such
            // account exists.
            if (hiddenAccounts.contains(userid)) {
                throw new GDSCException("Restricted account: " + userid + " See manual for CDS tool.");
            }

            AccountLocal target = acntLocalHome.findByPrimaryKey(userid);
            return target.getValue();

        } catch (FinderException e) {
            throw new GDSCObjectNotFoundException("Account doesn't exsist for user:" + userid);
        }
    }

    /**
     * Removes an account for the given user id.  If its perm or hidden, 
     * a user GDSCException is thrown.
     * 
     * @param userid user id of the account to remove
     * 
     * @throws GDSCException - perm user or hidden account
     */
    public void remove(String userid) throws GDSCException {
        try {
            connect();
            // The permanent check runs first, so an id that is both permanent and hidden reports
            // as permanent.
            if (permAccounts.contains(userid)) {
                throw new GDSCException("Cannot remove permanent account: " + userid);
            }
            if (hiddenAccounts.contains(userid)) {
                throw new GDSCException("Cannot remove restricted account: " + userid);
            }

            AccountLocal target = acntLocalHome.findByPrimaryKey(userid);
            target.remove();

        } catch (FinderException e) {
            throw new GDSCObjectNotFoundException("GDSCAccount doesn't exsist:" + userid);
        } catch (RemoveException e) {
            throw new GDSCException("Cannot remove account:" + e.getMessage());
        }

    }
    
    
    /**
     * Sets the property for the given key and sets it to be the value.
     * If value is null, removes the property.
     * 
     * @param key property key
     * @param value property value
     */
    public void setProperty(String key, String value) throws GDSCException {
        connect();
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException("key must have a value");
        }
        caller = sessionContext.getCallerPrincipal();
        try {
            // do we  already have a value stored?
            log.debug("Check for prop: " + key);
            // Properties are keyed by caller name and key, so one user's keys never touch
            // another's.
            PropertyLocal prop = propertyLocalHome.findProperty(caller.getName(), key);
            if (value == null) {
                // remove it
                log.debug("Value is null so delete");
                // Removing a property that does not exist goes to the create branch below with a
                // null value.
                prop.remove();
            } else {
                log.debug("Value is now: " + value);
                prop.setValue(value);
            }
        } catch (FinderException fe) {
            //there is no property
            try {
                // The new primary key comes from the factory counter named "acountproperty";
                // changing that name starts another sequence.
                Integer pk = factory.getNextAutoIncInteger("acountproperty");
                log.debug("No key there so make a pk: " + pk);
                // get the AccountLocal
                log.debug("Get the account local bean");

                // The caller must have an account; without one this is an EJBException, not
                // GDSCException.
                AccountLocal account = acntLocalHome.findByPrimaryKey(caller.getName());
                log.debug("create the property local bean");
                propertyLocalHome.create(pk, account, key, value);

            } catch (FinderException fex) {
                log.error("Failed to find account for " + caller.getName() + " Which really should exsist", fex);
                throw new EJBException("Failed to find account for " + caller.getName()
                        + " Which really should exsist");
            } catch (CreateException cex) {
                log.error("Failed to create property " + key + " for account " + caller.getName(), cex);
                throw new EJBException("Failed to create property " + key + " for account " + caller.getName());
            }
        } catch (RemoveException re) {
            log.error("Failed to remove property " + key + " for user " + caller.getName(), re);
            throw new EJBException("Failed to remove property " + key + " for user " + caller.getName());
        }

    }

    /**
     * Finds the corresponding value for the key
     * 
     * @param key property key
     * @return String value for the key
     * @throws GDSCException if the key hasn't been set
     */
    public String getProperty(String key) throws GDSCException {
        connect();
        caller = sessionContext.getCallerPrincipal();
        try {
            PropertyLocal prop = propertyLocalHome.findProperty(caller.getName(), key);
            return prop.getValue();
        } catch (FinderException fe) {
            throw new GDSCObjectNotFoundException("Couldn't locate property " + key + " for user "
                    + caller.getName());
        }
    }

    public void ejbCreate() {
        connect();
        // The entry must be present; the tokenizer throws on a null list. Empty tokens are
        // skipped.
        String list = factory.getEnvString("java:comp/env/PermAccounts");
        StringTokenizer tok = new StringTokenizer(list, ",");
        while (tok.hasMoreTokens()) {
            permAccounts.add(tok.nextToken().trim());
        }
        list = factory.getEnvString("java:comp/env/PermGroups");
        tok = new StringTokenizer(list, ",");
        while (tok.hasMoreTokens()) {
            permGroups.add(tok.nextToken().trim());
        }
        list = factory.getEnvString("java:comp/env/HiddenAccounts");
        tok = new StringTokenizer(list, ",");
        while (tok.hasMoreTokens()) {
            hiddenAccounts.add(tok.nextToken().trim());
        }
    }

    public void ejbActivate() {

    }

    public void ejbPassivate() {
    }

    public void ejbRemove() {

    }

    public void setSessionContext(SessionContext sesctx) {
        sessionContext = sesctx;
    }

    /**
     * Each lookup runs only while its home is still null, so later calls reuse the cached homes.
     */
    private void connect() {
        if (factory == null) {
            factory = new GDSCServerFactory();
        }
        this.getAccountLocalHome();
        this.getGroupLocalHome();
        this.getPropertyLocalHome();

    }

    private void getPropertyLocalHome() {
        try {
            if (this.propertyLocalHome == null) {
                propertyLocalHome = factory.getPropertyLocalHome();
            }
        } catch (Exception e) {
            // Failure is only logged; the home stays null and the next connect tries again.
            log.error("Couln't get the PropertyLocalHome!", e);
        }
    }
    private void getAccountLocalHome() {
        try {
            if (this.acntLocalHome == null) {
                acntLocalHome = factory.getAccountLocalHome();
            }
        } catch (Exception e) {
            log.error("Couln't get the AccountLocalHome!", e);
        }
    }

    private void getGroupLocalHome() {
        try {
            if (this.grpLocalHome == null) {
                grpLocalHome = factory.getGroupLocalHome();
            }
        } catch (Exception e) {
            log.error("Couln't get the GroupLocalHome!", e);
        }

    }
}
