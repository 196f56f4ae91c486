/*
 * Session bean that carries out remote alert requests on the alert and account entity homes, and
 * keeps an on/off email flag in a properties file. Each business method first calls connect(),
 * which fills the factory and both home fields only while they are null and then reuses them.
 * Single alerts are found by name through findByPrimaryKey; the listing methods walk finder
 * collections and turn each entity into a GDSCAlert value or its name. Entity failures are logged
 * and rethrown as GDSCException carrying the cause's text, while the handler-argument methods
 * instantiate an AlertHandler by reflection and return what they collected, possibly empty, when
 * that fails.
 */
package com.pelvofen.gdsc.server.alerts.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCAlert;
import com.pelvofen.gdsc.server.account.ejb.AccountLocal;
import com.pelvofen.gdsc.server.account.ejb.AccountLocalHome;
import com.pelvofen.gdsc.server.alerts.AlertHandler;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

public class GGAlertManagerBean implements javax.ejb.SessionBean {

	static Logger log = Logger.getLogger(GGAlertManagerBean.class);

	GDSCServerFactory factory = null;
	GGAlertLocalHome ggAlertHome = null;
	AccountLocalHome accountHome = null;
    /**
     * Last value read by getEnabled; setEnabled writes the file but leaves this field as it was.
     */
    String emailenabled = "true";
    /**
     * Resolved against the working directory by getPropFileName.
     */
    String ALERT_CONF_FILENAME="/config/alert.properties";
    
    private String getPropFileName()
    {
        String propFile = "";
        String domainDir = System.getProperty("user.dir");
        String platform = System.getProperty("os.name").toLowerCase();
        // For example, with user.dir "C:\domain" on Windows the result is
        // "C:\domain\config\alert.properties"; with "/domain" elsewhere it is
        // "/domain/config/alert.properties".
        if (platform.indexOf("win") >= 0)
        {
           // replaceAll treats "/" as a regex, and the replacement written in source as "\\\\" is
           // the two characters \\, which yields one literal backslash per slash.
           propFile = domainDir + ( ALERT_CONF_FILENAME.replaceAll("/", "\\\\"));
        } else
        {
        	propFile = domainDir + ALERT_CONF_FILENAME;
        }
        return propFile;
 }


   public  void setEnabled(boolean value) throws java.rmi.RemoteException, Exception {
  		
   		String filename = getPropFileName();
   		// Starts from empty properties, so the stored file holds only the emailenabled key and
   		// replaces whatever the file held before.
   		Properties prop = new Properties();
        if (value == true)
           prop.put("emailenabled", "true");
        else
           prop.put("emailenabled", "false");
 	   try 
 	   {
        	prop.store(new FileOutputStream(filename), "## Enable/Disable Alerts");
        }
    	catch (Exception e) 
       	{
       		// The failure is logged at debug level and the same exception is rethrown to the
       		// caller.
       		log.debug("FAILED to save Alert propeties file : " + filename + e);
       		throw e;
        }
    }

       
   public  boolean getEnabled() throws java.rmi.RemoteException {
    	   
    	Properties prop = new Properties();
        String filename = getPropFileName();
         
        try 
        {
    	   	// A missing or unreadable file lands in the catch and defaults to "true", so alerts
    	   	// count as enabled unless the file says otherwise.
    	   	prop.load(new FileInputStream(filename));
    	   	emailenabled =  prop.getProperty("emailenabled", "true");
        } 
        catch (Exception e) {	
    	   	emailenabled = "true";
        }
    
        // Only the exact lowercase "true" enables; "TRUE" or "yes" give false.
        return (emailenabled.equals("true"));
    
    }
    
    /* add an alert */
	public void addAlert( GDSCAlert alert )
		throws GDSCException, RemoteException {

		try {
			// connect to home interfaces
			connect();

			// look up the owning account and create the entity
			AccountLocal account = accountHome.findByPrimaryKey(alert.getUserId());
			// create runs ejbCreate to copy the fields, then ejbPostCreate to set the account
			// relation; an unknown user id fails in the finder above and is wrapped as
			// GDSCException.
			ggAlertHome.create(account, alert);
		} catch ( Exception any ) {
			log.error("Unexpected Error: unable to add alert ", any);
			throw new GDSCException( any.toString() );
		}
	}

