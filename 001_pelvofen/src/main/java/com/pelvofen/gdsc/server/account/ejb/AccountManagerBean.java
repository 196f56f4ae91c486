/*
 * Session bean that manages accounts, groups and per-account properties by calling the local
 * entity homes. Every business method first calls connect, which creates the server factory once
 * and fetches each local home only while it is still null. ejbCreate loads three name lists from
 * environment entries: permanent groups and accounts cannot be removed, and hidden accounts are
 * skipped by the account listings and refused by get, set and remove. Most failed lookups become
 * GDSCObjectNotFoundException, and failed findAll calls become EJBException. Properties are stored
 * per caller, keyed by the caller principal's name plus a key.
 */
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

import org.apache.log4j.Logger;

public class AccountManagerBean implements SessionBean {
    private static final long serialVersionUID = 5309233042135520356L; 

    transient Logger log = Logger.getLogger(AccountManagerBean.class);
    
    /** List of Group names that cannot be removed */
    HashSet permGroups = new HashSet();
    
    /** List of Accounts names that cannot be removed */
    HashSet permAccounts = new HashSet();
    
    /** List of Accounts names that cannot be retrieved or modified */
    HashSet hiddenAccounts = new HashSet();
    
    /**
     * Filled lazily by connect; a null home means its lookup has not succeeded yet, and the next
     * connect tries it again.
     */
    GDSCServerFactory factory = null;
    AccountLocalHome acntLocalHome = null;
    GroupLocalHome grpLocalHome = null;
    SessionContext sessionContext = null;
    PropertyLocalHome propertyLocalHome = null;
    
    /**
     * Overwritten by setProperty and getProperty on each call, so it holds only the principal of
     * the most recent of those calls.
     */
    Principal caller = null;
    
    /**
     * Returns group names only, in findAll order; an empty store gives an empty list.
     */
    public Collection getAllGroups() throws GDSCException
    {
        connect();        
        try
        {
            ArrayList out = new ArrayList();
            
            Collection col = grpLocalHome.findAll();
            Iterator it = col.iterator();
            while (it.hasNext())
            {
                GroupLocal gl =(GroupLocal) it.next();
                out.add(gl.getName());
            }
            
            return out;
        }
        catch (FinderException fe)
        {
            log.error("Couldn't do a findAll", fe);
            // The FinderException becomes an unchecked EJBException carrying only its message, not
            // a GDSCException.
            throw new EJBException("Couldn't find the groups." +fe.getMessage());
        }
    }
    
    public void addGroup(String groupName) throws GDSCException
    {
        connect();
        try
        {
                    grpLocalHome.create(groupName);
        }
        catch(CreateException ce)
        {
            String msg ="Attempted to create a group that already exsists: "+groupName;
            log.warn(msg, ce);
            // Any CreateException is reported as the group already existing.
            throw new GDSCObjectAlreadyExsistsException( msg +" "+ce.getMessage());
        }
    }
    /**
     * Only the permanent-group check reaches the caller; a missing group or a failed remove is
     * logged and the call returns normally.
     */
    public void removeGroup(String groupName) throws GDSCException
    {
        GroupLocal gl;
        try
        {
            connect();
            
            // Checked before the lookup, so a permanent group is refused whether or not it exists.
            if (permGroups.contains(groupName))
            {
                throw new GDSCException("Cannot remove permanent group: "+groupName);
            }
            
            gl = grpLocalHome.findByPrimaryKey(groupName);
            gl.remove();
        }
        catch (RemoveException re)
        {
            // Log it
            String info="Attempted to remove a group: "+ groupName;
            log.warn(info, re);
        }
        catch (FinderException fe)
        {
            // Log it
            String info="Attempted to find a group to remove : "+ groupName;
            log.warn(info, fe);
        }
    }    
    
    public void addAccountToGroup(String userid, String groupname) throws GDSCException
    {
        
        connect();
        try
        {
            AccountLocal a = acntLocalHome.findByPrimaryKey(userid);
            GroupLocal g = grpLocalHome.findByPrimaryKey(groupname);
            // Adding to the group's relationship set is what records the membership; adding an
            // account already in the set changes nothing. A missing account or group throws
            // GDSCObjectNotFoundException before anything is added.
            g.getAccounts().add(a);
        }
        catch (FinderException e)
        {
            String msg ="Couldn't add account: "+ userid+ "  to group: "+groupname;
            log.error(msg, e);
            throw new GDSCObjectNotFoundException(msg+" " +e.getMessage());
        }        
    }
        
