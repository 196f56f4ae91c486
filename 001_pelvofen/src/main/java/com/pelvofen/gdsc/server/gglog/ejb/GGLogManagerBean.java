/*
 * Session bean that stores log and statistics entries and pages through the log. New entries get a
 * sequence number from the server factory and are stored through the entity local homes;
 * acknowledgements find the stored entity and stamp the user and current time on it. Log pages,
 * statistics lists, last-entry times and purges run as JDBC statements. Their SQL fragments come
 * from the bean's environment through connect(), which each public business method reaches before
 * any cached field is used. Page queries combine a host access clause built by makeAccessFilter,
 * the level clause, an optional acknowledged clause, the filter items and the order clause, and
 * bind parameters in that same order.
 */
package com.pelvofen.gdsc.server.gglog.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCObjectAlreadyExsistsException;
import com.pelvofen.gdsc.common.ex.GDSCObjectNotFoundException;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCLogEntry;
import com.pelvofen.gdsc.common.model.GDSCLogEntryComparator;
import com.pelvofen.gdsc.common.model.GDSCLogEntryRange;
import com.pelvofen.gdsc.common.model.GDSCLogFilter;
import com.pelvofen.gdsc.common.model.GDSCLogFilterItem;
import com.pelvofen.gdsc.common.model.GDSCTimeStatsEntry;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManager;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManagerHome;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.DuplicateKeyException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Keeps no per-client state of its own: every field is a cached lookup or a configuration string
 * that connect() fills once and later calls reuse.
 */
