package com.pelvofen.gdsc.server.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * This is the Application EJB home interface. It defines the
 * methods through which a remote client can get a reference to
 * the EJBObject. These methods are implemented by the EJB container.
 *  
 */
public interface ApplicationHome extends EJBHome {
  public Application create() throws CreateException, RemoteException;
}
