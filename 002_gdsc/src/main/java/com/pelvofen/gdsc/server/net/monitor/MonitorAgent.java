package com.pelvofen.gdsc.server.net.monitor;

import java.util.ArrayList;

/**
 * Interface to the MonitorAgent Bean
 */
public interface MonitorAgent {

    public void stopAll();

    public void startAll()  throws Exception ;

    /**
     * Replaces any running monitors and purge thread with a fresh set built from the host list,
     * using these values for every new thread.
     */
    public void startAll(int goBackHours, int hostWaitSecs, int logPurgeHours)
        throws MonitorAgentConfigException;

    public String printMonitors();

    public ArrayList listMonitors();

    /**
     * A monitor whose thread has died counts as not alive and is dropped from the registry.
     */
    public boolean isMonitorAlive(String host, int port);

    /**
     * Adding a host and port that already have a monitor logs and leaves the existing one running.
     */
    public void addMonitorThread(String commonName, String host, int port,  int goBackHours, int hostWaitSecs)
        throws MonitorAgentConfigException;

    public void removeMonitorThread(String host, int port);

    /**
     * @return Returns the eventTopicName.
     */
    public String getEventTopicName();
    /**
     * @param eventTopicName The eventTopicName to set.
     */
    public void setEventTopicName(String eventTopicName);
    /**
     * @return Returns the statusTopicName.
     */
    public String getStatusTopicName();
    /**
     * @param statusTopicName The statusTopicName to set.
     */
    public void setStatusTopicName(String statusTopicName);
    /**
     * @return Returns the allstatTopicName.
     */
    public String getAllStatTopicName();
    /**
     * @param allstatTopicName The allstatTopicName to set.
     */
    public void setAllStatTopicName(String allstatTopicName);

    /**
     * @return Returns the hostinfoBeanName.
     */
    public String getHostInfoBeanName();
    /**
     * @param hostinfoName The hostinfoBeanName to set.
     */
    public void setHostInfoBeanName(String hostinfoName);

    /**
     * @return Returns the gglogMgrBeanName.
     */
    public String getGglogMgrBeanName();
    /**
     * @param logmgrName The gglogMgrBeanName to set.
     */
    public void setGglogMgrBeanName(String logmgrName);

    public String getUserid();
    public void setUserid(String userid);

    public String getPassword();
    public void setPassword(String password);

    public void setSecurityDomain(String securityDomain);
    public String getSecurityDomain();

}
