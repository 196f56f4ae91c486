package com.pelvofen.gdsc.server.acon.ejb;

import com.pelvofen.acon.ex.GGSDbAccessException;
import com.pelvofen.acon.ex.GGSFileExistsException;
import com.pelvofen.acon.ex.GGSFileNotFoundException;
import com.pelvofen.acon.ex.GGSNotFoundException;
import com.pelvofen.acon.model.GGSEmailAlert;
import com.pelvofen.acon.model.GGSEmailAlerts;
import com.pelvofen.acon.model.GGSError;
import com.pelvofen.acon.model.GGSErrors;
import com.pelvofen.acon.model.GGSEventLog;
import com.pelvofen.acon.model.GGSFilter;
import com.pelvofen.acon.model.GGSInstance;
import com.pelvofen.acon.model.GGSInstances;
import com.pelvofen.acon.model.GGSPerformanceMeter;
import com.pelvofen.acon.model.GGSProcess;
import com.pelvofen.acon.model.GGSProcesses;
import com.pelvofen.acon.model.GGSWatchList;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCMethodNotImplementedException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostFileExistsException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostFileNotFoundException;
import com.pelvofen.gdsc.common.ex.GDSCObjectNotFoundException;
import com.pelvofen.gdsc.common.model.GDSCAlert;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCLogEntry;
import com.pelvofen.gdsc.common.model.GDSCLogEntryRange;
import com.pelvofen.gdsc.common.model.GDSCLogFilter;
import com.pelvofen.gdsc.common.model.GDSCLogFilterItem;
import com.pelvofen.gdsc.common.model.GDSCTimeStatsEntry;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.account.ejb.AccountManager;
import com.pelvofen.gdsc.server.account.ejb.AccountManagerHome;
import com.pelvofen.gdsc.server.alerts.ejb.GGAlertManager;
import com.pelvofen.gdsc.server.alerts.ejb.GGAlertManagerHome;
import com.pelvofen.gdsc.server.gglog.ejb.GGLogManager;
import com.pelvofen.gdsc.server.gglog.ejb.GGLogManagerHome;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManager;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManagerHome;
import com.pelvofen.gdsc.server.net.ejb.NetworkServiceSession;
import com.pelvofen.gdsc.server.net.ejb.NetworkServiceSessionHome;
import com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager;
import com.pelvofen.gdsc.server.uisupport.ejb.UISupportManagerHome;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * This is a session bean for doing things related to the SM console
 * (acon).
 */
public class AconManagerBean implements SessionBean {

    private static final long serialVersionUID = 1106495051015853607L;
    transient Logger          log              = Logger.getLogger(AconManagerBean.class);
    private GDSCServerFactory factory     = null;
    private AconProcsLocalHome aconProcsHome  = null;
    private AconWatchLocalHome aconWatchHome  = null;
    private HostInfoManagerHome  hostinfoHome  = null;
    private GGLogManagerHome logmgrHome    = null;
    private GGAlertManagerHome alertmgrHome   = null;
    private NetworkServiceSessionHome netHome        = null;
    private UISupportManagerHome      uiHome         = null;
    private AccountManagerHome        acctmgrHome    = null;

    /**
     * This method parses an XML document from a GDS Client agent and stores the status
     * of the processes it reports.
     * 
     * @param commonName name used by the agent of the Manager/Server instance whose status
     *                   we are updating
     * @param host       IP address or hostname of the Manager/Server from which we received
     *                   status information
     * @param port       port on which the subject Manager/Server is listening
     * @param elem       jdom element from agent xml document containing status data
     * 
     * @exception GDSCException thrown when the status document cannot be processed
     * @exception java.rmi.RemoteException thrown when communicating through EJB proxy to bean
     */

