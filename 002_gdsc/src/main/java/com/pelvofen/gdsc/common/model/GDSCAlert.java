/*
 * Describes an alert rule: its name and owner, and whether it fires on events or on lag. It also
 * holds the common and process names it applies to, an event-type filter and event text, a lag
 * threshold string, and a handler class name with an argument map. String setters ignore null, so
 * fields keep their non-null defaults, and several setters also trim. The class is a Serializable
 * value holder with no logic of its own.
 */
package com.pelvofen.gdsc.common.model;

import java.io.Serializable;
import java.util.HashMap;

public class GDSCAlert implements Serializable {

    private static final long serialVersionUID = 2425807158939495329L;
    
    /**
     * Values for alertType; new alerts start as ALERT_TYPE_EVENT.
     */
    public static final int ALERT_TYPE_EVENT = 0;
    public static final int ALERT_TYPE_LAG = 1;
    
    /**
     * Values for eventType; new alerts start as EVENT_TYPE_ALL.
     */
    public static final int EVENT_TYPE_ALL = 0;
    public static final int EVENT_TYPE_ERROR = 1;
    public static final int EVENT_TYPE_ERRWARN = 2;
    public static final int EVENT_TYPE_WARN = 3;
    
    String alertName = "";
    String userid = "";
    int alertType = ALERT_TYPE_EVENT;
    String commonName = "";
    String processName = "";
    int eventType = EVENT_TYPE_ALL;
    String eventText = "";
    /**
     * Kept as text with no parsing or format check; the default is "00:00:00".
     */
    String lagThreshold = "00:00:00";
    String alertHandlerClass = "";
    /**
     * getAlertHandlerArgs returns this same map instance, so a caller's changes to it show up in
     * the alert.
     */
    HashMap alertHandlerArgs = new HashMap();
    boolean active = true;
    
    public String getUserId() {
        return userid;
    }
    
    /**
     * A null argument leaves the previous value in place; otherwise leading and trailing
     * whitespace is removed.
     */
    public void setUserId(String userid) {
        if(userid != null) {
            this.userid = userid.trim();
        }
    }
    
    public String getAlertName() {
        return alertName;
    }
    
    public void setAlertName(String alertName) {
        if(alertName != null) {
            this.alertName = alertName.trim();
        }
    }
    
    public int getAlertType() {
        return alertType;
    }
    
    /**
     * Any int is stored; no check limits it to the ALERT_TYPE_ values.
     */
    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }
    
    public String getCommonName() {
        return commonName;
    }
    
    public void setCommonName(String commonName) {
        if(commonName != null) {
            this.commonName = commonName.trim();
        }
    }
    
    public String getProcessName() {
        return processName;
    }
    
    /**
     * Unlike the name setters, this keeps whitespace as given, as the event text and lag setters
     * do; only null is ignored.
     */
    public void setProcessName(String processName) {
        if(processName != null) {
            this.processName = processName;
        }
    }
    
    public int getEventType() {
        return eventType;
    }
    
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
    
    public String getEventText() {
        return eventText;
    }
    
    public void setEventText(String eventText) {
        if(eventText != null) {
            this.eventText = eventText;
        }
    }
    
    public String getLagThreshold() {
        return lagThreshold;
    }
    
    public void setLagThreshold(String lagThreshold) {
        if(lagThreshold != null) {
            this.lagThreshold = lagThreshold;
        }
    }
    
    public String getAlertHandlerClass() {
        return alertHandlerClass;
    }
    
    public void setAlertHandlerClass(String classname) {
        if(classname != null) {
            alertHandlerClass = classname.trim();
        }
    }
    
    public HashMap getAlertHandlerArgs() {
        return alertHandlerArgs;
    }
    
    /**
     * Stores the given map itself, not a copy; null keeps the current map.
     */
    public void setAlertHandlerArgs(HashMap args) {
        if(args != null) {
            alertHandlerArgs = args;
        }
    }
    
    public void setActive(boolean active) {
    	this.active = active;
    }
    
    public boolean isActive() {
    	return active;
    }
}
