/*
 * Container-managed entity bean that stores one account keyed by userid, with contact fields, a
 * password hash and relationship sets of stages and groups. The container supplies the bodies of
 * the abstract accessors. ejbCreate copies a GDSCAccount into them, and getValue copies them back
 * out into a fresh GDSCAccount. setValue is shared by creation and later updates, and
 * getGroupNames walks the group relationship to turn it into a list of names.
 */
package com.pelvofen.gdsc.server.account.ejb;

import com.pelvofen.gdsc.common.account.model.GDSCAccount;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;

public abstract class AccountBean implements javax.ejb.EntityBean {
    
    /**
     * Copies every field except userid, so an update never changes the primary key; a null
     * argument throws NullPointerException on the first getter.
     */
    public void setValue(GDSCAccount acntValue)
    {
        setEmail(acntValue.getEmail());
        setPasswordHash(acntValue.getPasswordHash());
        setFirstName(acntValue.getFirstName());
        setMiddleName(acntValue.getMiddleName());
        setLastName(acntValue.getLastName());
        setPhone(acntValue.getPhone());
    }
    public GDSCAccount getValue()
    {
        // Builds a new GDSCAccount on each call and includes userid, so edits to the result reach
        // the stored row only when passed back through setValue.
        GDSCAccount out = new GDSCAccount();
            out.setUserid(getUserid());
            out.setEmail(getEmail());
            out.setPasswordHash(getPasswordHash());
            out.setFirstName(getFirstName());
            out.setLastName(getLastName());
            out.setMiddleName(getMiddleName());            
            out.setPhone(getPhone());            
            return out;
    }
    
    public abstract String getEmail();
    public abstract void setEmail(String email);

    public abstract String getUserid();
    public abstract void setUserid(String userid);
    
    public abstract String getPasswordHash();
    public abstract void setPasswordHash(String passwordHash);
    
    public abstract void setFirstName(String firstName);
    public abstract String getFirstName();
    
    public abstract void setMiddleName(String middleName);
    public abstract String getMiddleName();
    
    public abstract void setLastName(String lastName);
    public abstract String getLastName();
    
    public abstract void setPhone(String phone);
    public abstract String getPhone();
   
    //cmr fields
    public abstract java.util.Set getStages();
    public abstract void setStages(java.util.Set stages);
    
    public abstract java.util.Set getGroups();
    public abstract void setGroups(java.util.Set groups);
    
    /**
     * Returns group names in the iteration order of the group set; an account in no groups gives
     * an empty list, and every element must be a GroupLocal or the cast fails.
     */
    public List getGroupNames()
    {
        ArrayList out = new ArrayList();
        
        Iterator it = getGroups().iterator();
        while (it.hasNext())
        {
            GroupLocal gl = (GroupLocal) it.next();
            out.add(gl.getName());
        }
        return out;
    }
    //EntityBean methods
     //1 or more ejbCreate method       
        public java.lang.String ejbCreate(GDSCAccount acnt)
                                    throws javax.ejb.CreateException
        {
            if (acnt ==null) throw new CreateException("Given a null object to create");
            // A userid of null or "" is rejected before any field is written, because userid is
            // the key the row is stored under.
            if (acnt.getUserid()== null || acnt.getUserid().equals("")) throw new CreateException("GDSCAccount must have a userid set");
            
            // userid is set on its own, before setValue, since setValue never touches it.
            setUserid(acnt.getUserid());    
            setValue(acnt);
            // Returns null as container-managed persistence expects; the container takes the key
            // from the userid field set above.
            return null;
        }

        public void ejbPostCreate(GDSCAccount acnt) 
        {
        }


        public void ejbActivate()
            throws javax.ejb.EJBException, java.rmi.RemoteException
        {
            
        }
        public void ejbLoad()
            throws javax.ejb.EJBException, java.rmi.RemoteException
        {
            
        }
        public void ejbPassivate()
            throws javax.ejb.EJBException, java.rmi.RemoteException
        {
            
        }
        public void ejbRemove()
            throws javax.ejb.RemoveException, javax.ejb.EJBException, 
                java.rmi.RemoteException
        {
            
        }
        public void ejbStore()
            throws javax.ejb.EJBException, java.rmi.RemoteException
        {
            
        }
        public void setEntityContext(javax.ejb.EntityContext ctx)
            throws javax.ejb.EJBException, java.rmi.RemoteException
        {
            
        }
        public void unsetEntityContext()
            throws javax.ejb.EJBException, java.rmi.RemoteException
        {
            
        }

    
}