    public void updateProcessStatus(String commonName, 
                                    String host, 
                                    int    port, 
                                    Element elem) 
                throws GDSCException, RemoteException {

        SimpleDateFormat df  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        GDSCURI       uri = null;
        boolean hasAbends  = false;
        GGSProcess mgrProc = null;

        HashMap processData = new HashMap();

        //Look up the home interfaces
        //-----------------------------------------------------------------------
        this.connect();

        //Collect the reported procs
        //-----------------------------------------------------------------------
        try {

            //iterate through xml doc, making gdsc aconprocs objects
            //--------------------------------------------------------------------

            //Iterate through list of <process> child elements and put data into
            //a HashMap keyed by URI, to be merged with the database afterwards.

            GGSProcess proc;

            // Every child is read as a process entry. Because hasAbends is collected over all
            // children before the manager is stored, the manager element may appear anywhere in
            // the document. If there are several manager elements, only the last one is kept.
            for (Iterator i = elem.getChildren().iterator(); i.hasNext(); ) {
                Element child = (Element) i.next();

                String processName = child.getChildTextTrim("processName");
                String processType = child.getChildTextTrim("processType");
                // The URI string, built from type, host, port and name, is the key used to merge
                // with stored rows. Two children with the same type and name collapse into one map
                // entry, and the later one wins.
                uri = new GDSCURI(processType, host, port, null, processName);

                proc = new GGSProcess();
                proc.setUriString(uri.toString());
                proc.setInstanceName   (commonName);
                proc.setName           (processName);
                proc.setProcessType    (processType);
                String theStatus = child.getChildTextTrim("lastStatus");

                // lastStatus must be present; a missing element makes this call throw, which
                // aborts the whole document.
                if (theStatus.equalsIgnoreCase(GGSProcess.PROC_STAT_TERM)) {
                    hasAbends = true;
                }

                proc.setLastStatus(theStatus);

                // An unparsable or missing timestamp leaves statusTime unset without failing the
                // entry. The same applies to the other optional fields parsed below.
                try {
                    proc.setStatusTime(df.parse(child.getChildTextTrim("statusTimestamp")));
                } catch (Exception e) {
                    // Ignored.
                }

                // Agent time is the moment the server handled the document, not a value taken from
                // the document.
                proc.setAgentTime(new Date());
                proc.setParamFilePath(child.getChildTextTrim("paramFile"));

                if (! processType.equalsIgnoreCase("manager")) {
                    //These data are only available for actual processes (not managers)
                    proc.setDataSource (child.getChildTextTrim("dataSource"));
                    proc.setDataSourceType (child.getChildTextTrim("dataSourceType"));
                    proc.setCheckpointLag(child.getChildTextTrim("lastCheckpointLag"));

                    try {
                        proc.setLastRecordTime(df.parse(child.getChildTextTrim("lastRecordTime")));
                    } catch (Exception e) {
                        // Ignored.
                    }

                    try {
                        proc.setTandemCPU(Integer.parseInt(child.getChildTextTrim("tandemCPU")));
                    } catch (Exception e) {
                        // Ignored.
                    }

                    try {
                        proc.setTandemPriority(Integer.parseInt(child.getChildTextTrim("tandemPriority")));
                    } catch (Exception e) {
                        // Ignored.
                    }

                    proc.setTandemProcess (child.getChildTextTrim("tandemProcess"));
                    proc.setTaskDesc      (child.getChildTextTrim("taskDesc"));
                    proc.setTaskType      (child.getChildTextTrim("taskType"));
                }

                if (proc.getProcessType().equalsIgnoreCase(GGSProcess.PROC_TYPE_MANAGER)) {

                    //The manager is not added to the HashMap now - the other
                    //processes at its level are processed first, then its
                    //status is set to "WARNINGS" if there were abends,
                    //then it is added to the HashMap.

                    mgrProc = proc;

                } else {
                    //group processes are added onto the HashMap
                    String key = proc.getUriString();
                    processData.put(key, proc);
                }

            }

            //Process the manager proc separately to be sure it is the last one
            //in.
            if (hasAbends) {
                mgrProc.setLastStatus("WARNINGS");
            }
            // The document must contain a manager entry. Without one, mgrProc is still null here,
            // and the resulting exception is rethrown below as GDSCException, so nothing is
            // merged.
            String key = mgrProc.getUriString();
            processData.put(key, mgrProc);


        } catch (Exception any) {
            //agent xml document is missing elements or is malformed
            log.error("Unexpected Error: unable to add acon procs to table ",any);
            throw new GDSCException(any.toString());
        }

        //Now that we have processed the xml document, take the data we received
        //and merge it with what we already have in the database.
        
        //First, we get a collection of all the aconprocs entries already in the database
        //for the current host.  We'll use this later to determine whether
        //we're supposed to be removing an entry or not.
        try {
            // connect() only looks up homes that are still null, so this second call costs nothing
            // once the first has succeeded.
            this.connect();
            // Rows are found by common name but keyed by URI, so a row already stored for the same
            // URI under another common name is not in this collection. That is why the create loop
            // below can meet a duplicate key.
            Collection all = aconProcsHome.findByCommonName(commonName);

            //Step through all the aconprocs objects and check for updates
            //or deletions as necessary.
            for (Iterator j=all.iterator(); j.hasNext(); ) {
                AconProcsLocal al = (AconProcsLocal)j.next();
                String key = al.getUriString();
                if (processData.containsKey(key)) {
                    GGSProcess p = (GGSProcess) processData.get(key);
                    try {
                        //this means entry was found in HashMap, meaning it was sent
                        //from agent and needs updating.
                        al.setValue(p);
                        // Removing the key leaves only URIs with no row under this common name for
                        // the create loop. If setValue fails, the key stays in the map, and the
                        // create loop then finds the stored row as a duplicate and only renames
                        // its commonName.
                        processData.remove(key);
                    } catch (Exception rme) {
                        log.error("Error while updating aconprocs entry for " + key, rme);
                    }
                } else {
                    //this means that agent has sent an xml document that is lacking
                    //something AconProcsLocal object knows about, so we delete.
                    try {
                        // A stored row whose URI the agent did not report is deleted. Each
                        // document is therefore taken as the complete process list for this common
                        // name.
                        al.remove();
                    } catch (Exception rme) {
                        log.error("Error while removing aconprocs entry for " + key, rme);
                    }
                }
            }

            //Now create the remaining entries from HashMap
            if (processData.size() > 0) {
                for (Iterator k=processData.values().iterator(); k.hasNext(); ) {
                    GGSProcess p = (GGSProcess)k.next();
                    String     key = p.getUriString();
                    try {
                        //the container reports a stored key only at commit, so it is
                        //looked up first and reported here as the duplicate it is.
                        try {
                            this.aconProcsHome.findByPrimaryKey(key);
                            throw new DuplicateKeyException(key);
                        } catch (FinderException notStored) {
                            // Not stored yet.
                        }
                        this.aconProcsHome.create(p);
                    } catch (DuplicateKeyException dke) {
                        //an entry with this key already exists under another
                        //common name, so it is renamed to the current one.
                        log.warn("Got a dup-key-exception creating an acronprocs entry for: "
                                 + key + ". Renaming commonName to the new name.");

                        try {
                            AconProcsLocal al = this.aconProcsHome.findByPrimaryKey(key);
                            al.setCommonName(commonName);
                        } catch (Exception cne) {
                            log.error("Error while renaming commonName field in aconprocs for "
                                      + key, cne);
                        }

                    } catch (Exception rme) {
                        log.error("Error while creating aconprocs entry for " + key, rme);
                    }
                }
            }

        } catch (FinderException fe) {
            // A finder failure is only logged and the method returns normally. The caller sees
            // success, although none of the parsed data was stored.
            log.error("Could list aconprocs for " + commonName, fe);
            return;
        }

    }

    /**
     * Changes common name of a host.
     */
    public void renameProcessCommonName(String commonName,
                                        String newName) throws GDSCException, RemoteException  {

        // Only entries stored under the old common name are renamed.
        try {
            this.connect();
            Collection procs = this.aconProcsHome.findByCommonName(commonName);

            //Step through all the aconprocs objects and rename them
            for (Iterator i=procs.iterator(); i.hasNext(); ) {
                AconProcsLocal proc = (AconProcsLocal)i.next();
                proc.setCommonName(newName);
            }

        } catch (Exception rme) {
            // Errors are only logged. If one fails partway, the entries renamed before it keep the
            // new name.
            log.error("Could not update common name " + commonName, rme);

        }

    }

    /**
     * Not implemented; always throws an exception.
     * 
     * @exception GDSCException     thrown always - method is not implemented
     * @exception java.rmi.RemoteException RemoteException    thrown when communicating through EJB proxy to bean
     */

