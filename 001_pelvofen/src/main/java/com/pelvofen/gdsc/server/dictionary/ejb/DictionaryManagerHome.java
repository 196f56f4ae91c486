package com.pelvofen.gdsc.server.dictionary.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * This is the DictionaryManager EJB home interface. It defines the
 * methods through which a remote client can get a reference to
 * the EJBObject. These methods are implemented by the EJB container.
 *  
 */
public interface DictionaryManagerHome extends EJBHome {
  /**
   * Called by clients to obtain a DictionaryManager remote reference; the container creates the
   * bean and runs its ejbCreate.
   */
  public DictionaryManager create() throws CreateException, RemoteException;
}
