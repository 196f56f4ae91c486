/*
 * Persists one cached GDSCContainer per URI string as a container-managed entity, along with a
 * dirty flag and three timestamps for update, last access and last reload. The container supplies
 * the abstract accessors, and callers reach them through the local and local-home interfaces.
 * ejbCreate fills every persistent field in one pass. The lifecycle callbacks are empty because
 * the container loads and stores the fields itself.
 */
package com.pelvofen.gdsc.server.graph.ejb;

import com.pelvofen.gdsc.server.paramio.GDSCContainer;

import java.rmi.RemoteException;
import java.sql.Timestamp;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * @ejb:bean jndi-name="ContainerCache"
 *           name="ContainerCache"
 *           local-jndi-name="ContainerCache" 
 *           type="CMP" 
 *           view-type="local"
 * @ejb:util generate="physical"
 * @ejb:transaction type="Supports"
 */
public abstract class ContainerCacheBean implements EntityBean {
	
    /**
     * Return primary key
     * 
     * @ejb:pk-field
     * 
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract String getUriString();
    
    /**
     * Set primary key
     * 
     * @ejb:interface-method
     */
    public abstract void setUriString(String uriString);
    
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract boolean getDirty();
    
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract void setDirty(boolean inUse);
	
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract Timestamp getUpdateTimeStamp();

    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract void setUpdateTimeStamp(Timestamp ts);
	
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract Timestamp getLastAccessTimeStamp();

    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract void setLastAccessTimeStamp(Timestamp ts);
    
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract Timestamp getLastReloadTimeStamp();

    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract void setLastReloadTimeStamp(Timestamp ts);

    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract GDSCContainer getContainer();
    
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract void setContainer(GDSCContainer container);
  
    
    /**
     * Create a cache entry for a container; all time stamps start at the given time.
     *
     * @ejb:create-method
     */
    public String ejbCreate(String uristring, GDSCContainer container, Timestamp ts) throws CreateException
    {
    	// The primary key is set first. Under container-managed persistence, the container takes
    	// the key from this field, which is why ejbCreate returns null instead of a key.
    	setUriString(uristring);
    	// A new entry always starts clean, whatever state the caller's container object is in.
    	setDirty(false);
    	setContainer(container);
    	// All three timestamps get the same ts. For example, an entry created at time T reports T
    	// for update, access and reload until a setter changes one of them.
    	setUpdateTimeStamp(ts);
    	setLastAccessTimeStamp(ts);
    	setLastReloadTimeStamp(ts);
        return null;
    }

    /**
     * Its parameter list must match ejbCreate exactly so the container can pair the two calls.
     */
    public void ejbPostCreate(String uristring, GDSCContainer container, Timestamp ts)
    {
        // no code needed.
    }

    /**
     * Nothing is needed here because the container moves the abstract fields to and from storage.
     */
    public void ejbActivate() throws EJBException, RemoteException { }
    public void ejbLoad() throws EJBException, RemoteException { }
    public void ejbPassivate() throws EJBException, RemoteException { }
    public void ejbRemove()
        throws RemoveException, EJBException, RemoteException { }
    public void ejbStore() throws EJBException, RemoteException { }
    public void setEntityContext(EntityContext entityContext)
        throws EJBException, RemoteException { }
    public void unsetEntityContext()
        throws EJBException, RemoteException { }

    /**
     * new String() makes an object distinct from every string literal, so its identity is unique
     * to this class and shared by all its instances.
     */
    static final String  syncObj  = new String();
    
}