    public void updateInstanceStatus(String commonName, String host, int port, String newStatus)
                throws GDSCException, RemoteException {

        throw new GDSCMethodNotImplementedException("Not implemented.");
    }

    /**
     * This method produces a GGSInstances object with a list of
     * GGSInstance objects within it, one per known host.
     * 
     * @exception GGSDbAccessException error communicating with db
     * @exception java.rmi.RemoteException RemoteException thrown when communicating through EJB proxy to bean
     */

    public GGSInstances getInstancesCollection() throws GGSDbAccessException, RemoteException {

        GGSInstances out = new GGSInstances(10);

        try {
            this.connect();
            HostInfoManager mgr = this.hostinfoHome.create();
            Collection infos = mgr.getAllHosts();
            for (Iterator i=infos.iterator(); i.hasNext(); ) {
                GDSCHostInfo inf = (GDSCHostInfo)i.next();

                GGSInstance inst = new GGSInstance();

                inst.setCurrentUserCanAccess(inf.isCurrentUserCanAccess());
                inst.setCurrentUserCanObserve(inf.isCurrentUserCanObserve());
                inst.setCurrentUserIsObserveOnly(inf.isCurrentUserCanObserveOnly());
                inst.setInstanceIP(inf.getFqdn());


                try {
                    // The three-part key selects this host's manager row through
                    // findByNamesAndType. A missing row only leaves the last status unset, and the
                    // host is still listed.
                    inst.setLastStatus(this.getProcess(inf.getCommonName() + "/MGR/MANAGER").getLastStatus());
                } catch (Exception e) {
                    log.debug("Unable to get last status of: " + inf.getCommonName(), e);
                }

                inst.setMgrPort(inf.getPort());
                inst.setName(inf.getCommonName());
                // Combines two codes, so platform code "P" and database code "D" give "P - D".
                inst.setPlatformOS(inf.getPlatformCode() + " - " + inf.getDbCode());
                inst.setServerImage("");

                out.add(inst);
            }
            return out;
        } catch (Exception all) {
            // Any failure, including a single host whose data cannot be read, discards the whole
            // list.
            throw new  GGSDbAccessException("Unable to get instances collection." + all.toString());
        }


    }

    /**
     * Retrieves a GGSInstance object which represents
     * the host associated with the parameter.
     *
     * @param uniquekey key of the host info entry
     * @exception GGSDbAccessException error communicating with the db
     * @exception java.rmi.RemoteException RemoteException communication through EJB proxy to bean
     */

    public GGSInstance getInstance( String uniquekey )
                                   throws GGSDbAccessException, RemoteException {

        GGSInstance out   = new GGSInstance();

        try {
            this.connect();
            HostInfoManager mgr  = this.hostinfoHome.create();

            GDSCHostInfo inf = mgr.getHostInfo(uniquekey);
            out.setInstanceIP(inf.getFqdn());
            try {
                out.setLastStatus(this.getProcess(inf.getCommonName() + "/MGR/MANAGER").getLastStatus());
            } catch (Exception e) {
                log.debug("Unable to get last status of: " + inf.getCommonName(), e);
            }
            out.setCurrentUserCanAccess(inf.isCurrentUserCanAccess());
            out.setCurrentUserCanObserve(inf.isCurrentUserCanObserve());
            out.setCurrentUserIsObserveOnly(inf.isCurrentUserCanObserveOnly());
            out.setMgrPort(inf.getPort());
            out.setName(inf.getCommonName());
            out.setPlatformOS(inf.getPlatformCode() + " - " + inf.getDbCode());
            out.setServerImage("");
            return out;
        } catch (Exception all) {
            throw new GGSDbAccessException("Unable to get instance " + uniquekey + " - " + all.toString());
        }

    }

    /**
     * Returns a Collection of GGSProcess objects to represent the processes associated
     * with the instance whose common name is given.
     *
     * @param processFilter can be null, otherwise the names of processes you are interested in
     * @exception GGSDbAccessException error communicating with database
     * @exception java.rmi.RemoteException  thrown when communicating through EJB proxy to bean
     */

    public GGSProcesses getProcessesCollection(String instanceKey, Vector processFilter)
                     throws GGSDbAccessException, RemoteException {

        GGSProcesses out = new GGSProcesses(10);

        try {

            this.connect();
            Collection procs = this.aconProcsHome.findByCommonName(instanceKey);

            //Step through all the GGSProcess objects and apply the filter
            for (Iterator i=procs.iterator(); i.hasNext(); ) {
                AconProcsLocal proc = (AconProcsLocal)i.next();
                GGSProcess ggsp = proc.getValue();
                if (processFilter == null) {
                    // Without a filter, every process except one named "mgr" (any case) is
                    // returned.
                    if (!ggsp.getName().equalsIgnoreCase("mgr"))
                        out.add(ggsp);
                } else {
                    // With a filter, names must match exactly in case. An empty filter returns
                    // nothing, and a filter naming "mgr" does return that entry.
                    if (processFilter.contains(ggsp.getName())) {
                        out.add(ggsp);
                    }
                }
            }

            return out;
        } catch (Exception all) {
            throw new GGSDbAccessException("Unable to get processes collection." + all.toString());
        }
    }

    public GGSProcess getProcess( String uniquekey )
                     throws GGSDbAccessException, RemoteException {

       GGSProcess out = null;

        try {
            this.connect();
            // StringTokenizer skips empty tokens, so "a//b" counts as two tokens, the same as
            // "a/b".
            StringTokenizer tokens = new StringTokenizer(uniquekey,"/");
            // Two parts search by names, three parts by names and type. If several rows match, the
            // first one the finder returns is used.
            if (tokens.countTokens() == 2) {
                String param1 = tokens.nextToken();
                String param2 = tokens.nextToken();
                Collection result = this.aconProcsHome.findByNames(param1, param2);
                if (result.size() > 0) {
                    AconProcsLocal aprc = (AconProcsLocal)result.iterator().next();
                    return aprc.getValue();
                } else {
                    throw new Exception("Object not found");
                }
             } else {
                if (tokens.countTokens() == 3) {
                    String param1 = tokens.nextToken();
                    String param2 = tokens.nextToken();
                    String param3 = tokens.nextToken();
                    log.debug("Doing aconProcsHome.findByNamesAndType('"+param1+"','"+param2+"','"+param3+"')");
                    Collection result = this.aconProcsHome.findByNamesAndType(param1, param2, param3);
                    if (result.size() > 0) {
                        AconProcsLocal aprc = (AconProcsLocal)result.iterator().next();
                        return aprc.getValue();
                    } else {
                        throw new Exception("Object not found");
                    }
                } else {
                    // Any other token count returns null instead of throwing. Callers that read a
                    // field of the result then fail on null.
                    return out;
                }
            }
        } catch (Exception all) {
            throw new GGSDbAccessException("Unable to get process " + uniquekey + " - " +all.toString());
        }
    }


