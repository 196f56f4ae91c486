/*
 * Implements the alert operations as a session bean over two local entity homes, one for alerts
 * and one for accounts. Each alert method first calls connect(), which looks the homes up through
 * GDSCServerFactory and caches them in fields. The method then uses finders to reach GGAlertLocal
 * entities and returns their GDSCAlert values or names. Failures in these methods are logged and
 * rethrown as a GDSCException built from the original exception's text. The two handler-argument
 * methods instead build an AlertHandler by reflection, and on error they log and return whatever
 * names were collected.
 */
package com.pelvofen.gdsc.server.alerts.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCAlert;
import com.pelvofen.gdsc.server.account.ejb.AccountLocal;
import com.pelvofen.gdsc.server.account.ejb.AccountLocalHome;
import com.pelvofen.gdsc.server.alerts.AlertHandler;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

public class GGAlertManagerBean implements SessionBean{


 	 static Logger log = Logger.getLogger(GGAlertManagerBean.class);
 	 
 	 /**
 	  * Null until connect() fills them; connect() assigns each only while it is null, so once set
 	  * it is reused for the life of the bean instance.
 	  */
 	 GDSCServerFactory factory = null;
 	 GGAlertLocalHome ggAlertHome = null;
 	 AccountLocalHome accountHome = null;

	/**
	 * The account is found first from the alert's user id, so an alert whose user has no account
	 * fails in the finder and no alert entity is created.
	 */
	public void addAlert(GDSCAlert alert) throws GDSCException,RemoteException {
    try {
      connect();	
			AccountLocal account = accountHome.findByPrimaryKey(alert.getUserId());
			ggAlertHome.create(account, alert);
    }
    catch (Exception any) {
      log.error("Unexpected Error: unable to add alert ",any);
      // Only the text of the caught exception is passed on, not the exception itself, so the stack
      // trace survives only in the log.
      throw new GDSCException(any.toString());
    }
  }

	public void updateAlert(GDSCAlert alert) throws GDSCException,RemoteException {
		try {
      connect();
      // The alert name is the primary key; setValue then hands the whole GDSCAlert to the found
      // entity.
      GGAlertLocal val = ggAlertHome.findByPrimaryKey(alert.getAlertName());
			val.setValue(alert);
		}
		catch (Exception any) {
			log.error("Unexpected Error: unable to get alert ",any);
			throw new GDSCException(any.toString());
		}
	}

	public GDSCAlert getAlert(String alertName) throws GDSCException,RemoteException {
    try {
      connect();
      GGAlertLocal val = ggAlertHome.findByPrimaryKey(alertName);
      return val.getValue();
    }
    catch (Exception any) {
      log.error("Unexpected Error: unable to get alert ",any);
      throw new GDSCException(any.toString());
    }
  }

  /**
   * activeOnly chooses the finder: findActiveByType with true, or findByType for every alert of
   * that type. Each entity's getValue() goes into a new ArrayList, so a type with no alerts gives
   * an empty list.
   */
  public List getAlertsOfType(int type, boolean activeOnly) throws GDSCException, RemoteException {
    try {
      ArrayList list = new ArrayList();
      connect();
      Collection col = null;
      if (activeOnly) {
       col = ggAlertHome.findActiveByType(type,true);
      }
      else {
       col = ggAlertHome.findByType(type);
      }
      Iterator i = col.iterator();
      while (i.hasNext()) {
        GGAlertLocal loc = (GGAlertLocal)i.next();
        list.add(loc.getValue());
      }
      return list;
    }
    catch (Exception any) {
      log.error("Unexpected Error: unable to get alert ",any);
      throw new GDSCException(any.toString());
    }
  }
  
  public List getAlertsFor(String userid, boolean activeOnly) throws GDSCException, RemoteException {
    try {
      ArrayList list = new ArrayList();
      connect();
			// The account must exist even when it has no alerts; an unknown userid fails this
			// finder and surfaces as a GDSCException.
			AccountLocal acct = accountHome.findByPrimaryKey(userid);
			Collection col = null;
      if (activeOnly) {	
				col = ggAlertHome.findActiveByAccount(acct,true);
			}
			else {
				col = ggAlertHome.findByAccount(acct);
			}
			Iterator i = col.iterator();
			while (i.hasNext()) {
				GGAlertLocal loc = (GGAlertLocal)i.next();
				list.add(loc.getValue());
			}
      return list;
    }
    catch (Exception any) {
      log.error("Unexpected Error: unable to get alert ",any);
      throw new GDSCException(any.toString());
    }
  }

