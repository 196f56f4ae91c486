/*
 * Remote home; create makes a session bean and runs AccountManagerBean.ejbCreate, which loads the
 * name lists.
 */
package com.pelvofen.gdsc.server.account.ejb;

public interface AccountManagerHome extends javax.ejb.EJBHome {
    
    public abstract AccountManager create()
        throws java.rmi.RemoteException, javax.ejb.CreateException;
    
}
