package com.pelvofen.gdsc.common.model;

import java.io.Serializable;

/**
 * Defines the settings used by the Monitor Agent
 *
 *
 */
public class GDSCMonitorAgentSettings implements Serializable {

    private static final long serialVersionUID = -5320185527555343239L;

    /**
     * Stored as a plain count; the name of each accessor gives the unit: hours for the purge and
     * go-back values, seconds for the host wait.
     */
    int logPurge;
    int goBack;
    int hostWait;
    
	/**
	 * Defaults to false, so old alert events are kept unless a caller turns this on.
	 */
	private boolean ignoreOldAlertEvents = false;
	/**
	 * Left at 0 unless set.
	 */
	private int ignoreMinutes;
    
	/**
	 * Lists every setting on one line for logging; the values are not checked or changed.
	 */
	public String toString() {
		return "MonitorAgentSettings: goBackHours = " + getGoBackHours() +
           " hostWaitSecs = " + getHostWaitSecs() +
           " logPurgsHours = " + getLogPurgeHours()+
    	   " ignoreOldAlertEvents = "+isIgnoreOldAlertEvents() +
    	   " ignoreMinutes: "  + getIgnoreMinutes();

	}
	
    /**
     * @param logPurge the logPurge to set
     */
    public void setLogPurgeHours(int logPurge) {
        this.logPurge = logPurge;
    }

    /**
     * @return the logPurge
     */
    public int getLogPurgeHours() {
        return logPurge;
    }

    /**
     * @param goBack the goBack to set
     */
    public void setGoBackHours(int goBack) {
        this.goBack = goBack;
    }

    /**
     * @return the goBack
     */
    public int getGoBackHours() {
        return goBack;
    }

    /**
     * @param hostWait the hostWait to set
     */
    public void setHostWaitSecs(int hostWait) {
        this.hostWait = hostWait;
    }

    /**
     * @return the hostWait
     */
    public int getHostWaitSecs() {
        return hostWait;
    }

	/**
	 * @return the ignoreOldAlertEvents
	 */
	public boolean isIgnoreOldAlertEvents() {
		return ignoreOldAlertEvents;
	}

	/**
	 * @param ignoreOldAlertEvents the ignoreOldAlertEvents to set
	 */
	public void setIgnoreOldAlertEvents(boolean ignoreOldAlertEvents) {
		this.ignoreOldAlertEvents = ignoreOldAlertEvents;
	}
	
	

	/**
	 * @return the ignoreMinutes
	 */
	public int getIgnoreMinutes() {
		return ignoreMinutes;
	}

	/**
	 * @param ignoreMinutes the ignoreMinutes to set
	 */
	public void setIgnoreMinutes(int ignoreMinutes) {
		this.ignoreMinutes = ignoreMinutes;
	}
	
}
