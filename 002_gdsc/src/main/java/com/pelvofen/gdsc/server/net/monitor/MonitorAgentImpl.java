/*
 * Keeps one MonitorThread per host and port, plus a single LogPurgeThread, in a shared thread
 * group. The no-argument startAll reads go-back hours, host wait seconds and log purge hours from
 * the MonitorAgentController bean, then the three-argument startAll stops any running threads,
 * asks HostInfoManager for every host and adds a monitor for each before starting a new purge
 * thread. monitorMap, keyed by the manager URI string built from host and port, is the state that
 * add, remove, liveness checks, listing and printing all share. Threads are stopped by clearing
 * keepRunning and then interrupting them, without waiting for them to end. Topic names, the log
 * manager bean name, user id and password are copied into each thread when it is built, so the
 * setters must be called before starting.
 */
package com.pelvofen.gdsc.server.net.monitor;

import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCMonitorAgentSettings;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.util.GDSCCallbackHandler;
import com.pelvofen.gdsc.server.gglog.ejb.GGLogManager;
import com.pelvofen.gdsc.server.gglog.ejb.GGLogManagerHome;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManager;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManagerHome;
import com.pelvofen.gdsc.server.net.ejb.MonitorAgentController;
import com.pelvofen.gdsc.server.net.ejb.MonitorAgentControllerHome;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

public class MonitorAgentImpl  implements MonitorAgent, FirstErrorTimeFinder {
    private String eventTopicName = "";
    private String statusTopicName = "";
    private String allstatTopicName = "";
    private String hostinfoBeanName = "";
    private String gglogMgrBeanName = "";

    private String userid = "";
    private String password = "";
    private String securityDomain = "";
    LoginContext loginContext;
    GDSCCallbackHandler cb;
    String secDomain;

    private ThreadGroup gdscMonitorGroup = null;

    /**
     * Maps a manager URI string to its MonitorThread; because each add uses the same key
     * derivation, a second add for the same host and port finds the existing entry and starts
     * nothing.
     */
    private HashMap monitorMap = new HashMap();

    private LogPurgeThread logPurger = null;


    transient Logger log = Logger.getLogger(MonitorAgentImpl.class);

    /**
     * The field is still null here, so getMonitorGroup always builds a new group; making it a
     * daemon group lets it be destroyed once its last thread ends, which is the case
     * getMonitorGroup checks for.
     */
    public MonitorAgentImpl() {
        gdscMonitorGroup = getMonitorGroup();
        gdscMonitorGroup.setDaemon(true);
    }

    /**
     * Only the constructor stores the result, so once the stored group is destroyed each later
     * call returns a different new group.
     */
    protected ThreadGroup getMonitorGroup() {
        if (gdscMonitorGroup == null || gdscMonitorGroup.isDestroyed()) {
            return new ThreadGroup("GDSCMonitorGroup");
        } else {
            return gdscMonitorGroup;
        }
    }

    /**
     * Reads user id, password and security domain once, so those setters must run first; later
     * changes do not reach the callback handler.
     */
    protected void startService() throws Exception {
        cb = new GDSCCallbackHandler(getUserid(), getPassword(), null);
        secDomain = getSecurityDomain();
    }

    /**
     * Reuses an existing LoginContext on later calls; any failure drops it to null, so the next
     * call builds a fresh one.
     */
    private synchronized void doLogin() {
        try {
            if (loginContext == null) {
                loginContext = new LoginContext(secDomain, cb);
                loginContext.login();
            } else {
                loginContext.login();
            }

        } catch (Exception e) {
            log.error("Failed to create login context");
            loginContext = null;
        }
    }

