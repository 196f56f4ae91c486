/*
 * Builds GGSCI "ALTER" command lines for extracts, replicats and remote trails from lists of
 * GDSCArg name/value pairs and runs them through a connection borrowed from the shared
 * ConnectionManager. Each method skips the data-source-type, data-source and task-type arguments,
 * writes the other arguments in list order as ", NAME [value]", and then checks the reply. A reply
 * is a failure when its status is not success or when its text starts with "error". Connections
 * are released in a finally block whether or not the command succeeds.
 */
package com.pelvofen.gdsc.server.net.services.winunix.commandset;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCMethodNotImplementedException;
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

	private String host;
	private int port;

	private transient Logger log = Logger.getLogger(AlterCommands.class);

	public AlterCommands(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Produces "ALTER EXTRACT name, n1 v1, n2 ..."; a null or empty list sends just "ALTER EXTRACT
	 * name".
	 */
	public void alterExtract(String extractName, List options)
			throws GDSCException {

		Connection con = null;
		Response reply = null;

		StringBuffer cmd = new StringBuffer("ALTER EXTRACT ");
		cmd.append(extractName);

		if (options != null) {
			Iterator i = options.iterator();
			while (i.hasNext()) {
				GDSCArg arg = (GDSCArg) i.next();
				String name = arg.getName();
				// Arguments with these names, in any letter case, are left out of the command
				// entirely.
				if (!name.equalsIgnoreCase(GDSCArg.ALL_ARGNAME_DSTYPE) &&
						!name.equalsIgnoreCase(GDSCArg.ALL_ARGNAME_DS) &&
						!name.equalsIgnoreCase(GDSCArg.ALL_ARGNAME_TASKTYPE)) {
					cmd.append(", ");
					cmd.append(name);
					// A null value gives a bare flag; for example, {NAME: BEGIN, value: null}
					// appends ", BEGIN".
					if (arg.getValue()!=null) {
						cmd.append(" ");
						// Only a description value is put in double quotes; every other value is
						// appended as it is.
						if (name.equalsIgnoreCase("description")) {
							cmd.append("\"" + arg.getValue() + "\"");
						} else {
							cmd.append(arg.getValue());
						}
					}
				}
			}
		}
		if (log.isDebugEnabled())
			log.debug(cmd.toString());

		try {
			con = ConnectionManager.getInstance().getConnection(host, port);
			reply = con.ggsciCmd(cmd.toString());
			// A non-success status is reported with the reply's error text; a success whose reply
			// begins with "error" is reported with the reply text itself.
			if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			} else {
				String retval = reply.getReply();
				if (retval.toLowerCase().startsWith("error")) {
					throw new GDSCNetHostInternalException(retval);
				}
			}
		} catch (ConnectException e) {
			// Connection problems are wrapped as a GDSCException subtype; host errors are rethrown
			// unchanged on the next branch.
			throw new GDSCNetConnectException(e.getMessage());
		} catch (GDSCException h) {
			throw h;
		} finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}
	}

	/**
	 * Only remote trails are supported. A local trail throws before any connection is taken, so
	 * nothing needs to be released.
	 */
	public void alterTrail(String trailSpec, List options, boolean isRemote)
			throws GDSCException {
		Connection con = null;
		Response reply = null;

		StringBuffer cmd = new StringBuffer("ALTER ");
		if (isRemote) {
			cmd.append("RMTTRAIL ");
		} else {
			throw new GDSCMethodNotImplementedException(
					"EXTTRAIL alter is not implmented in this version, use isRemote true");
		}
		cmd.append(trailSpec);
		// A space follows the trail spec, so {MEGABYTES: 50} yields "ALTER RMTTRAIL spec ,
		// MEGABYTES 50".
		cmd.append(" ");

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
					// Unlike the extract and replicat forms, trail values are never quoted,
					// including a description.
					if (arg.getValue()!=null) {
						cmd.append(" ");
						cmd.append(arg.getValue());
					}
				}
			}
		}
		if (log.isDebugEnabled())
			log.debug(cmd.toString());

		try {
			con = ConnectionManager.getInstance().getConnection(host, port);
			reply = con.ggsciCmd(cmd.toString());
			if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			} else {
				String retval = reply.getReply();
				if (retval.toLowerCase().startsWith("error")) {
					throw new GDSCNetHostInternalException(retval);
				}
			}
		} catch (ConnectException e) {
			throw new GDSCNetConnectException(e.getMessage());
		} catch (GDSCException h) {
			throw h;
		} finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}
	}

	/**
	 * Builds the command the same way as alterExtract, with "ALTER REPLICAT", the same skipped
	 * argument names and a quoted description.
	 */
	public void alterReplicat(String replicatName, List options)
			throws GDSCException {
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
					if (arg.getValue()!=null) {
						cmd.append(" ");
						if (name.equalsIgnoreCase("description")) {
							cmd.append("\"" + arg.getValue() + "\"");
						} else {
							cmd.append(arg.getValue());
						}
					}
				}
			}
		}

		if (log.isDebugEnabled())
			log.debug(cmd.toString());

		try {
			con = ConnectionManager.getInstance().getConnection(host, port);
			reply = con.ggsciCmd(cmd.toString());
			if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			} else {
				String retval = reply.getReply();
				if (retval.toLowerCase().startsWith("error")) {
					throw new GDSCNetHostInternalException(retval);
				}
			}
		} catch (ConnectException e) {
			throw new GDSCNetConnectException(e.getMessage());
		} catch (GDSCException h) {
			throw h;
		} finally {
			// Runs on every path, including after a host error, so the borrowed connection is
			// always handed back.
			ConnectionManager.getInstance().releaseConnection(con);
		}
	}

}