    /**
     * Currently not implemented.
     */

    public GGSErrors getErrorsCollection(String instanceKey)
                throws GGSDbAccessException, RemoteException {
        throw new GGSDbAccessException("Method not implemented.");
    }

    /**
     * Currently not implemented.
     */

    public GGSEventLog getEventLog(String filterString,
                                   String sequenceFilter,
                                   int[] indexVals)
                throws GGSDbAccessException, RemoteException {

        throw new GGSDbAccessException("Method not implemented.");
    }

    /**
     * Returns a page of the event log as a GGSEventLog containing GGSError objects.
     * 
     * @param direction which page to fetch: 100 first, 101 last, 102 next, 103 previous, 104 refresh current
     * @param ggsFilters can be null, otherwise GGSFilter objects restricting instances and processes
     * @param showError do we want to see errors in the list?
     * @param showWarn  do we want to see warnings in the list?
     * @param showInfo  do we want to see informationals in the list?
     * @param showAck   do we want to see acknowledged events in the list?
     * @param pageSize  number of events per page
     * @param indexVals [0] and [1] are the low and high sequence numbers of the current page
     * 
     * @exception GGSDbAccessException  error reading the event log
     * @exception java.rmi.RemoteException RemoteException thrown when communicating through EJB proxy to bean
     * @return com.pelvofen.acon.model.GGSEventLog
     */

    public GGSEventLog getEventLog(int direction,
                                   List ggsFilters, 
                                   boolean showError, 
                                   boolean showWarn, 
                                   boolean showInfo, 
                                   boolean showAck, 
                                   int pageSize,
                                   int[] indexVals)
                throws GGSDbAccessException, RemoteException {

        GGSEventLog      out   = new GGSEventLog(100);
        GDSCLogFilter filter = new GDSCLogFilter(showInfo,showWarn,showError,showAck,pageSize);

        if (ggsFilters != null) {
            for (Iterator l=ggsFilters.iterator(); l.hasNext();) {
                GGSFilter oldfilter = (GGSFilter) l.next();
                if (oldfilter.useProcessNames()) {
                    // This reads every aconprocs row, once for each filter that uses process
                    // names.
                    HashMap tandemProcNames = this.tandemProcessLookup();
                    ArrayList newlist = new ArrayList();
                    for (Iterator m = oldfilter.getProcessNames().iterator(); m.hasNext();) {
                        // The key format must match the one built in tandemProcessLookup, instance
                        // name and process name joined by a colon.
                        String key = oldfilter.getInstanceName() + ":" + m.next();
                        String name = (String) tandemProcNames.get(key);
                        // A process name with no entry in the lookup adds null to the list.
                        newlist.add(name);
                    }
                    filter.addFilterItem(new GDSCLogFilterItem(oldfilter.getInstanceName(), newlist, 0));
                } else {
                    filter.addFilterItem(new GDSCLogFilterItem(oldfilter.getInstanceName(), null, 0));
                }
            }
        }

        // indexVals must hold at least two elements for every direction, even for first and last
        // page. It is read outside the try, so a short or null array is not wrapped in
        // GGSDbAccessException.
        GDSCLogEntryRange range = new GDSCLogEntryRange(indexVals[0],indexVals[1]);

        int[]                newRange = new int[]{0,0};

        out.setShowError(showError);
        out.setShowInfo(showInfo);
        out.setShowWarning(showWarn);
        out.setEventsPerPage(pageSize);

        try {
            this.connect();
            GGLogManager mgr  = this.logmgrHome.create();
            Collection   col = null;

            // There is no default case. An unknown direction leaves col null, and the loop below
            // then fails, which surfaces as GGSDbAccessException.
            switch(direction) {

                case 100: //first page
                    col = mgr.getFirstPageOfLog(filter);
                    break;

                case 101: //last page
                    col = mgr.getLastPageOfLog(filter);
                    break;

                case 102: //next page
                    col = mgr.getNextPageOfLog(range, filter);
                    break;

                case 103: //previous page
                    col = mgr.getPrevPageOfLog(range, filter);
                    break;

                case 104: //refresh current page
                    if (log.isDebugEnabled()) {
                        log.debug("Refresh requested from seq " +
                                  range.getSequenceLow() +
                                  " to seq " +
                                  range.getSequenceHigh());
                    }

                    // A negative bound on either end means the client has no stored page, so the
                    // first page is served instead.
                    if ( (range.getSequenceLow()  >= 0) &&
                         (range.getSequenceHigh() >= 0) ) {
                        col = mgr.getCurrentPageOfLog(range, filter);
                    } else {
                        //Because the sequence specified is negative, we can only be at TOP, so we request first
                        //page instead (so that we get latest events only)
                        col = mgr.getFirstPageOfLog(filter);
                    }
                    break;

            }

            int rownum = 0;

            for (Iterator i=col.iterator(); i.hasNext(); ) {

                GDSCLogEntry entry = (GDSCLogEntry)i.next();


                GGSError err   = new GGSError();
                err.setSequenceNum(entry.getSequenceNum());
                err.setInstanceName(entry.getCommonName());
                err.setProcessName(entry.getProcessName());
                err.setGroupName(entry.getProcessType());
                err.setInsertTime(entry.getInsertTimestamp());
                err.setSourceTime(entry.getSourceTimestamp());
                err.setErrorLevel(entry.getLevel());
                err.setErrorSource(entry.getSource());

                // A failing number lookup is stored as an empty string rather than failing the
                // whole page.
                try {
                    err.setErrorNumber(entry.getNumber());
                } catch (Exception any) {
                    err.setErrorNumber("");
                }

                err.setErrorText(entry.getText());


                if (rownum == 0)
                    newRange[1] = err.getSequenceNum(); //store for determining whether we're at the top

                err.setLastUpdateTime(entry.getAcknowledgedTimestamp());
                err.setLastUpdateBy(entry.getAcknowledgedBy());

                err.setName("");
                // 102 is neither 101 nor 103, the flags the save methods treat as insert and
                // delete.
                err.setStatusFlag(102);

                out.add(err);
                // After the loop, newRange[0] holds the last row's sequence and newRange[1] the
                // first row's. For rows 57, 56, 55 the range is {55, 57}; an empty page leaves {0,
                // 0}.
                newRange[0] = err.getSequenceNum();

                rownum++;

            }

            out.eventRange = newRange;
            //ask the log manager whether this range is the first page
            out.eventAtTop = mgr.isFirstPage(new GDSCLogEntryRange(newRange[0],newRange[1]), filter);

            return out;
        } catch (Exception all) {
            throw new GGSDbAccessException("Unable to get event log. " + all.toString());
        }
    }

