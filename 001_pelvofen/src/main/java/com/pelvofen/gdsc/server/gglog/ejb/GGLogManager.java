/*
 * Remote business interface for the log service, reached through GGLogManagerHome. It covers
 * writing log entries and timed stats entries, acknowledging entries, and paging through the log
 * under a GDSCLogFilter. It also checks page bounds, fetches chart data and purges logs, the purge
 * taking a day count. Every call can fail with RemoteException or GDSCException.
 */
package com.pelvofen.gdsc.server.gglog.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCLogEntry;
import com.pelvofen.gdsc.common.model.GDSCLogEntryRange;
import com.pelvofen.gdsc.common.model.GDSCLogFilter;
import com.pelvofen.gdsc.common.model.GDSCTimeStatsEntry;
import com.pelvofen.gdsc.common.model.GDSCURI;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.EJBObject;

public interface GGLogManager extends EJBObject {
    public void addLogEntry(GDSCLogEntry in) throws GDSCException, RemoteException;

    public void addStatsEntry(GDSCTimeStatsEntry in) throws GDSCException, RemoteException;

    /**
     * Chart data is requested either by GDSCURI or by separate machine and process strings, each
     * alongside an int measurement code.
     */
    public java.util.List getStatsForChart(GDSCURI in, int measurement) throws GDSCException,
            RemoteException;

    public java.util.List getStatsForChart(String machine, String process, int measurement)
            throws GDSCException, RemoteException;

    /**
     * An entry is acknowledged either from a whole GDSCLogEntry or by its sequence number, each
     * with an ackBy string.
     */
    public void acknowledgeLogEntry(String ackBy, GDSCLogEntry in) throws GDSCException,
            RemoteException;

    public void acknowledgeLogEntry(String ackBy, int sequenceNum) throws GDSCException,
            RemoteException;

    public java.util.List getFirstPageOfLog(GDSCLogFilter filter) throws RemoteException, GDSCException;

    public java.util.List getLastPageOfLog(GDSCLogFilter filter) throws RemoteException, GDSCException;

    /**
     * Relative paging takes the GDSCLogEntryRange of the page the caller already holds together
     * with the same filter; the first-page and last-page calls need only the filter.
     */
    public java.util.List getNextPageOfLog(GDSCLogEntryRange current, GDSCLogFilter filter)
            throws RemoteException, GDSCException;
    
    public java.util.List getPrevPageOfLog(GDSCLogEntryRange current, GDSCLogFilter filter)
            throws RemoteException, GDSCException;
    
    public java.util.List getCurrentPageOfLog(GDSCLogEntryRange current, GDSCLogFilter filter)
            throws RemoteException, GDSCException;

    public boolean isFirstPage(GDSCLogEntryRange current, GDSCLogFilter filter) throws RemoteException, GDSCException;
    
    public boolean isLastPage(GDSCLogEntryRange current, GDSCLogFilter filter) throws RemoteException, GDSCException;
    
    public Date getLastEntryDateFor(String machine) throws RemoteException, GDSCException;
    
    public double getLastStatsTimeFor(GDSCURI uri, int measurement) throws RemoteException, GDSCException;
    
    public void purgeLogs(int olderThanDays) throws RemoteException, GDSCException;
}
