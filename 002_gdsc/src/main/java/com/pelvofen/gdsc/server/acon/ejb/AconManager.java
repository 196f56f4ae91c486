/*
 * Declares the remote EJB component interface (it extends EJBObject) for a set of operations
 * grouped by its inline comments. The groups are status updates and renames; instance, process,
 * error and event-log queries; performance meters; watch lists; email alerts; password changes;
 * commands and files sent to a named instance; and key/value properties. Every method declares
 * RemoteException, as a remote EJB method must. The methods under "general" declare GDSCException,
 * while the rest declare GGS exceptions such as GGSDbAccessException.
 */
package com.pelvofen.gdsc.server.acon.ejb;

import com.pelvofen.acon.ex.GGSDbAccessException;
import com.pelvofen.acon.ex.GGSFileExistsException;
import com.pelvofen.acon.ex.GGSFileNotFoundException;
import com.pelvofen.acon.ex.GGSNotFoundException;
import com.pelvofen.acon.model.GGSEmailAlert;
import com.pelvofen.acon.model.GGSEmailAlerts;
import com.pelvofen.acon.model.GGSErrors;
import com.pelvofen.acon.model.GGSEventLog;
import com.pelvofen.acon.model.GGSInstance;
import com.pelvofen.acon.model.GGSInstances;
import com.pelvofen.acon.model.GGSPerformanceMeter;
import com.pelvofen.acon.model.GGSProcess;
import com.pelvofen.acon.model.GGSProcesses;
import com.pelvofen.acon.model.GGSWatchList;
import com.pelvofen.gdsc.common.ex.GDSCException;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.ejb.EJBObject;

import org.jdom.Element;

public interface AconManager extends EJBObject {
	
	// general
	public abstract void updateProcessStatus(
    String instance,
    String process,
    int newStatus,
    Element msg) throws GDSCException, RemoteException;
	/**
	 * Like updateProcessStatus above, takes the new status as a plain int, and also carries a node
	 * and a ggVersion string for the instance.
	 */
	public abstract void updateInstanceStatus(
    String instance,
    String node,
    int newStatus,
    String ggVersion) throws GDSCException, RemoteException;
    
    public abstract void renameProcessCommonName(
    String oldProcess,
    String newProcess) throws GDSCException, RemoteException;   
          
    
     // instance min manager
    public abstract GGSInstances getInstancesCollection() throws GGSDbAccessException, RemoteException;
    /**
     * Looks up one instance by name; like the collection getter above it declares only
     * GGSDbAccessException, so no not-found exception is declared for an unknown name.
     */
    public abstract GGSInstance getInstance(String  name) throws GGSDbAccessException, RemoteException;
   
   // process min manager
    public abstract GGSProcesses getProcessesCollection(String  instanceName, Vector processType) throws GGSDbAccessException, RemoteException;
    public abstract GGSProcess getProcess(String  name)  throws GGSDbAccessException, RemoteException;
   

   // error min manager
    public abstract GGSErrors getErrorsCollection(String  instanceName) throws GGSDbAccessException, RemoteException;
    
    // event log min manager
    public abstract GGSEventLog getEventLog(
    String  instanceName,
    String  processName,
    int[] eventTypes
    ) throws GGSDbAccessException, RemoteException;
    /**
     * Second overload: takes no instance or process name, but a startIndex and a limit, a
     * direction flag, flags for error, warning and trace events, a raw List of events with no
     * declared element type, and the same int[] of event types.
     */
    public abstract GGSEventLog getEventLog(
    int     startIndex,
    List    events,
    boolean direction,
    boolean errorEvents,
    boolean warningEvents,
    boolean traceEvents,
    int     limit,
    int[] eventTypes
    ) throws GGSDbAccessException, RemoteException;
    /**
     * Returns an int, the same type as startIndex above and as the index taken by
     * acknowledgeEvent.
     */
    public abstract int maxEventIndex() throws GGSDbAccessException, RemoteException;
    public abstract int minEventIndex() throws GGSDbAccessException, RemoteException;
    /**
     * Unlike the other event-log methods, this one also declares GGSNotFoundException; the event
     * is named by an int index and the acting user by extuser.
     */
    public abstract void acknowledgeEvent(int     index, String  extuser)
    throws GGSNotFoundException, GGSDbAccessException, RemoteException;

    // performance meter manager
    public abstract GGSPerformanceMeter getPerfMeter(String  instanceName, String  processName)  throws GGSDbAccessException, RemoteException;

    // watch list min man
    public abstract Vector listWatchLists(String uname)  throws GGSDbAccessException, RemoteException;
    /**
     * Watch lists are fetched and saved by name here, but listed per user by listWatchLists, which
     * returns a raw Vector.
     */
    public abstract GGSWatchList getWatchList(String name)  throws GGSDbAccessException, RemoteException;
    public abstract void saveWatchList(GGSWatchList w)  throws GGSDbAccessException, RemoteException;

    // email alert
    public abstract GGSEmailAlerts getEmailAlertsCollection(String uid) throws GGSDbAccessException, RemoteException;
    public abstract void saveEmailAlert(GGSEmailAlert ealert, String uid) throws GGSDbAccessException, RemoteException;

    // change password
    public abstract void changeUserPassword(String extuser, String password) throws GGSDbAccessException, RemoteException;
    
    // send command to app server
    public abstract String sendGGCmd(String instance, int msTimeout, String ggCmd) throws GGSDbAccessException, RemoteException;
    /**
     * Takes no command string; besides instance and timeout it carries the external user and the
     * database username, password and connect string.
     */
    public abstract String sendGGDBCmd(String instance, int msTimeout, String extuser, String  dbUsername, String  dbPassword, String  dbConnectString) throws GGSDbAccessException, RemoteException;
    public abstract String sendGGCmdBatch(String instance, int msTimeout, String ggCmdBatch) throws GGSDbAccessException, RemoteException;
    
    /**
     * Overload without the overWriteMode flag; both forms declare GGSFileExistsException as well
     * as GGSFileNotFoundException.
     */
    public abstract void putGGFile(String instance, int fileType, String fileName, String fileData) throws GGSFileNotFoundException, GGSFileExistsException, GGSDbAccessException, RemoteException;
    public abstract void putGGFile(String instance, int fileType, String fileName, String fileData, boolean overWriteMode) throws GGSFileNotFoundException, GGSFileExistsException, GGSDbAccessException, RemoteException;
    /**
     * Returns the file contents as a String, and unlike the put methods it declares no
     * GGSFileExistsException.
     */
    public abstract String getGGFile(String instance, int fileType, String fileName) throws GGSFileNotFoundException, GGSDbAccessException, RemoteException;

    public abstract void setProperty(String key, String value) throws GGSDbAccessException, RemoteException;
    /**
     * setProperty above declares no GGSNotFoundException, while this getter and the name listing
     * below both do.
     */
    public abstract String getProperty(String key) throws GGSNotFoundException, GGSDbAccessException, RemoteException;
  	public abstract List listPropertNames() throws GGSNotFoundException, GGSDbAccessException, RemoteException;

}