    /**
     * Currently not implemented.
     * 
     * @exception GGSDbAccessException thrown always
     * @exception java.rmi.RemoteException RemoteException communicating through EJB proxy bean
     */

    public int maxEventIndex()
                throws GGSDbAccessException, RemoteException {


        throw new GGSDbAccessException("Method not implemented.");

    }

    /**
     * Currently not implemented.
     * 
     * @exception GGSDbAccessException    thrown always
     * @exception java.rmi.RemoteException RemoteException   thrown when communicating through EJB proxy to bean
     */

    public int minEventIndex()
                throws GGSDbAccessException, RemoteException {

        throw new GGSDbAccessException("Method not implemented.");
    }

    public void acknowledgeEvent(int errorKey, String userName) throws GGSNotFoundException, GGSDbAccessException, RemoteException {

        try {
            this.connect();
            GGLogManager mgr  = this.logmgrHome.create();
            mgr.acknowledgeLogEntry(userName, errorKey);
        } catch (GDSCObjectNotFoundException e) {
            throw new GGSNotFoundException(e);
        } catch (Exception all) {
            throw new GGSDbAccessException(all);
        }

    }

    /**
     * Method is used to list saved watch lists
     */

    public Vector listWatchLists(String userID)
                     throws GGSDbAccessException, RemoteException {

        Vector out     = new Vector();

        try {
            this.connect();
            Collection col = this.aconWatchHome.findAll();
            for (Iterator i=col.iterator(); i.hasNext(); ) {
                AconWatchLocal w = (AconWatchLocal)i.next();
                // A list is shown to its owner, compared without case, and to everyone when it is
                // marked shared. Each item has the form "id|name", for example "7|nightly".
                if (w.getUserID().equalsIgnoreCase(userID) || w.getShared()) {
                    String item = w.getWatchListID().toString() + "|" + w.getWatchListName();
                    out.add(item);
                }
            }
            return out;
        } catch (Exception all) {
            throw new GGSDbAccessException(all);
        }

    }

    /**
     * Returns the watch list with the given key.
     */

    public GGSWatchList getWatchList(String uniquekey)
                        throws GGSDbAccessException, RemoteException {

        try {

            this.connect();

            // The key must parse as an integer; a NumberFormatException is passed on wrapped in
            // GGSDbAccessException.
            Integer key = new Integer(uniquekey);
            AconWatchLocal loc = this.aconWatchHome.findByPrimaryKey(key);
            return loc.getValue();

        } catch (Exception all) {
            throw new GGSDbAccessException(all);
        }

    }

    /**
     * Inserts, deletes or updates a watch list depending on its status flag.
     */

    public void saveWatchList(GGSWatchList watch) throws GGSDbAccessException, RemoteException {

        try {
            this.connect();

            // 101 inserts, 103 deletes, and every other flag updates the stored list in place,
            // keeping its list ID.
            if (watch.getStatusFlag() == 101) {

                // The new ID is one above the value the factory returns; a returned 41 gives list
                // ID 42.
                int watchId = factory.getNextAutoIncInteger("aconwatch").intValue() + 1;
                watch.setListID(watchId);

                this.aconWatchHome.create(watch);

            } else if (watch.getStatusFlag() == 103) {

                Integer key = new Integer(watch.getListID());
                AconWatchLocal loc = this.aconWatchHome.findByPrimaryKey(key);
                loc.remove();

            } else {

                Integer key = new Integer(watch.getListID());
                AconWatchLocal loc = this.aconWatchHome.findByPrimaryKey(key);
                loc.setUserID(watch.getUserID());
                loc.setShared(watch.isShared());
                loc.setWatchListName(watch.getName());
                loc.setWatchListSpec(watch.toXMLString());

            }


        } catch (Exception all) {
            throw new GGSDbAccessException(all);
        }

    }

    public GGSEmailAlerts getEmailAlertsCollection(String username) throws GGSDbAccessException {

        GGSEmailAlerts out = new GGSEmailAlerts(10);

        try {
            this.connect();

            GGAlertManager mgr  = this.alertmgrHome.create();
            Collection alerts = mgr.getAlertsFor(username, false);


            for (Iterator i=alerts.iterator(); i.hasNext(); ) {

                GDSCAlert a = (GDSCAlert)i.next();

                // This class name must stay identical to the one written by saveEmailAlert; alerts
                // stored with any other handler class are not listed here.
                if (a.getAlertHandlerClass().equals("com.pelvofen.gdsc.server.alerts.EmailAlertHandler")) {
                    GGSEmailAlert ea = new GGSEmailAlert();
                    ea.setAlertType(a.getAlertType());
                    ea.setName(a.getAlertName());
                    ea.setInstanceName(a.getCommonName());
                    ea.setLagThreshold(a.getLagThreshold());
                    ea.setProcessName(a.getProcessName());
                    ea.setEventType(a.getEventType());
                    ea.setEventText(a.getEventText());

                    ea.setEmailRecipients((String)a.getAlertHandlerArgs().get("recipList"));
                    ea.setSmtpHost((String)a.getAlertHandlerArgs().get("smtpHost"));
                    ea.setMsgFrom((String)a.getAlertHandlerArgs().get("msgFrom"));
                    ea.setSubjectLine((String)a.getAlertHandlerArgs().get("subjectLine"));

                    // Listed alerts carry 102, so saving one unchanged goes through the update
                    // branch.
                    ea.setStatusFlag(102);

                    out.add(ea);
                }

            }

            return out;

        } catch (Exception all) {
            throw new GGSDbAccessException(all);
        }

    }

