package com.pelvofen.acon.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Error or event record. String fields start as "" and dates start as null.
 */
public class GGSError implements GGSObject, Serializable {
    
    /**
     * These levels are public and not final, so any code can reassign them.
     */
    public static String ERR_LEVEL_INFO = "Info";
    
    public static String ERR_LEVEL_WARN = "Warning";
    
    public static String ERR_LEVEL_ERROR = "Error";
    
    private String errorName = "";

    private String instanceName = "";

    private String errorLevel = "";

    private String errorSource = "";

    private String errorNumber = "";

    private String errorText = "";

    private String groupName = "";

    private String processName = "";

    private int sequenceNum = 0;

    private int statusFlag;

    private Date insertTime;

    private Date sourceTime;

    private Date lastUpdateTime;

    private String lastUpdateBy = "";

    /**
     * Maps a case-insensitive property name to a field value for sorting. Time names return Date
     * and the rest return String. Unknown names return "", and a null name throws
     * NullPointerException. "lastupdatetime" is not mapped and also gives "".
     */
    public Object valueForName(String propertyName) {
        if (propertyName.equalsIgnoreCase("instancename")) {
            return this.instanceName;
        }
        else if (propertyName.equalsIgnoreCase("errorlevel")) {
            return this.errorLevel;
        }
        else if (propertyName.equalsIgnoreCase("errorsource")) {
            return this.errorSource;
        }
        else if (propertyName.equalsIgnoreCase("errornumber")) {
            return this.errorNumber;
        }
        else if (propertyName.equalsIgnoreCase("errortext")) {
            return this.errorText;
        }
        else if (propertyName.equalsIgnoreCase("sourcetime")) {
            return this.sourceTime;
        }
        else if (propertyName.equalsIgnoreCase("inserttime")) {
            return this.insertTime;
        }
        else if (propertyName.equalsIgnoreCase("groupname")) {
            return this.groupName;
        }
        else if (propertyName.equalsIgnoreCase("processname")) {
            return this.processName;
        }
        else if (propertyName.equalsIgnoreCase("lastupdateby")) {
            return this.lastUpdateBy;
        }
        // GGSErrorComparator casts the result to Date for names ending in "time", so an unknown
        // time name there causes ClassCastException.
        return "";
    }

    /* (non-Javadoc)
     * @see com.pelvofen.acon.model.GGSObject#getName()
     */
    public String getName() {
        return this.errorName;
    }

    /* (non-Javadoc)
     * @see com.pelvofen.acon.model.GGSObject#setName(java.lang.String)
     */
    public void setName(String newName) {
        if (newName != null) {
            this.errorName = newName;
        }
    }

    /**
     * Get the InstanceName property
     * 
     * @return java.lang.String
     */
    public String getInstanceName() {
        return instanceName;
    }

    /**
     * Set the InstanceName property
     * 
     * @param newInstanceName the instance name to use.
     */
    public void setInstanceName(String newInstanceName) {
        if (newInstanceName != null) {
            this.instanceName = newInstanceName;
        }
    }

    /**
     * Get the ErrorLevel property
     * 
     * @return java.lang.String
     */
    public String getErrorLevel() {
        return errorLevel;
    }
    
    /**
     * Set the ErrorLevel property
     * 
     * @param newLevel the error level to use.
     */
    public void setErrorLevel(String newLevel) {
        if (newLevel != null) {
            this.errorLevel = newLevel;
        }
    }
    /**
     * Get the ErrorSource property
     * 
     * @return java.lang.String
     */
    public String getErrorSource() {
        return errorSource;
    }
    
    /**
     * Set the ErrorSource property
     * 
     * @param newSource the source to use.
     */
    public void setErrorSource(String newSource) {
        if (newSource != null) {
            this.errorSource = newSource;
        }
    }
    /**
     * Get the ErrorNumber property
     * 
     * @return java.lang.String
     */
    public String getErrorNumber() {
        return errorNumber;
    }
    
    /**
     * Set the ErrorNumber property
     * 
     * @param newNumber the error number to use.
     */
    public void setErrorNumber(String newNumber) {
        // This setter stores null, so getErrorNumber can return null, unlike the other String
        // getters.
        this.errorNumber = newNumber;
    }
    /**
     * Get the ErrorText property
     * 
     * @return java.lang.String
     */
    public String getErrorText() {
        return errorText;
    }
    
    /**
     * Set the ErrorText property
     * 
     * @param newText the error text to use.
     */
    public void setErrorText(String newText) {
        if (newText != null) {
            this.errorText = newText;
        }
    }

    /**
     * Get the GroupName property
     * 
     * @return java.lang.String
     */
    public String getGroupName() {
        return this.groupName;
    }
    
    /**
     * Set the GroupName property
     * 
     * @param newGroup the group name to use.
     */
    public void setGroupName(String newGroup) {
        if (newGroup != null) {
            this.groupName = newGroup;
        }
    }

    /**
     * Get the ProcessName property
     * 
     * @return String
     */
    public String getProcessName() {
        return this.processName;
    }
    
    /**
     * Set the ProcessName property
     * 
     * @param newProcess the process name to use.
     */
    public void setProcessName(String newProcess) {
        if (newProcess != null) {
            this.processName = newProcess;
        }
    }

    /**
     * Get the InsertTime property
     * 
     * @return java.util.Date 
     */
    public Date getInsertTime() {
        return insertTime;
    }
    
    /**
     * Set the InsertTime property
     * 
     * @param newDate the date to use as the insert time.
     */
    public void setInsertTime(Date newDate) {
        // Null is ignored, so a date that has been set cannot be cleared back to null.
        if (newDate != null) {
            this.insertTime = newDate;
        }
    }

    /**
     * Get the SourceTime property
     * 
     * @return java.util.Date 
     */
    public Date getSourceTime() {
        return sourceTime;
    }
    
    /**
     * Set the SourceTime property
     * 
     * @param newDate the date to use as the source time.
     */
    public void setSourceTime(Date newDate) {
        if (newDate != null) {
            this.sourceTime = newDate;
        }
    }

    /**
     * Get the SequenceNum property
     * 
     * @return int 
     */
    public int getSequenceNum() {
        return sequenceNum;
    }

    /**
     * Set the SequenceNum property
     * 
     * @param newNum the number to use.
     */
    public void setSequenceNum(int newNum) {
        this.sequenceNum = newNum;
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

    private static final long serialVersionUID = -4282596087177388345L;
}
