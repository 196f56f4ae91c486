/*
 * Declares the remote business interface that callers get from AconManagerHome.create(). It covers
 * monitored instances and processes, their errors and event log, watch lists, email alerts,
 * commands, remote files and named properties. Every method declares java.rmi.RemoteException
 * because each call may cross the network. The three status and rename calls report failures as
 * GDSCException, while every other method declares GGSDbAccessException, some with not-found or
 * file-exists exceptions added. Edited objects are only written back through the two save methods,
 * saveWatchList and saveEmailAlert.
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

import java.util.List;
import java.util.Vector;

import javax.ejb.EJBObject;

import org.jdom.Element;

public interface AconManager extends EJBObject {
    /**
     * Besides the status string and the integer timestamp difference, this takes a JDOM Element,
     * so callers pass an already parsed XML node rather than text.
     */
    public abstract void updateProcessStatus(String processkey,
                                             String status,
                                             int statusTimestampDiff,
                                             Element childElement)
        throws GDSCException, java.rmi.RemoteException;

    /**
     * Has the same shape as updateProcessStatus but takes an instance key, and its last argument
     * is an agent timestamp passed as a String rather than an Element.
     */
    public abstract void updateInstanceStatus(String instancekey,
                                              String status,
                                              int statusTimestampDiff,
                                              String agentTimestamp)
        throws GDSCException, java.rmi.RemoteException;

    /**
     * Takes an instance key and the new name, and like the two status calls above it reports
     * failures as GDSCException rather than GGSDbAccessException.
     */
    public abstract void renameProcessCommonName(String instancekey,
                                                 String newname)
        throws GDSCException, java.rmi.RemoteException;
        
    public abstract GGSInstances getInstancesCollection() throws GGSDbAccessException,
            java.rmi.RemoteException;

    public abstract GGSInstance getInstance(String key) throws GGSDbAccessException,
            java.rmi.RemoteException;

    /**
     * The second argument is a raw Vector named TaskType, so the interface fixes neither its
     * element type nor how it narrows the result.
     */
    public abstract GGSProcesses getProcessesCollection(String key,
                                                        Vector TaskType)
            throws GGSDbAccessException, java.rmi.RemoteException;

    public abstract GGSProcess getProcess(String key) throws GGSDbAccessException,
            java.rmi.RemoteException;

    /**
     * Looks errors up by a common name rather than by the key that getInstance and getProcess
     * take.
     */
    public abstract GGSErrors getErrorsCollection(
        String commonName) throws GGSDbAccessException, java.rmi.RemoteException;

	/**
	 * This overload selects events by a parent key, a type key and an int array; the one below
	 * selects by start index, a list of event types, four level flags and a size.
	 */
	public abstract GGSEventLog getEventLog(
		String eventLogParentKey,
		String eventLogTypeKey,
		int[] relIndexNameValue)
		throws GGSDbAccessException, java.rmi.RemoteException;    

	/**
	 * The four booleans are positional in the order panic, error, warnings, info, so swapping two
	 * of them at a call site still compiles.
	 */
	public abstract GGSEventLog getEventLog(
		int startIndex, List eTypes, boolean panic, boolean error, boolean warnings, boolean info, int size,
					int[] actualEventConstraints) throws GGSDbAccessException, java.rmi.RemoteException;
    /**
     * Both index queries return int, the same type as the startIndex argument of the getEventLog
     * overload above.
     */
    public abstract int maxEventIndex() throws GGSDbAccessException, java.rmi.RemoteException;
    public abstract int minEventIndex() throws GGSDbAccessException, java.rmi.RemoteException;
	/**
	 * Declares GGSNotFoundException on top of GGSDbAccessException, unlike most read methods here.
	 */
	public abstract void acknowledgeEvent(int iEventSequence, String sAckUser)
	    throws GGSNotFoundException, GGSDbAccessException, java.rmi.RemoteException;
        
    /**
     * Returns a raw Vector whose element type the interface does not fix; getWatchList and
     * saveWatchList deal in a single GGSWatchList.
     */
    public abstract Vector listWatchLists(String userKey) throws GGSDbAccessException, java.rmi.RemoteException;
    public abstract GGSWatchList getWatchList(String watchListKey) throws GGSDbAccessException, java.rmi.RemoteException;
    public abstract void saveWatchList(GGSWatchList out) throws GGSDbAccessException, java.rmi.RemoteException;

    public abstract GGSPerformanceMeter getPerfMeter(String instanceName,
                                                     String processName)
        throws GGSDbAccessException, java.rmi.RemoteException;

    public abstract GGSEmailAlerts getEmailAlertsCollection(String key) throws GGSDbAccessException,
            java.rmi.RemoteException;

    public abstract void saveEmailAlert(GGSEmailAlert out,
                                        String alertKey) throws GGSDbAccessException,
            java.rmi.RemoteException;

    /**
     * The parameters string and string2 have the same type, so the signature alone does not show
     * which argument is which.
     */
    public abstract void changeUserPassword(String name, String string,
                                            String string2)
            throws GGSDbAccessException, java.rmi.RemoteException;

    /**
     * sendGGCmd, sendGGDBCmd and sendGGCmdBatch all take an int timeoutMs and return their result
     * as a String; only sendGGDBCmd also carries a database URL, user and password on each call.
     */
    public abstract String sendGGCmd(String string,
                                 int timeoutMs,
                                 String password)
            throws GGSDbAccessException, java.rmi.RemoteException;
    public abstract String sendGGDBCmd(String instanceName,
                                 int timeoutMs,
                                 String command,
                                 String dbURL,
                                 String dbUser,
                                 String dbPass)
            throws GGSDbAccessException, java.rmi.RemoteException;

    public abstract String sendGGCmdBatch(String string,
                                 int timeoutMs,
                                 String password)
            throws GGSDbAccessException, java.rmi.RemoteException;

    /**
     * This four-argument form has no overwrite flag yet still declares GGSFileExistsException; the
     * overload below takes overwrite explicitly.
     */
    public abstract void putGGFile(String instanceKey,
                                   int timeoutMs,
                                   String ggFilePath,
                                   String ggFileContent)
            throws GGSFileNotFoundException,
            GGSFileExistsException, GGSDbAccessException,
            java.rmi.RemoteException;

    public abstract void putGGFile(String instanceKey,
                                          int timeoutMs,
                                          String ggFilePath,
                                          String ggFileContent,
                                          boolean overwrite)
               throws GGSFileNotFoundException,
               GGSFileExistsException, GGSDbAccessException,
               java.rmi.RemoteException;

    /**
     * Returns the file content as a String, the same form in which putGGFile accepts it.
     */
    public abstract String getGGFile(String instanceKey, int timeoutMs,
                                     String ggFilePath)
            throws GGSFileNotFoundException, GGSDbAccessException,
            java.rmi.RemoteException;

    /**
     * setProperty declares only GGSDbAccessException, while getProperty and listPropertNames also
     * declare GGSNotFoundException.
     */
    public abstract void setProperty(String propertyName, String propertyValue)
            throws GGSDbAccessException,  java.rmi.RemoteException;

    public abstract String getProperty(String propertyName)
            throws GGSNotFoundException,  GGSDbAccessException,  java.rmi.RemoteException;

    public abstract List listPropertNames()
            throws GGSNotFoundException,  GGSDbAccessException,  java.rmi.RemoteException;

}