    public void saveEmailAlert(GGSEmailAlert alert, String userid) throws GGSDbAccessException, RemoteException {

        try {
            this.connect();

            GGAlertManager mgr = this.alertmgrHome.create();

            // 101 inserts, 103 deletes, and every other flag updates the existing alert.
            if (alert.getStatusFlag() == 101) {

                GDSCAlert a = new GDSCAlert();
                a.setActive(true);
                // Must match the class name tested in getEmailAlertsCollection, or the new alert
                // is never listed.
                a.setAlertHandlerClass("com.pelvofen.gdsc.server.alerts.EmailAlertHandler");
                HashMap args = new HashMap();

                args.put("recipList",alert.getEmailRecipients());
                args.put("smtpHost", alert.getSmtpHost());
                args.put("msgFrom",  alert.getMsgFrom());
                args.put("subjectLine",alert.getSubjectLine());

                a.setAlertHandlerArgs(args);
                a.setAlertName(alert.getName());
                a.setAlertType(alert.getAlertType());
                a.setCommonName(alert.getInstanceName());
                a.setEventText(alert.getEventText());
                a.setEventType(alert.getEventType());
                a.setLagThreshold(alert.getLagThreshold());
                a.setProcessName(alert.getProcessName());
                a.setUserId(userid);

                mgr.addAlert(a);

            } else if (alert.getStatusFlag() == 103) {

                // Alerts are looked up by name, so the name acts as the key. A delete or update
                // carrying a changed name addresses a different alert.
                GDSCAlert a = mgr.getAlert(alert.getName());
                mgr.deleteAlert(a);


            } else {

                // Only the fields set below are changed. The active flag and the owning user id
                // are left as stored.
                GDSCAlert a = mgr.getAlert(alert.getName());

                a.setAlertHandlerClass("com.pelvofen.gdsc.server.alerts.EmailAlertHandler");
                HashMap args = new HashMap();

                args.put("recipList",alert.getEmailRecipients());
                args.put("smtpHost", alert.getSmtpHost());
                args.put("msgFrom",  alert.getMsgFrom());
                args.put("subjectLine",alert.getSubjectLine());

                a.setAlertHandlerArgs(args);
                a.setAlertName(alert.getName());
                a.setAlertType(alert.getAlertType());
                a.setCommonName(alert.getInstanceName());
                a.setEventText(alert.getEventText());
                a.setEventType(alert.getEventType());
                a.setLagThreshold(alert.getLagThreshold());
                a.setProcessName(alert.getProcessName());

                mgr.updateAlert(a);

            }


        } catch (Exception all) {
            throw new GGSDbAccessException(all);
        }

    }

    /**
     * Change user password
     */

    public void changeUserPassword(String oldPass, String newPass)
                     throws GGSDbAccessException, RemoteException {

        try {

            this.connect();
            AccountManager mgr = this.acctmgrHome.create();
            mgr.changePassword(oldPass, newPass);

        } catch (GDSCException any) {

            // Both branches pass the message on the same way, so callers can tell a wrong old
            // password only from the message text.
            if (any.getMessage().toLowerCase().indexOf("password is not correct") > -1)
                throw new GGSDbAccessException(any.getMessage());
            else
                throw new GGSDbAccessException(any.getMessage());

        } catch (CreateException ce) {
            throw new GGSDbAccessException(ce);
        }

    }

    public GGSPerformanceMeter getPerfMeter(String instanceName, String processName) throws GGSDbAccessException, RemoteException {


        // The pattern ends in a colon with no seconds field, so labels carry hour and minute
        // followed by a trailing colon.
        SimpleDateFormat df  = new SimpleDateFormat("yyyy-MM-dd HH:mm:");
        SimpleDateFormat dfEuro = new SimpleDateFormat("HH:mm EEE dd/MM/yy");

        Vector timeGraph     = new Vector();

        GGSPerformanceMeter meter = new GGSPerformanceMeter();
        meter.setMeterType(1);

        try {
            this.connect();
            GGLogManager mgr  = this.logmgrHome.create();

            Collection            lags     = null;
            int                   rowNum   = 0;
            StringBuffer          temp = new StringBuffer();

            lags = mgr.getStatsForChart(instanceName, processName, GDSCTimeStatsEntry.CHECKPOINT_LAG);

            for (Iterator i=lags.iterator(); i.hasNext(); ) {

                GDSCTimeStatsEntry entry = (GDSCTimeStatsEntry)i.next();

                // The time value is taken as milliseconds since the epoch and truncated to long.
                Date d = new Date((long)entry.getTimeValue());
                int lag = (int)entry.getY();
                String graphForm = null;

                //meter type 0 uses the european date format for the graph
                if (meter.getMeterType() == 0) {
                    graphForm = dfEuro.format(d);
                } else {
                    graphForm = d.toString();
                }

                String standardForm = df.format(d);

                // The low label comes from the first entry and the high label is overwritten on
                // every later entry, so it ends on the last one. A single entry leaves the high
                // label unset.
                if (rowNum == 0) {
                    meter.setLowXLabel (standardForm);
                } else {
                    meter.setHighXLabel (standardForm);
                }

                String[] point = new String[]{graphForm, String.valueOf(entry.getY())};

                timeGraph.add(point);

                temp.append(String.valueOf(lag));
                temp.append(",");

                rowNum++;

            }

            meter.timeData     = timeGraph;

            return meter;

        } catch (Exception whatever) {
            throw new GGSDbAccessException(whatever);
        }

    }

