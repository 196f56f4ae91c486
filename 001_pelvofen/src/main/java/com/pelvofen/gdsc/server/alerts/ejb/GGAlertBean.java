package com.pelvofen.gdsc.server.alerts.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCAlert;
import com.pelvofen.gdsc.server.account.ejb.AccountLocal;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

import org.apache.log4j.Logger;

/**
 * CMP entity bean for one alert. The container implements the abstract accessors and persists
 * them. The alert name is the primary key, and the handler arguments are stored as an XML string
 * rather than as a map.
 */
public abstract class GGAlertBean implements EntityBean {

	static Logger log = Logger.getLogger(GGAlertBean.class);

	/* abstract definition of local container managed relationship */
    public abstract void setAccount(AccountLocal account);
    /**
     * Relationship to the owning account. It is only set in ejbPostCreate, because relationships
     * cannot be assigned during ejbCreate.
     */
    public abstract AccountLocal getAccount();

	/* container managed persistent fields: abstract get/set definitions */
	public abstract String getAlertName();
    public abstract void setAlertName(String alertName);
    public abstract int getAlertType();
    public abstract void setAlertType( int alertType );
    public abstract String getCommonName();
    public abstract void setCommonName( String commonName );
    public abstract String getProcessName();
    public abstract void setProcessName( String processName );
    public abstract int getEventType();
    public abstract void setEventType( int i );
    public abstract String getEventText();
    public abstract void setEventText( String text );
    public abstract String getLagThreshold();
    public abstract void setLagThreshold( String lagThreshold );
    public abstract String getAlertHandlerClass();
    public abstract void setAlertHandlerClass( String alertHandlerClass );
    /**
     * Holds the handler argument map as an XMLEncoder document. getValue decodes it and setValue
     * and ejbCreate encode it, all with the platform default charset.
     */
    public abstract String getAlertHandlerArgs();
    public abstract void setAlertHandlerArgs( String serializedArgs );
    public abstract boolean getActive();
    public abstract void setActive(boolean b);
    
	/* GGAlertLocal Business Interface Methods */
    public GDSCAlert getValue()
    	throws GDSCException {

    	// Any failure while building the value object, including decoding the arguments, is logged
    	// and yields null instead of GDSCException, so callers must handle a null result.
    	GDSCAlert out = null;
    	ByteArrayInputStream bais = null;
    	
    	try {
    		out = new GDSCAlert();
    		out.setAlertName(getAlertName());
    		out.setAlertType(getAlertType());
    		out.setCommonName(getCommonName());
    		out.setProcessName(getProcessName());
    		out.setEventText(getEventText());
    		out.setEventType(getEventType());
    		out.setLagThreshold(getLagThreshold());
    		// The user id comes from the account relationship, not from a persistent field of this
    		// bean.
    		out.setUserId(getAccount().getUserid());
    		out.setAlertHandlerClass(getAlertHandlerClass());
    		
    		// deserialize the string into a hashmap
    		byte[] buf = getAlertHandlerArgs().getBytes();
    	    bais = new ByteArrayInputStream(buf);
    	    XMLDecoder dec = new XMLDecoder(bais);
    	    Object obj = dec.readObject();
    	    // A decoded object that is not a HashMap leaves the arguments null rather than
    	    // failing.
    	    if (obj instanceof HashMap) {
    	    	out.setAlertHandlerArgs((HashMap) obj);
        	} else {
        		out.setAlertHandlerArgs(null);
        	}
    	    
    	    out.setActive(getActive());
    	    
    	} catch (Exception e) {
    		log.error("Exception getting GDSCAlert ", e);
    		out = null;
    	} finally {
    		try {
    			bais.close();
    		} catch (Exception e) {
    			log.info("Count's close input stream.", e);
    		}
    	}
    	return(out);

    }
    
