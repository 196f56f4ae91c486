/*
 * Builds ALTER command text for extract groups, trails and replicat groups, plus a fixed ALTER
 * LOGGER, and sends each command over a connection borrowed from ConnectionManager for the stored
 * host and port. Options arrive as a List of GDSCArg name/value pairs. Names for the data source
 * type, data source and task type are filtered out, and each remaining argument becomes a ", NAME
 * VALUE" clause in list order. Each call checks both the response status and whether the reply
 * starts with "error", maps connect failures to GDSCNetConnectException and host failures to
 * GDSCNetHostInternalException, and releases the connection in finally.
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

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class AlterCommands {
  private transient Logger log = Logger.getLogger(AlterCommands.class);

  /**
   * Target host and port, reused to obtain a connection on every call.
   */
  String host;
  int port;
  public AlterCommands(String host, int port) {
    this.host = host;
    this.port = port;
  }

  /**
   * For example, a list holding MEGABYTES with value 20 and description with value "x y" gives
   * ALTER EXTRACT E1, MEGABYTES 20, description "x y", with each name written exactly as supplied.
   */
  public void alterExtract(String extractName, List options) throws
      GDSCException {
    Connection con = null;
    Response reply = null;
    StringBuffer cmd = new StringBuffer("ALTER EXTRACT ");
    cmd.append(extractName);
    if (options != null) {
      Iterator i = options.iterator();
      while (i.hasNext()) {
        // Every list element must be a GDSCArg, or this cast throws ClassCastException.
        GDSCArg arg = (GDSCArg) i.next();
        String name = arg.getName();
        // Names are compared case-insensitively, so "dstype" and "DSTYPE" are skipped alike
        // whatever the constant's case.
        if (!name.equalsIgnoreCase(GDSCArg.ALL_ARGNAME_DSTYPE)
            &&
            !name.equalsIgnoreCase(GDSCArg.ALL_ARGNAME_DS)
            &&
            !name.equalsIgnoreCase(GDSCArg.ALL_ARGNAME_TASKTYPE)) {
          cmd.append(", ");
          cmd.append(name);
          // A null value yields a bare flag clause; for example, name X with no value appends ",
          // X".
          if (arg.getValue() != null) {
            cmd.append(" ");
            // Only a description value is quoted, so that its spaces stay one argument.
            if (name.equalsIgnoreCase("description"))
              cmd.append("\"" + arg.getValue() + "\"");
            else
              cmd.append(arg.getValue());
          }
        }
      }
    }
    if (log.isDebugEnabled())log.debug(cmd.toString());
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
   * The same filter applies here, with one addition: arguments named EXTRACT are also dropped.
   * Values are never quoted in this method, even a description.
   */
  public void alterTrail(String trailSpec, List options, boolean isRemote) throws
      GDSCException {
    Connection con = null;
    Response reply = null;
    StringBuffer cmd = new StringBuffer("ALTER ");
    if (isRemote)
      cmd.append("RMTTRAIL ");
    else
      cmd.append("EXTTRAIL ");
    cmd.append(trailSpec);
    // The trailing space means the first clause reads "spec , NAME VALUE"; for example, ALTER
    // EXTTRAIL aa , MEGABYTES 20. With no options, the command ends with that space.
    cmd.append(" ");
    if (options != null) {
      Iterator i = options.iterator();
      while (i.hasNext()) {
        GDSCArg arg = (GDSCArg) i.next();
        String name = arg.getName();
        if (!name.equalsIgnoreCase(GDSCArg.ALL_ARGNAME_DSTYPE)
            &&
            !name.equalsIgnoreCase(GDSCArg.ALL_ARGNAME_DS)
            &&
            !name.equalsIgnoreCase(GDSCArg.ALL_ARGNAME_TASKTYPE)
            &&
            !name.equalsIgnoreCase(GDSCArg.EXTRACT)
            ) {
          cmd.append(", ");
          cmd.append(name);
          if (arg.getValue() != null) {
            cmd.append(" ");
            cmd.append(arg.getValue());
          }
        }
      }
    }
    if (log.isDebugEnabled())log.debug(cmd.toString());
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
   * Same filtering and description quoting as alterExtract, applied to a replicat group.
   */
  public void alterReplicat(String replicatName, List options) throws
      GDSCException {
    Connection con = null;
    Response reply = null;
    StringBuffer cmd = new StringBuffer("ALTER REPLICAT ");
    cmd.append(replicatName);
    if (options != null) {
      Iterator i = options.iterator();
      while (i.hasNext()) {
        GDSCArg arg = (GDSCArg) i.next();
        String name = arg.getName();
        if (!name.equalsIgnoreCase(GDSCArg.ALL_ARGNAME_DSTYPE) &&
            !name.equalsIgnoreCase(GDSCArg.ALL_ARGNAME_DS) &&
            !name.equalsIgnoreCase(GDSCArg.ALL_ARGNAME_TASKTYPE)) {
          cmd.append(", ");
          cmd.append(name);
          if (arg.getValue() != null) {
            cmd.append(" ");
            if (name.equalsIgnoreCase("description"))
              cmd.append("\"" + arg.getValue() + "\"");
            else
              cmd.append(arg.getValue());
          }
        }
      }
    }
    if (log.isDebugEnabled())log.debug(cmd.toString());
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
   * Takes no arguments and sends the fixed text ALTER LOGGER, applying the same status and "error"
   * reply checks as the other methods.
   */
  public void alterLogger() throws GDSCException {

    Connection con = null;
    Response reply = null;
    try {
      con = ConnectionManager.getInstance().getConnection(host, port);
      reply = con.ggsciCmd("ALTER LOGGER");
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