    private HashMap tandemProcessLookup() throws GGSDbAccessException, RemoteException {

        HashMap retval = new HashMap();
        try {
            this.connect();
            Collection col  = this.aconProcsHome.findAll();

            for (Iterator i=col.iterator(); i.hasNext(); ) {
                AconProcsLocal loc = (AconProcsLocal)i.next();
                String instance = loc.getCommonName();
                String process  = loc.getProcessName();
                String tandem   = loc.getTandemProcess();
                // A process without a tandem name, null or empty, maps to its own name. For
                // instance "east" and process "ext1" with no tandem name, the entry is "east:ext1"
                // -> "ext1".
                if (tandem == null)
                    tandem = process;
                if ( tandem.equals("") )
                    tandem = process;
                // If two rows give the same instance and process pair, the later row overwrites
                // the earlier.
                retval.put(instance + ":" + process, tandem);
            }

            return retval;

        } catch (Exception all) {
            throw new GGSDbAccessException(all);
        }

    }

    /**
     * Sends a single command string to a process instance.
     * 
     * @param host host of the instance
     * @param port port of the instance
     * @param cmd  any legitimate GG command
     * @return string which contains the results of the command
     * @exception GGSDbAccessException
     * @exception java.rmi.RemoteException
     */

    public String sendGGCmd(String host, int port, String cmd) throws GGSDbAccessException, RemoteException {

        try {
            this.connect();
            NetworkServiceSession net = this.netHome.create();
            return net.sendCmd(host,port,cmd);
        } catch (Exception all) {
            throw new GGSDbAccessException(all);
        }
    }

    /**
     * Sends a single command string to a DB process instance.
     *
     * @param host host of the instance
     * @param port port of the instance
     * @param cmd  any legitimate GG command
     * @return string which contains the results of the command
     * @exception GGSDbAccessException
     * @exception java.rmi.RemoteException
     */

    public String sendGGDBCmd(String host, int port, String cmd,
                            String datasrc, String userid, String password) throws GGSDbAccessException, RemoteException {

        try {
            this.connect();
            NetworkServiceSession net = this.netHome.create();
            return net.sendDbCmd(host,port,cmd,datasrc,userid,password);
        } catch (Exception all) {
            throw new GGSDbAccessException(all);
        }
    }


    public String sendGGCmdBatch(String host, int port, String batch) throws GGSDbAccessException, RemoteException {

        try {
            this.connect();
            NetworkServiceSession net = this.netHome.create();
            return net.sendCmdBatch(host,port,batch);
        } catch (Exception all) {
            throw new GGSDbAccessException(all);
        }

    }

    /**
     * Sends a file through the NetworkService, overwriting an existing one.
     * 
     * @param fileSpec path of the file on the host
     * @param buffer   string buffer that contains file
     * @exception GGSFileNotFoundException thrown when the host reports the file as not found
     * @exception GGSFileExistsException   thrown when the host reports the file as already existing
     * @exception GGSDbAccessException thrown for other errors
     * @exception java.rmi.RemoteException   thrown when communicating through EJB proxy to bean
     */

    public void putGGFile(String host, int port, String fileSpec, String buffer) throws GGSFileNotFoundException, GGSFileExistsException, GGSDbAccessException, RemoteException {
        // This overload always overwrites an existing file.
        putGGFile(host, port, fileSpec, buffer, true);
    }

    /**
     * Sends a file through the NetworkService.
     * 
     * @param fileSpec path of the file on the host
     * @param buffer   string buffer that contains file
     * @param overwrite  Do we want to overwrite the file if it exists?
     * @exception GGSFileNotFoundException thrown when the host reports the file as not found
     * @exception GGSFileExistsException   thrown when the host reports the file as already existing
     * @exception GGSDbAccessException thrown for other errors
     * @exception java.rmi.RemoteException   thrown when communicating through EJB proxy to bean
     */

    public void putGGFile(String host, int port, String fileSpec, String buffer, boolean overwrite) throws GGSFileNotFoundException, GGSFileExistsException, GGSDbAccessException, RemoteException {

        try {
            this.connect();
            NetworkServiceSession net = this.netHome.create();
            net.saveFile(host, port, fileSpec, buffer, overwrite);
        } catch (GDSCNetHostFileNotFoundException fe) {
            throw new GGSFileNotFoundException(fe);
        } catch (GDSCNetHostFileExistsException ee) {
            throw new GGSFileExistsException(ee);
        } catch (Exception all) {
            throw new GGSDbAccessException(all);
        }

    }

    /**
     * Returns the contents of a file whose file path is specified in fileSpec
     * 
     * @param host  host to read the file from
     * @param port  port of that host
     * @param fileSpec full path of file
     * @return String contents of file whose fileSpec you have specified
     * @exception GGSFileNotFoundException File associated with fileSpec cannot be found
     * @exception GGSDbAccessException  other error
     * @exception java.rmi.RemoteException   thrown when communicating through EJB proxy to bean
     */

    public String getGGFile(String host, int port, String fileSpec) throws GGSFileNotFoundException, GGSDbAccessException, RemoteException {

        try {
            this.connect();
            NetworkServiceSession net = this.netHome.create();
            return net.getFile(host, port, fileSpec);
        } catch (GDSCNetHostFileNotFoundException fe) {
            throw new GGSFileNotFoundException(fe);
        } catch (Exception all) {
            throw new GGSDbAccessException(all);
        }

    }

    /**
     * Set a property
     * 
     * @param key
     * @param value
     * @exception GGSDbAccessException  any access error
     * @exception java.rmi.RemoteException   thrown when communicating through EJB proxy to bean
     */

    public void setProperty(String key, String value) throws GGSDbAccessException, RemoteException {
        try {
            this.connect();
            UISupportManager mgr = this.uiHome.create();
            mgr.setProperty(key,value);
        } catch (Exception all) {
            throw new GGSDbAccessException(all);
        }
    }

    /**
     * Get a property
     *
     * @param key
     * @return String - value
     * @exception GGSNotFoundException    value associated with key not found
     * @exception GGSDbAccessException  any access error
     * @exception java.rmi.RemoteException   thrown when communicating through EJB proxy to bean
     */

    public String getProperty(String key) throws GGSNotFoundException, GGSDbAccessException, RemoteException {
        try {
            this.connect();
            UISupportManager mgr = this.uiHome.create();
            return mgr.getProperty(key);
        } catch (GDSCObjectNotFoundException fe) {
            throw new GGSNotFoundException(fe);
        } catch (Exception all) {
            throw new GGSDbAccessException(all);
        }
    }

