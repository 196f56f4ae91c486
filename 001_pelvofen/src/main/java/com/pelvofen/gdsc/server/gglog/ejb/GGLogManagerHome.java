/*
 * Remote home interface; its no-argument create hands out a GGLogManager remote reference.
 */
package com.pelvofen.gdsc.server.gglog.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface GGLogManagerHome extends EJBHome {
    public GGLogManager create() throws RemoteException, CreateException;
}