	/* update an alert */
	public void updateAlert( GDSCAlert alert )
		throws GDSCException, RemoteException {

		try {
			// connect to home interfaces
			connect();

			// look up the entity object and copy the values into it
			GGAlertLocal val = ggAlertHome.findByPrimaryKey(alert.getAlertName());
			// setValue copies every field except the name, which is the key, and the owning
			// account.
			val.setValue(alert);
		} catch ( Exception any ) {
			log.error("Unexpected Error: unable to get alert ", any);
			throw new GDSCException( any.toString() );
		}
	}
	
	/* get an alert by name */
	public GDSCAlert getAlert( String alertName )
		throws GDSCException, RemoteException {
		GDSCAlert out = null;
		
		try {
			// connect to home interfaces
			connect();

			// look up the entity object and build its value object
			GGAlertLocal val = ggAlertHome.findByPrimaryKey(alertName);
			// getValue returns null when building the value fails, so this method can return null
			// without throwing.
			out = val.getValue();
		} catch ( Exception any ) {
			log.error("Unexpected Error: unable to get alert ", any);
			throw new GDSCException( any.toString() );
		}
		return(out);
	}

	public List getAlertsOfType( int typeId, boolean activeOnly )
	throws GDSCException, RemoteException {
	
		java.util.ArrayList list = new java.util.ArrayList();
		try {
		
			// connect to home interfaces
   	  	connect();

   	  	java.util.Collection col = null;
   	  	// With activeOnly the finder is asked for alerts whose active flag is true; otherwise
   	  	// every alert of the type is returned.
   	  	if (activeOnly)
   		  	col = ggAlertHome.findActiveByType(typeId, true);
   	  	else
   		  	col = ggAlertHome.findByType(typeId);

   	  	java.util.Iterator i = col.iterator();
   	  	while (i.hasNext()) {
  		  	GGAlertLocal loc = (GGAlertLocal) i.next();
  		  	// An entry is null if that entity's getValue failed.
  		  	list.add(loc.getValue());
   	  	}
		}
		catch ( Exception any ) {
			log.error("Unexpected Error: unable to get alert ", any);
			throw new GDSCException( any.toString() );
		} 
    	return list;
	}

	/* get all alerts for a user */
	public List getAlertsFor( String userid, boolean activeOnly )
	throws GDSCException, RemoteException {

		java.util.ArrayList list = new java.util.ArrayList();

		try {
			// connect to home interfaces
			connect();

			// An unknown user id makes this finder throw, which becomes a GDSCException below.
			AccountLocal acct = accountHome.findByPrimaryKey(userid);
			java.util.Collection col = null;
			if (activeOnly)
				col = ggAlertHome.findActiveByAccount(acct, true);
			else
				col = ggAlertHome.findByAccount(acct);
			
			java.util.Iterator i = col.iterator();
			while (i.hasNext()) {
				GGAlertLocal loc = (GGAlertLocal) i.next();
				list.add(loc.getValue());
			}
				
		} catch ( Exception any ) {
		log.error("Unexpected Error: unable to get alert ", any);
			throw new GDSCException( any.toString() );
		}
		return( list );
	}

	/* get all alerts for a user, returns list of alertnames */
	public List listAlertsFor( String userid, boolean activeOnly )
	throws GDSCException, RemoteException {

		java.util.ArrayList list = new java.util.ArrayList();

		try {
			// connect to home interfaces
			connect();

			AccountLocal acct = accountHome.findByPrimaryKey(userid);
			java.util.Collection col = null;
			if (activeOnly)
				col = ggAlertHome.findActiveByAccount(acct, true);
			else
				col = ggAlertHome.findByAccount(acct);
			
			java.util.Iterator i = col.iterator();
			while (i.hasNext()) {
				GGAlertLocal loc = (GGAlertLocal) i.next();
				// Only the name is read, so the handler arguments are not decoded here.
				list.add(loc.getAlertName());
			}
				
		} catch ( Exception any ) {
		log.error("Unexpected Error: unable to list alerts ", any);
			throw new GDSCException( any.toString() );
		}
		return( list );
	}
	