    public List listPropertNames() throws GGSNotFoundException, GGSDbAccessException, RemoteException {
        try {
            this.connect();
            UISupportManager mgr = this.uiHome.create();
            return mgr.listPropertyNames();
        } catch (GDSCObjectNotFoundException fe) {
            throw new GGSNotFoundException(fe);
        } catch (Exception all) {
            throw new GGSDbAccessException(all);
        }
    }

    /**
     * EJB Lifecycle code
     */

    public void ejbCreate()
                throws javax.ejb.CreateException,
                       java.rmi.RemoteException {

        // Homes are looked up at creation, so a failed lookup makes bean creation fail.
        this.connect();
    }


    public void ejbActivate()
                throws javax.ejb.EJBException,
                       java.rmi.RemoteException {
    }


    public void ejbPassivate()
                throws javax.ejb.EJBException,
                       java.rmi.RemoteException {
    }


    public void ejbRemove()
                throws javax.ejb.EJBException,
                       java.rmi.RemoteException {
    }


    public void setSessionContext(SessionContext sessionContext)
                throws javax.ejb.EJBException,
                       java.rmi.RemoteException {
    }


    /**
     * Obtains the GDSCServerFactory and, through it, every home
     * interface that has not been looked up yet.
     */

    private void connect() {

        //1.  Get factory
        if (this.factory == null) {
            this.factory = new GDSCServerFactory();
        }

        //2. get AconProcs home
        if (this.aconProcsHome == null) {
            try {
                this.aconProcsHome = factory.getAconProcsLocalHome();
            } catch (Exception e) {
                log.error("Couldn't connect to to the AconProcsLocalHome: " +
                         e.getMessage(), e);

                // A lookup failure is raised as an unchecked EJBException, so callers'
                // checked-exception catches do not translate it.
                throw new EJBException(
                         "Couldn't connect to the AconProcsLocalHome!: " +
                         e.getMessage(), e);
            }
        }

        //3. get AconWatch home
        if (this.aconWatchHome == null) {
            try {
                this.aconWatchHome = factory.getAconWatchLocalHome();
            } catch (Exception e) {
                log.error("Couldn't connect to to the AconWatchLocalHome: " +
                         e.getMessage(), e);

                throw new EJBException(
                         "Couldn't connect to the AconWatchLocalHome!: " +
                         e.getMessage(), e);
            }
        }

        //4. get HostInfoManager home
        if (this.hostinfoHome == null) {
            try {
                this.hostinfoHome = factory.getHostInfoManagerHome();
            } catch (Exception e) {
                log.error("Couldn't connect to to the HostInfoManagerHome: " +
                         e.getMessage(), e);

                throw new EJBException(
                         "Couldn't connect to the HostInfoManagerHome!: " + e.getMessage(), e);
            }
        }

        if (this.logmgrHome == null) {
            try {
                this.logmgrHome = factory.getGGLogManagerHome();
            } catch (Exception e) {
                log.error("Couldn't connect to to the GGLogManagerHome: " +
                         e.getMessage(), e);

                throw new EJBException(
                         "Couldn't connect to the GGLogManagerHome!: " + e.getMessage(), e);
            }
        }

        if (this.alertmgrHome == null) {
            try {
                this.alertmgrHome = factory.getGGAlertManagerHome();
            } catch (Exception e) {
                log.error("Couldn't connect to to the GGAlertManagerHome: " +
                         e.getMessage(), e);

                throw new EJBException(
                         "Couldn't connect to the GGAlertManagerHome!: " + e.getMessage(), e);
            }
        }

        if (this.netHome == null) {
            try {
                this.netHome = factory.getNetworkServiceSessionHome();
            } catch (Exception e) {
                log.error("Couldn't connect to to the NetworkServiceHome: " +
                         e.getMessage(), e);

                throw new EJBException(
                         "Couldn't connect to the NetworkServiceHome!: " + e.getMessage(), e);
            }
        }

        if (this.uiHome == null) {
            try {
                this.uiHome = factory.getUISupportManagerHome();
            } catch (Exception e) {
                log.error("Couldn't connect to to the UISupportManagerHome: " +
                         e.getMessage(), e);

                throw new EJBException(
                         "Couldn't connect to the UISupportManagerHome!: " + e.getMessage(), e);
            }
        }

        if (this.acctmgrHome == null) {
            try {
                this.acctmgrHome = factory.getAccountManagerHome();
            } catch (Exception e) {
                log.error("Couldn't connect to to the AccountManagerHome: " +
                         e.getMessage(), e);

                throw new EJBException(
                         "Couldn't connect to the AccountManagerHome!: "
                         + e.getMessage(), e);
            }
        }


    }

    /**
     * This is a utility method which simply returns the text value of the child element
     * with the specified name.
     */

    protected String elementValue(String name, Element node) {
        String retval = "";
        try {
            // A missing child makes getChild return null. The exception is swallowed, and "" is
            // returned.
            retval = node.getChild(name).getTextTrim();
        } catch (Exception any) {
        }
        return retval;
    }

    /**
     * Replaces the first or every occurrence of a String within another String.
     * 
     * @param text  String to scan through to replace
     * @param target String to get replaced
     * @param replacement String to replace 'target' with
     * @param replaceAll if "true" then replace all occurences of 'target'
     * @return String the resulting String
     */
    protected String replace(String text, String target, String replacement, boolean replaceAll) {

        // An empty target would match at the same position forever without advancing, so it is
        // rejected along with nulls.
        if ((text == null) || (target == null) || (target.length() == 0) || (replacement == null)) {
            throw new IllegalArgumentException("null or empty String");
        }

        StringBuffer result = null;
        int oldpos = 0, pos;

        // Matching resumes after the inserted text, so a replacement that contains the target is
        // not scanned again.
        while ((pos = text.indexOf(target, oldpos)) >= 0) {

            if (result == null) result = new StringBuffer();
            result.append(text.substring(oldpos, pos)).append(replacement);
            oldpos = pos + target.length();
            if (!replaceAll) break;

        }

        // oldpos stays 0 only when nothing matched, since a match advances it by at least one. The
        // original string is then returned and the unused buffer is never touched. For example,
        // replace("a-b-c", "-", "+", false) gives "a+b-c", and with true it gives "a+b+c".
        if (oldpos == 0) return text;
        result.append(text.substring(oldpos));
        return new String(result);

    }

}
