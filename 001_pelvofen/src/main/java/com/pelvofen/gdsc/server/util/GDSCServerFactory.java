/*
 * Looks up the server's enterprise beans, data sources and environment settings by name in the
 * container's naming service, and hands out numbered counters. Every lookup method opens a fresh
 * InitialContext, resolves one fixed name under java:comp/env, and returns the result as the
 * expected type. Local homes are cast directly, while remote homes go through
 * PortableRemoteObject.narrow first. Any lookup failure is logged with its cause and rethrown as
 * an EJBException that carries only the message text. The only state kept between calls is the
 * cached counter home used by getNextAutoIncInteger.
 */
package com.pelvofen.gdsc.server.util;

import com.pelvofen.gdsc.server.access.ejb.ACLEntryLocalHome;
import com.pelvofen.gdsc.server.access.ejb.ACLLocalHome;
import com.pelvofen.gdsc.server.access.ejb.AccessControllerHome;
import com.pelvofen.gdsc.server.account.ejb.AccountLocalHome;
import com.pelvofen.gdsc.server.account.ejb.AccountManagerHome;
import com.pelvofen.gdsc.server.account.ejb.GroupLocalHome;
import com.pelvofen.gdsc.server.acon.ejb.AconManagerHome;
import com.pelvofen.gdsc.server.acon.ejb.AconProcsLocalHome;
import com.pelvofen.gdsc.server.acon.ejb.AconWatchLocalHome;
import com.pelvofen.gdsc.server.alerts.ejb.GGAlertLocalHome;
import com.pelvofen.gdsc.server.alerts.ejb.GGAlertManagerHome;
import com.pelvofen.gdsc.server.gglog.ejb.GGLogEntryLocalHome;
import com.pelvofen.gdsc.server.gglog.ejb.GGLogManagerHome;
import com.pelvofen.gdsc.server.gglog.ejb.GGStatsEntryLocalHome;
import com.pelvofen.gdsc.server.graph.ejb.ContainerCacheLocalHome;
import com.pelvofen.gdsc.server.graph.ejb.GraphControllerHome;
import com.pelvofen.gdsc.server.graph.ejb.ObjectStateLocalHome;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoLocalHome;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManagerHome;
import com.pelvofen.gdsc.server.hostinfo.ejb.SuffixLocalHome;
import com.pelvofen.gdsc.server.net.ejb.MonitorAgentControllerHome;
import com.pelvofen.gdsc.server.net.ejb.MonitorAgentSettingsLocalHome;
import com.pelvofen.gdsc.server.net.ejb.NetworkServiceSessionHome;
import com.pelvofen.gdsc.server.uisupport.ejb.ManagerRefLocalHome;
import com.pelvofen.gdsc.server.uisupport.ejb.NodeStateLocalHome;
import com.pelvofen.gdsc.server.uisupport.ejb.PropertyLocalHome;
import com.pelvofen.gdsc.server.uisupport.ejb.StageLocalHome;
import com.pelvofen.gdsc.server.uisupport.ejb.UISupportManagerHome;
import com.pelvofen.gdsc.server.util.ejb.AutoIncrementLocal;
import com.pelvofen.gdsc.server.util.ejb.AutoIncrementLocalHome;

import javax.ejb.CreateException;
import javax.jms.JMSException;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Callers hold an instance and call its getters; only the counter home is cached, so lookups
 * otherwise repeat on each call.
 */
public class GDSCServerFactory {

    /**
     * Each instance gets its own logger reference, so every failure below is written under this
     * class's category.
     */
    transient Logger log = Logger.getLogger(GDSCServerFactory.class);

    /**
     * These names resolve to remote bean homes, which the getters further down narrow before use;
     * each must match an EJB reference declared for the calling component.
     */
    public static final String NETWORKSERVICEMANAGER_HOME_LOOKUP = "java:comp/env/ejb/NetworkServiceManager";
    public static final String HOSTINFOMANAGER_HOME_LOOKUP = "java:comp/env/ejb/HostInfoManager";
    public static final String GRAPHCONTROLLER_HOME_LOOKUP = "java:comp/env/ejb/GraphController";
    public static final String ACCOUNTMANAGER_HOME_LOOKUP = "java:comp/env/ejb/AccountManager";
    public static final String ALLSTATMSGPUBLISHER_HOME_LOOKUP = "java:comp/env/ejb/AllstatMsgPublisher";
    public static final String UISUPPORTMANAGER_HOME_LOOKUP = "java:comp/env/ejb/UISupportManager";

