/*
 * Holds one alert definition as a serializable bean. An alert is either an event alert, filtered
 * by process name, event severity and event text, or a lag alert with a time threshold. Each alert
 * names a handler class and a map of handler arguments. Setters ignore null, so a field keeps its
 * default or its last value.
 */
package com.pelvofen.gdsc.common.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Alert definition model
 * 
 * 
 */
public class GDSCAlert implements Serializable {
	private static final long serialVersionUID = 2425807158939495329L;

	/**
	 * alertType takes ALERT_TYPE_EVENT or ALERT_TYPE_LAG, and eventType takes one of the
	 * EVENT_TYPE_* codes; neither setter checks the range.
	 */
	public final static int ALERT_TYPE_EVENT = 0;
	public final static int ALERT_TYPE_LAG = 1;

	public final static int EVENT_TYPE_ALL = 0;
	public final static int EVENT_TYPE_ERROR = 1;
	public final static int EVENT_TYPE_ERRWARN = 2;
	public final static int EVENT_TYPE_WARN = 3;

	String alertName = "";

	String userid = "";

	int alertType = ALERT_TYPE_EVENT;

	String commonName = "";

	String processName = "*";

	int eventType = EVENT_TYPE_ALL;

	String eventText = "*";

	/**
	 * Stored as text shaped like the default hours:minutes:seconds; setLagThreshold checks no
	 * format.
	 */
	String lagThreshold = "00:00:00";

	String alertHandlerClass = "";

	/**
	 * The getter returns this live map and the setter stores the given reference, so a caller who
	 * changes the map changes this alert.
	 */
	HashMap alertHandlerArgs = new HashMap();

	boolean active = true;

	//
	// GETTERS AND SETTERS
	//

	public String getUserId() {
		return userid;
	}

	public void setUserId(String userid) {
		if (userid != null) {
			this.userid = userid.trim();
		}
	}

	public String getAlertName() {
		return alertName;
	}

	public void setAlertName(String alertName) {
		if (alertName != null) {
			this.alertName = alertName.trim();
		}
	}

	public int getAlertType() {
		return alertType;
	}

	public void setAlertType(int alertType) {
		this.alertType = alertType;
	}

	public String getCommonName() {
		return commonName;
	}

	public void setCommonName(String commonName) {
		if (commonName != null) {
			this.commonName = commonName.trim();
		}
	}

	public String getProcessName() {
		return processName;
	}

	/**
	 * Unlike the name, user and handler setters, process name, event text and lag threshold are
	 * stored untrimmed.
	 */
	public void setProcessName(String processName) {
		if (processName != null) {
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
		if (eventText != null) {
			this.eventText = eventText;
		}
	}

	public String getLagThreshold() {
		return lagThreshold;
	}

	public void setLagThreshold(String lagThreshold) {
		if (lagThreshold != null) {
			this.lagThreshold = lagThreshold;
		}
	}

	public String getAlertHandlerClass() {
		return alertHandlerClass;
	}

	public void setAlertHandlerClass(String classname) {
		if (classname != null) {
			this.alertHandlerClass = classname.trim();
		}
	}

	public HashMap getAlertHandlerArgs() {
		return alertHandlerArgs;
	}

	public void setAlertHandlerArgs(HashMap args) {
		if (args != null) {
			this.alertHandlerArgs = args;
		}
	}

	public void setActive(boolean active) {
				this.active = active;
	}

	public boolean isActive() {
		return active;
	}

}
