package com.pelvofen.gdsc.server.alerts.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCAlert;
import com.pelvofen.gdsc.server.account.ejb.AccountLocal;

/**
 * Local view of an alert entity. Apart from getValue and setValue, the methods map directly to
 * persistent fields and the account relationship.
 */
public interface GGAlertLocal extends javax.ejb.EJBLocalObject {

	/** CMR Attr -- not implemented in value object */
    public abstract void setAccount(AccountLocal account);
    /**
     * The account is not carried in GDSCAlert; getValue copies only its user id, and create takes
     * the account as a separate argument.
     */
    public abstract AccountLocal getAccount();
    
    /* Create a value object from the data in this entity bean */
    public GDSCAlert getValue()
    	throws GDSCException;

    /* Update the data in this entity bean from a value object */
    public void setValue(GDSCAlert value)
    	throws GDSCException;

    /* get alert name. This is the PK of the table */
    public abstract String getAlertName();

    /* set alert name. This is the PK. */
    public abstract void setAlertName(String alertName);
    
    /* get the type of alert */
    public abstract int getAlertType();

    /* set the type of alert */
    public void setAlertType( int i );
    
    /* get the name of the monitored object */
    public abstract String getCommonName();

    /* set the name of the monitored object */
    public void setCommonName( String commonName );

    /* get the process name of the monitored object */
    public abstract String getProcessName();

    /* set the process name of the monitored object */
    public abstract void setProcessName( String processName );

    /* get the event type */
    public abstract int getEventType();

    /* set the event type */
    public abstract void setEventType( int i );

    /* get the event text.  only applies to log event */
    public abstract String getEventText();
    
    /* set the event text we are looking for in a log message */
    public abstract void setEventText( String text );

    /* get the gg lag threshold */
    public abstract String getLagThreshold();

    /* set the gg lag threshold */
    public void setLagThreshold( String lagThreshold );

    /* get the handler class name*/
    public abstract String getAlertHandlerClass();

    /* set the handler class name*/
    public abstract void setAlertHandlerClass( String alertHandlerClass );
    
    /* get the field names and values (for persistence, returned as a hashmap serialized to a string */
    public abstract String getAlertHandlerArgs();

    /* set the field names and values*/
    public abstract void setAlertHandlerArgs( String serializedArgs );

    /* get the active indicator */
    public abstract boolean getActive();

    /* set the active indicator */
    public void setActive(boolean b);
}