    /**
     * These names resolve to local bean homes, which the getters return with a plain cast and no
     * narrowing.
     */
    public static final String HOSTINFOBEAN_HOME_LOOKUP = "java:comp/env/ejb/HostInfoLocalHome";
    public static final String CONTAINERCACHE_HOME_LOOKUP = "java:comp/env/ejb/ContainerCacheLocalHome";
    public static final String SUFFIXBEAN_HOME_LOOKUP = "java:comp/env/ejb/SuffixLocalHome";
    public static final String NODESTATEBEAN_LOCAL_HOME_LOOKUP = "java:comp/env/ejb/NodeStateLocalHome";
    public static final String OBJECTSTATE_LOCAL_HOME_LOOKUP = "java:comp/env/ejb/ObjectStateLocalHome";
    public static final String ACCOUNT_LOCAL_HOME_LOOKUP = "java:comp/env/ejb/AccountLocalHome";
    public static final String GROUP_LOCAL_HOME_LOOKUP = "java:comp/env/ejb/GroupLocalHome";
    public static final String AUTOINCREMENT_LOCAL_HOME_LOOKUP = "java:comp/env/ejb/AutoIncrementLocalHome";
    public static final String STAGEBEAN_LOCAL_HOME_LOOKUP = "java:comp/env/ejb/StageLocalHome";
    public static final String MANAGERREFBEAN_LOCAL_HOME_LOOKUP = "java:comp/env/ejb/ManagerRefLocalHome";
    public static final String GGLOGENTRYBEAN_LOCAL_HOME_LOOKUP = "java:comp/env/ejb/GGLogEntryLocalHome";
    public static final String GGSTATSENTRYBEAN_LOCAL_HOME_LOOKUP = "java:comp/env/ejb/GGStatsEntryLocalHome";
    public static final String GGLOGMANAGER_HOME_LOOKUP = "java:comp/env/ejb/GGLogManager";
    public static final String GGALERTMANAGER_HOME_LOOKUP = "java:comp/env/ejb/GGAlertManager";
    public static final String GGALERT_LOCAL_HOME_LOOKUP = "java:comp/env/ejb/GGAlertLocalHome";
    public static final String ACONPROCS_LOCAL_HOME_LOOKUP = "java:comp/env/ejb/AconProcsLocalHome";
    public static final String ACONWATCH_LOCAL_HOME_LOOKUP = "java:comp/env/ejb/AconWatchLocalHome";
    public static final String ACONMANAGER_HOME_LOOKUP = "java:comp/env/ejb/AconManager";
    public static final String ACCESSCONTROLLER_HOME_LOOKUP = "java:comp/env/ejb/AccessController";
    public static final String MONITORCONTROLLER_HOME_LOOKUP = "java:comp/env/ejb/MonitorAgentController";
    public static final String MONITORAGENTSETTINGS_HOME_LOOKUP = "java:comp/env/ejb/MonitorAgentSettingsHome";
    public static final String ACLBEAN_LOCAL_HOME_LOOKUP = "java:comp/env/ejb/ACLLocalHome";
    public static final String ACLENTRYBEAN_LOCAL_HOME_LOOKUP = "java:comp/env/ejb/ACLEntryLocalHome";

    public static final String PROPERTYBEAN_LOCAL_HOME_LOOKUP = "java:comp/env/ejb/PropertyLocalHome";

    /**
     * These entries hold plain environment values, such as account and group settings, and are
     * meant to be read through getEnvString.
     */
    public static final String ADMIN_USERID_STRING = "java:comp/env/adminUsername";
    public static final String ADMIN_GROUP_STRING = "java:comp/env/adminGroupname";
    public static final String PERM_GROUP_LIST_STRING = "java:comp/env/PermGroups";
    public static final String PERM_ACCOUNT_LIST_STRING = "java:comp/env/PermAccounts";
    public static final String HIDDEN_ACCOUNT_LIST_STRING = "java:comp/env/HiddenAccounts";
    /**
     * JMS settings; the user id and password read from here can be passed to
     * createTopicConnection.
     */
    public static final String JMS_FACTORY = "java:comp/env/JMSFactory";
    public static final String JMS_TOPIC = "java:comp/env/JMSTopic";
    public static final String JMS_USERID = "java:comp/env/JMSUserid";
    public static final String JMS_PASSWORD = "java:comp/env/JMSPassword";

