package com.pelvofen.gdsc.server.net.ejb;

/**
 * Home interface for Enterprise Bean: MonitorAgent
 */
public interface MonitorAgentControllerHome extends javax.ejb.EJBHome {
	/**
	 * Creates a default instance of Session Bean: MonitorAgent
	 */
	public MonitorAgentController create() throws javax.ejb.CreateException, java.rmi.RemoteException;

}