    public Set getAccountsInGroup(String groupname) throws GDSCException
    {
        GroupLocal gl;
        
        connect();
        try
        {
            gl= grpLocalHome.findByPrimaryKey(groupname);
            //convert to acnt objs
            Iterator it = gl.getAccounts().iterator();
            HashSet out = new HashSet();
            while (it.hasNext())
            {
                AccountLocal al = (AccountLocal) it.next();
                // Hidden accounts are left out of the result rather than raising an error.
                if (hiddenAccounts.contains(al.getUserid()))
                {
                    continue;
                }
                // Members come back as GDSCAccount copies in a HashSet, so their order is not
                // defined.
                out.add(al.getValue());
            }
            return out;
        }
        catch (FinderException fe)
        {
            log.error("Couldn't find group: "+groupname, fe);
            throw new GDSCObjectNotFoundException("Couldn't find group: "+groupname+" " +fe.getMessage());
        }        
    } 
    
    public Collection getUserids()
            throws GDSCException
    {
        connect();
        try
        {
            ArrayList out = new ArrayList();
            
            Collection acntLocals = acntLocalHome.findAll();
            Iterator it = acntLocals.iterator();
            while (it.hasNext())
            {
                AccountLocal al = (AccountLocal) it.next();
                
                String userid = al.getUserid();
                
                // Same filter as getAllAccounts, but only userids are kept: with hidden list {sys}
                // and stored ids sys, ann and bob, the result is ann and bob in findAll order.
                if (hiddenAccounts.contains(userid))
                {
                    continue;
                }                
                out.add(userid);
            }
            
            return out;
        }
        catch (FinderException fe)
        {
            log.error("Couldn't do a findAll", fe);
            throw new EJBException("Couldn't find the accounts." +fe.getMessage());
        }
    }        
    public Collection getAllAccounts()
            throws GDSCException
    {
        connect();
        try
        {
            ArrayList out = new ArrayList();
            
            Collection acntLocals = acntLocalHome.findAll();
            Iterator it = acntLocals.iterator();
            while (it.hasNext())
            {
                AccountLocal al = (AccountLocal) it.next();
                if (hiddenAccounts.contains(al.getUserid()))
                {
                    continue;                    
                }
                out.add(al.getValue());
            }
            
            return out;
        }
        catch (FinderException fe)
        {
            log.error("Couldn't do a findAll", fe);
            throw new EJBException("Couldn't find the accounts." +fe.getMessage());
        }
    }     
    /**
     * Writes the account first and then joins it to the group; if the group is missing, this
     * method does not undo the account write and throws GDSCObjectNotFoundException.
     */
    public void addAccount(GDSCAccount acnt, String defaultGroupName) throws GDSCException
    {
        connect();
        set(acnt);   
        addAccountToGroup(acnt.getUserid() , defaultGroupName);
    }
    public void changePassword(String username, String oldPassword, String newPassword) throws GDSCException
    {
        connect();
        
        // An empty new password is refused before the account is read.
        if (newPassword==null || newPassword.length()==0 )
        {
            throw new GDSCException("New password cannot be empty");
        }
        
        // A null username means the caller's own account, named by the caller principal.
        if (username==null)
        {
            username = this.sessionContext.getCallerPrincipal().getName();
        }
        // get throws for hidden or unknown users, so those never reach the password check.
        GDSCAccount a = get(username);
        // Only when checkPassword accepts oldPassword is the new password set and the whole
        // account written back through set.
        if (a.checkPassword(oldPassword))
        {
            a.setPassword(newPassword);
            set(a);
            return;
        }
        //Alas...
        throw new GDSCException(this.sessionContext.getCallerPrincipal().getName()+
            " The entered current password is not correct");
      
    }
    /**
     * Works as an upsert: an existing account is overwritten through setValue, which keeps its
     * userid, and when findByPrimaryKey throws FinderException a new entity is created from the
     * same object.
     */
    public void set(GDSCAccount acnt) throws GDSCException
    {
        connect();
        if (acnt == null) throw new GDSCException("Given a null account to create");
        
        // Hidden names can be neither created nor overwritten, even though they exist in the
        // store.
        if (hiddenAccounts.contains(acnt.getUserid()))
        {
                throw new GDSCException("Invalid account name: "+acnt.getUserid());
        }        
        
        try 
        {
            AccountLocal target = acntLocalHome.findByPrimaryKey(acnt.getUserid());
            target.setValue(acnt);
        }
        catch (FinderException fe)
        {
            // ok no object so make a new one.
            try
            {
              // A CreateException here, for example a null or empty userid rejected by
              // AccountBean.ejbCreate, becomes a plain GDSCException.
              acntLocalHome.create(acnt);
            }
            catch (CreateException e)
            {
                log.error("Odd problem creating a new account object", e);
                throw new GDSCException("Odd problem!" +e.getMessage());
            }
        }    
    
    }
    public GDSCAccount get(String userid) throws GDSCException
    {
        
        try {
            
            connect();
            
            // Hidden accounts get a GDSCException, not GDSCObjectNotFoundException, so callers can
            // tell them apart from missing ones.
            if (hiddenAccounts.contains(userid))
            {
                throw new GDSCException("Restricted account: "+userid+" See manual for CDS tool.");
            }             
            
            AccountLocal target = acntLocalHome.findByPrimaryKey(userid);
            return target.getValue();
        }
       catch (FinderException e)
        {
            throw new GDSCObjectNotFoundException("Account doesn't exsist for user:"+userid);
        }
    }
    public void remove(String userid)
                    throws GDSCException
    {
        AccountLocal target;
        try
        {
            connect();
            
            // Permanent is checked before hidden, so a name in both lists gets the
            // permanent-account message.
            if (permAccounts.contains(userid))
            {
                throw new GDSCException("Cannot remove permanent account: "+userid);
            }
            
            if (hiddenAccounts.contains(userid))
            {
                throw new GDSCException("Cannot remove restricted account: "+userid);
            }            
            
            target = acntLocalHome.findByPrimaryKey(userid);
            target.remove();
        }
        catch (FinderException e)
        {
            throw new GDSCObjectNotFoundException("GDSCAccount doesn't exsist:"+userid);
        }
        catch (RemoveException e)
        {
            // A RemoveException is rethrown as GDSCException with only its message.
            throw new GDSCException("Cannot remove account:"+e.getMessage());
        }
        
    }
    /** This will set a property in the property table
     *  When Key exists it will update the value, if
     *  value is null the tuple will be deleted.
     *  The key for the property entry is the session
     *  caller principal.name and the key property.
     * 
     */
    public void setProperty(String key, String value) throws GDSCException
    {
        connect();
        
        if (key ==null || key.length()==0)
        {
            // Null or empty keys throw the unchecked IllegalArgumentException rather than
            // GDSCException.
            throw new IllegalArgumentException("key must have a value");
        }
        
        // who are we?
        caller = this.sessionContext.getCallerPrincipal();
        
        try
        {
            log.debug("Check for prop: "+key);
            // The lookup pairs the caller's principal name with the key, so each account has its
            // own set of keys: the same key stored by two users gives two separate entries.
            PropertyLocal prop = propertyLocalHome.findProperty(caller.getName(), key);
            // A found entry with a null value is deleted; otherwise its value is replaced in
            // place.
            if (value ==null)
            {
                log.debug("Value is null so delete");
                // kill the entry
                prop.remove();
            }
            else
            {
                // change the value
                log.debug("Value is now: "+value);
                prop.setValue(value);
            }
            
        }
        catch (FinderException fe)
        {
            // get a new key
            try {
                // No entry yet: a new integer primary key is drawn from the factory, and the
                // property is created linked to the caller's account.
                Integer pk = factory.getNextAutoIncInteger("acountproperty");
                log.debug("No key there so make a pk: "+pk);
                log.debug("Get the account local bean");
                // The caller must have an account whose userid equals the principal name;
                // otherwise EJBException is thrown and no property is created.
                AccountLocal account = acntLocalHome.findByPrimaryKey(caller.getName());
                log.debug("create the property local bean");
                propertyLocalHome.create(pk, account, key, value);
            } 
            catch (FinderException fex)
            {
                String msg = "Failed to find account for "+caller.getName()+ " Which really should exsist";
                log.error(msg, fex);
                throw new EJBException(msg);
            }
            catch (CreateException cex)
            {
                String msg = "Failed to create property "+key+" for account "+caller.getName();
                log.error(msg, cex);
                throw new EJBException(msg);
            }
        }
        catch (RemoveException re)
        {
                // Failures in either branch surface as EJBException naming the key and user, while
                // the original exception is only logged.
                String msg = "Failed to remove property "+key+" for user "+caller.getName();
                log.error(msg, re);
                throw new EJBException(msg);            
        }
    }
    
