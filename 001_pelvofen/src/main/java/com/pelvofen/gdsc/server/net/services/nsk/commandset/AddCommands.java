/*
 * Builds ADD command text for extract groups, extract tasks, trails and replicat groups, and sends
 * each command as one string over a connection that the shared ConnectionManager supplies for the
 * host and port given at construction. Every public method follows the same path: assemble the
 * text in a StringBuffer, log it at debug level, borrow a connection, run ggsciCmd, and treat as a
 * failure either a non-success status or a reply that starts with "error" in any case. Connect
 * failures become GDSCNetConnectException and host-side failures become
 * GDSCNetHostInternalException. The connection is handed back in finally whether or not the call
 * worked, and since nothing returns a value, success means no exception was thrown.
 */
package com.pelvofen.gdsc.server.net.services.nsk.commandset;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetConnectException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostInternalException;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.ggsci.Response;
import com.pelvofen.gdsc.server.net.services.ConnectionManager;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class AddCommands {

  /**
   * Target host and port; every command call asks ConnectionManager for a connection to this pair.
   */
  String host;
  int port;
  private transient Logger log = Logger.getLogger(AddCommands.class);

  public AddCommands(String host, int port) {
    this.host = host;
    this.port = port;
  }

  /**
   * The result takes the form ADD EXTRACT name[, type [source]][, KEY VALUE ...]; for example,
   * extract E1 with a non-trail type and no options sends just ADD EXTRACT E1.
   */
  public void addExtract(String extractName, String dataSrcType,
                         String dataSrc, HashMap options) throws GDSCException {
    Connection con = null;
    Response reply = null;
    StringBuffer cmd = new StringBuffer("ADD EXTRACT ");
    cmd.append(extractName);
    // The data source is written only for the two trail source types; for any other type, both
    // dataSrcType and dataSrc are left out of the command.
    if (dataSrcType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_GGSTRAIL) ||
        dataSrcType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_LOGTRAIL)) {
      cmd.append(", ");
      cmd.append(dataSrcType);
      // A null or empty source leaves the type alone after the comma.
      if (dataSrc != null && !dataSrc.equals("")) {
        cmd.append(" ");
        cmd.append(dataSrc);
      }
    }
    // Options are appended in the HashMap's iteration order, which is unspecified. Keys and values
    // must be Strings, or the casts throw ClassCastException.
    if (options != null) {
      Iterator i = options.keySet().iterator();
      while (i.hasNext()) {
        String key = (String) i.next();
        String val = (String) options.get(key);
        cmd.append(", ");
                // For the command-variation key only the value is written, not the key name, so an
                // entry with value X yields ",  X" (two spaces), a bare keyword clause.
                if (!key.equalsIgnoreCase(GDSCArg.ALL_ARGNAME_COMMAND_VARIATION)) cmd.append(key);
        cmd.append(" ");
        // The description value is wrapped in double quotes so that text containing spaces reaches
        // the command as one argument.
        if (key.equalsIgnoreCase("description"))
          cmd.append("\"" + val + "\"");
        else
          cmd.append(val);
      }
    }
    if (log.isDebugEnabled())
      log.debug(cmd.toString());
    try {
      // The connection is obtained inside try, so finally runs even when getConnection throws; con
      // is still null in that case.
      con = ConnectionManager.getInstance().getConnection(host, port);
      reply = con.ggsciCmd(cmd.toString());
      // A non-success status is reported using the response's error text, not its reply text.
      if (reply.getStatus() != Response.CMD_STATUS_SUCCESS)
        throw new GDSCNetHostInternalException(reply.getError());
      String retval = reply.getReply();
      // A successful status can still carry a reply beginning with "error" (checked
      // case-insensitively, so "ERROR ..." also matches); that reply text becomes the exception
      // message.
      if (retval.toLowerCase().startsWith("error")) {
        throw new GDSCNetHostInternalException(retval);
      }
    } catch (ConnectException e) {
      // Only the message of the connect-level exception is kept in the GDSC exception.
      throw new GDSCNetConnectException(e.getMessage());
    } catch (GDSCException gdscEx) {
      // GDSC exceptions, including the ones thrown just above, pass through unchanged.
      throw gdscEx;
    } finally {
      ConnectionManager.getInstance().releaseConnection(con);
    }
  }

  /**
   * Sends ADD EXTRACT name, taskType, plus a quoted DESCRIPTION clause only when the description
   * is non-empty; for example, X, T and "nightly" give ADD EXTRACT X, T, DESCRIPTION "nightly".
   * Execution and error mapping match addExtract.
   */
  public void addExtractTask(String extractName, String taskType,
                             String description) throws GDSCException {
    Connection con = null;
    Response reply = null;
    StringBuffer cmd = new StringBuffer("ADD EXTRACT ");
    cmd.append(extractName);
    cmd.append(", ");
    cmd.append(taskType);
    if (description != null && !description.equals("")) {
      cmd.append(", DESCRIPTION \"");
      cmd.append(description);
      cmd.append("\"");
    }
    if (log.isDebugEnabled())
      log.debug(cmd.toString());
    try {
      con = ConnectionManager.getInstance().getConnection(host, port);
      reply = con.ggsciCmd(cmd.toString());
      if (reply.getStatus() != Response.CMD_STATUS_SUCCESS)
        throw new GDSCNetHostInternalException(reply.getError());
      String retval = reply.getReply();
      if (retval.toLowerCase().startsWith("error")) {
        throw new GDSCNetHostInternalException(retval);
      }
    } catch (ConnectException e) {
      throw new GDSCNetConnectException(e.getMessage());
    } catch (GDSCException gdscEx) {
      throw gdscEx;
    } finally {
      ConnectionManager.getInstance().releaseConnection(con);
    }
  }

  /**
   * Chooses RMTTRAIL or EXTTRAIL from isRemote and ties the trail to the named extract; for
   * example, remote, spec aa, extract E1 and 50 give ADD RMTTRAIL aa, EXTRACT E1, MEGABYTES 50.
   */
  public void addTrail(String trailSpec, String extractName,
                       int megabytes, boolean isRemote,
                       HashMap options) throws
      GDSCException {
    Connection con = null;
    Response reply = null;
    StringBuffer cmd = new StringBuffer("ADD ");
    if (isRemote)
      cmd.append("RMTTRAIL ");
    else
      cmd.append("EXTTRAIL ");
    cmd.append(trailSpec);
    cmd.append(", EXTRACT ");
    cmd.append(extractName);
    // Zero leaves out the size clause entirely; any other value, including a negative one, is
    // appended as given.
    if (megabytes != 0) {
      cmd.append(", MEGABYTES ");
      cmd.append(megabytes);
    }
    if (log.isDebugEnabled())
      log.debug(cmd.toString());
    try {
      con = ConnectionManager.getInstance().getConnection(host, port);
      reply = con.ggsciCmd(cmd.toString());
      if (reply.getStatus() != Response.CMD_STATUS_SUCCESS)
        throw new GDSCNetHostInternalException(reply.getError());
      String retval = reply.getReply();
      if (retval.toLowerCase().startsWith("error")) {
        throw new GDSCNetHostInternalException(retval);
      }
    } catch (ConnectException e) {
      throw new GDSCNetConnectException(e.getMessage());
    } catch (GDSCException gdscEx) {
      throw gdscEx;
    } finally {
      ConnectionManager.getInstance().releaseConnection(con);
    }
  }

  /**
   * Unlike addExtract, the source type and source are always written here, and every option key,
   * including the command-variation key, appears before its value.
   */
  public void addReplicat(String replicatName, String dataSrcType,
                          String dataSrc, HashMap options) throws
      GDSCException {
    Connection con = null;
    Response reply = null;
    StringBuffer cmd = new StringBuffer("ADD REPLICAT ");
    cmd.append(replicatName);
    cmd.append(", ");
    cmd.append(dataSrcType);
    cmd.append(" ");
    cmd.append(dataSrc);
    if (options != null) {
      Iterator i = options.keySet().iterator();
      while (i.hasNext()) {
        String key = (String) i.next();
        String val = (String) options.get(key);
        cmd.append(", ");
        cmd.append(key);
        cmd.append(" ");
        if (key.equalsIgnoreCase("description"))
          cmd.append("\"" + val + "\"");
        else
          cmd.append(val);
      }
    }
    if (log.isDebugEnabled())
      log.debug(cmd.toString());
    try {
      con = ConnectionManager.getInstance().getConnection(host, port);
      reply = con.ggsciCmd(cmd.toString());
      if (reply.getStatus() != Response.CMD_STATUS_SUCCESS)
        throw new GDSCNetHostInternalException(reply.getError());
      String retval = reply.getReply();
      if (retval.toLowerCase().startsWith("error")) {
        throw new GDSCNetHostInternalException(retval);
      }
    } catch (ConnectException e) {
      throw new GDSCNetConnectException(e.getMessage());
    } catch (GDSCException gdscEx) {
      throw gdscEx;
    } finally {
      ConnectionManager.getInstance().releaseConnection(con);
    }
  }

  /**
   * Mirrors addExtractTask for replicat groups: ADD REPLICAT name, taskType, with an optional
   * quoted DESCRIPTION clause.
   */
  public void addReplicatTask(String replicatName, String taskType,
                              String description) throws GDSCException {
    Connection con = null;
    Response reply = null;
    StringBuffer cmd = new StringBuffer("ADD REPLICAT ");
    cmd.append(replicatName);
    cmd.append(", ");
    cmd.append(taskType);
    if (description != null && !description.equals("")) {
      cmd.append(", DESCRIPTION \"");
      cmd.append(description);
      cmd.append("\"");
    }
    if (log.isDebugEnabled())
      log.debug(cmd.toString());
    try {
      con = ConnectionManager.getInstance().getConnection(host, port);
      reply = con.ggsciCmd(cmd.toString());
      if (reply.getStatus() != Response.CMD_STATUS_SUCCESS)
        throw new GDSCNetHostInternalException(reply.getError());
      String retval = reply.getReply();
      if (retval.toLowerCase().startsWith("error")) {
        throw new GDSCNetHostInternalException(retval);
      }
    } catch (ConnectException e) {
      throw new GDSCNetConnectException(e.getMessage());
    } catch (GDSCException gdscEx) {
      throw gdscEx;
    } finally {
      ConnectionManager.getInstance().releaseConnection(con);
    }
  }

}
