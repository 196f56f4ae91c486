/*
 * Home interface whose no-argument create gives remote clients a GraphController reference.
 */
package com.pelvofen.gdsc.server.graph.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * @ejb:interface type="Home"
 *                extends="javax.ejb.EJBHome"
 * @ejb:util generate="physical"
 */
public interface GraphControllerHome extends EJBHome
{
	GraphController create() throws CreateException, RemoteException;
}
