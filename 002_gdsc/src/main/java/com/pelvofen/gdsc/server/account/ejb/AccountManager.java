package com.pelvofen.gdsc.server.account.ejb;

import com.pelvofen.gdsc.common.account.model.GDSCAccount;
import com.pelvofen.gdsc.common.ex.GDSCException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Set;

import javax.ejb.EJBObject;

/**
 * Remote view of AccountManagerBean; every call can also fail with RemoteException from the
 * container.
 */
public interface AccountManager extends EJBObject {


    public Collection getAllGroups() 
    throws RemoteException,GDSCException;


    /**
     * Throws when a group of that name already exists.
     */
    public void addGroup(String groupName) 
    throws RemoteException, GDSCException;

    /**
     * Permanent groups cannot be removed; a group that is not found is ignored.
     */
    public void removeGroup(String groupName) 
    throws RemoteException, GDSCException; 

    /**
     * Both the account and the group must already exist, or the call fails with a not-found error.
     */
    public void addAccountToGroup(String userid, String groupname) 
    throws RemoteException, GDSCException; 
    
    /** Given a group name; this returns the accounts in that group.
     *  
     *  @param groupname - name of group to retrieve the list for.
     *  
     *  @return HashSet of GDSCAccounts in the name group; or an exception.
     *  
     *  @throws RemoteException
     *  @throws GDSCException - if the group name isn't valid.
     */
    public Set getAccountsInGroup(String groupname) 
    throws RemoteException, GDSCException;


    /**
     * Creates a new account; plus puts new user in specified group.  If exception is thrown
     * because of a bogus group, then account is still created; but not assigned to any group.
     * 
     * @param acnt new account to create
     * @param defaltGroupName - group for the new user
     * 
     * @throws RemoteException
     * @throws GDSCException - invalid group name or invalid account
     */
    public void addAccount(GDSCAccount acnt, String defaltGroupName) 
    throws RemoteException,GDSCException;
    
    /**
     * Given a GDSCAccount object, this will store it on the server as the new account for the 
     * given user name in accnt.  If old data exsisted; it will be lost.
     * 
     * @param accnt the account to associate with the given user id
     * 
     * @throws RemoteException
     * @throws GDSCException - Invalid account.
     */
    public void set(GDSCAccount accnt) 
    throws RemoteException, GDSCException;

    /**
     * Retreieve an account for the given user id.
     * 
     * @param user user id to retrieved
     * @return the given account
     * 
     * @throws RemoteException
     * @throws GDSCExcpetion - valid user not provided
     */
    public GDSCAccount get(String user) 
    throws RemoteException, GDSCException;
    
    
    /**
     * Remove the account for the given user.
     * 
     * @param user user id of the account to remove
     * 
     * @throws RemoteException
     * @throws GDSCExcpetion - valid user not provided
     */
    public void remove(String user) 
    throws RemoteException, GDSCException;
    
    /**
     * Get all the stored account objects
     * 
     * @return the accounts
     * 
     * @throws RemoteException
     * @throws GDSCException
     */
    public Collection getAllAccounts() 
    throws RemoteException,GDSCException;
    
    /**
     * Get the user ids of all the valid accounts.
     * 
     * @return the user ids
     * 
     * @throws RemoteException
     * @throws GDSCException
     */
    public Collection getUserids() 
    throws RemoteException,GDSCException;
    
    
    /**
     * Changes the account password from the ejb user
     * 
     * @param oldPassword entry for old password
     * @param newPassword entry for new password
     *
     * @throws RemoteException
     * @throws GDSCException old password is incorrect or new password is empty
     */
    public void changePassword(String oldPassword, String newPassword) 
    throws RemoteException,GDSCException;

    /**
     * Sets the property for the given key and sets it to be the value.
     * If value is null, removes the property.
     * 
     * @param key property key
     * @param value property value
     * 
     * @throws RemoteException
     * @throws GDSCException
     */
    public void setProperty(String key, String value) 
    throws RemoteException,GDSCException;
    
    /**
     * Finds the corresponding value for the key
     * 
     * @param key property key
     * @return the value for the key
     * 
     * @throws RemoteException
     * @throws GDSCException
     */
    public String getProperty(String key) 
    throws RemoteException,GDSCException;
    
}
