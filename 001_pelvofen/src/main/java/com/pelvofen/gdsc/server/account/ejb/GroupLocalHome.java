/*
 * Local home for groups: create adds a group by name, findByPrimaryKey looks one up by name, and
 * findAll returns every group.
 */
package com.pelvofen.gdsc.server.account.ejb;

import java.util.Collection;

public interface GroupLocalHome extends javax.ejb.EJBLocalHome {
    
    //create methods
    public abstract GroupLocal create(String name)
        throws javax.ejb.CreateException;
    
    
    public abstract  GroupLocal findByPrimaryKey(String name)
        throws javax.ejb.FinderException;
    
    public abstract Collection findAll() throws javax.ejb.FinderException;
    
}
