/*
 * Session bean whose public methods match MonitorAgentController. It drives one MonitorAgentImpl
 * held in a static field and keeps its tuning values in a single settings entity with primary key
 * 1. Each business method except shutDown first calls startUp, which lazily builds the server
 * factory and, on first use in the JVM, creates, names and starts the agent from environment
 * entries. Reading the settings falls back to environment defaults and creates the entity when it
 * is missing. Failures are logged and rethrown as EJBException.
 */
package com.pelvofen.gdsc.server.net.ejb;

import com.pelvofen.gdsc.common.ex.GDSCObjectNotFoundException;
import com.pelvofen.gdsc.common.model.GDSCMonitorAgentSettings;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.net.monitor.LogPurgeThread;
import com.pelvofen.gdsc.server.net.monitor.MonitorAgent;
import com.pelvofen.gdsc.server.net.monitor.MonitorAgentImpl;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBException;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class MonitorAgentControllerBean implements javax.ejb.SessionBean {
	static Logger log = Logger.getLogger(MonitorAgentControllerBean.class);
	javax.ejb.SessionContext ctx = null;
	/**
	 * Static, so every instance of this bean in the JVM shares one agent. startUp creates it once,
	 * and shutDown stops it without clearing it.
	 */
	static MonitorAgent monAgent = null;
	ObjectName monAgentName = null;

	String[] sigEmpty = new String[0];
	String[] opArgsEmpty = new String[0];

	/**
	 * Created lazily in startUp for each bean instance, which is why every method that uses it
	 * calls startUp first.
	 */
	GDSCServerFactory factory = null;

	/**
	 * Looks up entity 1 and returns its values. If the finder fails, it builds defaults from five
	 * environment entries, stores them through setMonitorAgentSettings (whose finder also fails,
	 * so it creates the entity) and looks the entity up again. A missing or non-numeric entry
	 * makes Integer.parseInt throw NumberFormatException, which is not caught here.
	 */
	public GDSCMonitorAgentSettings getMonitorAgentSettings() throws GDSCObjectNotFoundException {
		MonitorAgentSettingsLocalHome home = null;
		try {
			startUp();
			home = factory.getMonitorAgentSettingsLocalHome();
		}
		catch (Exception e) {
			log.error("Problem in obtaining MonitorAgent Settings Home", e);
			throw new javax.ejb.EJBException("Problem in obtaining MonitorAgent Settings Home" + e.getMessage());

		}
		try {
			MonitorAgentSettingsLocal settingsBean = (MonitorAgentSettingsLocal) home.findByPrimaryKey(new Integer(1));
			GDSCMonitorAgentSettings out = settingsBean.getValue();
			return out;
		}
		catch (javax.ejb.FinderException e) {
			// Then use defaults from the ejb session environment and create the entity bean.
			String goBackStr = factory.getEnvString("java:comp/env/monagentsettings/goBackHours");
			String hostWaitStr = factory.getEnvString("java:comp/env/monagentsettings/hostWaitSecs");
			String logPurgeStr = factory.getEnvString("java:comp/env/monagentsettings/logPurgeHours");
			String ignOldStr = factory.getEnvString("java:comp/env/monagentsettings/ignoreOldAlertEvents");
			String ignoreMinutesStr = factory.getEnvString("java:comp/env/monagentsettings/ingoreMinutes");

			GDSCMonitorAgentSettings settings = new GDSCMonitorAgentSettings();
			settings.setGoBackHours(Integer.parseInt(goBackStr));
			settings.setHostWaitSecs(Integer.parseInt(hostWaitStr));
			settings.setLogPurgeHours(Integer.parseInt(logPurgeStr));
			// Boolean.valueOf gives true only for "true" in any letter case; null or any other
			// text gives false.
			settings.setIgnoreOldAlertEvents(Boolean.valueOf(ignOldStr));
			settings.setIgnoreMinutes(Integer.parseInt(ignoreMinutesStr));
			log.info("Failed to find the monitor agent settins bean.  So making one with the defaults: " + settings);
			setMonitorAgentSettings(settings);
			try {
				// A second FinderException here means the create did not take effect, and it ends
				// in EJBException.
				MonitorAgentSettingsLocal settingsBean = (MonitorAgentSettingsLocal) home.findByPrimaryKey(new Integer(1));
				GDSCMonitorAgentSettings out = settingsBean.getValue();
				return out;
			}
			catch (javax.ejb.FinderException fe) {
				throw new javax.ejb.EJBException("Could not find or create a default MonitorAgentSettings bean: " + fe.getMessage());
			}
		}
	}

	/**
	 * Copies the values into entity 1, or creates entity 1 from them when it does not exist. Only
	 * the log purge hours reach the running agent at once. Go-back hours and host wait seconds are
	 * read again by loadHosts and addMonitor on their next call.
	 */
	public void setMonitorAgentSettings(GDSCMonitorAgentSettings in) {
		MonitorAgentSettingsLocalHome home = null;
		try {
			startUp();
			home = factory.getMonitorAgentSettingsLocalHome();
		}
		catch (Exception e) {
			log.error("Problem in obtaining MonitorAgent Settings Home", e);
			throw new javax.ejb.EJBException("Problem in obtaining MonitorAgent Settings Home" + e.getMessage());

		}
		try {
			MonitorAgentSettingsLocal mash = (MonitorAgentSettingsLocal) home.findByPrimaryKey(new Integer(1));
			mash.setValue(in);
			// The agent or its purge thread may not exist yet, and then only the stored value
			// changes. The create path below does not push the value to the thread.
			if ((monAgent != null)) {
				LogPurgeThread logPurger = monAgent.getLogPurgeThread();
				if (logPurger != null) {
					logPurger.setLogPurgeHours(in.getLogPurgeHours());
				}
			}
		}
		catch (javax.ejb.FinderException e) {
			// Lets just create it.
			String ignoreOldEventsStr = (in.isIgnoreOldAlertEvents() ? "t" : "f");

			try {
				home.create(new Integer(1), in.getLogPurgeHours(), in.getGoBackHours(), in
						.getHostWaitSecs(), ignoreOldEventsStr, in.getIgnoreMinutes());
			}
			catch (javax.ejb.CreateException ce) {
				throw new javax.ejb.EJBException("Couldn't create the monitor agent settings bean: " + ce.getMessage());
			}
		}
	}

	/**
	 * @ejb:interface-method view-type="remote"
	 */
	public List listMonitors() {
		try {
			startUp();
			// startUp guarantees that monAgent is non-null. Any failure, including the
			// EJBException from startUp, is logged and wrapped again with its message.
			return monAgent.listMonitors();
		}
		catch (Exception e) {
			log.error("Failed to connecto the JMX RMI server", e);
			throw new EJBException("Failed to connect to the JMX RMI server! " + e.getMessage());
		}
	}

	/**
	 * @ejb:interface-method view-type="remote"
	 */
	public void stopAll() {
		try {
			startUp();
			monAgent.stopAll();
		}
		catch (Exception e) {
			log.error("Failed to connecto the JMX RMI server", e);
			throw new EJBException("Failed to connect to the JMX RMI server! " + e.getMessage());
		}
	}

	/**
	 * Starts the monitor threads using the stored monitor agent settings.
	 * @ejb:interface-method view-type="remote"
	 */
	public void loadHosts() {
		// On first use, startUp has already called the no-argument startAll. This method then
		// calls startAll again with the stored go-back, host-wait and log-purge values.
		// getMonitorAgentSettings calls startUp once more, which does nothing once the agent
		// exists.
		try {
			startUp();
			GDSCMonitorAgentSettings mash = getMonitorAgentSettings();
			monAgent.startAll(mash.getGoBackHours(), mash.getHostWaitSecs(), mash.getLogPurgeHours());
		}
		catch (Exception e) {
			log.error("Failed to connecto the JMX RMI server", e);
			throw new EJBException("Failed to connect to the JMX RMI server! " + e.getMessage());
		}
	}

	/**
	 * Checks whether a monitor is alive for the host and port of the given URI.
	 * @ejb:interface-method view-type="remote"
	 */
	public boolean isMonitorAlive(GDSCURI uri) {
		try {
			startUp();
			// A null uri throws NullPointerException inside the try, so it surfaces as
			// EJBException.
			return monAgent.isMonitorAlive(uri.getHost(), uri.getPort());
		}
		catch (Exception e) {
			log.error("Failed to connecto the JMX RMI server", e);
			throw new EJBException("Failed to connect to the JMX RMI server! " + e.getMessage());
		}
	}

	/**
	 * Adds a monitor thread for the host and port of the given URI.
	 * 
	 * @ejb:interface-method view-type="remote"
	 */
	public void addMonitor(GDSCURI uri, String displayName) {
		try {
			startUp();
			GDSCMonitorAgentSettings mash = getMonitorAgentSettings();
			// Passes only the go-back hours and host wait seconds from the stored settings, not
			// the log purge hours.
			monAgent.addMonitorThread(displayName, uri.getHost(), uri.getPort(), mash.getGoBackHours(), mash
					.getHostWaitSecs());
		}
		catch (Exception e) {
			log.error("Failed to connecto the JMX RMI server", e);
			throw new EJBException("Failed to connect to the JMX RMI server! " + e.getMessage());
		}
	}

	/**
	 * @ejb:interface-method view-type="remote"
	 */
	public void removeMonitor(GDSCURI uri) {
		try {
			startUp();
			monAgent.removeMonitorThread(uri.getHost(), uri.getPort());
		}
		catch (Exception e) {
			log.error("Failed to connecto the JMX RMI server", e);
			throw new EJBException("Failed to connect to the JMX RMI server! " + e.getMessage());
		}
	}

	/**
	 * @ejb:interface-method view-type="remote"
	 */
	public void startUp() throws RemoteException {
		try {
			if ((factory == null)) {
				factory = new GDSCServerFactory();
			}
			// Because monAgent is static, this block runs once per JVM, and later calls on any
			// instance skip it.
			if ((monAgent == null)) {
				String allstatTopicName = factory.getEnvString("java:comp/env/monagentsettings/allStatTopicName");
				String eventTopicName = factory.getEnvString("java:comp/env/monagentsettings/eventTopicName");
				String statusTopicName = factory.getEnvString("java:comp/env/monagentsettings/statusTopicName");
				String logmgrName = factory.getEnvString("java:comp/env/monagentsettings/ggLogMgrBeanName");
				String hostinfoName = factory.getEnvString("java:comp/env/monagentsettings/hostInfoBeanName");

				// All five names are set before startAll, so the agent starts with them in place.
				// Any exception is logged and rethrown as EJBException, which the calling methods
				// catch and wrap again.
				monAgent = new MonitorAgentImpl();
				monAgent.setAllStatTopicName(allstatTopicName);
				monAgent.setEventTopicName(eventTopicName);
				monAgent.setStatusTopicName(statusTopicName);
				monAgent.setGglogMgrBeanName(logmgrName);
				monAgent.setHostInfoBeanName(hostinfoName);
				monAgent.startAll();
			}
		}
		catch (Exception e) {
			log.error("Failed to start Monitor Agent", e);
			throw new javax.ejb.EJBException("Failed to start Monitor Agent:" + e.getMessage());
		}
	}

	/**
	 * @ejb:interface-method view-type="remote"
	 */
	public void shutDown() throws RemoteException {
		// Stops the monitors but leaves monAgent set, so a later startUp neither rebuilds the
		// agent nor calls its no-argument startAll again.
		if ((monAgent != null)) {
			monAgent.stopAll();
		}
	}

	public void ejbCreate() throws javax.ejb.CreateException, java.rmi.RemoteException {
	}

	/**
	 * @see javax.ejb.SessionBean#ejbActivate()
	 */
	public void ejbActivate() throws javax.ejb.EJBException, java.rmi.RemoteException {
	}

	/**
	 * @see javax.ejb.SessionBean#ejbPassivate()
	 */
	public void ejbPassivate() throws javax.ejb.EJBException, java.rmi.RemoteException {
	}

	/**
	 * @see javax.ejb.SessionBean#ejbRemove()
	 */
	public void ejbRemove() throws javax.ejb.EJBException, java.rmi.RemoteException {
	}

	/**
	 * @see javax.ejb.SessionBean#setSessionContext(SessionContext)
	 */
	public void setSessionContext(javax.ejb.SessionContext sessionContext) throws javax.ejb.EJBException,
			java.rmi.RemoteException {
	}
}
