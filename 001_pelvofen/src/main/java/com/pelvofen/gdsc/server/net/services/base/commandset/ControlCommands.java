/*
 * Builds GGSCI control commands (STOP, START, KILL, REFRESH MGR, CLEANUP, SEND) from an object
 * type and name, and runs each one on the host and port fixed at construction. Each method borrows
 * a connection from the ConnectionManager singleton, sends one command with ggsciCmd, and hands
 * the connection back in a finally block. A reply whose status is not CMD_STATUS_SUCCESS, or whose
 * text begins with "error" in any case, becomes a GDSCNetHostInternalException. A ConnectException
 * becomes a GDSCNetConnectException that carries only its message. Only send returns the reply
 * text; the other methods return nothing on success.
 */
package com.pelvofen.gdsc.server.net.services.base.commandset;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetConnectException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostInternalException;
import com.pelvofen.gdsc.common.ex.GDSCNetObjectNotSupportedException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.ggsci.Response;
import com.pelvofen.gdsc.server.net.services.ConnectionManager;

import org.apache.log4j.Logger;

/**
 * Control-related commands. Start, stop, kill, etc. as well as refresh
 * 
 */
public class ControlCommands {

	/**
	 * Host and port are fixed per instance and passed to ConnectionManager on every call; the
	 * class keeps no connection between calls.
	 */
	private String host;
	private int port;
	private transient Logger log = Logger.getLogger(ControlCommands.class);

	/**
	 * Only stores the target; nothing is opened or checked here.
	 */
	public ControlCommands(String host, int port) {

		this.host = host;
		this.port = port;
	}

	/**
	 * Stop an object
	 * 
	 * @param objecttype
	 * @param objectname
	 * @throws GDSCException
	 */
	public void stop(String objecttype, String objectname)
			throws GDSCException {

		Connection con = null;
		Response reply = null;

		StringBuffer cmd = new StringBuffer("STOP ");

		cmd.append(objecttype);

		// The type match ignores case. For the logger type the name goes in a NAME clause that
		// must start with "$": name "abc" gives "STOP <type>, NAME $abc", and "$abc" is used
		// unchanged. Other types give "STOP <type> abc".
		if (objecttype.equalsIgnoreCase(GDSCURI.LOGGER_TYPE)) {
			// objectname is prefix, if doesn't start with $, put it in there
			if (objectname.startsWith("$")) {
				cmd.append(", NAME ");
				cmd.append(objectname);
			} else {
				cmd.append(", NAME ");
				cmd.append("$" + objectname);
			}
		} else {
			cmd.append(" ");
			cmd.append(objectname);
		}

		if (log.isDebugEnabled())
			log.debug(cmd.toString());

		try {
			// Once inside this try, the finally block always runs; if getConnection throws, con is
			// still null when releaseConnection is called.
			con = ConnectionManager.getInstance().getConnection(host, port);

			reply = con.ggsciCmd(cmd.toString());

			// Two checks are needed because a reply can report success and still carry text that
			// starts with "error", which only the second check catches.
			if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}

			String retval = reply.getReply();
			if (retval.toLowerCase().startsWith("error")) {
				throw new GDSCNetHostInternalException(retval);
			}
		} catch (ConnectException e) {
			throw new GDSCNetConnectException(e.getMessage());
		} catch (GDSCException h) {
			throw h;

		}

		finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}

	}

	/**
	 * Start an object
	 * 
	 * @param objecttype
	 * @param objectname
	 * @throws GDSCException
	 */
	public void start(String objecttype, String objectname, String args)
			throws GDSCException {

		Connection con = null;
		Response reply = null;

		StringBuffer cmd = new StringBuffer("START ");

		cmd.append(objecttype);

		// The logger type uses the same "$"-prefixed NAME rule as stop, and args are not used for
		// it.
		if (objecttype.equalsIgnoreCase(GDSCURI.LOGGER_TYPE)) {
			// objectname is prefix, if doesn't start with $, put it in there
			if (objectname.startsWith("$")) {
				cmd.append(", NAME ");
				cmd.append(objectname);
			} else {
				cmd.append(", NAME ");
				cmd.append("$" + objectname);
			}
		} else {

			cmd.append(" ");
			cmd.append(objectname);

			// If replicat and args, append them
			if (objecttype.equalsIgnoreCase(GDSCURI.REPLICAT_TYPE)
					&& (args != null && !args.equals(""))) {
				// Args are added only for the replicat type and only when non-null and non-empty:
				// name "r1" with args "A" gives "START <type> r1, A". For every other type args
				// are dropped.
				cmd.append(", ");
				cmd.append(args);
			}
		}

		if (log.isDebugEnabled())
			log.debug(cmd.toString());

		try {
			con = ConnectionManager.getInstance().getConnection(host, port);

			reply = con.ggsciCmd(cmd.toString());

			if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}

			String retval = reply.getReply();
			if (retval.toLowerCase().startsWith("error")) {
				throw new GDSCNetHostInternalException(retval);
			}
		} catch (ConnectException e) {
			throw new GDSCNetConnectException(e.getMessage());
		} catch (GDSCException h) {
			throw h;

		}

		finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}

	}

	/**
	 * Kill an object
	 * 
	 * @param objecttype
	 * @param objectname
	 * @throws GDSCException
	 */
	public void kill(String objecttype, String objectname) throws GDSCException {

		Connection con = null;
		Response reply = null;

		// The logger type is rejected before any connection is borrowed, so nothing is sent for
		// it.
		if (objecttype.equalsIgnoreCase(GDSCURI.LOGGER_TYPE))
			throw new GDSCNetObjectNotSupportedException(
					"KILL not supported for LOGGER process.");

		StringBuffer cmd = new StringBuffer("KILL ");

		cmd.append(objecttype);
		cmd.append(" ");
		cmd.append(objectname);

		if (log.isDebugEnabled())
			log.debug(cmd.toString());

		try {
			con = ConnectionManager.getInstance().getConnection(host, port);

			reply = con.ggsciCmd(cmd.toString());

			if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}

			String retval = reply.getReply();
			if (retval.toLowerCase().startsWith("error")) {
				throw new GDSCNetHostInternalException(retval);
			}
		} catch (ConnectException e) {
			throw new GDSCNetConnectException(e.getMessage());
		} catch (GDSCException h) {
			throw h;

		}

		finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}

	}

	/**
	 * Send REFRESH MGR to the remote
	 * 
	 * @throws GDSCException
	 */
	@Deprecated
	public void refreshMgr() throws GDSCException {

		Connection con = null;
		Response reply = null;

		// The command text is fixed and takes no object; it is sent with its trailing space.
		StringBuffer cmd = new StringBuffer("REFRESH MGR ");

		if (log.isDebugEnabled())
			log.debug(cmd.toString());

		try {
			con = ConnectionManager.getInstance().getConnection(host, port);

			reply = con.ggsciCmd(cmd.toString());

			if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}

			String retval = reply.getReply();
			if (retval.toLowerCase().startsWith("error")) {
				throw new GDSCNetHostInternalException(retval);
			}
		} catch (ConnectException e) {
			throw new GDSCNetConnectException(e.getMessage());
		} catch (GDSCException h) {
			throw h;

		}

		finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}

	}

	/**
	 * Sends CLEANUP for one object; as in kill, the logger type is refused before a connection is
	 * taken.
	 */
	public void cleanup(String objecttype, String objectname, int saveCount)
			throws GDSCException {

		Connection con = null;
		Response reply = null;

		if (objecttype.equalsIgnoreCase(GDSCURI.LOGGER_TYPE))
			throw new GDSCNetObjectNotSupportedException(
					"CLEANUP not supported for LOGGER process.");

		StringBuffer cmd = new StringBuffer("CLEANUP ");

		cmd.append(objecttype);
		cmd.append(" ");
		cmd.append(objectname);
		// A zero or negative count leaves out SAVE: saveCount 5 gives "CLEANUP <type> name, SAVE
		// 5", while saveCount 0 gives "CLEANUP <type> name".
		if (saveCount > 0) {
			cmd.append(", SAVE ");
			cmd.append(saveCount);
		}
		if (log.isDebugEnabled())
			log.debug(cmd.toString());

		try {
			con = ConnectionManager.getInstance().getConnection(host, port);

			reply = con.ggsciCmd(cmd.toString());

			if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}

			String retval = reply.getReply();
			if (retval.toLowerCase().startsWith("error")) {
				throw new GDSCNetHostInternalException(retval);
			}
		} catch (ConnectException e) {
			throw new GDSCNetConnectException(e.getMessage());
		} catch (GDSCException h) {
			throw h;

		}

		finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}

	}

	/**
	 * Send the command "SEND" to the indicated process with the indicated
	 * command message
	 * 
	 * @param objecttype
	 * @param objectname
	 * @param msg
	 * @return
	 * @throws GDSCException
	 */
	public String send(String objecttype, String objectname, String msg)
			throws GDSCException {

		Connection con = null;
		Response reply = null;

		// Builds "SEND <type> <name>, <msg>" with msg appended verbatim; unlike stop and start,
		// there is no logger special case.
		StringBuffer cmd = new StringBuffer("SEND ");

		cmd.append(objecttype);
		cmd.append(" ");
		cmd.append(objectname);
		cmd.append(", ");
		cmd.append(msg);

		if (log.isDebugEnabled())
			log.debug(cmd.toString());

		try {
			con = ConnectionManager.getInstance().getConnection(host, port);

			reply = con.ggsciCmd(cmd.toString());

			if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}

			String retval = reply.getReply();
			if (retval.toLowerCase().startsWith("error")) {
				throw new GDSCNetHostInternalException(retval);
			}

			// clean up non-response
			int respStart = retval.indexOf("\n");
			// Moving one past the newline makes the substring start at the second line; with no
			// newline respStart stays -1.
			if (respStart > -1)
				respStart++;
			String response = retval;
			// Example: "hdr\n  result  " returns "result". With -1, substring throws
			// StringIndexOutOfBoundsException, which is logged at info, and the full untrimmed
			// reply is returned. A reply whose only newline is its last character gives an empty
			// string.
			try {
				response = retval.substring(respStart).trim();
			} catch (Exception e) {
				log.info("Problem cleaning up response.  Will use as is.", e);
			}

			return response;

		} catch (ConnectException e) {
			throw new GDSCNetConnectException(e.getMessage());
		} catch (GDSCException h) {
			throw h;

		}

		finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}

	}
}