    /**
     * The gglog data source is fetched through getDataSource, and the entries after it hold SQL
     * text or single characters read through getEnvString.
     */
    public static final String GGLOG_DATASRC_NAME = "java:comp/env/gglog/dataSource";
    /**
     * Each of these names holds an SQL fragment kept in the deployment environment, so query text
     * changes there and not in code.
     */
    public static final String GGLOG_SELECT_CLAUSE_SQL = "java:comp/env/gglog/selectClauseSQL";
    public static final String GGLOG_WHERE_SEQLT_CLAUSE_SQL = "java:comp/env/gglog/whereSeqLTClauseSQL";
    public static final String GGLOG_WHERE_SEQBETWEEN_CLAUSE_SQL = "java:comp/env/gglog/whereSeqBetweenClauseSQL";
    public static final String GGLOG_WHERE_LEVEL_CLAUSE_SQL = "java:comp/env/gglog/whereLevelClauseSQL";
    public static final String GGLOG_COMMONNAME_IN_CLAUSE_SQL = "java:comp/env/gglog/nameInClauseSQL";
    public static final String GGLOG_PROCESSNAME_IN_CLAUSE_SQL = "java:comp/env/gglog/procnameInClauseSQL";
    public static final String GGLOG_COMMONNAME_LIKE_CLAUSE_SQL = "java:comp/env/gglog/nameLikeClauseSQL";
    public static final String GGLOG_ACKNOWLEDGED_CLAUSE_SQL = "java:comp/env/gglog/acknowledgedClauseSQL";
    public static final String GGLOG_ORDERBY_CLAUSE_SQL = "java:comp/env/gglog/orderClauseSQL";
    public static final String GGLOG_MAXSEQ_SQL = "java:comp/env/gglog/maxSeqSQL";
    public static final String GGLOG_MINSEQ_SQL = "java:comp/env/gglog/minSeqSQL";
    public static final String GGLOG_MAXTIMESTAMP_SQL = "java:comp/env/gglog/maxTimestampSQL";
    public static final String GGLOG_LASTSTATS_SQL = "java:comp/env/gglog/lastStatsSQL";
    public static final String GGLOG_STATSPURGE_SQL = "java:comp/env/gglog/statsPurgeSQL";
    public static final String GGLOG_EVENTPURGE_SQL = "java:comp/env/gglog/eventPurgeSQL";
    public static final String GGLOG_STATSELECT_SQL = "java:comp/env/gglog/statsSelectSQL";
    public static final String GGLOG_STATSELECT_SQL_2 = "java:comp/env/gglog/statsSelectSQL2";
    public static final String GGLOG_WILDCARD_SQL = "java:comp/env/gglog/wildcardChar";
    public static final String GGLOG_ACCESSFILTER_SQL = "java:comp/env/gglog/accessFilter";

    /**
     * Default values and bean and topic names for the monitor agent settings, each read as a
     * string from the environment.
     */
    public static final String MONITORAGENTDEFAULT_GOBACKHOURS = "java:comp/env/monagentsettings/goBackHours";
    public static final String MONITORAGENTDEFAULT_HOSTWAITSECS = "java:comp/env/monagentsettings/hostWaitSecs";
    public static final String MONITORAGENTDEFAULT_LOGPURGEHOURS = "java:comp/env/monagentsettings/logPurgeHours";
    public static final String MONITORAGENTDEFAULT_IGNOREOLDALERTEVENTS = "java:comp/env/monagentsettings/ignoreOldAlertEvents";
    public static final String MONITORAGENTDEFAULT_IGNOREMINUTES = "java:comp/env/monagentsettings/ingoreMinutes";
    public static final String MONITORAGENT_EVENTTOPICNAME = "java:comp/env/monagentsettings/eventTopicName";
    public static final String MONITORAGENT_STATUSTOPICNAME = "java:comp/env/monagentsettings/statusTopicName";
    public static final String MONITORAGENT_ALLSTATTOPICNAME = "java:comp/env/monagentsettings/allStatTopicName";
    public static final String MONITORAGENT_HOSTINFOBEANNAME = "java:comp/env/monagentsettings/hostInfoBeanName";
    public static final String MONITORAGENT_GGLOGMGRBEANNAME = "java:comp/env/monagentsettings/ggLogMgrBeanName";