	/* delete an alert */
	public void deleteAlert( GDSCAlert alert )
		throws GDSCException, RemoteException {

		try {
			// connect to home interfaces
			connect();

			GGAlertLocal val = ggAlertHome.findByPrimaryKey(alert.getAlertName());
			// Removes the entity, and with it its stored row, through the container.
			val.remove();
		} catch ( Exception any ) {
			log.error("Unexpected Error: unable to delete alert ", any);
			throw new GDSCException( any.toString() );
		}
	}
	
	/* get a list of names of configurable args for email handler */
	public List getEmailAlertArgs()
		throws GDSCException, RemoteException {
		
		String handlerClassName = "com.pelvofen.gdsc.server.alerts.EmailAlertHandler";
		java.util.ArrayList retval = new java.util.ArrayList();
		
		// instantiate the handler class to get its required argument names
		try {
			// newInstance needs a public no-argument constructor; any failure is only logged, and
			// the list gathered so far is returned.
			AlertHandler h = (AlertHandler) Class.forName(handlerClassName).newInstance();
			Iterator i = h.getRequiredArgNames().iterator();
			while (i.hasNext()) {
				String arg = (String) i.next();
				retval.add(arg);
			}
		} catch ( Exception any ) {
			log.error("Cannot initialize alert handler " + handlerClassName, any);
		} 
		return(retval);

	}

	/* get a list of names of configurable args for a custom handler */
	public List getCustomAlertArgs(String handlerClassName)
		throws GDSCException, RemoteException {
		
		java.util.ArrayList retval = new java.util.ArrayList();
		
		// instantiate the handler class to get its required argument names
		try {
			// Passing false loads the class without running its static initializers, so a named
			// class that is not an AlertHandler is rejected before any of its code runs.
			Class c = Class.forName(handlerClassName, false, GGAlertManagerBean.class.getClassLoader());
			if (!AlertHandler.class.isAssignableFrom(c)) {
				// Caught below like any other failure, so the caller receives an empty list rather
				// than an exception.
				throw new IllegalArgumentException("Not an alert handler: " + handlerClassName);
			}
			AlertHandler h = (AlertHandler) c.newInstance();
			Iterator i = h.getRequiredArgNames().iterator();
			while (i.hasNext()) {
				String arg = (String) i.next();
				retval.add(arg);
			}
		} catch ( Exception any ) {
			log.error("Cannot initialize alert handler " + handlerClassName, any);
		} 
		return(retval);

	}

	/* Session Methods */
	public void ejbCreate()
		throws CreateException, RemoteException {
		// Resolves both homes at creation; a failed lookup throws EJBException and creation fails.
		connect(); 
	}

	/**
	 * Lifecycle callbacks do nothing; the cached factory and homes stay in their fields.
	 */
	public void ejbActivate()
		throws EJBException, RemoteException {
	}

	public void ejbPassivate()
		throws EJBException, RemoteException {
	}

	public void ejbRemove()
		throws EJBException, RemoteException {
	}

	public void setSessionContext(SessionContext sessionContext)
		throws EJBException, RemoteException {
	}

   	/* local functions */
	private void connect() {

		// Each field is filled only while null, so a failed lookup is retried on the next call.
		if( factory == null )
			factory = new GDSCServerFactory();

		if ( ggAlertHome == null )
			try {
				ggAlertHome = factory.getGGAlertLocalHome();
			} catch ( Exception e ) {
				log.error("Couldn't connect to to the GGAlertLocalHome", e );
			// EJBException is unchecked; inside business methods it is caught by their catch
			// blocks and wrapped as GDSCException.
			throw new EJBException( "Couldn't connect to the GGAlertLocalHome!: " + e.getMessage() );
		}
		
		if ( accountHome == null )
			try {
				accountHome = factory.getAccountLocalHome();
			} catch ( Exception e ) {
				log.error("Couldn't connect to to the AccountLocalHome", e );
			throw new EJBException( "Couldn't connect to the AccountLocalHome!: " + e.getMessage() );
		}
	}
}
