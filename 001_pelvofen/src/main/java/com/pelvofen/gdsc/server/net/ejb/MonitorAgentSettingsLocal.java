/*
 * Local view of the settings entity as used by the controller bean. It offers whole-object access
 * through setValue and getValue, plus per-field accessors.
 */
package com.pelvofen.gdsc.server.net.ejb;

import com.pelvofen.gdsc.common.model.GDSCMonitorAgentSettings;

/**
 * Local interface for Entity: MonitorAgentSettings
 */
public interface MonitorAgentSettingsLocal
    extends javax.ejb.EJBLocalObject {

	public void setValue(GDSCMonitorAgentSettings in);
	
	public GDSCMonitorAgentSettings getValue();

	public java.lang.Integer getPk();

	public void setLogPurgeHours(int logPurgeHours);

	public int getLogPurgeHours();

	public void setGoBackHours(int goBackHours);

	public int getGoBackHours();

	public void setHostWaitSecs(int hostWaitSecs);

	public int getHostWaitSecs();
	
	/**
	 * Returns the raw stored "t"/"f" string, not a boolean.
	 */
	public String getIgnoreOldAlertEvents();

	public void setIgnoreOldAlertEvents(String ignoreOld);	
	
	public int getIgnoreMinutes();

	public void setIgnoreMinutes(int ignoreMinutes);

}