    public String getProperty(String key) throws GDSCException
    {
        connect();
        
        // who are we?
        caller = this.sessionContext.getCallerPrincipal();
        
        try
        {
            // Uses the same caller-plus-key pair as setProperty, so a user reads only their own
            // entries; a missing or deleted entry gives GDSCObjectNotFoundException.
            PropertyLocal prop = propertyLocalHome.findProperty(caller.getName(), key);
            return prop.getValue();
            
        }
        catch (FinderException fe)
        {
            throw new GDSCObjectNotFoundException("Couldn't locate property "+key+" for user "+caller.getName());
        }
         
    }
    
     // Creation methods
     //1 or more ejbCreate method
        public void ejbCreate() 
        {
            // connect must run first so that factory exists before the environment entries are
            // read.
            connect();
            String list = factory.getEnvString("java:comp/env/PermAccounts");
            // Each list is split on commas and every item trimmed: "admin, ops ,guest" yields
            // admin, ops and guest, and "a,,b" yields a and b because StringTokenizer returns no
            // empty tokens.
            StringTokenizer tok = new StringTokenizer(list, ",");
            while (tok.hasMoreTokens())
            {
                permAccounts.add(tok.nextToken().trim());
            }
            
            list = factory.getEnvString("java:comp/env/PermGroups");
            tok = new StringTokenizer(list, ",");
            while (tok.hasMoreTokens())
            {
                permGroups.add(tok.nextToken().trim());
            }               
            
            list = factory.getEnvString("java:comp/env/HiddenAccounts");
            tok = new StringTokenizer(list, ",");
            while (tok.hasMoreTokens())
            {
                hiddenAccounts.add(tok.nextToken().trim());
            }             
        }

