/*
 * Declares a container-managed group entity whose name, group class and set of accounts are
 * abstract accessors that the container implements. Creating a group only stores its name, and
 * every lifecycle callback is empty, so all of the entity's state lives in the container's
 * persistent fields.
 */
package com.pelvofen.gdsc.server.account.ejb;

/**
 * Container-managed entity for a group of accounts; the group name is the primary key.
 */
public abstract class GroupBean implements javax.ejb.EntityBean {

    public abstract String getName();
    public abstract void setName(String name);

    public abstract String getGroupClass();
    public abstract void setGroupClass(String groupClass);

    //cmr fields
    public abstract java.util.Set getAccounts();
    public abstract void setAccounts(java.util.Set accounts);

    //EntityBean methods
    public java.lang.String ejbCreate(String name)
        throws javax.ejb.CreateException
    {
        // The name must be set here because the container builds the primary key from the
        // persistent fields, which is also why a container-managed ejbCreate returns null.
        setName(name);
        return null;
    }

    /**
     * Relationship fields such as accounts may be set from here on but not in ejbCreate; none is
     * set, so a new group starts with an empty account set.
     */
    public void ejbPostCreate(String name)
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
