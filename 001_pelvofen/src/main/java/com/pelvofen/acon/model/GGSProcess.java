package com.pelvofen.acon.model;

import java.io.Serializable;
import java.util.Date;

/**
 * This extends java.lang.Object class and implements 
 * GGSObject interface used to communicate Ggs Process
 * information between client and server application.
 * 
 */

public class GGSProcess implements GGSObject, Serializable {

    /**
     * Serialization identifier; keep it unchanged while the serialized field layout stays
     * compatible, so client and server can still exchange instances.
     */
    private static final long serialVersionUID = -1968267449668245056L;
	
    /**
     * These status and type texts are public static but not final, so any code can reassign them.
     * Comparisons against them use whatever value they hold at that moment.
     */
    public static String PROC_STAT_RUNNING  = "Running";
    public static String PROC_STAT_STARTING = "Starting";
    public static String PROC_STAT_STOPPED  = "Stopped";
    public static String PROC_STAT_TERM     = "Abended";
    /**
     * The text used when a process status cannot be determined.
     */
    public static String PROC_STAT_UNKNOWN  = "???";
    public static String PROC_STAT_WARNING  = "Warnings";

    public static String PROC_TYPE_REPLICAT = "Replicat";
    public static String PROC_TYPE_EXTRACT  = "Extract";
    public static String PROC_TYPE_LOGGER   = "Logger";
    public static String PROC_TYPE_SYNCFILE = "SyncFile";
    public static String PROC_TYPE_MANAGER  = "Manager";

    /**
     * Every String field starts as "" and every Date field as null. Each String setter ignores
     * null, so a String getter never returns null. A Date getter returns null until a non-null
     * date has been set.
     */
    private String        uriString         = "";
    private String        instanceName      = "";
    private String        processType       = "";
    private boolean       isTask            = false;
    private String        taskType          = "";
    private String        taskDesc          = "";
    private String        lastStatus        = "";
    private Date          statusTime        = null;
    private Date          agentTime         = null;
    /**
     * Starts as zero lag in hours:minutes:seconds form rather than "", so the lag always has a
     * displayable value.
     */
    private String        checkpointLag     = "00:00:00";
    private Date          lastRecordTime    = null;
    private String        dataSource        = "";
    private String        dataSourceType    = "";
    private String        paramFilePath     = "";
    /**
     * The int fields start at 0 and their setters take any value, with no range check.
     */
    private int           tandemCPU         = 0;
    private int           tandemPriority    = 0;
    private String        tandemProcess     = "";
    private String        processName       = "";
    /**
     * Defaults to 0, unlike the watch list, whose status flag starts at 102.
     */
    private int           statusFlag        = 0;
    private Date          lastUpdateTime    = null;
    private String        lastUpdateBy      = "";


    /**
     * This is the return method for getting URI String.
     * @return String
     */
    public String getUriString() {

        return(this.uriString);
    }

    /**
     * This is the set method for setting URI String.
     * @param newUri
     */
    public void setUriString(String newUri) {

        // A null argument is ignored and the previous value is kept. To clear the URI, pass ""
        // instead of null.
        if (newUri != null) {
            this.uriString = newUri;
        }
    }

    /**
     * This is the return method for getting process type.
     * @return String
     */
    public String getProcessType() {

        return(this.processType);
    }

    /**
     * This is the return method for getting Instance Name.
     * @return String
     */
    public String getInstanceName() {

        return(this.instanceName);
    }

    /**
     * This is the set method for setting Instance Name.
     * @param newInstName
     */
    public void setInstanceName(String newInstName) {

        // Ignores null, so the instance name can never become null through this setter.
        if (newInstName != null) {
            this.instanceName = newInstName;
        }
    }

    /**
     * This is the set method for setting process type.
     * @param newType
     */
    public void setProcessType(String newType) {

        // Ignores null and keeps the current type, which by default is "".
        if (newType != null) {
            this.processType = newType;
        }
    }

    /**
     * This is the return method for getting Task.
     * @return boolean
     */
    public boolean isTask() {

        return(this.isTask);
    }

    /**
     * This is the set method for setting Task.
     * @param newFlag
     */
    public void setIsTask(boolean newFlag) {

        this.isTask = newFlag;
    }

    /**
     * This is the return method for getting task type.
     * @return String
     */
    public String getTaskType() {

        return(this.taskType);
    }

    /**
     * This is the set method for setting task type.
     * @param newType
     */
    public void setTaskType(String newType) {

        if (newType != null) {
            this.taskType = newType;
        }
    }

    /**
     * This is the return method for getting task description.
     * @return String
     */
    public String getTaskDesc() {

        return(this.taskDesc);
    }

    /**
     * This is the set method for setting task description.
     * @param newDesc
     */
    public void setTaskDesc(String newDesc) {

        if (newDesc != null) {
            this.taskDesc = newDesc;
        }
    }

    /**
     * This is the return method for getting last status.
     * @return String
     */
    public String getLastStatus() {

        return(this.lastStatus);
    }

    /**
     * This is the set method for setting last status.
     * @param newStatus
     */
    public void setLastStatus(String newStatus) {

        if (newStatus != null) {
            this.lastStatus = newStatus;
        }
    }

