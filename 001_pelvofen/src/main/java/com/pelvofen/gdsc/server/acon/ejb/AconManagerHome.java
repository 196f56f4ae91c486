/*
 * Remote home interface whose create() is how callers obtain an AconManager.
 */
package com.pelvofen.gdsc.server.acon.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AconManagerHome extends EJBHome {
    public abstract AconManager create() throws java.rmi.RemoteException,
            CreateException;
}