    /**
     * The three-argument startAll logs and swallows its own failures, so exceptions rethrown here
     * come from the JNDI lookup, the bean creation or the settings calls.
     */
    public void startAll() throws Exception {
        try {
            log.info("Attempting to start the monitor agent threads");
            InitialContext jndiCtx = new InitialContext();
            Object obj = jndiCtx.lookup("MonitorAgentController");
            MonitorAgentControllerHome mach = (MonitorAgentControllerHome)
                PortableRemoteObject.
                narrow(obj, MonitorAgentControllerHome.class);
            MonitorAgentController cont = mach.create();
            GDSCMonitorAgentSettings settings = cont.
                getMonitorAgentSettings();
            log.info("Starting threads with: " + settings);
            startAll(settings.getGoBackHours(),settings.getHostWaitSecs(),settings.getLogPurgeHours());
        } catch (MonitorAgentConfigException e) {
            log.error("Couldn't start logging.", e);
            throw e;
        } catch (Exception e) {
            log.error("Couldn't get the default settings from the " +
                      "MonitorAgentController. Admin will have to try and " +
                      "start monitoring manually.", e);
            throw e;
        }

    }

    /**
     * Logs a failing shutdown as a warning instead of passing it to the caller.
     */
    public void stopAll() {
        try {
            stopService();
        } catch (Exception e) {
            log.warn("stopping all threads", e);
        }
    }

    /**
     * Interrupting wakes a thread that is sleeping; the purge thread then returns and disconnects
     * its publisher in its finally block. The map is cleared at once, so a thread may still be
     * finishing after this returns.
     */
    protected void stopService() throws Exception {
        if (log.isDebugEnabled()) { log.debug("Shutting down monitor threads..."); }

        Iterator i = monitorMap.values().iterator();
        MonitorThread mon;
        while (i.hasNext()) {
            mon = (MonitorThread) i.next();
            mon.keepRunning = false;
            mon.interrupt();
        }
        monitorMap.clear();

        if (log.isDebugEnabled()) { log.debug("Shutting down log purge thread..."); }
        if (logPurger != null) {
            logPurger.keepRunning = false;
            logPurger.interrupt();
        }
        logPurger = null;

        if (log.isDebugEnabled()) { log.debug("Loging out"); }
        // Only a context left by a successful doLogin is logged out.
        if (loginContext != null) {
            try {
                loginContext.logout();
            } catch (LoginException ex) {
                log.warn("Failed to logout", ex);
            }
        }
        log.info("Finished shutting down.");
    }

    /**
     * Runs in order: stop old threads, fetch hosts, add one monitor per host, start the purge
     * thread. A failure before the host loop or in getAllHosts skips all hosts and the purge
     * thread, and is only logged.
     */
    public void startAll(int goBackHours, int hostWaitSecs, int logPurgeHours)
            throws MonitorAgentConfigException {
        try {
            log.info("Stopping existing threads, if any...");
            MonitorThread mon;
            if (monitorMap.size() > 0) {

                Iterator i = monitorMap.values().iterator();

                while (i.hasNext()) {
                    mon = (MonitorThread) i.next();
                    log.info("Stopping monitoring on " +
                             mon.getInstanceName());
                    mon.keepRunning = false;
                    mon.interrupt();
                }

                log.info("Emptying monitor thread collection....");
                monitorMap.clear();
            } else {
                log.info("Monitor thread collection is already empty!");
            }

            // Clearing the field here means a later failure leaves no reference to the stopped
            // purge thread.
            if (logPurger != null) {
                if (log.isDebugEnabled()) { log.debug("Shutting down log purge thread..."); }
                logPurger.keepRunning = false;
                logPurger.interrupt();
                logPurger = null;
            }

            log.info("Adding monitor threads using hostinfo...");

            log.info("creating hostinfo");
            InitialContext jndiCtx = new InitialContext();
            Object obj = jndiCtx.lookup("HostInfoManager");
            HostInfoManagerHome home = (HostInfoManagerHome)
                PortableRemoteObject.narrow(obj, HostInfoManagerHome.class);
            HostInfoManager hostinfo = home.create();
            log.info("hostinfo created successfully...");

            Collection hostinfos = hostinfo.getAllHosts();
            Iterator i = hostinfos.iterator();
            GDSCHostInfo hi;
            while (i.hasNext()) {
                // Each host has its own try, so one bad host is logged and the loop moves on to
                // the rest.
                try {
                    hi = (GDSCHostInfo) i.next();
                    addMonitorThread( hi.getCommonName(),
                                         hi.getFqdn(),
                                         hi.getPort(),
                                         goBackHours,
                                         hostWaitSecs);
                } catch (MonitorAgentConfigException maex) {
                    log.error("Unable to add monitor thread from HostInfoManager, bad host and port", maex);
                } catch (Exception ex) {
                    log.error("Failed to add monitor thread", ex);
                }
            }
            log.info("Starting log purge thread...");
            // getMonitorGroup puts the purge thread in a new group if the stored one has been
            // destroyed.
            logPurger = new LogPurgeThread(getMonitorGroup(),
                                           logPurgeHours,
                                           allstatTopicName,
                                           getUserid(), getPassword());
            logPurger.start();

        } catch (Exception any) {
            log.error("Unable to obtain hosts list from HostInfoManager: " +
                         any.getMessage(), any);
        }

    }

