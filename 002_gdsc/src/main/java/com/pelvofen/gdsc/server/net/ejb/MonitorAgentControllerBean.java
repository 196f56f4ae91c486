/*
 * A session bean that fronts one monitor agent shared by every instance, and keeps that agent's
 * settings in an entity bean whose only key is the integer 1. The settings and monitor methods
 * call startUp first. startUp creates the factory for its instance and, on first use, builds the
 * agent from environment entries and starts it. Each method then hands off to the agent or the
 * settings home, logs any failure and rethrows it as an EJBException. Reading the settings may
 * write them: if no row exists, defaults from the environment are stored through
 * setMonitorAgentSettings and then read back.
 */
package com.pelvofen.gdsc.server.net.ejb;

import com.pelvofen.gdsc.common.ex.GDSCObjectNotFoundException;
import com.pelvofen.gdsc.common.model.GDSCMonitorAgentSettings;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.net.monitor.MonitorAgent;
import com.pelvofen.gdsc.server.net.monitor.MonitorAgentImpl;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class MonitorAgentControllerBean implements SessionBean {
  static Logger log = Logger.getLogger(MonitorAgentControllerBean.class);

  SessionContext ctx = null;

  /**
   * Static, so it is shared across instances and built only when null. shutDown stops it but
   * leaves the reference set, so a later startUp does not rebuild or restart it.
   */
  static MonitorAgent monAgent = null;

  ObjectName monAgentName = null;

  String[] sigEmpty = new String[0];

  String[] opArgsEmpty = new String[0];

  /**
   * Per instance and created lazily in startUp, so it is null until a business method has run.
   */
  GDSCServerFactory factory = null;

  public GDSCMonitorAgentSettings getMonitorAgentSettings() throws GDSCObjectNotFoundException {
    MonitorAgentSettingsLocalHome home = null;

    try {
      startUp();
      home = factory.getMonitorAgentSettingsLocalHome();
    } catch (Exception e) {
      log.error("Problem in obtaining MonitorAgent Settings Home", e);
      throw new EJBException("Problem in obtaining MonitorAgent Settings Home" + e.getMessage());
    }

    try {
      // Key 1 is the only key either settings method ever finds or creates, so there is at most
      // one settings row.
      MonitorAgentSettingsLocal local = home.findByPrimaryKey(new Integer(1));

      return local.getValue();
    } catch (FinderException e) {
      // No stored settings yet: build defaults from the environment and persist them
      String goBack = factory.getEnvString("java:comp/env/monagentsettings/goBackHours");
      String hostWait = factory.getEnvString("java:comp/env/monagentsettings/hostWaitSecs");
      String logPurge = factory.getEnvString("java:comp/env/monagentsettings/logPurgeHours");
      String ignoreOldAlertEvents = factory.getEnvString("java:comp/env/monagentsettings/ignoreOldAlertEvents");
      String ignoreMinutes = factory.getEnvString("java:comp/env/monagentsettings/ingoreMinutes");

      GDSCMonitorAgentSettings settings = new GDSCMonitorAgentSettings();

      // A missing or non-numeric entry makes parseInt throw NumberFormatException, which is not a
      // FinderException and so leaves this method unwrapped.
      settings.setGoBackHours(Integer.parseInt(goBack));
      settings.setHostWaitSecs(Integer.parseInt(hostWait));
      settings.setLogPurgeHours(Integer.parseInt(logPurge));
      // Boolean.valueOf gives false for anything other than "true" in any case, including null.
      settings.setIgnoreOldAlertEvents(Boolean.valueOf(ignoreOldAlertEvents));
      settings.setIgnoreMinutes(Integer.parseInt(ignoreMinutes));

      log.info("Failed to find the monitor agent settins bean.  So making one with the defaults: " + settings);

      // No row was found, so the setter takes its create branch; the second lookup below should
      // then find the new row.
      this.setMonitorAgentSettings(settings);

      try {
        MonitorAgentSettingsLocal local = home.findByPrimaryKey(new Integer(1));

        return local.getValue();

      } catch (FinderException fe) {
        //Should never get here...
        throw new EJBException("Could not find or create a default MonitorAgentSettings bean: " + fe.getMessage());
      }
    }
  }

  /**
   * Updates the row with key 1 in place, or creates it if the finder fails; a CreateException
   * becomes an EJBException.
   */
  public void setMonitorAgentSettings(GDSCMonitorAgentSettings settings) {

    MonitorAgentSettingsLocalHome home = null;

    try {
      startUp();
      home = factory.getMonitorAgentSettingsLocalHome();
    } catch (Exception e) {
      log.error("Problem in obtaining MonitorAgent Settings Home", e);
      throw new EJBException("Problem in obtaining MonitorAgent Settings Home" + e.getMessage());
    }

    try {
      MonitorAgentSettingsLocal local = home.findByPrimaryKey(new Integer(1));

      local.setValue(settings);

    } catch (FinderException e) {
      try {
        // The create method takes the ignore flag as the string "t" or "f" rather than a boolean.
        String ignoreFlag = settings.isIgnoreOldAlertEvents() ? "t" : "f";

        // Argument order is key, purge hours, go-back hours, host wait seconds, flag, then
        // minutes, which is not the order the setters use above.
        home.create(new Integer(1), settings.getLogPurgeHours(), settings.getGoBackHours(), settings.getHostWaitSecs(), ignoreFlag,
            settings.getIgnoreMinutes());
      } catch (CreateException ce) {
        throw new EJBException("Couldn't create the monitor agent settings bean: " + ce.getMessage());
      }
    }

  }

  public List listMonitors() {
    try {
      this.startUp();
      return monAgent.listMonitors();
    } catch (Exception e) {
      log.error("Failed to connecto the JMX RMI server", e);
      throw new EJBException("Failed to connect to the JMX RMI server! " + e.getMessage());
    }
  }

  public void stopAll() {
    try {
      this.startUp();

      monAgent.stopAll();

    } catch (Exception e) {
      log.error("Failed to connecto the JMX RMI server", e);
      throw new EJBException("Failed to connect to the JMX RMI server! " + e.getMessage());
    }
  }

  /**
   * Take the contents of the Log Manager and try and logon to all registered
   * hosts
   */
  public void loadHosts() {
    try {
      this.startUp();

      // This call may create and persist the default settings row if none exists yet.
      GDSCMonitorAgentSettings settings = this.getMonitorAgentSettings();

      // Only the three hour and second values reach the agent; the ignore flag and minutes are not
      // passed.
      monAgent.startAll(settings.getGoBackHours(), settings.getHostWaitSecs(), settings.getLogPurgeHours());

    } catch (Exception e) {
      log.error("Failed to connecto the JMX RMI server", e);
      throw new EJBException("Failed to connect to the JMX RMI server! " + e.getMessage());
    }

  }

  public boolean isMonitorAlive(GDSCURI man) {
    try {
      this.startUp();

      // The monitor is identified by the host and port taken from the URI.
      return monAgent.isMonitorAlive(man.getHost(), man.getPort());

    } catch (Exception e) {
      log.error("Failed to connecto the JMX RMI server", e);
      throw new EJBException("Failed to connect to the JMX RMI server! " + e.getMessage());
    }
  }

  public void addMonitor(GDSCURI man, String commonName) {
    try {
      this.startUp();

      GDSCMonitorAgentSettings settings = this.getMonitorAgentSettings();

      // Only the go-back hours and host wait seconds from the settings are passed; the new thread
      // is keyed by host and port, as in removeMonitor.
      monAgent.addMonitorThread(commonName, man.getHost(), man.getPort(), settings.getGoBackHours(), settings.getHostWaitSecs());
    } catch (Exception e) {
      log.error("Failed to connecto the JMX RMI server", e);
      throw new EJBException("Failed to connect to the JMX RMI server! " + e.getMessage());
    }
  }

  public void removeMonitor(GDSCURI man) {
    try {
      this.startUp();

      monAgent.removeMonitorThread(man.getHost(), man.getPort());
    } catch (Exception e) {
      log.error("Failed to connecto the JMX RMI server", e);
      throw new EJBException("Failed to connect to the JMX RMI server! " + e.getMessage());
    }
  }

  /**
   * Any failure, including a missing environment entry, is logged and rethrown as an EJBException,
   * so callers see a runtime exception rather than the declared RemoteException.
   */
  public void startUp() throws RemoteException {
    try {

      if (factory == null) {
        factory = new GDSCServerFactory();

      }
      // The monitor agent is shared by all bean instances and created once
      if (monAgent == null) {
        String allstatTopicName = factory.getEnvString("java:comp/env/monagentsettings/allStatTopicName");
        String eventTopicName = factory.getEnvString("java:comp/env/monagentsettings/eventTopicName");
        String statusTopicName = factory.getEnvString("java:comp/env/monagentsettings/statusTopicName");
        String logmgrName = factory.getEnvString("java:comp/env/monagentsettings/ggLogMgrBeanName");
        String hostinfoName = factory.getEnvString("java:comp/env/monagentsettings/hostInfoBeanName");

        // The topic and bean names are set before startAll so the agent has them when it starts.
        monAgent = new MonitorAgentImpl();

        monAgent.setAllStatTopicName(allstatTopicName);
        monAgent.setEventTopicName(eventTopicName);
        monAgent.setStatusTopicName(statusTopicName);

        monAgent.setGglogMgrBeanName(logmgrName);
        monAgent.setHostInfoBeanName(hostinfoName);

        monAgent.startAll();

      }
    } catch (Exception e) {
      log.error("Failed to start Monitor Agent", e);
      throw new EJBException("Failed to start Monitor Agent:" + e.getMessage());
    }
  }

  /**
   * Does not call startUp, so it does nothing if no agent has been built yet.
   */
  public void shutDown() throws RemoteException {
    if (monAgent != null) {
      monAgent.stopAll();
    }
  }

  /**
   * Lifecycle callbacks do no work; setup waits until the first business call reaches startUp.
   */
  public void ejbCreate() throws CreateException, RemoteException {
  }

  public void ejbActivate() throws EJBException, RemoteException {
  }

  public void ejbPassivate() throws EJBException, RemoteException {
  }

  public void ejbRemove() throws EJBException, RemoteException {
  }

  public void setSessionContext(SessionContext context) throws EJBException, RemoteException {
  }
}
