package com.pelvofen.gdsc.server.account.ejb;

import com.pelvofen.gdsc.common.account.model.GDSCAccount;
import com.pelvofen.gdsc.common.ex.GDSCException;

import java.util.Collection;

/**
 * Remote facade over accounts, groups and per-user properties; every call can also fail with
 * RemoteException.
 */
public interface AccountManager extends javax.ejb.EJBObject {
    
    public abstract Collection getAllGroups()
        throws java.rmi.RemoteException, com.pelvofen.gdsc.common.ex.GDSCException;
    
    
    public abstract void addGroup(String groupName) throws java.rmi.RemoteException,
        com.pelvofen.gdsc.common.ex.GDSCException;

    /**
     * Permanent groups are refused. A missing group is only logged and the call returns normally.
     */
    public abstract void removeGroup(String groupName) throws java.rmi.RemoteException,
        com.pelvofen.gdsc.common.ex.GDSCException;

    
    /**
     * Both the account and the group must exist, or GDSCObjectNotFoundException is thrown.
     */
    public abstract void addAccountToGroup(String userid, String groupname) 
                                            throws java.rmi.RemoteException,
        com.pelvofen.gdsc.common.ex.GDSCException;
        
    public abstract java.util.Set getAccountsInGroup(String groupname) 
        throws java.rmi.RemoteException, com.pelvofen.gdsc.common.ex.GDSCException;

    /**-----------------------------------------------------------
     * throw ex.GDSCException
     * @return List of accounts strings (userids)
     */
    public abstract Collection getUserids()
        throws java.rmi.RemoteException, com.pelvofen.gdsc.common.ex.GDSCException;
     
    /**-----------------------------------------------------------
     * throw ex.GDSCException
     * @return List of account objects
     */
    public abstract Collection getAllAccounts()
        throws java.rmi.RemoteException, com.pelvofen.gdsc.common.ex.GDSCException;

    /**
     * Saves the account first, so it stays stored even if adding it to the group then fails.
     */
    public abstract void addAccount(GDSCAccount a, String defaultGroupName)
        throws java.rmi.RemoteException, com.pelvofen.gdsc.common.ex.GDSCException;
    

    /**
     * Creates the account when its userid is unknown, otherwise overwrites it. Hidden userids are
     * refused.
     */
    public abstract void set(GDSCAccount a)
        throws java.rmi.RemoteException, com.pelvofen.gdsc.common.ex.GDSCException;

    public GDSCAccount get(String userid)
                    throws GDSCException, java.rmi.RemoteException;
    public void remove(String userid)
                    throws GDSCException, java.rmi.RemoteException;

    /**
     * A null userid means the caller's own account. The new password must be non-empty.
     */
    public void changePassword(String userid, String oldPassword, String newPassword)
        throws java.rmi.RemoteException, com.pelvofen.gdsc.common.ex.GDSCException;

    /** This will set a property in the property table
     *  When Key exists it will update the value, if
     *  value is null the tuple will be deleted.
     *  The key for the property entry is the session
     *  caller principal.name and the key property.
     * 
     */
    public void setProperty(String key, String value)
        throws java.rmi.RemoteException, com.pelvofen.gdsc.common.ex.GDSCException;
    
    /** Get the value of a key that was stored in this table.
     * @param key The property key to look up
     * 
     * Note this is filtered by the accountManager callerPrincipal so effectively the
     * account has alot of keys that it can store.
     */
     public String getProperty(String key)
            throws GDSCException, java.rmi.RemoteException;
    
}