    /**
     * Joins each thread's toString with an HTML line break; with no monitors the result is an
     * empty string.
     */
    public String printMonitors() {
        StringBuffer out = new StringBuffer();
        Iterator keys = monitorMap.keySet().iterator();
        MonitorThread mt;
        while (keys.hasNext()) {
            String key = (String) keys.next();
            mt = (MonitorThread) monitorMap.get(key);
            out.append(mt.toString() + "<br/>\n");
        }
        return out.toString();
    }

    /**
     * Returns a new list of the manager URI keys, so changing it does not alter the map.
     */
    public ArrayList listMonitors() {
        Set s = monitorMap.keySet();
        return new ArrayList(s);
    }

    /**
     * Also removes entries whose thread has ended. For example, if a monitor's run method has
     * returned, the first call removes its entry and returns false, and addMonitorThread can then
     * start a fresh one for that host and port.
     */
    public boolean isMonitorAlive(String host, int port) {
        GDSCURI manuri = GDSCURI.getManagerURI(host, port);
        String manuristring = manuri.toString();
        MonitorThread mt;

        mt = (MonitorThread) monitorMap.get(manuristring);
        if (mt == null) {
            return false;
        } else {
            if (!mt.isAlive() ) {
                removeMonitorThread(host,port);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The start time is the log manager's last entry date for commonName; when that is null, it is
     * now minus goBackHours, with negatives treated as zero. For example, goBackHours 6 at 14:00
     * gives 08:00, and -3 gives the current time. The lookup runs even when a monitor for this
     * host and port already exists.
     */
    public void addMonitorThread( String commonName,
                                  String host,
                                  int port,
                                  int goBackHours,
                                  int hostWaitSecs)
            throws MonitorAgentConfigException {
        GDSCURI manuri = GDSCURI.getManagerURI(host, port);
        String manuristring = manuri.toString();
        MonitorThread mt;

        log.info("Adding monitor thread for " + commonName +
            " at " + host + ":" + port + " Doing login as:" + userid);

        Date firstErrorTime = getFirstErrorTimeFor(commonName);
        if (firstErrorTime == null) {
            if (goBackHours < 0) {
                goBackHours = 0;
            }
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR, -goBackHours);
            firstErrorTime = cal.getTime();
            if (log.isDebugEnabled()) {
                log.debug("NO EVENTS IN LOG - using current date minus go back hours:" +
                      cal.getTime() + " - " + goBackHours + " Hrs = " + firstErrorTime);
            }
        }

        // An existing entry is kept as is; the new common name, wait seconds and start time are
        // not applied to it.
        if (!monitorMap.containsKey(manuristring)) {
            mt = new MonitorThread(
                    this,
                    getMonitorGroup(), commonName, host, port, hostWaitSecs,
                    statusTopicName, eventTopicName,
                    allstatTopicName,
                    gglogMgrBeanName,
                    getUserid(), getPassword(),
                    firstErrorTime);
            // The thread is in the map before it starts, so isMonitorAlive and removeMonitorThread
            // can find it from the moment it runs.
            monitorMap.put(manuristring, mt);
            mt.start();
        } else {
            log.info("Monitor for '" + manuri + "' is already active");
        }
    }

    /**
     * Looks up the bean named by gglogMgrBeanName, creates a session, asks for the last entry date
     * and removes the session. Any exception is logged at info level and gives null, which makes
     * addMonitorThread fall back to go-back hours.
     */
    public Date getFirstErrorTimeFor(String commonName) {
        try {
            InitialContext jndiCtx = new InitialContext();

            if (log.isDebugEnabled()) { log.debug("doing lookup"); }
            Object obj = jndiCtx.lookup(gglogMgrBeanName);
            if (log.isDebugEnabled()) { log.debug("narrowing : " + obj.toString()); }
            GGLogManagerHome home = (GGLogManagerHome)
                  PortableRemoteObject.narrow(obj, GGLogManagerHome.class);
            GGLogManager logmgr = home.create();
            if (log.isDebugEnabled()) { log.debug("Looking up firsterrortime for " + commonName);}
            Date firstErrorTime = logmgr.getLastEntryDateFor(commonName);
            if (log.isDebugEnabled()) { log.debug("SUCCESS - Found first error time:" + firstErrorTime); }
            logmgr.remove();
            return firstErrorTime;
        } catch (Exception e) {
            log.info("Failed to locate the firsterrortime for : " + commonName, e);
            return null;
        }
    }


    /**
     * Does nothing when the key is absent; otherwise it signals the thread to stop and drops the
     * entry without waiting for the thread to end.
     */
    public void removeMonitorThread(String host, int port) {
        MonitorThread mt;
        GDSCURI manuri = GDSCURI.getManagerURI(host, port);
        String manuristring = manuri.toString();

        if (monitorMap.containsKey(manuristring)) {
            mt = (MonitorThread) monitorMap.get(manuristring);
            // Kill the thread.
            mt.keepRunning = false;
            mt.interrupt();

            monitorMap.remove(manuristring);
            log.info("Removed monitor for:  " + manuri);
        }
    }

    /**
     * @return Returns the eventTopicName.
     */
    public String getEventTopicName() {
        return eventTopicName;
    }
    /**
     * @param eventTopicName The eventTopicName to set.
     */
    public void setEventTopicName(String eventTopicName) {
        this.eventTopicName = eventTopicName;
    }
    /**
     * @return Returns the statusTopicName.
     */
    public String getStatusTopicName() {
        return statusTopicName;
    }
    /**
     * @param statusTopicName The statusTopicName to set.
     */
    public void setStatusTopicName(String statusTopicName) {
        this.statusTopicName = statusTopicName;
    }
    /**
     * @return Returns the allstatTopicName.
     */
    public String getAllStatTopicName() {
        return allstatTopicName;
    }
    /**
     * @param allstatTopicName The allstatTopicName to set.
     */
    public void setAllStatTopicName(String allstatTopicName) {
        this.allstatTopicName = allstatTopicName;
    }

    /**
     * @return Returns the hostinfoBeanName.
     */
    public String getHostInfoBeanName() {
        return hostinfoBeanName;
    }
    /**
     * @param hostinfoName The hostinfoBeanName to set.
     */
    public void setHostInfoBeanName(String hostinfoName) {
        this.hostinfoBeanName = hostinfoName;
    }

    /**
     * @return Returns the gglogMgrBeanName.
     */
    public String getGglogMgrBeanName() {
        return gglogMgrBeanName;
    }
    /**
     * @param logmgrName The gglogMgrBeanName to set.
     */
    public void setGglogMgrBeanName(String logmgrName) {
        this.gglogMgrBeanName = logmgrName;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public void setSecurityDomain(String securityDomain) {
        this.securityDomain = securityDomain;
    }

    public String getSecurityDomain() {
        return securityDomain;
    }

    /**
     * Null before the first three-argument startAll creates a purge thread, after stopService, and
     * after a startAll that fails before creating a new one.
     */
    public LogPurgeThread getLogPurgeThread() {
        return logPurger;
    }
}
