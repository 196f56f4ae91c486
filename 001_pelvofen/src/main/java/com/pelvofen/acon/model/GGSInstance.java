package com.pelvofen.acon.model;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description: This class is the System of Records for Controller information.
 */
public class GGSInstance implements GGSObject, Serializable {
    
    /**
     * Public and not final, so these status strings can be reassigned from anywhere.
     */
    public static String MGR_STAT_RUNNING = "Running";
    
    public static String MGR_STAT_STARTING = "Starting";
    
    public static String MGR_STAT_STOPPED = "Stopped";
    
    public static String MGR_STAT_TERM = "Abended";
    
    public static String MGR_STAT_WARNINGS = "Warnings";
    
    private String instanceName = "";

    private String instanceIP = "";

    private int managerPort = 0;

    private String lastStatus = "";
        
    private String platformOS = "";
        
    private GGSProcesses processes = null;
    
    private GGSErrors errors = null;
    
    private int statusFlag = 0;

    private Date lastUpdateTime = null;

    private String lastUpdateBy = "";
    
    private String serverImage = "";
    
    private String monitorableID = "";
    
    private boolean currentUserCanAccess = true;
    
    private boolean currentUserCanObserve = true;
    
    private boolean currentUserIsObserveOnly = false;
    
    /**
     * Errors and processes are created here, and their setters ignore null, so getErrors and
     * getProcesses never return null after construction.
     */
    public GGSInstance() {
        super();
        this.errors = new GGSErrors();
        // 10 is only the starting capacity given to GGSProcesses.
        this.processes = new GGSProcesses(10);
    }
    
    /**
     * Get the InstanceIP property
     * 
     * @return java.lang.String
     */
    public String getInstanceIP() {
        return instanceIP;
    }
    
    /**
     * Set the InstanceIP property
     * 
     * @param newIP the new ip address to use as the address.
     */
    public void setInstanceIP(String newIP) {
        if (newIP != null) {
            this.instanceIP = newIP;
        }
    }

    /**
     * Get the ManagerPort property
     * 
     * @return int
     */
    public int getMgrPort() {
        return this.managerPort;
    }
    
    /**
     * Set the ManagerPort property
     * 
     * @param newPort the new port number to use.
     */
    public void setMgrPort(int newPort) {
        // Port number is stored without range checking; the default is 0.
        this.managerPort = newPort;
    }

    /**
     * Get the LastStatus property
     * 
     * @return java.lang.String
     */
    public String getLastStatus() {
        return lastStatus;
    }
    
    /**
     * Set the LastStatus property
     * 
     * @param newStatus the new status to use.
     */
    public void setLastStatus(String newStatus) {
        if (newStatus != null) {
            this.lastStatus = newStatus;
        }
    }
    
    /**
     * Get the PlatformOS property
     * 
     * @return java.lang.String
     */
    public String getPlatformOS() {
        return platformOS;
    }
    
    /**
     * Set the PlatformOS property
     * 
     * @param newPlatformOS the new OS to use.
     */
    public void setPlatformOS(String newPlatformOS) {
        if (newPlatformOS != null) {
            this.platformOS = newPlatformOS;
        }
    }

    /**
     * Get the Processes property
     * 
     * @return GGSProcesses
     */
    public GGSProcesses getProcesses() {
        return processes;
    }
    
    /**
     * Set the Processes property
     * 
     * @param newCollection the new collection of processes to use.
     */
    public void setProcesses(GGSProcesses newCollection) {
        if (newCollection != null) {
            this.processes = newCollection;
        }
    }
    
    /**
     * Get the Errors property
     * 
     * @return GGSErrors
     */
    public GGSErrors getErrors() {
        return errors;
    }
    
    /**
     * Set the Errors property
     * 
     * @param newCollection the new collection of errors to use.
     */
    public void setErrors(GGSErrors newCollection) {
        if (newCollection != null) {
            this.errors = newCollection;
        }
    }

    /**
     * Get the Name property (same as the InstanceName)
     * 
     * @return java.lang.String
     */
    public String getName() {
        // The name is the key GGSInstances uses, so renaming an instance already in that map
        // leaves it under its old key.
        return instanceName;
    }

    /**
     * Set the Name property (same as the InstanceName)
     * 
     * @param newName the name to use.
     */
    public void setName(String newName) {
        if (newName != null) {
            this.instanceName = newName;
        }
    }

    /**
     * Get the StatusFlag property
     * 
     * @return int 
     */
    public int getStatusFlag() {
        return statusFlag;
    }
    
    /**
     * Set the StatusFlag property
     * 
     * @param newFlag the flag to use.
     */
    public void setStatusFlag(int newFlag) {
        this.statusFlag = newFlag;
    }

    /**
     * Get the LastUpdateTime property
     * 
     * @return java.util.Date 
     */
    public Date getLastUpdateTime() {
        return lastUpdateTime;
    }
    
    /**
     * Set the LastUpdateTime property
     * 
     * @param newTime the date to use as the last update.
     */
    public void setLastUpdateTime(Date newTime) {
        if (newTime != null) {
            this.lastUpdateTime = newTime;
        }
    }
    
    /**
     * Get the LastUpdateBy property
     * 
     * @return String 
     */
    public String getLastUpdateBy() {
        return lastUpdateBy;
    }
    
    /**
     * Set the LastUpdateBy property
     * 
     * @param newBy the string to set as who last updated.
     */
    public void setLastUpdateBy(String newBy) {
        if (newBy != null) {
            this.lastUpdateBy = newBy;
        }
    }
    
    public String getServerImage() {
        return this.serverImage;
    }

    /**
     * Set the ServerImage property
     * 
     * @param newImgPath the server image path location.
     */
    public void setServerImage(String newImgPath) {
        // Null is stored as "", so getServerImage never returns null.
        this.serverImage = newImgPath == null ? "" : newImgPath;
    }

	public String getMonitorableID() {
        return monitorableID;
    }

    public void setMonitorableID(String newID) {
        // Unlike the other String setters this one stores null as given.
        this.monitorableID = newID;
    }

	private static final long serialVersionUID = -5564585208722144855L;
    
    /**
     * Access flags default to allowing access and observation, with observe-only off.
     */
    public boolean isCurrentUserCanAccess() {
        return currentUserCanAccess;
    }

    
    public void setCurrentUserCanAccess(boolean currentUserCanAccess) {
        this.currentUserCanAccess = currentUserCanAccess;
    }

    
    public boolean isCurrentUserCanObserve() {
        return currentUserCanObserve;
    }

    
    public void setCurrentUserCanObserve(boolean currentUserCanObserve) {
        this.currentUserCanObserve = currentUserCanObserve;
    }
    
    public boolean isCurrentUserIsObserveOnly() {
        return currentUserIsObserveOnly;
    }
    
    public void setCurrentUserIsObserveOnly(boolean currentUserIsObserveOnly) {
        this.currentUserIsObserveOnly = currentUserIsObserveOnly;
    }
}