    /**
     * Copies every field except the alert name, which is the primary key and fixed at creation.
     * Errors are logged and not rethrown, so the caller gets no exception and fields set before
     * the failure keep their new values.
     */
    public void setValue(GDSCAlert value)
    	throws GDSCException {

    	ByteArrayOutputStream baos = null;
    	try {
    		setAlertType(value.getAlertType());
    		setCommonName(value.getCommonName());
    		setProcessName(value.getProcessName());
    		setEventType(value.getEventType());
    		setEventText(value.getEventText());
    		setLagThreshold(value.getLagThreshold());
    		setAlertHandlerClass(value.getAlertHandlerClass());
    		
    		// serialize the hashmap into a string
    		baos = new ByteArrayOutputStream();
    		XMLEncoder enc = new XMLEncoder(baos);
    		enc.writeObject(value.getAlertHandlerArgs());
    		enc.flush();
    		// The string must be taken after close, since close writes the closing tag of the XML
    		// document.
    		enc.close();
    		setAlertHandlerArgs(baos.toString());
    		setActive(value.isActive());
    		
    	} catch( Exception e ) {
    		log.error("Exception setting GDSCAlert ", e);
    	} finally {
    		try {
    			baos.close();
    		} catch (Exception e) {
    			log.info("Couldn't close the ouput stream.", e);
    		}
    	}
    }
    

    /** javax.ejb.EntityBean Interface Methods */

    /**
     * @ejb.create-method
     */
	public String ejbCreate( AccountLocal account,
    						 GDSCAlert value )
		throws CreateException {

    	// assign attrs from value
		setAlertName(value.getAlertName());
        // Same copy as setValue plus the alert name, but here encoding errors propagate to the
        // container instead of being logged.
        setAlertType(value.getAlertType());
        setCommonName( value.getCommonName() );
        setProcessName( value.getProcessName() );
        setEventType( value.getEventType() );
        setEventText( value.getEventText() );
        setLagThreshold( value.getLagThreshold() );
        setAlertHandlerClass( value.getAlertHandlerClass() );
        
        // serialize the hashmap into a string
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XMLEncoder enc = new XMLEncoder(baos);
		enc.writeObject(value.getAlertHandlerArgs());
		enc.flush();
		enc.close();
        setAlertHandlerArgs( baos.toString() );
        setActive(value.isActive());

        // Closing a ByteArrayOutputStream has no effect, so any failure is ignored.
        try {
			baos.close();
		} catch (Exception ignored) {}
        
        // CMP create returns null; the container builds the key from the alert name set above.
        return null;
    }

    /**
     * @ejb.create-method
     */
    public void ejbPostCreate( AccountLocal account,
    						   GDSCAlert value ) {
        // set relationship fields
        setAccount(account );
    }

    /* The EJB container calls this method right after it activates an instance */
    public void ejbActivate() {
    }

    /**
     *  The EJB container calls this method just before it passivates an instance,
     *  thus letting the bean clean up optional resources that it allocated
     */
    public void ejbPassivate() {

    }

	/**
	 * Called by the container to set the entity context
	 */
	public void setEntityContext(EntityContext entityContext) {
	}

	/**
	 * This method is called as part of the entity object's life cycle.
	 * The container would make the bean instance that it creates in its
	 * "pooling" logic to remove any resource manager connections and
	 * references. Hence (just as in unsetEntityContext) the bean
	 * instance is moved to the entity context pool cache.
	 * No operation can be performed() on the instance after the container
	 * calls this method().
	 */
	public void unsetEntityContext() {
	}

	/**
	 * This method is called by the container to assure that the bean's
	 * internal state matches the state in the database.
	 *
	 * For BMP: A beandeveloper should implement this method to ensure that
	 * the bean's internal state matches a corresponding state in the
	 * database. Once the container has loaded the bean, bean remains in
	 * this ready state as long as the container decides to keep it "in the
	 * pool" of ready bean. As long as the loadbean remains ready, it
	 * services all business methods from clients.
	 *
	 * For CMP: The container calls ejbLoad on a bean when an instance is
	 * reactivated or refreshed from the underlying datastore. By the
	 * time ejbLoad is called on the bean, the beab's corresponding
	 * "persisted" fileds have already been loaded. The bean developer
	 * should implement this method to make sure that any other transient
	 * interanl attributes of the bean are updated as required.
	 */
	public void ejbLoad() {
	}

	/**
	 * This method is called by the container within a transaction context
	 * ie., either within the scope of the transaction of "Required"
	 * or "RequiresNew transactions.
	 *
	 * For CMP: Please do NOT store any CMR(s) within this method call.
	 */
	public void ejbStore() {
	}

	/* The ejbRemove methods for BMP would additionally set the
	 * "persisted" attributes to null. This way garbage collector can
	 * reclaim the memory associated with those object in the java vm.
	 */
	public void ejbRemove() {
	}

}