        public void ejbActivate()
        {
            
        }
        public void ejbPassivate()
        {
            
        }
        public void ejbRemove()
        {
            
        }
        public void setSessionContext(javax.ejb.SessionContext sesctx)
        {
            // Stored so that changePassword, setProperty and getProperty can read the caller
            // principal.
            sessionContext = sesctx;
            
        }
        
        /**
         * Repeated calls cost little: the factory is created once and each home is fetched only
         * while it is still null.
         */
        private void connect()
        {
            if (factory ==null)
            {
                factory = new GDSCServerFactory();
            }
            getAccountLocalHome();
            getGroupLocalHome();
            getPropertyLocalHome();
        }
        /**
         * Like the account and group getters below, a failed lookup is logged and swallowed, which
         * leaves the home null so the next connect retries it.
         */
        private void getPropertyLocalHome()
        {
            try
            {
                if (propertyLocalHome == null)
                {
                    propertyLocalHome = factory.getPropertyLocalHome();
                }
            }
            catch (Exception e)
            {
                log.error("Couln't get the PropertyLocalHome!",e);
            }
        }
        private void getAccountLocalHome()
        {
            try
            {
                if (acntLocalHome == null)
                {
                    acntLocalHome  = factory.getAccountLocalHome();
                }
            }
            catch (Exception e)
            {
                log.error("Couln't get the AccountLocalHome!",e);
            }
        }

        private void getGroupLocalHome()
        {
            try
            {
                if (grpLocalHome == null)
                {
                    grpLocalHome  = factory.getGroupLocalHome();
                }
            }
            catch (Exception e)
            {
                log.error("Couln't get the GroupLocalHome!",e);
            }
        }
    
    
}