    /**
     * This is the return method for getting status time.
     * @return Date
     */
    public Date getStatusTime() {

        return(this.statusTime);
    }

    /**
     * This is the set method for setting status time.
     * @param newTime
     */
    public void setStatusTime(Date newTime) {

        // Ignores null, so once a status time has been set it can never be reset to null through
        // this setter.
        if (newTime != null) {
            this.statusTime = newTime;
        }
    }

    /**
     * This is the return method for getting agent time.
     * @return Date
     */
    public Date getAgentTime() {

        return(this.agentTime);
    }

    /**
     * This is the set method for setting agent time.
     * @param newTime
     */
    public void setAgentTime(Date newTime) {

        // Ignores null, so a set agent time cannot be cleared back to null.
        if (newTime != null) {
            this.agentTime = newTime;
        }
    }

    /**
     * This is the return method for getting checkpoint lag.
     * @return String
     */
    public String getCheckpointLag() {

        return(this.checkpointLag);
    }

    /**
     * This is the set method for setting checkpoint lag
     * @param newLag
     */

    public void setCheckpointLag(String newLag) {

        // Ignores null, so the lag never stops being a string. The value is stored without
        // checking its format.
        if (newLag != null) {
            this.checkpointLag = newLag;
        }
    }

    /**
     * This is the return method for getting last record time.
     * @return Date
     */
    public Date getLastRecordTime() {

        return(this.lastRecordTime);
    }

    /**
     * This is the set method for setting last record time.
     * @param newDate
     */
    public void setLastRecordTime(Date newDate) {

        // Ignores null, so a record time that has been set cannot be cleared.
        if (newDate != null) {
            this.lastRecordTime = newDate;
        }
    }

    /**
     * This is the return method for getting data source.
     * @return String
     */
    public String getDataSource() {

        return(this.dataSource);
    }

    /**
     * This is the set method for setting data source.
     * @param newSource
     */
    public void setDataSource(String newSource) {

        if (newSource != null) {
            this.dataSource = newSource;
        }
    }

    /**
     * This is the return method for getting data source type.
     * @return String
     */
    public String getDataSourceType() {

        return(this.dataSourceType);
    }

    /**
     * This is the set method for setting data source type.
     * @param newType
     */
    public void setDataSourceType(String newType) {

        if (newType != null) {
            this.dataSourceType = newType;
        }
    }

    /**
     * This is the return method for getting parameter file path.
     * @return String
     */
    public String getParamFilePath() {

        return(this.paramFilePath);
    }

    /**
     * This is the set method for setting parameter file path.
     * @param newPath
     */
    public void setParamFilePath(String newPath) {

        if (newPath != null) {
            this.paramFilePath = newPath;
        }
    }

    /**
     * This is the return method for getting tandem CPU.
     * @return int
     */
    public int getTandemCPU() {

        return(this.tandemCPU);
    }

    /**
     * This is the set method for setting tandem CPU
     * @param newCPU
     */

    public void setTandemCPU(int newCPU) {

        this.tandemCPU = newCPU;
    }

    /**
     * This is the return method for getting tandem priority
     * @return int
     */
    public int getTandemPriority() {

        return(this.tandemPriority);
    }

    /**
     * This is the set method for setting tandem priority
     * @param newPriority
     */
    public void setTandemPriority(int newPriority) {

        this.tandemPriority = newPriority;
    }

    /**
     * This is the return method for getting tandem process.
     * @return String
     */
    public String getTandemProcess() {

        return(this.tandemProcess);
    }

    /**
     * This is the set method for setting tandem process
     * @param newProcess
     */
    public void setTandemProcess(String newProcess) {

        if (newProcess != null) {
            this.tandemProcess = newProcess;
        }
    }

    /**
     * This is the return method for getting process name.
     * @return String
     */
    public String getName() {

        // Returns processName; the getter and setter use the shorter name "Name".
        return(this.processName);
    }

    /**
     * This is the set method for setting process name
     * @param newName
     */
    public void setName(String newName) {

        // Ignores null, keeping the previous process name, which starts as "".
        if (newName != null) {
            this.processName = newName;
        }
    }

    /**
     * This is the return method for getting status flag
     * @return int
     */
    public int getStatusFlag() {

        return(this.statusFlag);
    }

    /**
     * This is the set method for setting status flag.
     * @param newFlag
     */
    public void setStatusFlag(int newFlag) {

        this.statusFlag = newFlag;
    }

    /**
     * This is the return method for getting last update time.
     * @return Date
     */
    public Date getLastUpdateTime() {

        return(this.lastUpdateTime);
    }

    /**
     * This is the set method for setting last update time.
     * @param newTime
     */
    public void setLastUpdateTime(Date newTime) {

        // Ignores null, so the last update time stays null only until it is first set.
        if (newTime != null) {
            this.lastUpdateTime = newTime;
        }
    }

    /**
     * This is the return method for getting last update by.
     * @return String
     */
    public String getLastUpdateBy() {

        return(this.lastUpdateBy);
    }

    /**
     * This is the set method for setting  last update by.
     * @param newBy
     */
    public void setLastUpdateBy(String newBy) {

        if (newBy != null) {
            this.lastUpdateBy = newBy;
        }
    }

}
