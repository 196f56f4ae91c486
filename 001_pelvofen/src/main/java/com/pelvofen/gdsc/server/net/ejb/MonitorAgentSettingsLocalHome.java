/*
 * Local home for the settings entity. create builds a row from every field, and findByPrimaryKey
 * throws FinderException when no row exists.
 */
package com.pelvofen.gdsc.server.net.ejb;

/**
 * Local Home interface for Entity: MonitorAgentSettings
 */
public interface MonitorAgentSettingsLocalHome
    extends javax.ejb.EJBLocalHome {
        
    public com.pelvofen.gdsc.server.net.ejb.MonitorAgentSettingsLocal create(java.lang.Integer pk, int LogPurgeHours, int goBackHours, int hostWaitSecs, String ignoreOldAlertEvents, int ignoreMinutes)
        throws javax.ejb.CreateException;
    public com.pelvofen.gdsc.server.net.ejb.MonitorAgentSettingsLocal findByPrimaryKey(java.lang.Integer pk)
        throws javax.ejb.FinderException;

}
