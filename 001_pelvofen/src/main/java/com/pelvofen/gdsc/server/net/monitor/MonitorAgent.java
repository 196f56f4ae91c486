/*
 * Declares what a monitoring agent offers: starting and stopping all monitors, adding, removing,
 * listing and checking monitor threads identified by host and port, and getting or setting the
 * topic names, bean names and credentials it uses, plus access to its LogPurgeThread.
 */
package com.pelvofen.gdsc.server.net.monitor;

import java.util.ArrayList;

/**
 *  Interface defining "business" methods for Monitoring agent implementations. 
 */

public interface MonitorAgent {

	public void stopAll();
	
    public void startAll() throws Exception;
    
    /**
     * Unlike the no-argument form, failures here are declared only as MonitorAgentConfigException.
     */
    public void startAll(
    		int checkIntervalSecs, 
    		int timeoutSecs, 
    		int logPurgeHours
        	)
	throws MonitorAgentConfigException;
    
	public String printMonitors();
	
	public ArrayList listMonitors();
	public boolean isMonitorAlive(String host, int port);
	/**
	 * Takes both a host name and an address, but removal and liveness checks identify a monitor by
	 * host and port alone.
	 */
	public void addMonitorThread(
            String host,
            String address,
            int port,
            int checkIntervalSecs,
            int timeoutSecs
            ) throws MonitorAgentConfigException;
	public void removeMonitorThread(String host, int port);


	public String getEventTopicName();
	public void setEventTopicName(String eventTopicName);
	public String getStatusTopicName();
	public void setStatusTopicName(String statusTopicName);
	public String getAllStatTopicName();
	public void setAllStatTopicName(String allStatTopicName);
	public String getHostInfoBeanName();
    public void setHostInfoBeanName(String hostInfoBeanName);
    public String getGglogMgrBeanName();
    public void setGglogMgrBeanName(String gglogMgrBeanName);
    
    public String getUserid();
    public void setUserid(String userid);
	public String getPassword();
	public void setPassword(String password);
	public void setSecurityDomain(String securityDomain);
	public String getSecurityDomain();	
	
	public LogPurgeThread getLogPurgeThread();
}
