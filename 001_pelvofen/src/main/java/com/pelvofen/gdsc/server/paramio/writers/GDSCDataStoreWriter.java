/*
 * Turns one GDSCDataStore's parameters into parameter-file text. write sorts the store's
 * parameters into flag, location and other groups, and then writes the flags and the others. It
 * then builds the location lines again from the store's URI and writes them last. A remote store
 * yields an RMTHOST line that carries the URI host and a mgrport attribute, followed by one
 * RMTTASK, RMTTRAIL or RMTFILE line chosen by the store's subtype. A local queue or file yields
 * one EXTTRAIL or EXTFILE line. When a location parameter is missing, one is made from the URI;
 * when there are several, a warning is logged and the first is used. writeDefaults writes the
 * defaults for the store alone.
 */
package com.pelvofen.gdsc.server.paramio.writers;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCDataStore;
import com.pelvofen.gdsc.common.model.GDSCFile;
import com.pelvofen.gdsc.common.model.GDSCQueue;
import com.pelvofen.gdsc.common.model.GDSCTaskRef;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class GDSCDataStoreWriter extends GDSCWriter {
  static Logger log = Logger.getLogger(GDSCDataStoreWriter.class);

  /**
   * These names are matched against parameter names ignoring case, so a parameter named RmtHost
   * counts as RMT_HOST.
   */
  public String RMT_HOST = "rmthost";

  public String RMT_FILE = "rmtfile";

  public String EXT_FILE = "extfile";

  public String EXT_TRAIL = "exttrail";

  public String RMT_TRAIL = "rmttrail";

  public String REMOTE_TRAIL = "remotetrail";

  public String RMT_TASK = "rmttask";

  public GDSCDataStoreWriter(HashMap dict) {
    this.dict = dict;
  }

  /**
   * The three output lists are filled in the store's parameter order; flag checks come first, so a
   * parameter that is both flag and location type lands in flagParams.
   */
  void categorizeParams(GDSCDataStore ds, List dsParams, List flagParams,
      List otherParams) {
    Iterator it = ds.getParamList().iterator();
    while (it.hasNext()) {
      GDSCParam p = (GDSCParam) it.next();
      if (log.isDebugEnabled())
        log.debug("Categorizing parameter " + p.getName());
      if (isFlagType(p))
        flagParams.add(p);
      else if (isDataStoreType(p))
        dsParams.add(p);
      else
        otherParams.add(p);
    }
  }

  boolean isDataStoreType(GDSCParam param) {
    if (RMT_HOST.equalsIgnoreCase(param.getName()))
      return true;
    if (RMT_FILE.equalsIgnoreCase(param.getName()))
      return true;
    if (RMT_TRAIL.equalsIgnoreCase(param.getName()))
      return true;
    if (RMT_TASK.equalsIgnoreCase(param.getName()))
      return true;
    if (REMOTE_TRAIL.equalsIgnoreCase(param.getName()))
      return true;
    if (EXT_TRAIL.equalsIgnoreCase(param.getName()))
      return true;
    if (EXT_FILE.equalsIgnoreCase(param.getName()))
      return true;
    return false;
  }

  /**
   * Returns the location lines for the store, in the order they should be written: for a remote
   * store, host first and then the target.
   */
  List correctDataStoreParams(GDSCDataStore datastore) throws GDSCException {
    ArrayList out = new ArrayList();
    if (datastore.isRemote()) {
      List rmtHostList = datastore.getParams(RMT_HOST);
      // With duplicates, only element 0 is used below; the others are dropped from the output.
      if (rmtHostList.size() > 1)
        log
            .warn("DataStore has more than one RMTHOST param. This is bad. Using first one:"
                + datastore);
      if (rmtHostList.size() == 0) {
        // For a URI with host h and port 7809, this yields an rmthost h line carrying mgrport
        // 7809.
        GDSCParam p = new GDSCParam(RMT_HOST, datastore.getURI().getHost());
        p
            .addAttr("mgrport", Integer
                .toString(datastore.getURI().getPort()));
        log
            .warn("Found no RMTHOST param.  URI is: " + datastore.getURI()
                + " Adding a default one: " + p);
        rmtHostList.add(p);
      }
      GDSCParam rmtHostParam = (GDSCParam) rmtHostList.get(0);
      ArrayList rmtList = new ArrayList();
      GDSCParam rmtParam = null;
      if (datastore instanceof GDSCTaskRef) {
        rmtList.addAll(datastore.getParams(RMT_TASK));
        if (rmtList.size() > 1)
          log
              .warn("TaskRef has more than one RMTTASK param. This is bad. Using first one:"
                  + datastore);
        if (rmtList.size() == 0) {
          GDSCParam p = new GDSCParam(RMT_TASK, "replicat");
          p.addAttr("group", datastore.getURI().getName());
          log.warn("Found no RMTTASK param.  URI is: " + datastore.getURI()
              + " Adding a default one: " + p);
          rmtList.add(p);
        }
      } else if (datastore instanceof GDSCQueue) {
        // Both spellings count toward one list, with RMTTRAIL entries first, so a queue holding
        // one of each logs a warning and writes the RMTTRAIL.
        rmtList.addAll(datastore.getParams(RMT_TRAIL));
        rmtList.addAll(datastore.getParams(REMOTE_TRAIL));
        if (rmtList.size() > 1)
          log
              .warn("Queue has more than one RMTTRAIL param. This is bad. Using first one:"
                  + datastore);
        if (rmtList.size() == 0) {
          GDSCParam p = new GDSCParam(RMT_TRAIL, datastore.getURI().getPath());
          log.warn("Found no RMTTRAIL param.  URI is: " + datastore.getURI()
              + " Adding a default one: " + p);
          rmtList.add(p);
        }
      } else if (datastore instanceof GDSCFile) {
        rmtList.addAll(datastore.getParams(RMT_FILE));
        if (rmtList.size() > 1)
          log
              .warn("File has more than one RMTFILE param. This is bad. Using first one:"
                  + datastore);
        if (rmtList.size() == 0) {
          GDSCParam p = new GDSCParam(RMT_FILE, datastore.getURI().getPath());
          log.warn("Found no RMTFILE param.  URI is: " + datastore.getURI()
              + " Adding a default one: " + p);
          rmtList.add(p);
        }
      }
      rmtParam = (GDSCParam) rmtList.get(0);
      // The chosen RMTHOST always takes its host and mgrport from the URI, so a host given in the
      // parameter itself does not reach the output.
      rmtHostParam.setValue(datastore.getURI().getHost());
      rmtHostParam.addAttr("mgrport", Integer
          .toString(datastore.getURI().getPort()));
      out.add(rmtHostParam);
      out.add(rmtParam);
    } else {
      ArrayList extList = new ArrayList();
      if (datastore instanceof GDSCQueue) {
        extList.addAll(datastore.getParams(EXT_TRAIL));
        if (extList.size() > 1)
          log
              .warn("Queue has more than one EXTTRAIL param. This is bad. Using first one:"
                  + datastore);
        if (extList.size() == 0) {
          GDSCParam p = new GDSCParam(EXT_TRAIL, datastore.getURI().getPath());
          log.warn("Found no EXTTRAIL param.  URI is: " + datastore.getURI()
              + " Adding a default one: " + p);
          extList.add(p);
        }
      } else if (datastore instanceof GDSCFile) {
        extList.addAll(datastore.getParams(EXT_FILE));
        if (extList.size() > 1)
          log
              .warn("File has more than one EXTFILE param. This is bad. Using first one:"
                  + datastore);
        if (extList.size() == 0) {
          GDSCParam p = new GDSCParam(EXT_FILE, datastore.getURI().getPath());
          log.warn("Found no EXTFILE param.  URI is: " + datastore.getURI()
              + " Adding a default one: " + p);
          extList.add(p);
        }
      }
      GDSCParam param = (GDSCParam) extList.get(0);
      out.add(param);
    }
    return out;
  }

  /**
   * Output order is flags, then other parameters, then the corrected location lines. The
   * parameters sorted into dsParams are not written themselves; their location lines come from
   * correctDataStoreParams.
   */
  public String write(GDSCDataStore datastore) throws GDSCException {
    StringBuffer out = new StringBuffer();
    ArrayList dsParams = new ArrayList();
    ArrayList flagParams = new ArrayList();
    ArrayList otherParams = new ArrayList();
    categorizeParams(datastore, dsParams, flagParams, otherParams);
    List dsOutList = correctDataStoreParams(datastore);
    writeParamList(out, flagParams);
    writeParamList(out, otherParams);
    writeParamList(out, dsOutList);
    return out.toString();
  }

  /**
   * Writes only the defaults for this store; callers append it after the store's map.
   */
  public String writeDefaults(GDSCDataStore datastore) {
    StringBuffer out = new StringBuffer();
    List defaults = getDefaults(datastore);
    writeParamList(out, defaults);
    return out.toString();
  }
}
