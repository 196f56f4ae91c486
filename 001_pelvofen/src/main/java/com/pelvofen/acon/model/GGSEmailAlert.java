package com.pelvofen.acon.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Alert settings record; every String field starts non-null and most setters ignore null, so
 * getters return "" rather than null.
 */
public class GGSEmailAlert implements GGSObject, Serializable {

    public static final int ALERT_TYPE_EVENT = 0;
    
    public static final int ALERT_TYPE_LAG = 1;
    
    public static final int EVENT_TYPE_ALL = 0;
    
    public static final int EVENT_TYPE_ERROR = 1;
    
    public static final int EVENT_TYPE_ERRWARN = 2;
    
    public static final int EVENT_TYPE_WARN = 3;
    
    private String alertName = "";
    
    /**
     * Holds one of the ALERT_TYPE_ constants; the setter does not check the range.
     */
    private int alertType = ALERT_TYPE_EVENT;
    
    private String instanceName = "";
    
    private String processName = "";
    
    /**
     * Holds one of the EVENT_TYPE_ constants; any int is accepted by the setter.
     */
    private int eventType = EVENT_TYPE_ALL;
    
    private String eventText = "";
    
    /**
     * Kept as text in hours:minutes:seconds form; the default is a zero threshold.
     */
    private String lagThreshold = "00:00:00";
    
    private String emailRecipients = "";
    
    private String smtpHost = "";
    
    private String msgFrom = "";
    
    private String subjectLine = "";
    
    /**
     * Defaults to 0, which matches none of the OBJ_STAT_ values in GGSObject.
     */
    private int statusFlag;
    
    /**
     * Stays null until a non-null date is set; setLastUpdateTime cannot clear it.
     */
    private Date lastUpdateTime;
    
    private String lastUpdateBy = "";

    /* (non-Javadoc)
     * @see com.pelvofen.acon.model.GGSObject#getName()
     */
    public String getName() {
        return this.alertName;
    }
    
    /* (non-Javadoc)
     * @see com.pelvofen.acon.model.GGSObject#setName(java.lang.String)
     */
    public void setName(String newName) {
        // Unlike the other String setters this one stores null, so getName can return null.
        this.alertName = newName;
    }
    
    /**
     * Get the AlertType property (ALERT_TYPE_EVENT, ALERT_TYPE_LAG).
     * 
     * @return int 
     */
    public int getAlertType() {
        return alertType;
    }

    /**
     * Set the AlertType property (ALERT_TYPE_EVENT, ALERT_TYPE_LAG).
     * 
     * @param newType the type to use.
     */
    public void setAlertType(int newType) {
        alertType = newType;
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
     * @param newName the name to use.
     */
    public void setInstanceName(String newName) {
        // A null argument is ignored and the previous value is kept.
        if (newName != null) {
            this.instanceName = newName;
        }
    }

    /**
     * Get the ProcessName property
     * 
     * @return java.lang.String
     */
    public String getProcessName() {
        return processName;
    }

    /**
     * Set the ProcessName property
     * 
     * @param newName the name to use.
     */
    public void setProcessName(String newName) {
        if (newName != null) {
            this.processName = newName;
        }
    }
    
    /**
     * Get the EmailRecipients property
     * 
     * @return java.lang.String
     */
    public String getEmailRecipients() {
        return emailRecipients;
    }

    /**
     * Set the EmailRecipients property
     * 
     * @param newEmail the recipients to use.
     */
    public void setEmailRecipients(String newEmail) {
        if (newEmail != null) {
            this.emailRecipients = newEmail;
        }
    }

    /**
     * Get the EventType property (EVENT_TYPE_ALL, 
     * EVENT_TYPE_ERROR, EVENT_TYPE_ERRWARN, EVENT_TYPE_WARN).
     * 
     * @return int 
     */
    public int getEventType() {
        return eventType;
    }

    /**
     * Set the EventType property (EVENT_TYPE_ALL, 
     * EVENT_TYPE_ERROR, EVENT_TYPE_ERRWARN, EVENT_TYPE_WARN).
     * 
     * @param newType the type to use.
     */
    public void setEventType(int newType) {
        this.eventType = newType;
    }

    /**
     * Get the EventText property
     * 
     * @return java.lang.String
     */
    public String getEventText() {
        return eventText;
    }

    /**
     * Set the EventText property
     * 
     * @param newText the text to use.
     */
    public void setEventText(String newText) {
        if (newText != null) {
            this.eventText = newText;
        }
    }

    /**
     * Get the LagThreshold property
     * 
     * @return java.lang.String
     */
    public String getLagThreshold() {
        return lagThreshold;
    }

    /**
     * Set the LagThreshold property
     * 
     * @param newLag the lag threshold.
     */
    public void setLagThreshold(String newLag) {
        if (newLag != null) {
            this.lagThreshold = newLag;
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
        // Null is ignored, so once set this date cannot be reset to null.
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
    
    public String getMsgFrom() {
        return msgFrom;
    }
    
    public void setMsgFrom(String msgFrom) {
        if (msgFrom != null) {
            this.msgFrom = msgFrom;
        }
    }
    
    public String getSmtpHost() {
        return smtpHost;
    }
    
    public void setSmtpHost(String smtpHost) {
        if (smtpHost != null) {
            this.smtpHost = smtpHost;
        }
    }
    
    public String getSubjectLine() {
        return subjectLine;
    }
    
    public void setSubjectLine(String subjectLine) {
        if (subjectLine != null) {
            this.subjectLine = subjectLine;
        }
    }
    
    private static final long serialVersionUID = 8781386282043994596L;
}
