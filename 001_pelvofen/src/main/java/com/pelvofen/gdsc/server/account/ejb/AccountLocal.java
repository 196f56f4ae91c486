/*
 * Local view of the account entity, used by AccountManagerBean and other beans in the same
 * container and served by AccountBean. It exposes the field accessors, the stage and group
 * relationship sets, and getValue and setValue, which move a whole account at once while leaving
 * userid unchanged.
 */
package com.pelvofen.gdsc.server.account.ejb;

import com.pelvofen.gdsc.common.account.model.GDSCAccount;

public interface AccountLocal extends javax.ejb.EJBLocalObject {
    public abstract String getUserid();
    public abstract void setUserid(String userid);
    
    public abstract void setValue(GDSCAccount acnt);
    public abstract GDSCAccount getValue();

    public abstract java.util.Set getStages();
    public abstract void setStages(java.util.Set stages);
    
    public abstract java.util.Set getGroups();
    public abstract void setGroups(java.util.Set groups);
    /**
     * Names come from the group relationship, in that set's order.
     */
    public abstract java.util.List getGroupNames();
    
    public abstract String getEmail();
    public abstract void setEmail(String email);
    
    public abstract void setFirstName(String firstName);
    public abstract String getFirstName();
        
    public abstract void setMiddleName(String middleName);
    public abstract String getMiddleName();
    
    public abstract void setLastName(String lastName);
    public abstract String getLastName();
    
    public abstract void setPhone(String phone);
    public abstract String getPhone();
    
    public abstract String getPasswordHash();
    public abstract void setPasswordHash(String passwordHash);
    
}