    /**
     * Counter keys for getNextAutoIncInteger. Each string is used as a primary key as written, so
     * changing one means the next lookup finds no row and a new counter starts again at zero.
     */
    public static final String AUTOINC_NODESTATE = "nodestate";
    public static final String AUTOINC_STAGES ="stages";
    public static final String AUTOINC_MANAGEREF ="managerref";
    public static final String AUTOINC_HOSTINFO ="hostinfo";
    public static final String AUTOINC_GGLOG ="gglog";
    public static final String AUTOINC_GGSTATS ="ggstats";
    public static final String AUTOINC_UIS_PROPERTY ="uisupportproperty";
    public static final String AUTOINC_ACCOUNT_PROPERTY ="acountproperty";
    public static final String AUTOINC_ACLENTRY ="aclentry";
    public static final String AUTOINC_ACONWATCH ="aconwatch";

    /**
     * Filled in on the first call to getNextAutoIncInteger and reused by all later calls on the
     * same instance.
     */
    AutoIncrementLocalHome autoIncHome=null;

    /**
     * Returns the next value of the named counter, storing it back before returning. A name with
     * no stored row gets a new row set to 0, and 0 is returned. After that, each call adds one to
     * the stored value, so the next three calls give 1, 2 and 3.
     */
    public Integer getNextAutoIncInteger(String name){
      // The home is looked up only once per instance; a failed lookup leaves the field null, so
      // the next call tries again.
      if(autoIncHome ==null){
        try{
          InitialContext ic = new InitialContext();
          // A local home, so a direct cast is enough here, with no narrowing.
          autoIncHome = (AutoIncrementLocalHome) ic.lookup(AUTOINCREMENT_LOCAL_HOME_LOOKUP);
        }catch (Exception e){
          String msg = "Couldn't get AutoIncrementLocalHome: "+e.getMessage();
          log.error(msg,e);
          throw new EJBException(msg);
        }
      }

      // The outer try gathers every failure below, including the EJBException thrown from the
      // create branch, into one logged EJBException.
      try{
        Integer lastInteger = null;
        try{
          log.debug("Looking up auto for: "+name);
          // findByPrimaryKey throws FinderException when no row has this name, which leads into
          // the create branch below.
          AutoIncrementLocal auto = autoIncHome.findByPrimaryKey(name);
          // Worked case: a stored value of 41 gives 42, which is written back by setLastInteger
          // and then returned.
          Integer out = new Integer(auto.getLastInteger().intValue()+1);
          log.debug("new value is: "+out);
          auto.setLastInteger(out);
          lastInteger = out;
        }catch(FinderException fe){
          // no counter yet for this name: start a new one at zero
          try{
            log.debug("auto not there for: "+name);
            // The new counter starts at 0, and that starting value is returned as it is, not
            // increased first.
            AutoIncrementLocal newauto = autoIncHome.create(name,new Integer(0));
            // Reads the value back from the created bean, so the caller gets what the row holds (0
            // here).
            lastInteger=newauto.getLastInteger();
          }catch(CreateException ce){
            log.error("Couldn't create a new autoinc entry for:  "+name,ce);
            // This EJBException is a runtime exception, so the outer catch below takes it and
            // wraps its message a second time.
            throw new EJBException("Couldn't create a new auto inc entry for: "+name+" because: "+ce.getMessage());
          }
        }

        // Only reached with a value set, because each path that leaves lastInteger null throws
        // first.
        return lastInteger;
      }catch(Exception e){
        log.error("Couldn't get auto increment",e);
        // Only the message text is carried forward; the original exception and its stack trace go
        // to the log alone.
        throw new EJBException("Failed to get auto inc number. Bad bad bad: "+e.getMessage());
      }

      }

    public void setAutoIncInteger(String name, Integer i){

    }



