/*
 * Remote view of the monitor agent controller: clients read and store the agent settings, list,
 * add, remove and probe monitors by URI, and start or stop the agent. Every call can fail with
 * RemoteException.
 */
package com.pelvofen.gdsc.server.net.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCMonitorAgentSettings;
import com.pelvofen.gdsc.common.model.GDSCURI;

/**
 * Remote interface for Enterprise Bean: MonitorAgent
 */
public interface MonitorAgentController extends javax.ejb.EJBObject {

	/**
	 * Only this method also declares GDSCException.
	 */
	public GDSCMonitorAgentSettings getMonitorAgentSettings() throws java.rmi.RemoteException, GDSCException;

	public void setMonitorAgentSettings(GDSCMonitorAgentSettings settings) throws java.rmi.RemoteException;

	public java.util.List listMonitors() throws java.rmi.RemoteException;

	public void stopAll() throws java.rmi.RemoteException;

	public void loadHosts() throws java.rmi.RemoteException;

	public boolean isMonitorAlive(GDSCURI uri) throws java.rmi.RemoteException;

	public void addMonitor(GDSCURI uri, String displayName) throws java.rmi.RemoteException;

	public void removeMonitor(GDSCURI uri) throws java.rmi.RemoteException;

	public void startUp() throws java.rmi.RemoteException;

	public void shutDown() throws java.rmi.RemoteException;
}
