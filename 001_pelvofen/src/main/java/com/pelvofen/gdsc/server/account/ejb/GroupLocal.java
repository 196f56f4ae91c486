/*
 * Local view of a group entity keyed by its name; getAccounts returns the membership set to which
 * AccountManagerBean adds accounts.
 */
package com.pelvofen.gdsc.server.account.ejb;

public interface GroupLocal extends javax.ejb.EJBLocalObject {
    public abstract String getName();
    public abstract String getGroupClass();
    public abstract void setGroupClass(String groupClass);
    
    public abstract java.util.Set getAccounts();
    public abstract void setAccounts(java.util.Set accounts);
    
}