    /**
     * Same pattern as every local getter below: a new context per call, one lookup, a direct cast
     * to the local home type, and any failure (including a wrong type) logged and rethrown as
     * EJBException.
     */
    public ACLEntryLocalHome getACLEntryLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            // If the bound object is not this type, the ClassCastException is caught below like a
            // naming failure.
            return (ACLEntryLocalHome) ic.lookup(ACLENTRYBEAN_LOCAL_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get ACLEntryLocalHome: " + e.getMessage();
            log.error(msg, e);
            // The original exception is not attached as the cause, so the log entry above is the
            // only place the stack trace appears.
            throw new EJBException(msg);
        }
    }

    public ACLLocalHome getACLLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (ACLLocalHome) ic.lookup(ACLBEAN_LOCAL_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get ACLLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public ManagerRefLocalHome getManagerRefLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (ManagerRefLocalHome) ic.lookup(MANAGERREFBEAN_LOCAL_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get ManagerRefLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public PropertyLocalHome getPropertyLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (PropertyLocalHome) ic.lookup(PROPERTYBEAN_LOCAL_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get PropertyLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    /**
     * Looks up the Stage local home under the stage bean name; the error message calls it
     * StagesLocalHome.
     */
    public StageLocalHome getStagesLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (StageLocalHome) ic.lookup(STAGEBEAN_LOCAL_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get StagesLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public AccountLocalHome getAccountLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (AccountLocalHome) ic.lookup(ACCOUNT_LOCAL_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get AccountLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public GroupLocalHome getGroupLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (GroupLocalHome) ic.lookup(GROUP_LOCAL_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get GroupLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public ContainerCacheLocalHome getContainerCacheLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (ContainerCacheLocalHome) ic.lookup(CONTAINERCACHE_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get ContainerCacheLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    /**
     * Returned by direct cast, like the other local homes, even though its constant name ends in
     * Home only.
     */
    public MonitorAgentSettingsLocalHome getMonitorAgentSettingsLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (MonitorAgentSettingsLocalHome) ic.lookup(MONITORAGENTSETTINGS_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get MonitorAgentSettingsLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public ObjectStateLocalHome getObjectStateLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (ObjectStateLocalHome) ic.lookup(OBJECTSTATE_LOCAL_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get ObjectStateLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public NodeStateLocalHome getNodeStateLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (NodeStateLocalHome) ic.lookup(NODESTATEBEAN_LOCAL_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get NodeStateLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public GGLogEntryLocalHome getGGLogEntryLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (GGLogEntryLocalHome) ic.lookup(GGLOGENTRYBEAN_LOCAL_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get GGLogEntryLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public GGStatsEntryLocalHome getGGStatsEntryLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (GGStatsEntryLocalHome) ic.lookup(GGSTATSENTRYBEAN_LOCAL_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get GGLogEntryLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public GGAlertLocalHome getGGAlertLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (GGAlertLocalHome) ic.lookup(GGALERT_LOCAL_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get GGAlertLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public AconProcsLocalHome getAconProcsLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (AconProcsLocalHome) ic.lookup(ACONPROCS_LOCAL_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get AconProcsLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public AconWatchLocalHome getAconWatchLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (AconWatchLocalHome) ic.lookup(ACONWATCH_LOCAL_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get AconWatchLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }



    public SuffixLocalHome getSuffixLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (SuffixLocalHome) ic.lookup(SUFFIXBEAN_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get SuffixLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public HostInfoLocalHome getHostInfoLocalHome() {
        try {
            InitialContext ic = new InitialContext();
            return (HostInfoLocalHome) ic.lookup(HOSTINFOBEAN_HOME_LOOKUP);
        } catch (Exception e) {
            String msg = "Couldn't get HostInfoLocalHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }


    /**
     * Same pattern as every remote getter below: look up the object, narrow it to the home
     * interface, and wrap any failure in an EJBException.
     */
    public UISupportManagerHome getUISupportManagerHome() {
        try {
            InitialContext ic = new InitialContext();
            Object o = ic.lookup(UISUPPORTMANAGER_HOME_LOOKUP);
            // A remote reference may come back as an RMI-IIOP stub that a plain Java cast cannot
            // take, so PortableRemoteObject.narrow converts it to the home interface; a type
            // mismatch ends up in the catch below.
            return (UISupportManagerHome) PortableRemoteObject.narrow(o, UISupportManagerHome.class);
        } catch (Exception e) {
            String msg = "Couldn't get UISupportManagerHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public AccessControllerHome getAccessControllerHome() {
        try {
            InitialContext ic = new InitialContext();
            Object o = ic.lookup(ACCESSCONTROLLER_HOME_LOOKUP);
            return (AccessControllerHome) PortableRemoteObject.narrow(o, AccessControllerHome.class);
        } catch (Exception e) {
            String msg = "Couldn't get AccessControllerHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public MonitorAgentControllerHome getMonitorAgentControllerHome() {
        try {
            InitialContext ic = new InitialContext();
            Object o = ic.lookup(MONITORCONTROLLER_HOME_LOOKUP);
            return (MonitorAgentControllerHome) PortableRemoteObject.narrow(o, MonitorAgentControllerHome.class);
        } catch (Exception e) {
            String msg = "Couldn't get MonitorAgentControllerHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public AccountManagerHome getAccountManagerHome() {
        try {
            InitialContext ic = new InitialContext();
            Object o = ic.lookup(ACCOUNTMANAGER_HOME_LOOKUP);
            return (AccountManagerHome) PortableRemoteObject.narrow(o, AccountManagerHome.class);
        } catch (Exception e) {
            String msg = "Couldn't get AccountManagerHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public GGLogManagerHome getGGLogManagerHome() {
        try {
            InitialContext ic = new InitialContext();
            Object o = ic.lookup(GGLOGMANAGER_HOME_LOOKUP);
            return (GGLogManagerHome) PortableRemoteObject.narrow(o, GGLogManagerHome.class);
        } catch (Exception e) {
            String msg = "Couldn't get GGLogManagerHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public GGAlertManagerHome getGGAlertManagerHome() {
        try {
            InitialContext ic = new InitialContext();
            Object o = ic.lookup(GGALERTMANAGER_HOME_LOOKUP);
            return (GGAlertManagerHome) PortableRemoteObject.narrow(o, GGAlertManagerHome.class);
        } catch (Exception e) {
            String msg = "Couldn't get GGAlertManagerHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public AconManagerHome getAconManagerHome() {
        try {
            InitialContext ic = new InitialContext();
            Object o = ic.lookup(ACONMANAGER_HOME_LOOKUP);
            return (AconManagerHome) PortableRemoteObject.narrow(o, AconManagerHome.class);
        } catch (Exception e) {
            String msg = "Couldn't get AconManagerHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public GraphControllerHome getGraphControllerHome() {
        try {
            InitialContext ic = new InitialContext();
            Object o = ic.lookup(GRAPHCONTROLLER_HOME_LOOKUP);
            return (GraphControllerHome) PortableRemoteObject.narrow(o, GraphControllerHome.class);
        } catch (Exception e) {
            String msg = "Couldn't get GraphControllerHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    /**
     * Resolves the name held in NETWORKSERVICEMANAGER_HOME_LOOKUP and returns it as a
     * NetworkServiceSessionHome.
     */
    public NetworkServiceSessionHome getNetworkServiceSessionHome() {
        try {
            InitialContext ic = new InitialContext();
            Object o = ic.lookup(NETWORKSERVICEMANAGER_HOME_LOOKUP);
            return (NetworkServiceSessionHome) PortableRemoteObject.narrow(o, NetworkServiceSessionHome.class);
        } catch (Exception e) {
            String msg = "Couldn't get NetworkServiceSessionHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    public HostInfoManagerHome getHostInfoManagerHome() {
        try {
            InitialContext ic = new InitialContext();
            Object o = ic.lookup(HOSTINFOMANAGER_HOME_LOOKUP);
            return (HostInfoManagerHome) PortableRemoteObject.narrow(o, HostInfoManagerHome.class);
        } catch (Exception e) {
            String msg = "Couldn't get HostInfoManagerHome: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    /**
     * Takes any JNDI name, for example GGLOG_DATASRC_NAME, instead of a fixed one, and returns the
     * bound object as a DataSource.
     */
    public DataSource getDataSource(String jndiName) {
        try {
            InitialContext ic = new InitialContext();
            Object o = ic.lookup(jndiName);
            // A non-DataSource binding fails this cast and is reported through the same
            // EJBException path as a failed lookup.
            return (DataSource) o;
        } catch (Exception e) {
            String msg = "Couldn't get DataSource: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    /**
     * Reads one string-valued environment entry by its full name, such as one of the gglog SQL
     * names or the admin settings.
     */
    public String getEnvString(String jndiName) {
        try {
            InitialContext ic = new InitialContext();
            Object o = ic.lookup(jndiName);
            // An entry bound as some other type, such as a number, fails this cast and is reported
            // as an EJBException.
            return (String) o;
        } catch (Exception e) {
            String msg = "Couldn't get Env String: " + e.getMessage();
            log.error(msg, e);
            throw new EJBException(msg);
        }
    }

    /**
     * Creates a topic connection with the JMS user id and password, or without credentials when
     * the user id is empty, as the shipped JMSUserid entry is.
     */
    public static TopicConnection createTopicConnection(TopicConnectionFactory factory, String userid,
            String password) throws JMSException {
        // Static, so it can be called without an instance. Credentials are used only when the user
        // id has at least one character.
        if (userid != null && userid.length() > 0)
            return factory.createTopicConnection(userid, password);
        // A null or empty user id reaches here; the password is then ignored even if it was given.
        return factory.createTopicConnection();
    }
}