public class GGLogManagerBean
  implements SessionBean
{
	private static final long serialVersionUID = -2096372674640564773L;

  // ---------- Instance Variable(s) ----------

  String dsName = null;
  /**
   * SQL fragments read from the environment in connect(); all stay null until the first successful
   * connect(), so no query may be built before it.
   */
  String selectClauseSQL = null;
  String whereSeqClauseSQL = null;
  String whereSeqBetweenClauseSQL = null;
  String whereLevelClauseSQL = null;
  String commonNameInClauseSQL = null;
  String commonNameLikeClauseSQL = null;
  String processNameInClauseSQL = null;
  String orderClauseSQL = null;
  String acknowledgedClauseSQL = null;
  /**
   * The aggregate query prefixes; findMaxSequenceNum and findMinSequenceNum append " WHERE " and
   * the same conditions the page queries use.
   */
  String maxSeqSQL = null;
  String minSeqSQL = null;
  String maxTimestampSQL = null;
  String lastStatsSQL = null;
  String eventPurgeSQL = null;
  String statsPurgeSQL = null;
  String statSelectSQL = null;
  String statSelectSQL2 = null;
  /**
   * Written on both sides of each host key in makeAccessFilter, inside the quoted pattern.
   */
  String wildcardChar = null;
  /**
   * Column comparison fragment that makeAccessFilter places before each quoted host pattern, so it
   * must end with the operator.
   */
  String accessFilter = null;

  /**
   * Being null is also what makes connect() load every SQL string, so it is the marker that
   * configuration has been read.
   */
  DataSource dsrc = null;

  /**
   * Transient, so it is left out when the bean's state is serialized.
   */
  transient Logger  log = Logger.getLogger(GGLogManagerBean.class);
  /**
   * Created on first connect() and reused for every later lookup and sequence number.
   */
  private GDSCServerFactory factory = null;
  private GGLogEntryLocalHome ggLogHome = null;
  private GGStatsEntryLocalHome ggStatsHome = null;
  private HostInfoManagerHome hostInfoHome = null;

  // ---------- Public Method(s) ----------

  /**
   * Register a new log entry with this server.
   */
  public void addLogEntry(GDSCLogEntry entry) throws GDSCException, java.rmi.RemoteException
  {
    try {
    	// Must run first: it fills factory and ggLogHome, both used on the next lines.
    	connect();
    	// add a new sequence number
    	entry.setSequenceNum(factory.getNextAutoIncInteger("gglog"));
      // The entry already carries its new sequence number here, and the caller's object keeps that
      // number after the call returns.
      ggLogHome.create(entry);
    }
    catch (DuplicateKeyException dup) {
      throw new GDSCObjectAlreadyExsistsException("Cannot add log entry, already exists in log.",
          dup);
    }
    catch (Exception any) {
      log.error("Unexpected Error: unable to add entry to log ", any);
      throw new GDSCException(any);
    }
  }

  /**
   * Register an update to the acknowledgedBy and acknowledgedTimestamp fields
   * in an existing log entry.
   *
   * @param userid
   *            User ID acknowledging the entry.
   * @param entry
   *            prototype of the entry to update
   */
  public void acknowledgeLogEntry(String userid, GDSCLogEntry entry)
      throws GDSCException, java.rmi.RemoteException
  {
    try {
    	connect();
      // The primary key is rebuilt from the prototype: the text is reduced to its hashCode.
      GGLogEntryPK pk = new GGLogEntryPK(entry.getCommonName(),
          entry.getProcessName(), entry.getText().hashCode(), entry
              .getSequenceNum(), new Timestamp(entry
              .getSourceTimestamp().getTime()));
      // A missing entity raises FinderException, reported below as object-not-found. A null text
      // or source timestamp in the prototype throws on the lines above and is wrapped as a general
      // GDSCException instead.
      GGLogEntryLocal loc = ggLogHome.findByPrimaryKey(pk);
      loc.setAcknowledgedBy(userid);
      // The acknowledgement time is the server's current time, not a time supplied by the caller.
      loc.setAcknowledgedTimestamp(new Timestamp(new java.util.Date().getTime()));

    }
    catch (FinderException fe) {
      throw new GDSCObjectNotFoundException("Cannot find log entry, " + fe.toString(),
          fe);
    }
    catch (Exception any) {
      String message = "Unexpected Error: unable to add entry to log " + any.getMessage();
      log.error(message, any);
      throw new GDSCException(message, any);
    }
  }

  /**
   * Register an update to the acknowledgedBy and acknowledgedTimestamp fields
   * in an existing log entry.
   *
   * @param userid
   *            User ID acknowledging the entry.
   * @param entrySeq
   *            sequence number of the entry to update
   */
  public void acknowledgeLogEntry(String userid, int entrySeq)
      throws GDSCException, java.rmi.RemoteException
  {
    try {
    	connect();
      java.util.Collection col = ggLogHome.findBySequenceNum(entrySeq);
      // Both zero matches and more than one match count as not found, so the code never picks one
      // of several duplicates.
      if (col.size() != 1)
        throw new GDSCObjectNotFoundException("cannot locate sequence number "
            + entrySeq);
      GGLogEntryLocal loc = (GGLogEntryLocal) col.iterator().next();
      loc.setAcknowledgedBy(userid);
      loc.setAcknowledgedTimestamp(new Timestamp(new java.util.Date().getTime()));
    }
    catch (FinderException fe) {
      throw new GDSCObjectNotFoundException("Cannot find log entry, " + fe.toString(),
          fe);
    }
    catch (GDSCObjectNotFoundException e) {
      throw e;
    }
    catch (Exception any) {
      String message =  "Unexpected Error: unable to acknowledge entry: " + any.getMessage();
      log.error(message, any);
      throw new GDSCException(message, any);
    }
  }

  /**
   * Add an entry to the statistics table
   */
  public void addStatsEntry(GDSCTimeStatsEntry entry) throws GDSCException,
      java.rmi.RemoteException
  {
    try {
    	connect();
    	// add a new sequence number
    	entry.setSequenceNum(factory.getNextAutoIncInteger("ggstats"));
      ggStatsHome.create(entry);
    }
    catch (CreateException dup) {
      throw new GDSCObjectAlreadyExsistsException("Cannot add log entry, already exists in log. Entry is: " +  entry.toString(),
          dup);
    }
    catch (Exception any) {
      String message =  "Unexpected Error: unable to add entry to log: " + any.getMessage();
      log.error(message, any);
      throw new GDSCException(message, any);
    }
  }

  /**
   * Get all the stat block records for this commonName:processName and measurement
   * @param commonName
   * @param processName
   * @param measurement the measurement to obtain
   * @return List containing GDSCTimeStatsEntry objects
   */
  public List getStatsForChart(String commonName, String processName, int measurement)
      throws GDSCException, java.rmi.RemoteException
  {
    try {
    	connect();
    	Connection con = null;
      ResultSet rs = null;
      PreparedStatement pstmt = null;
      try {
          con = dsrc.getConnection();
          // statSelectSQL2 takes three parameters in this order: measurement, common name, process
          // name.
          pstmt = con.prepareStatement(statSelectSQL2);
          pstmt.setInt(1, measurement);
          pstmt.setString(2, commonName);
          pstmt.setString(3, processName);
          rs = pstmt.executeQuery();
          ArrayList out = new java.util.ArrayList();
          while (rs.next()) {
          	GDSCTimeStatsEntry entry = new GDSCTimeStatsEntry();
          	// Columns 1 to 9 must come back in this exact order: sequence, URI, common name,
          	// process name, process type, measurement, time value, y value, y label.
          	entry.setSequenceNum(rs.getInt(1));
          	entry.setUri(new GDSCURI(rs.getString(2)));
          	entry.setCommonName(rs.getString(3));
          	entry.setProcessName(rs.getString(4));
          	entry.setProcessType(rs.getString(5));
          	entry.setMeasurement(rs.getInt(6));
          	entry.setTimeValue(rs.getDouble(7));
          	entry.setY(rs.getDouble(8));
          	entry.setYLabel(rs.getString(9));
          	out.add(entry);
          }
          return out;
      }
      catch (SQLException sqle) {
        // This GDSCException is thrown inside the outer try, so the outer catch also logs it and
        // wraps it a second time.
        throw new GDSCException(sqle.toString(), sqle);
      }
      finally {
          // Closing the statement also closes its result set under JDBC. Close failures are
          // ignored so the connection is still returned.
          try { pstmt.close(); } catch (Exception okay) {};
          try { con.close(); } catch (Exception okay) {};
      }
    }
    catch (Exception any) {
      log.error("unable to list stats entries ", any);
      throw new GDSCException(any.toString(), any);
    }
  }

  /**
   * Get all the stat block records for this display server and measurement
   * @param uri display server objectRef
   * @param measurement the measurement to obtain
   * @return List containing GDSCTimeStatsEntry objects
   */
  public List getStatsForChart(GDSCURI uri, int measurement)
      throws GDSCException, java.rmi.RemoteException
  {
    try {
    	connect();
    	Connection con = null;
      ResultSet rs = null;
      PreparedStatement pstmt = null;
      try {
          con = dsrc.getConnection();
          // statSelectSQL takes the measurement first and then the URI in its string form.
          pstmt = con.prepareStatement(statSelectSQL);
          pstmt.setInt(1, measurement);
          pstmt.setString(2, uri.toString());
          rs = pstmt.executeQuery();
          ArrayList out = new java.util.ArrayList();
          while (rs.next()) {
          	GDSCTimeStatsEntry entry = new GDSCTimeStatsEntry();
          	entry.setSequenceNum(rs.getInt(1));
          	entry.setUri(new GDSCURI(rs.getString(2)));
          	entry.setCommonName(rs.getString(3));
          	entry.setProcessName(rs.getString(4));
          	entry.setProcessType(rs.getString(5));
          	entry.setMeasurement(rs.getInt(6));
          	entry.setTimeValue(rs.getDouble(7));
          	entry.setY(rs.getDouble(8));
          	entry.setYLabel(rs.getString(9));
          	out.add(entry);
          }
          return out;
      }
      catch (SQLException sqle) {
        throw new GDSCException(sqle.toString(), sqle);
      }
      finally {
          try { pstmt.close(); } catch (Exception okay) {};
          try { con.close(); } catch (Exception okay) {};
      }
    }
    catch (Exception any) {
      log.error("unable to list stats entries ", any);
      throw new GDSCException(any.toString(), any);
    }
  }


  /**
   * Obtain the first page of the log based on the GDSCLogFilter.
   * @param filter A filter containing all the selection criteria for the query
   * @return a list of com.pelvofen.gdsc.common.model.GDSCLogEntry objects
   * @see com.pelvofen.gdsc.common.model.GDSCLogEntry
   */
  public java.util.List getFirstPageOfLog(GDSCLogFilter filter)
      throws GDSCException, java.rmi.RemoteException
  {
    try {
    	connect();
      Connection con = null;
      ResultSet rs = null;
      PreparedStatement pstmt = null;
      java.util.ArrayList retval = new java.util.ArrayList();
      StringBuffer statement = new StringBuffer();
      statement.append(selectClauseSQL);
      // The host list is fetched again on every call, so access rules follow the current host
      // registry.
      HostInfoManager hostInfoMan = hostInfoHome.create();
      Collection hosts = hostInfoMan.getAllHosts();
      statement.append(" WHERE ");
      // With no hosts registered, no access clause is added and the WHERE goes straight to the
      // level clause.
      if (!hosts.isEmpty()) {
        String secCheck = makeAccessFilter(hosts);
        // makeAccessFilter returns null only when building the clause threw, and the query is
        // refused rather than run without it.
        if (secCheck == null) 
        	throw new GDSCException("FATAL error, cannot perform access check on host list.");
        else {
          statement.append(secCheck);
          statement.append(" AND ");
        }
      }
      statement.append(whereLevelClauseSQL);
      if (!filter.isShowAck())
      	statement.append(acknowledgedClauseSQL);
      if (!filter.getFilterItems().isEmpty())
        statement.append(composeFilterStatement(filter));
      statement.append(" ");
      statement.append(orderClauseSQL);
      if (log.isDebugEnabled())
      	log.debug("Getting first page of log using: " + statement.toString());
      try 
      {
          con = dsrc.getConnection();
          pstmt = con.prepareStatement(statement.toString());
          // A level the filter hides is bound as a string other than its level name, leaving all
          // three parameters filled.
          pstmt.setString(1, filter.isShowInfo() ? "INFO" : "XXXXX" );
          pstmt.setString(2, filter.isShowWarn() ? "WARNING" : "XXXXX" );
          pstmt.setString(3, filter.isShowError() ? "ERROR" : "XXXXX" );
          // Caps the result at one page. Which rows survive the cap depends on orderClauseSQL.
          pstmt.setMaxRows(filter.getPageSize());
          rs = pstmt.executeQuery();
          while (rs.next()) {
            // Columns 1 to 13 feed the constructor in this order, and column 14 is the sequence
            // number, so selectClauseSQL must list them that way.
            GDSCLogEntry entry = new GDSCLogEntry(
                new GDSCURI(rs.getString(1)), rs.getString(2), rs
                    .getString(3), rs.getString(4), rs.getTimestamp(5), rs
                    .getTimestamp(6), rs.getInt(7), rs.getString(8), rs
                    .getString(9), rs.getString(10), rs.getString(11), rs
                    .getString(12), rs.getTimestamp(13));
            entry.setSequenceNum(rs.getInt(14));
            retval.add(entry);
          }
          // The page is re-sorted in Java with GDSCLogEntryComparator, so the order the caller
          // sees does not depend on the SQL ordering.
          Collections.sort(retval, new GDSCLogEntryComparator());
      }
      catch (SQLException sqle) {
        log.error("Unexpected SQL error while getting records", sqle);
        throw new GDSCException("Unexpected SQL error while getting records", sqle);
      }
      finally {
          try { pstmt.close(); } catch (Exception okay) {};
          try { con.close(); } catch (Exception okay) {};
      }
      return retval;
    }
    catch (Exception any) {
    	throw new GDSCException("Error obtaining page of entries. " + any.toString(), any);
    }
  }

  /**
   * Obtain the last page of the log based on the GDSCLogFilter.
   * @param filter A filter containing all the selection criteria for the query
   * @return a list of com.pelvofen.gdsc.common.model.GDSCLogEntry objects
   * @see com.pelvofen.gdsc.common.model.GDSCLogEntry
   */
  public java.util.List getLastPageOfLog(GDSCLogFilter filter) throws GDSCException, java.rmi.RemoteException
  {
  	int seqLow = 0;
  	int seqHi = 0;
  	try {
  		// find the minimum sequence number in the database
  		seqLow = findMinSequenceNum(filter);
  	}
  	catch (Exception e) {}
	  // set the sequence high to seqLow + page size.
	  seqHi = seqLow + filter.getPageSize();
    try {
    	connect();
      Connection con = null;
      ResultSet rs = null;
      PreparedStatement pstmt = null;
      java.util.ArrayList retval = new java.util.ArrayList();
      StringBuffer statement = new StringBuffer();
      statement.append(selectClauseSQL);
      HostInfoManager hostInfoMan = hostInfoHome.create();
      Collection hosts = hostInfoMan.getAllHosts();
      statement.append(" WHERE ");
      if (!hosts.isEmpty()) {
        String secCheck = makeAccessFilter(hosts);
        if (secCheck == null) 
        	throw new GDSCException("FATAL error, cannot perform access check on host list.");
        else {
          statement.append(secCheck);
          statement.append(" AND ");
        }
      }
      // The sequence clause comes before the level clause here, so its parameter is number 1 and
      // the levels shift to 2 to 4.
      statement.append(whereSeqClauseSQL);
      statement.append(" AND ");
      statement.append(whereLevelClauseSQL);
      if (!filter.isShowAck())
      	statement.append(acknowledgedClauseSQL);
      if (!filter.getFilterItems().isEmpty())
        statement.append(composeFilterStatement(filter));
      statement.append(" ");
      statement.append(orderClauseSQL);
      if (log.isDebugEnabled())
      	log.debug("Getting last page of log using: " + statement.toString());
      try 
      {
          con = dsrc.getConnection();
          pstmt = con.prepareStatement(statement.toString());
          // No row cap is set for this query; only the sequence bound limits how many entries come
          // back.
          pstmt.setInt(1, seqHi);
          pstmt.setString(2, filter.isShowInfo() ? "INFO" : "XXXXX" );
          pstmt.setString(3, filter.isShowWarn() ? "WARNING" : "XXXXX" );
          pstmt.setString(4, filter.isShowError() ? "ERROR" : "XXXXX" );
          rs = pstmt.executeQuery();
          while (rs.next()) {
            GDSCLogEntry entry = new GDSCLogEntry(
                new GDSCURI(rs.getString(1)), rs.getString(2), rs
                    .getString(3), rs.getString(4), rs.getTimestamp(5), rs
                    .getTimestamp(6), rs.getInt(7), rs.getString(8), rs
                    .getString(9), rs.getString(10), rs.getString(11), rs
                    .getString(12), rs.getTimestamp(13));
            entry.setSequenceNum(rs.getInt(14));
            retval.add(entry);
          }
          Collections.sort(retval, new GDSCLogEntryComparator());
      }
      catch (SQLException sqle) {
        log.error("Unexpected SQL error while getting records", sqle);
        throw new GDSCException("Unexpected SQL error while getting records", sqle);
      }
      finally {
          try { pstmt.close(); } catch (Exception okay) {};
          try { con.close(); } catch (Exception okay) {};
      }
      return retval;
    }
    catch (Exception any) {
    	throw new GDSCException("Error obtaining page of entries. " + any.toString(), any);
    }
  }

  /**
   * Refresh the current page of the log based on the specified data.
   * @param currentRange a low value and a high value for the sequence numbers.
   * @param filter A filter containing all the selection criteria for the query
   * @return a list of com.pelvofen.gdsc.common.model.GDSCLogEntry objects
   * @see com.pelvofen.gdsc.common.model.GDSCLogEntry
   */
  public java.util.List getCurrentPageOfLog(GDSCLogEntryRange currentRange, GDSCLogFilter filter)
      throws GDSCException, java.rmi.RemoteException
  {
    try {
    	connect();
      Connection con = null;
      ResultSet rs = null;
      PreparedStatement pstmt = null;
      java.util.ArrayList retval = new java.util.ArrayList();
      StringBuffer statement = new StringBuffer();
      statement.append(selectClauseSQL);
      HostInfoManager hostInfoMan = hostInfoHome.create();
      Collection hosts = hostInfoMan.getAllHosts();
      statement.append(" WHERE ");
      if (!hosts.isEmpty()) {
        String secCheck = makeAccessFilter(hosts);
        if (secCheck == null) 
        	throw new GDSCException("FATAL error, cannot perform access check on host list.");
        else {
          statement.append(secCheck);
          statement.append(" AND ");
        }
      }
      statement.append(whereLevelClauseSQL);
      statement.append(" AND ");
      // The range clause follows the level clause, so low and high bind as parameters 4 and 5,
      // after the three levels.
      statement.append(whereSeqBetweenClauseSQL);
      if (!filter.isShowAck())
      	statement.append(acknowledgedClauseSQL);
      if (!filter.getFilterItems().isEmpty())
        statement.append(composeFilterStatement(filter));
      statement.append(" ");
      statement.append(orderClauseSQL);
      if (log.isDebugEnabled())
      	log.debug("refreshing current page of log using: " + statement.toString());
      try 
      {
          con = dsrc.getConnection();
          pstmt = con.prepareStatement(statement.toString());
          pstmt.setString(1, filter.isShowInfo() ? "INFO" : "XXXXX" );
          pstmt.setString(2, filter.isShowWarn() ? "WARNING" : "XXXXX" );
          pstmt.setString(3, filter.isShowError() ? "ERROR" : "XXXXX" );
          pstmt.setInt(4, currentRange.getSequenceLow());
          pstmt.setInt(5, currentRange.getSequenceHigh());
          // The range and the page size both limit the result, and the row cap applies after the
          // range.
          pstmt.setMaxRows(filter.getPageSize());
          rs = pstmt.executeQuery();
          while (rs.next()) {
            GDSCLogEntry entry = new GDSCLogEntry(
                new GDSCURI(rs.getString(1)), rs.getString(2), rs
                    .getString(3), rs.getString(4), rs.getTimestamp(5), rs
                    .getTimestamp(6), rs.getInt(7), rs.getString(8), rs
                    .getString(9), rs.getString(10), rs.getString(11), rs
                    .getString(12), rs.getTimestamp(13));
            entry.setSequenceNum(rs.getInt(14));
            retval.add(entry);
          }
          Collections.sort(retval, new GDSCLogEntryComparator());
      }
      catch (SQLException sqle) {
        log.error("Unexpected SQL error while getting records", sqle);
        throw new GDSCException("Unexpected SQL error while getting records", sqle);
      }
      finally {
          try { pstmt.close(); } catch (Exception okay) {};
          try { con.close(); } catch (Exception okay) {};
      }
      return retval;

    }
    catch (Exception any) {
    	throw new GDSCException("Error obtaining page of entries. " + any.toString(), any);
    }
  }
  /**
   * Obtain the next page of the log based on the GDSCLogFilter and the last range.
   * @param lastGDSCLogEntryRange the sequence range of the last block of data.
   * @param filter A filter containing all the selection criteria for the query
   * @return a list of com.pelvofen.gdsc.common.model.GDSCLogEntry objects
   * @see com.pelvofen.gdsc.common.model.GDSCLogEntry
   */
  public java.util.List getNextPageOfLog(GDSCLogEntryRange lastGDSCLogEntryRange, GDSCLogFilter filter)
      throws GDSCException, java.rmi.RemoteException
  {
    try {
    	connect();
      java.sql.Connection con = null;
      java.sql.ResultSet rs = null;
      java.sql.PreparedStatement pstmt = null;
      java.util.ArrayList retval = new java.util.ArrayList();

      // find the minimum sequence number in the database
      int minSeq = findMinSequenceNum(filter);
      // begin from the last sequence or move backward to the first set if we've hit the end.
      int filterSeq = lastGDSCLogEntryRange.getSequenceLow();
      // Running past the oldest entry restarts one page above it. With a minimum of 100, a page
      // size of 25 and a previous low of 90, the bound becomes 125.
      if (filterSeq < minSeq)
      	filterSeq = minSeq + filter.getPageSize();
      // compose the statement.
      StringBuffer statement = new StringBuffer();
      statement.append(selectClauseSQL);
      HostInfoManager hostInfoMan = hostInfoHome.create();
      Collection hosts = hostInfoMan.getAllHosts();
      statement.append(" WHERE ");
      if (!hosts.isEmpty()) {
        String secCheck = makeAccessFilter(hosts);
        if (secCheck == null) 
        	throw new GDSCException("FATAL error, cannot perform access check on host list.");
        else {
          statement.append(secCheck);
          statement.append(" AND ");
        }
      }
      statement.append(whereSeqClauseSQL);
      statement.append(" AND ");
      statement.append(whereLevelClauseSQL);
      if (!filter.isShowAck())
      	statement.append(acknowledgedClauseSQL);
      if (!filter.getFilterItems().isEmpty())
        statement.append(composeFilterStatement(filter));
      statement.append(" ");
      statement.append(orderClauseSQL);
      if (log.isDebugEnabled())
      	log.debug("Getting next page of log using: " + statement.toString());
      try 
      {
          con = dsrc.getConnection();
          pstmt = con.prepareStatement(statement.toString());
          // The sequence clause is the first parameter, and the level names follow it as 2 to 4.
          pstmt.setInt(1, filterSeq);
          pstmt.setString(2, filter.isShowInfo() ? "INFO" : "XXXXX" );
          pstmt.setString(3, filter.isShowWarn() ? "WARNING" : "XXXXX" );
          pstmt.setString(4, filter.isShowError() ? "ERROR" : "XXXXX" );
          pstmt.setMaxRows(filter.getPageSize());
          rs = pstmt.executeQuery();
          while (rs.next()) {
            GDSCLogEntry entry = new GDSCLogEntry(
                new GDSCURI(rs.getString(1)), rs.getString(2), rs
                    .getString(3), rs.getString(4), rs.getTimestamp(5), rs
                    .getTimestamp(6), rs.getInt(7), rs.getString(8), rs
                    .getString(9), rs.getString(10), rs.getString(11), rs
                    .getString(12), rs.getTimestamp(13));
            entry.setSequenceNum(rs.getInt(14));
            retval.add(entry);
          }
          Collections.sort(retval, new GDSCLogEntryComparator());
      }
      catch (SQLException sqle) {
        log.error("Unexpected SQL error while getting records", sqle);
        throw new GDSCException("Unexpected SQL error while getting records", sqle);
      }
      finally {
          try { pstmt.close(); } catch (Exception okay) {};
          try { con.close(); } catch (Exception okay) {};
      }
      return retval;
    }
    catch (Exception any) {
    	throw new GDSCException("Error obtaining page of entries. " + any.toString(), any);
    }
  }

  /**
   * Obtain the previous page of the log based on the GDSCLogFilter and the last range.
   * @param lastGDSCLogEntryRange the sequence range of the last block of data.
   * @param filter A filter containing all the selection criteria for the query
   * @return a list of com.pelvofen.gdsc.common.model.GDSCLogEntry objects
   * @see com.pelvofen.gdsc.common.model.GDSCLogEntry
   */
  public java.util.List getPrevPageOfLog(GDSCLogEntryRange lastGDSCLogEntryRange, GDSCLogFilter filter)
      throws GDSCException, java.rmi.RemoteException
  {
    try {
    	connect();
      java.sql.Connection con = null;
      java.sql.ResultSet rs = null;
      java.sql.PreparedStatement pstmt = null;
      java.util.ArrayList retval = new java.util.ArrayList();

      // find the maximum sequence number in the database
      int maxSeq = findMaxSequenceNum(filter);
      // begin from the last sequence or move backward to the last set if we've hit the end.
      int filterSeq = lastGDSCLogEntryRange.getSequenceHigh() + filter.getPageSize();
      if (filterSeq > maxSeq)
      	filterSeq = maxSeq;
      // compose the statement.
      StringBuffer statement = new StringBuffer();
      statement.append(selectClauseSQL);
      HostInfoManager hostInfoMan = hostInfoHome.create();
      Collection hosts = hostInfoMan.getAllHosts();
      statement.append(" WHERE ");
      if (!hosts.isEmpty()) {
        String secCheck = makeAccessFilter(hosts);
        if (secCheck == null) 
        	throw new GDSCException("FATAL error, cannot perform access check on host list.");
        else {
          statement.append(secCheck);
          statement.append(" AND ");
        }
      }
      statement.append(whereSeqClauseSQL);
      statement.append(" AND ");
      statement.append(whereLevelClauseSQL);
      if (!filter.isShowAck())
      	statement.append(acknowledgedClauseSQL);
      if (!filter.getFilterItems().isEmpty())
        statement.append(composeFilterStatement(filter));
      statement.append(" ");
      statement.append(orderClauseSQL);
      if (log.isDebugEnabled())
      	log.debug("Getting previous page of log using: " + statement.toString());
      try 
      {
          con = dsrc.getConnection();
          pstmt = con.prepareStatement(statement.toString());
          // Bound one above filterSeq, so in the example above the sequence clause receives 211.
          pstmt.setInt(1, filterSeq + 1);
          pstmt.setString(2, filter.isShowInfo() ? "INFO" : "XXXXX" );
          pstmt.setString(3, filter.isShowWarn() ? "WARNING" : "XXXXX" );
          pstmt.setString(4, filter.isShowError() ? "ERROR" : "XXXXX" );
          pstmt.setMaxRows(filter.getPageSize());
          rs = pstmt.executeQuery();
          while (rs.next()) {
            GDSCLogEntry entry = new GDSCLogEntry(
                new GDSCURI(rs.getString(1)), rs.getString(2), rs
                    .getString(3), rs.getString(4), rs.getTimestamp(5), rs
                    .getTimestamp(6), rs.getInt(7), rs.getString(8), rs
                    .getString(9), rs.getString(10), rs.getString(11), rs
                    .getString(12), rs.getTimestamp(13));
            entry.setSequenceNum(rs.getInt(14));
            retval.add(entry);
          }
          Collections.sort(retval, new GDSCLogEntryComparator());
      }
      catch (SQLException sqle) {
        log.error("Unexpected SQL error while getting records", sqle);
        throw new GDSCException("Unexpected SQL error while getting records", sqle);
      }
      finally {
          try { pstmt.close(); } catch (Exception okay) {};
          try { con.close(); } catch (Exception okay) {};
      }
      return retval;
    }
    catch (Exception any) {
    	throw new GDSCException("Error obtaining page of entries. " + any.toString(), any);
    }
  }

  /**
   * Determine if this is the first page of the log.
   * @param range sequence range to check.
   * @param filter
   * @return true or false.
   * @throws GDSCException
   * @throws RemoteException
   */
  public boolean isFirstPage(GDSCLogEntryRange range, GDSCLogFilter filter) throws GDSCException, java.rmi.RemoteException
  {
  	// True when the range reaches the newest matching sequence. findMaxSequenceNum returns 0 when
  	// no rows match or SQL fails, so any range with a non-negative high counts as first then.
  	return (range.getSequenceHigh() >= findMaxSequenceNum(filter));
  }

  /**
   * Determine if this is the last page of the log.
   * @param range sequence range to check.
   * @param filter
   * @return true or false.
   * @throws GDSCException
   * @throws RemoteException
   */
  public boolean isLastPage(GDSCLogEntryRange range, GDSCLogFilter filter) throws GDSCException, java.rmi.RemoteException
  {
  	// True when the range reaches the oldest matching sequence. A minimum of 0 from an empty
  	// result or an SQL error makes this true only for a low of 0 or less.
  	return (range.getSequenceLow() <= findMinSequenceNum(filter));
  }

  /**
   * Return the date/time of the last log entry for this common name.
   */
  public java.util.Date getLastEntryDateFor(String commonName)
      throws GDSCException, java.rmi.RemoteException
  {
  	// Called outside any try, so a lookup failure reaches the caller as the EJBException thrown by
  	// connect().
  	connect();
    Connection con = null;
    ResultSet rs = null;
    PreparedStatement pstmt = null;
      try {
          con = dsrc.getConnection();
          if (log.isDebugEnabled()) {
            StringBuffer dbg = new StringBuffer();
            dbg.append("Query is: '");
            dbg.append(maxTimestampSQL);
            dbg.append("'");
            dbg.append("; param string is ");
            dbg.append(commonName);
            log.debug(dbg.toString());
          }
          pstmt = con.prepareStatement(maxTimestampSQL);
          pstmt.setString(1, commonName);
          rs = pstmt.executeQuery();
          // Both not-found errors are thrown past the SQLException handler and reach the caller
          // unchanged.
          if (!rs.next()) throw new GDSCObjectNotFoundException("No records in database (Result set empty).");
          java.sql.Timestamp ts = rs.getTimestamp(1);
          log.debug("TS1: " + ts);
          // An aggregate over no matching rows still returns one row, holding a null, which is
          // treated the same as an empty result.
          if (ts == null)
          	throw new GDSCObjectNotFoundException("No records found in database (No timestamp).");
          // Converted to a plain Date with the same millisecond value.
          return new java.util.Date(ts.getTime());
      }
      catch (SQLException sqle) {
        throw new GDSCException("Unexpected SQL error while getting last error time for " + commonName + "Cause: " + sqle, sqle);
      }
      finally {
          try { pstmt.close(); } catch (Exception okay) {};
          try { con.close(); } catch (Exception okay) {};
      }
  }

  /**
   * Obtain the timetag of the last Stats entry for the specified uri and
   * measurement. If there is no record, return a value of the current time
   * minus 90 seconds.
   */
  public double getLastStatsTimeFor(GDSCURI uri, int measurement)
      throws GDSCException, java.rmi.RemoteException
  {
    try {
    	connect();
    	Connection con = null;
      ResultSet rs = null;
      PreparedStatement pstmt = null;
      // The result is epoch milliseconds as a double, matching the time values stored in the
      // statistics rows.
      double retval = 0.0;
      try {
          con = dsrc.getConnection();
          pstmt = con.prepareStatement(lastStatsSQL);
          pstmt.setInt(1, measurement);
          pstmt.setString(2, uri.toString());
          if (log.isDebugEnabled())
          	log.debug("Looking for last stats time for " + uri.toString() + " using " + lastStatsSQL);
          rs = pstmt.executeQuery();
          if (rs.next()) {
          	double test = rs.getDouble(1);
          	// getDouble returns 0 for SQL NULL, so a null maximum and a stored 0 both take the
          	// fallback.
          	if (test == 0) {
            	if (log.isDebugEnabled())
            		log.debug("No records in database, using current date/time");
              // The fallback is 90 seconds before now. At a current time of 1,000,000 ms it
              // returns 910,000.
              retval = new java.util.Date().getTime() - 90 * 1000L;
          	} // if (test == 0)
          	else
          		retval = test;
          }
          else {
          	if (log.isDebugEnabled())
          		log.debug("No records in database, using current date/time");
            retval = new java.util.Date().getTime() - 90 * 1000L;
          }
      }
      catch (SQLException sqle) {
        log.error("Unexpected SQL error while getting last stats time for " + uri.toString(), sqle);
        // SQL errors also take the 90-second fallback instead of failing the call.
        retval = new java.util.Date().getTime() - 90 * 1000L;
      }
      finally {
          try { pstmt.close(); } catch (Exception okay) {};
          try { con.close(); } catch (Exception okay) {};
      }
      return retval;
    }
    catch (Exception any) {
      // Only failures outside the SQL block, such as connect() or building the URI string, reach
      // this catch-all.
      throw new GDSCException("Error obtaining last entry date. " + any.toString(), any);
    }
  }

  public void purgeLogs(int purgeHours) throws GDSCException, java.rmi.RemoteException
  {
    // The cutoff is the current time minus purgeHours; with 24 it is one day ago. Each purge
    // statement takes it as its only parameter.
    java.util.Calendar cal = java.util.Calendar.getInstance();
    cal.add(java.util.Calendar.HOUR, -purgeHours);
    Timestamp evtparam = new Timestamp(cal.getTime().getTime());
    double staparam = cal.getTime().getTime();
  	java.sql.Connection con = null;
    java.sql.PreparedStatement pstmt1 = null;
    java.sql.PreparedStatement pstmt2 = null;
    try {
    	connect();
      con = dsrc.getConnection();
      // Each purge has its own try, so a failed event purge does not stop the statistics purge.
      try {
        pstmt1 = con.prepareStatement(eventPurgeSQL);
        pstmt1.setTimestamp(1, evtparam);
        int rows = pstmt1.executeUpdate();
        log.info("Successfully purged " + rows + " events older than " + purgeHours + " hours.");
      }
      catch (SQLException sqle) {
          log.error("Unexpected SQL error while purging event log.", sqle);
      }
      try {
        pstmt2 = con.prepareStatement(statsPurgeSQL);
        pstmt2.setDouble(1, staparam);
        int rows = pstmt2.executeUpdate();
        log.info("Successfully purged " + rows + " stats older than " + purgeHours + " hours.");
      }
      catch (SQLException sqle) {
          log.error("Unexpected SQL error while purging stats log.", sqle);
      }
    } // try
    catch (Exception ex) {
    	log.error("Cannot purge event log.", ex);
    } // catch
    finally {
        try { pstmt1.close(); } catch (Exception okay) {};
        try { pstmt2.close(); } catch (Exception okay) {};
        try { con.close(); } catch (Exception okay) {};
    } // finally
  } // purgeLogs

  // ---------- Private Methods ----------
  private String composeFilterStatement(GDSCLogFilter filter)
  {
    // Returns an empty string when there are no items. The callers in this class only call it when
    // items exist.
    String statement = "";
    if (!filter.getFilterItems().isEmpty()) {
      StringBuffer temp = new StringBuffer();
      // The whole OR group sits in one pair of parentheses, so it is ANDed as a unit with the
      // access and level conditions. Two items, where the second also has processes x and y, give
      // " AND ((L 'a') OR (L 'b' AND P('x','y')))", with L and P the two configured fragments.
      temp.append(" AND (");
      java.util.Iterator i = filter.getFilterItems().iterator();
      int itemCount = 0;
      while (i.hasNext()) {
        GDSCLogFilterItem item = (GDSCLogFilterItem) i.next();
        if (itemCount > 0)
          temp.append(" OR ");
        temp.append("(");
        // The host filter is inlined as a quoted literal, not bound as a parameter, so
        // commonNameLikeClauseSQL must end with the comparison operator.
        temp.append(commonNameLikeClauseSQL);
        temp.append(" '");
        temp.append(escapeSqlLiteral(item.getHostFilter()));
        temp.append("'");
        // Process names narrow an item only when the item says to use them; otherwise the item
        // matches on host alone.
        if (item.hasUseProcessFilters()) {
          temp.append(" AND ");
          temp.append(processNameInClauseSQL);
          temp.append(composeProcessNameList(item.getProcessFilters()));
        }
        temp.append(")");
        itemCount++;
      }
      temp.append(")");
      statement = temp.toString();
    }
    return statement;
  }

  /**
   * Produces a parenthesised list of quoted, escaped names: the list x, O'Neil gives
   * ('x','O''Neil'). An empty list gives ().
   */
  private String composeProcessNameList(java.util.List procs)
  {
    String inList = "";
    StringBuffer temp = new StringBuffer();
    temp.append("(");
    java.util.Iterator i = procs.iterator();
    int item = 0;
    while (i.hasNext()) {
      String name = (String) i.next();
      if (item > 0)
        temp.append(",");
      temp.append("'");
      temp.append(escapeSqlLiteral(name));
      temp.append("'");
      item++;
    }
    temp.append(")");
    inList = temp.toString();
    return inList;
  }

  /**
   * Double single quotes so the value stays inside a quoted SQL literal.
   */
  private static String escapeSqlLiteral(String value)
  {
    // For example, a'b becomes a''b. A null input returns null, which StringBuffer.append writes
    // as the text null.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Find the maximum sequence num satisfying the conditions of the filter.
   * @param filter Filter indicating which entries the user wishes to view.
   * @return Maximum sequence number for this query.
   */
  private int findMaxSequenceNum(GDSCLogFilter filter) throws GDSCException
  {
    try {
    	connect();
    	Connection con = null;
      ResultSet rs = null;
      PreparedStatement pstmt = null;
      // compose the statement.
      StringBuffer statement = new StringBuffer();
      // Uses the same access, level, acknowledged and filter conditions as the page queries, with
      // no sequence clause or ordering, so the maximum matches what paging can reach.
      statement.append(maxSeqSQL);
      HostInfoManager hostInfoMan = hostInfoHome.create();
      Collection hosts = hostInfoMan.getAllHosts();
      statement.append(" WHERE ");
      if (!hosts.isEmpty()) {
        String secCheck = makeAccessFilter(hosts);
        if (secCheck == null) 
        	throw new GDSCException("FATAL error, cannot perform access check on host list.");
        else {
          statement.append(secCheck);
          statement.append(" AND ");
        }
      }
      statement.append(whereLevelClauseSQL);
      if (!filter.isShowAck())
      	statement.append(acknowledgedClauseSQL);
      if (!filter.getFilterItems().isEmpty())
        statement.append(composeFilterStatement(filter));
    	int num = 0;
      try {
          con = dsrc.getConnection();
          pstmt = con.prepareStatement(statement.toString());
          // The level clause's three placeholders are the only parameters in this statement.
          pstmt.setString(1, filter.isShowInfo() ? "INFO" : "XXXXX" );
          pstmt.setString(2, filter.isShowWarn() ? "WARNING" : "XXXXX" );
          pstmt.setString(3, filter.isShowError() ? "ERROR" : "XXXXX" );
          rs = pstmt.executeQuery();
          // An aggregate yields one row even when nothing matches; its SQL NULL reads as 0 through
          // getInt.
          if (rs.next())
          	num = rs.getInt(1);
          else {
            if (log.isDebugEnabled())
            	log.debug("No records in database");
            num = 0;
          }
      }
      catch (SQLException sqle) {
        // SQL errors return 0 rather than throwing. Only failures in connect(), the host lookup or
        // the access clause reach the caller.
        log.error("Unexpected SQL error while getting max sequence num", sqle);
        num = 0;
      }
      finally {
          try { pstmt.close(); } catch (Exception okay) {};
          try { con.close(); } catch (Exception okay) {};
      }
      return num;
    }
    catch (Exception any) {
    	throw new GDSCException("Error obtaining max sequence num. " + any.toString(), any);
    }
  }

  /**
   * Find the minimum sequence num satisfying the conditions of the filter.
   * @param filter Filter indicating which entries the user wishes to view.
   * @return Minimum sequence number for this query.
   */
  private int findMinSequenceNum(GDSCLogFilter filter) throws GDSCException
  {
    try {
    	connect();
    	Connection con = null;
      ResultSet rs = null;
      PreparedStatement pstmt = null;
      // compose the statement.
      StringBuffer statement = new StringBuffer();
      // Mirrors findMaxSequenceNum with minSeqSQL, so the same conditions and the same 0 result on
      // empty or SQL error apply.
      statement.append(minSeqSQL);
      HostInfoManager hostInfoMan = hostInfoHome.create();
      Collection hosts = hostInfoMan.getAllHosts();
      statement.append(" WHERE ");
      if (!hosts.isEmpty()) {
        String secCheck = makeAccessFilter(hosts);
        if (secCheck == null) 
        	throw new GDSCException("FATAL error, cannot perform access check on host list.");
        else {
          statement.append(secCheck);
          statement.append(" AND ");
        }
      }
      statement.append(whereLevelClauseSQL);
      if (!filter.isShowAck())
      	statement.append(acknowledgedClauseSQL);
      if (!filter.getFilterItems().isEmpty())
        statement.append(composeFilterStatement(filter));
    	int num = 0;
      try {
          con = dsrc.getConnection();
          pstmt = con.prepareStatement(statement.toString());
          pstmt.setString(1, filter.isShowInfo() ? "INFO" : "XXXXX" );
          pstmt.setString(2, filter.isShowWarn() ? "WARNING" : "XXXXX" );
          pstmt.setString(3, filter.isShowError() ? "ERROR" : "XXXXX" );
          // Same as the maximum query: one aggregate row, and a NULL reads as 0.
          rs = pstmt.executeQuery();
          if (rs.next())
          	num = rs.getInt(1);
          else {
            if (log.isDebugEnabled())
            	log.debug("No records in database");
            num = 0;
          }
      }
      catch (SQLException sqle) {
        log.error("Unexpected SQL error while getting max sequence num", sqle);
        num = 0;
      }
      finally {
          try { pstmt.close(); } catch (Exception okay) {};
          try { con.close(); } catch (Exception okay) {};
      }
      return num;
    }
    catch (Exception any) {
    	throw new GDSCException("Error obtaining max sequence num. " + any.toString(), any);
    }
  }

  // ---------- SessionBean and EJBMethods ----------
  public void ejbCreate() throws javax.ejb.CreateException, java.rmi.RemoteException
  {  }

  /**
   * Cached homes, data source and SQL strings are left as they are across activation, passivation
   * and removal.
   */
  public void ejbActivate() throws javax.ejb.EJBException, java.rmi.RemoteException
  {  }

  public void ejbPassivate() throws javax.ejb.EJBException, java.rmi.RemoteException
  {  }

  public void ejbRemove() throws javax.ejb.EJBException, java.rmi.RemoteException
  {  }

  /**
   * The context is not stored; nothing in the bean reads it.
   */
  public void setSessionContext(javax.ejb.SessionContext sessionContext)
      throws javax.ejb.EJBException, java.rmi.RemoteException
  {  }

  /**
   * make a filter for accessing the host name.
   */
  private String makeAccessFilter(Collection col)
  {
  	try {
      // Builds one parenthesised OR list with an entry per host. Hosts h1:80 and h2:81 give (F
      // 'Wh1:80W' OR F 'Wh2:81W'), where F is accessFilter and W is wildcardChar.
      StringBuffer retval = new StringBuffer("(");
      int count = 0;
      int max = col.size();
      for (java.util.Iterator i = col.iterator(); i.hasNext(); ) {
        GDSCHostInfo inf = (GDSCHostInfo)i.next();
        // The key is the fully qualified domain name and the port joined by a colon.
        String key = inf.getFqdn() + ":" + inf.getPort();
        count++;
        retval.append(accessFilter);
        retval.append(" '");
        retval.append(wildcardChar);
        retval.append(key);
        retval.append(wildcardChar);
        // Only the last host closes its quote without a trailing OR, which count compared with the
        // collection size detects.
        if (count == max)
          retval.append("'");
        else
          retval.append("' OR ");
      }
      retval.append(")");
      return retval.toString();
    }
    catch (Exception any) {
      // Any failure, such as an element that is not a GDSCHostInfo, returns null, and every caller
      // turns that into a GDSCException.
      return null;
    }
  } // end makeAccessFilter

  /**
   * Connect to the database and lookup all the SQL statements.
   */
  private void connect()
  {
    // -- jndi pool references
    if (factory == null)
    	factory = new GDSCServerFactory();
    // Each lookup runs only while its field is null, so a failed lookup is tried again on the next
    // call.
    if (hostInfoHome == null) {
      try {
        hostInfoHome = factory.getHostInfoManagerHome();
      } catch (Exception e) {
        log.error("Couldn't connect to to the HostInfoManagerHome: " + e.getMessage(), e);
        // Lookup failures surface as EJBException. Callers inside a try wrap it as GDSCException,
        // while getLastEntryDateFor lets it through.
        throw new EJBException("Couldn't connect to the HostInfoManagerHome!: "
            + e.getMessage(), e);
      }
    }
    if (ggLogHome == null) {
      try {
        ggLogHome = factory.getGGLogEntryLocalHome();
      } catch (Exception e) {
        log.error("Couldn't connect to to the GGLogEntryLocalHome: " + e.getMessage(), e);
        throw new EJBException("Couldn't connect to the GGLogEntryLocalHome!: "
            + e.getMessage(), e);
      }
    }
    if (ggStatsHome == null) {
      try {
        ggStatsHome = factory.getGGStatsEntryLocalHome();
      } catch (Exception e) {
        log.error("Couldn't connect to to the GGStatsEntryLocalHome: " + e.getMessage(), e);
        throw new EJBException("Couldn't connect to the GGStatsEntryLocalHome!: "
            + e.getMessage(), e);
      }
    }
    // The data source and every SQL string are loaded together in this one pass, guarded by the
    // data source alone.
    if (dsrc == null) {
      try {
        dsName = factory.getEnvString("java:comp/env/gglog/dataSource");
        dsrc = factory.getDataSource(dsName);
        selectClauseSQL = factory.getEnvString("java:comp/env/gglog/selectClauseSQL");
        orderClauseSQL = factory.getEnvString("java:comp/env/gglog/orderClauseSQL");
        // The field is whereSeqClauseSQL, but it is read from the environment key
        // whereSeqLTClauseSQL.
        whereSeqClauseSQL = factory.getEnvString("java:comp/env/gglog/whereSeqLTClauseSQL");
        whereSeqBetweenClauseSQL = factory.getEnvString("java:comp/env/gglog/whereSeqBetweenClauseSQL");
        commonNameInClauseSQL = factory.getEnvString("java:comp/env/gglog/nameInClauseSQL");
        commonNameLikeClauseSQL = factory.getEnvString("java:comp/env/gglog/nameLikeClauseSQL");
        processNameInClauseSQL = factory.getEnvString("java:comp/env/gglog/procnameInClauseSQL");
        whereLevelClauseSQL = factory.getEnvString("java:comp/env/gglog/whereLevelClauseSQL");
        acknowledgedClauseSQL = factory.getEnvString("java:comp/env/gglog/acknowledgedClauseSQL");
        maxSeqSQL = factory.getEnvString("java:comp/env/gglog/maxSeqSQL");
        minSeqSQL = factory.getEnvString("java:comp/env/gglog/minSeqSQL");
      	maxTimestampSQL = factory.getEnvString("java:comp/env/gglog/maxTimestampSQL");
      	lastStatsSQL = factory.getEnvString("java:comp/env/gglog/lastStatsSQL");
      	eventPurgeSQL = factory.getEnvString("java:comp/env/gglog/eventPurgeSQL");
      	statsPurgeSQL = factory.getEnvString("java:comp/env/gglog/statsPurgeSQL");
      	statSelectSQL = factory.getEnvString("java:comp/env/gglog/statsSelectSQL");
      	statSelectSQL2 = factory.getEnvString("java:comp/env/gglog/statsSelectSQL2");
      	wildcardChar = factory.getEnvString("java:comp/env/gglog/wildcardChar");
        accessFilter = factory.getEnvString("java:comp/env/gglog/accessFilter");
        if (log.isDebugEnabled())
          log.debug("Found default data source...");
      } catch (Exception ee) {
          // Any missing environment entry or data source lookup failure aborts the whole pass and
          // is reported as a data source failure.
          log.error("Couldn't connect to to the Default data source: ", ee);
          throw new EJBException("Couldn't connect to the Default data source!: "
            + ee.getMessage(), ee);
      }
    }
  } // end connect
} // end class GGLogManagerBean
