/*
 * Builds GGSCI "ADD" command lines for extracts, replicats and trails, sends each to the server at
 * the configured host and port, and turns a failed reply into an exception. Every method follows
 * the same path: assemble the text in a StringBuffer, log it at debug level, borrow a connection
 * from the shared ConnectionManager, run the command, check the reply, and release the connection
 * in a finally block. No state is kept between calls apart from host and port, so the methods can
 * be called in any order.
 */
package com.pelvofen.gdsc.server.net.services.winunix.commandset;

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
	 * Passed to ConnectionManager on every call; no connection is held between calls.
	 */
	private String host;
	private int port;
	private transient Logger log = Logger.getLogger(AddCommands.class);

	public AddCommands(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Produces "ADD EXTRACT name, type[ src][, key val]..."; for example, name E1, type TRANLOG,
	 * src "" and options {BEGIN: NOW} give "ADD EXTRACT E1, TRANLOG, BEGIN NOW".
	 */
	public void addExtract(String extractName, String dataSrcType,
			String dataSrc, HashMap options) throws GDSCException {
		Connection con = null;
		Response reply = null;

		StringBuffer cmd = new StringBuffer("ADD EXTRACT ");
		cmd.append(extractName);
		cmd.append(", ");
		cmd.append(dataSrcType);

		// A null or empty source adds nothing, so the type is not followed by a stray space.
		if (dataSrc != null && !dataSrc.equals("")) {
			cmd.append(" ");
			cmd.append(dataSrc);
		}

		if (options != null) {
			// The options come from a HashMap, so the clauses follow its iteration order, not
			// insertion order.
			Iterator i = options.keySet().iterator();
			while (i.hasNext()) {
				String key = (String) i.next();
				String val = (String)options.get(key);
				cmd.append(", ");
				// For the command-variation key only the value is written, after ", " and a space;
				// the key name itself is left out.
				if (!key.equalsIgnoreCase(GDSCArg.ALL_ARGNAME_COMMAND_VARIATION)) {
					cmd.append(key);
				}
				cmd.append(" ");
				// The key is matched without regard to case but written as given, so {Description:
				// abc} becomes ", Description "abc"".
				if (key.equalsIgnoreCase("description")) {
					cmd.append("\"" + val + "\"");
				} else {
					cmd.append(val);
				}
			}
		}

		if (log.isDebugEnabled())
			log.debug(cmd.toString());

		try {
			// Any exception thrown from here on still reaches the finally block; con stays null if
			// getConnection itself fails.
			con = ConnectionManager.getInstance().getConnection(host, port);
			reply = con.ggsciCmd(cmd.toString());
			// A reply can fail in two ways: a non-success status, whose error text is reported, or
			// a success status whose reply text starts with "error" in any case.
			if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			} else {
				String retval = reply.getReply();
				if (retval.toLowerCase().startsWith("error")) {
					throw new GDSCNetHostInternalException(retval);
				}
			}
		} catch (ConnectException e) {
			// Connection failures are wrapped so that callers only ever see GDSCException
			// subtypes.
			throw new GDSCNetConnectException(e.getMessage());
		} catch (GDSCException h) {
			// Host errors thrown above pass through unchanged instead of being wrapped again.
			throw h;
		} finally {
			// Runs on success and on every failure path, so each borrowed connection is handed
			// back.
			ConnectionManager.getInstance().releaseConnection(con);
		}
	}

	/**
	 * Same as the extract form but takes a task type, giving for example "ADD EXTRACT E1, T,
	 * DESCRIPTION "d"". The description clause is added only when it is non-empty.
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
	 * Produces "ADD RMTTRAIL spec, EXTRACT name[, MEGABYTES n]" when isRemote is true, and
	 * EXTTRAIL otherwise.
	 */
	public void addTrail(String trailSpec, String extractName, int megabytes,
			boolean isRemote, HashMap options) throws GDSCException {
		Connection con = null;
		Response reply = null;

		StringBuffer cmd = new StringBuffer("ADD ");
		if (isRemote) {
			cmd.append("RMTTRAIL ");
		} else {
			cmd.append("EXTTRAIL ");
		}
		cmd.append(trailSpec);
		cmd.append(", EXTRACT ");
		cmd.append(extractName);
		// Zero means "leave the size out"; any other value, negative ones included, is written as
		// given.
		if(megabytes!=0)
		{
			cmd.append(", MEGABYTES ");
			cmd.append(megabytes);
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
	 * Unlike addExtract, dataSrc is appended with no empty check, and every option key is written,
	 * including the command-variation key.
	 */
	public void addReplicat(String replicatName, String dataSrcType,
			String dataSrc, HashMap options) throws GDSCException {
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
				String val = (String)options.get(key);
				cmd.append(", ");
				cmd.append(key);
				cmd.append(" ");
				if (key.equalsIgnoreCase("description")) {
					cmd.append("\"" + val + "\"");
				} else {
					cmd.append(val);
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
	 * Mirrors addExtractTask for replicats and has the same optional quoted description.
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
}
