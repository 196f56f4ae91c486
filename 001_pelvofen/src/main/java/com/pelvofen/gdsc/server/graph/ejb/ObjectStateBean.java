package com.pelvofen.gdsc.server.graph.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * @ejb:bean jndi-name="ObjectStateBean"
 *           name="ObjectStateEJB"
 *           local-jndi-name="ObjectStateEJB" 
 *           type="CMP" 
 *           view-type="local"
 * @ejb:util generate="physical"
 * @ejb:transaction type="Supports"
 */
public abstract class ObjectStateBean implements EntityBean {
    
	/**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract boolean getDirty();

    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract void setDirty(boolean dirty);
    
    /**
     * Return primary key
     * 
     * @ejb:pk-field
     * 
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract String getUri();
    
    /**
     * Set primary key
     * 
     * @ejb:interface-method
     */
    public abstract void setUri(String uri);    
	
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract String getStatus();
	
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract void setStatus(String status);
	
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract String getLastCheckpointLag();
	
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract void setLastCheckpointLag(String lag);   
    
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract String getLastRecordTime();
	
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract void setLastRecordTime(String recordtime);
    
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract String getStartTimestamp();
	
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract void setStartTimestamp(String startts);
    
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract String getStatusTimestamp();
	
    /**
     * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract void setStatusTimestamp(String statusts);
	
    /**
     * Create the state record for an object with the given status.
     *
     * @ejb:create-method
     */
    public String ejbCreate(String uriString, String status) throws CreateException
    {
       // Under CMP the container sets fields to Java defaults before ejbCreate. This form
       // therefore leaves dirty false and the lag and all time fields null.
       setUri(uriString);
       setStatus(status);
       // Returns null as CMP requires; the key comes from the uri field set above.
       return null;
    }

    /**
     * Must match the two-argument ejbCreate's parameters, even though it is empty.
     */
    public void ejbPostCreate(String gguri, String status)
    {
        // no code needed.
    }
    
    /**
     * Create the state record for an object with status, lag and time stamps.
     *
     * @ejb:create-method
     */
    public String ejbCreate(String uriString, String status, String lag, String recordtime, String starttime, String stausts) throws CreateException
    {
       // All six parameters are Strings, so swapping them here or in ObjectStateLocalHome still
       // compiles while storing values in the wrong fields. The order is lag, record time, start
       // time, status time.
       setUri(uriString);
       setStatus(status);
       setLastCheckpointLag(lag);
       setLastRecordTime(recordtime);
       setStartTimestamp(starttime);
       setStatusTimestamp(stausts);
       return null;
    }

    /**
     * Must match the six-argument ejbCreate's parameters, even though it is empty.
     */
    public void ejbPostCreate(String uristring, String status, String lag, String recordtime, String starttime, String stausts)
    {
        // no code needed.
    }

    /**
     * Empty, because persistence is container-managed and the bean holds no other state.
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
   
    
}
