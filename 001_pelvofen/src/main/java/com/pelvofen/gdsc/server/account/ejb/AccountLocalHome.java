/*
 * Local home for accounts: create runs AccountBean.ejbCreate, findByPrimaryKey looks up one
 * account by userid and throws FinderException when none exists, and findAll returns every
 * account.
 */
package com.pelvofen.gdsc.server.account.ejb;

import com.pelvofen.gdsc.common.account.model.GDSCAccount;

import java.util.Collection;

public interface AccountLocalHome extends javax.ejb.EJBLocalHome {
    
    //create methods
    public abstract AccountLocal create(GDSCAccount acnt)
        throws javax.ejb.CreateException;
    
    //finder methods
    public abstract AccountLocal findByPrimaryKey(String userid)
        throws javax.ejb.FinderException;
    
    public abstract Collection findAll() throws javax.ejb.FinderException;
    
}
