/*
 * Declares the EJB home interface clients use to obtain NetworkServiceSession instances.
 */
package com.pelvofen.gdsc.server.net.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface NetworkServiceSessionHome extends EJBHome {
   /**
    * Container-created session; creation failures surface as CreateException or RemoteException.
    */
   NetworkServiceSession create() throws CreateException, RemoteException;
}