  /**
   * Same selection as getAlertsFor, but each entity contributes only getAlertName(), not its full
   * value.
   */
  public List listAlertsFor(String userid, boolean activeOnly) throws GDSCException, RemoteException {
    try {
      ArrayList list = new ArrayList();
      connect();
      AccountLocal acct = accountHome.findByPrimaryKey(userid);
      Collection col = null;
      if (activeOnly) {
        col = ggAlertHome.findActiveByAccount(acct,true);
      }
      else {
        col = ggAlertHome.findByAccount(acct);
      }
      Iterator i = col.iterator();
      while (i.hasNext()) {
        GGAlertLocal loc = (GGAlertLocal)i.next();
        list.add(loc.getAlertName());
      }
      return list;
    }
    catch (Exception any) {
      log.error("Unexpected Error: unable to list alerts ",any);
      throw new GDSCException(any.toString());
    }
  }
 
 	/**
 	 * Only the name of the passed alert is used; remove() then deletes the entity found under that
 	 * key.
 	 */
 	public void deleteAlert(GDSCAlert alert) throws GDSCException,RemoteException {
		try {
      connect();
     	GGAlertLocal val = ggAlertHome.findByPrimaryKey(alert.getAlertName());
			val.remove();
		}
		catch (Exception any) {
			log.error("Unexpected Error: unable to delete alert ",any);
      throw new GDSCException(any.toString());
    }
	}

  /**
   * The handler class is fixed and built through its no-argument constructor. Errors are logged,
   * not thrown: a missing class gives an empty list, and a non-String argument name ends the copy
   * with the names added before it.
   */
  public List getEmailAlertArgs() throws GDSCException,RemoteException {
    String handlerClassName = "com.pelvofen.gdsc.server.alerts.EmailAlertHandler";
    ArrayList retval = new ArrayList();
    try {
      AlertHandler h = (AlertHandler) (Class.forName(handlerClassName).newInstance());
      Iterator i = h.getRequiredArgNames().iterator();
      while (i.hasNext()) {
        String arg = (String) i.next();
        retval.add(arg);
      }
    }
    catch (Exception any) {
     log.error("Cannot initialize alert handler " + handlerClassName,any);
    }
    return retval;
  }

  public List getCustomAlertArgs(String handlerClassName) throws GDSCException,RemoteException {
    ArrayList retval = new ArrayList();
    try {
      // Loading with initialize=false and checking isAssignableFrom before newInstance rejects a
      // class that is not an AlertHandler without constructing it or running its static
      // initialisers. The IllegalArgumentException falls into the catch below, so the caller gets
      // an empty list.
      Class c = Class.forName(handlerClassName, false, GGAlertManagerBean.class.getClassLoader());
      if (!AlertHandler.class.isAssignableFrom(c)) {
        throw new IllegalArgumentException("Not an alert handler: " + handlerClassName);
      }
      AlertHandler h = (AlertHandler) (c.newInstance());
      Iterator i = h.getRequiredArgNames().iterator();
      while (i.hasNext()) {
        String arg = (String) i.next();
        retval.add(arg);
      }
    }
    catch (Exception any) {
      log.error("Cannot initialize alert handler " + handlerClassName,any);
    }
    return retval;
  }

 	/**
 	 * Connects eagerly, so a failed lookup throws EJBException here and the create fails.
 	 */
 	public void ejbCreate() throws javax.ejb.CreateException, java.rmi.RemoteException {
 		connect();
   }

 	/**
 	 * The lifecycle callbacks do no work, and the session context is never stored.
 	 */
 	public void ejbActivate() throws javax.ejb.EJBException, java.rmi.RemoteException {
 	}

   public void ejbPassivate() throws javax.ejb.EJBException, java.rmi.RemoteException {
 	
   }

   public void ejbRemove() throws javax.ejb.EJBException, java.rmi.RemoteException {
 	
   }

   public void setSessionContext(SessionContext ctx) throws javax.ejb.EJBException, java.rmi.RemoteException {
 	
   }

   /**
    * Each home is looked up only while its field is null, so a call after a partial failure
    * retries just the missing one. A failed alert-home lookup throws before the account home is
    * tried, and the business methods turn that EJBException into a GDSCException through their
    * catch blocks.
    */
   private void connect() {
     if (factory == null) factory = new GDSCServerFactory();
     if (ggAlertHome == null) {		  
		  try {
			  ggAlertHome = factory.getGGAlertLocalHome();	
      } catch (Exception e) {	
      	log.error("Couldn't connect to to the GGAlertLocalHome",e);
      	throw new EJBException("Couldn't connect to the GGAlertLocalHome!: " + e.getMessage());	
      }
     }
		if (accountHome == null) {		  
		  try {
			  accountHome = factory.getAccountLocalHome();	
      }catch (Exception e) {	
      	log.error("Couldn't connect to to the AccountLocalHome",e);
      	throw new EJBException("Couldn't connect to the AccountLocalHome!: " + e.getMessage());	
      }
		}
	}
}
