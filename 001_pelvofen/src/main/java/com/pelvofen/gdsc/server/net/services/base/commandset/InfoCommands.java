/*
 * Runs GGSCI query and free-form commands on the host and port fixed at construction and returns
 * the reply text: INFO, STATUS, LAG, ALLSTAT, arbitrary text, newline-separated batches, and
 * commands with database login options. Each method borrows a connection from the
 * ConnectionManager singleton and hands it back in finally. A reply with a non-success status or
 * with text starting with "error" in any case throws GDSCNetHostInternalException. The exception
 * is genericCmdBatch, which writes the error into its transcript and stops. genericDbCmd swaps the
 * connection's Options for one call and restores them before release.
 */
package com.pelvofen.gdsc.server.net.services.base.commandset;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetConnectException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostInternalException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.ggsci.Options;
import com.pelvofen.gdsc.server.net.ggsci.Response;
import com.pelvofen.gdsc.server.net.services.ConnectionManager;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Information-related commands. Status, info, etc.
 * 
 *
 */
public class InfoCommands {

	private String host;
	private int port;
	private static Logger log = Logger.getLogger(InfoCommands.class);

	public InfoCommands(String host, int port) {

		this.host = host;
		this.port = port;
	}

	/**
	 * Get the info for the indicated object
	 * 
	 * @param objecttype
	 * @param objectname
	 * @return
	 * @throws GDSCException
	 */
	public String info(String objecttype, String objectname, boolean showTasks,
			boolean showDetail) throws GDSCException {

		Connection con = null;
		Response reply = null;

		StringBuffer cmd = new StringBuffer("INFO ");

		cmd.append(objecttype);

		// For the logger type the name and both flags are ignored, giving just "INFO <type>".
		if (objecttype.equalsIgnoreCase(GDSCURI.LOGGER_TYPE)) {
			// Ignore name
		} else {

			cmd.append(" ");
			cmd.append(objectname);

			// Flags are added in a fixed order, DETAIL before TASKS: "INFO <type> e1, DETAIL,
			// TASKS" when both are set.
			if (showDetail)
				cmd.append(", DETAIL");

			if (showTasks)
				cmd.append(", TASKS");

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

			// The reply text is returned untrimmed and unparsed.
			return retval;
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
	 * Get the status for the indicated object
	 * 
	 * @param objecttype
	 * @param objectname
	 * @return
	 * @throws GDSCException
	 */
	public String status(String objecttype, String objectname, boolean showTasks)
			throws GDSCException {

		Connection con = null;
		Response reply = null;

		StringBuffer cmd = new StringBuffer("STATUS ");

		cmd.append(objecttype);

		// Logger names get the "$"-prefixed NAME clause and showTasks has no effect for that type;
		// for other types the result is, for example, "STATUS <type> e1, TASKS".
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

			if (showTasks)
				cmd.append(", TASKS");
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

			return retval;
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
	 * Return the lag for the indicated process
	 * 
	 * @param objecttype
	 * @param objectname
	 * @return
	 * @throws GDSCException
	 */
	public String lag(String objecttype, String objectname) throws GDSCException {

		Connection con = null;
		Response reply = null;

		StringBuffer cmd = new StringBuffer("LAG ");

		// There is no logger special case here; the command is always "LAG <type> <name>".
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

			return retval;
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
	 * Send ALLSTAT to the indicated remote
	 * 
	 * @return
	 * @throws GDSCException
	 */
	public String allstat() throws GDSCException {

		Connection con = null;
		Response reply = null;

		String cmd = "ALLSTAT";

		if (log.isDebugEnabled())
			log.debug(cmd);

		try {
			con = ConnectionManager.getInstance().getConnection(host, port);

			reply = con.ggsciCmd(cmd);

			if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}

			String retval = reply.getReply();
			if (retval.toLowerCase().startsWith("error")) {
				throw new GDSCNetHostInternalException(retval);
			}

			return retval;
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
	 * Execute a generic command
	 * 
	 * @param cmd
	 * @return
	 * @throws GDSCException
	 */
	public String genericCmd(String cmd) throws GDSCException {

		Connection con = null;
		Response reply = null;

		// cmd is sent verbatim, with no check of its content.
		if (log.isDebugEnabled())
			log.debug(cmd.toString());

		try {
			con = ConnectionManager.getInstance().getConnection(host, port);

			reply = con.ggsciCmd(cmd);

			if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}

			String retval = reply.getReply();
			if (retval.toLowerCase().startsWith("error")) {
				throw new GDSCNetHostInternalException(retval);
			}

			return retval;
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
	 * Send the batch commands that are newline separated
	 * 
	 * @param batch
	 * @return
	 * @throws GDSCException
	 */
	public String genericCmdBatch(String batch) throws GDSCException {

		Connection con = null;
		Response reply = null;

		// retval collects a transcript: each command is echoed after "GGSCI>>" and followed by its
		// reply, all sent over the one connection held for the whole batch.
		StringBuffer retval = new StringBuffer();
		try {
			con = ConnectionManager.getInstance().getConnection(host, port);

			int lineCount = 0;
			// StringTokenizer skips empty tokens, so truly empty lines are not counted, while
			// comment and whitespace-only lines are. For "A\n\n  \nB" the counted lines are A=1,
			// the blank-looking line=2 and B=3.
			StringTokenizer tokens = new StringTokenizer(batch, "\n");

			while (tokens.hasMoreTokens()) {

				// trim also drops a trailing carriage return, so CRLF-separated batches send clean
				// commands.
				String tok = tokens.nextToken().trim();
				lineCount = lineCount + 1;

				// ignore comments
				if (tok.startsWith("--") || tok.toLowerCase().startsWith("comment") || tok.startsWith("#")) {
					// Lines starting with "--", "#" or "comment" in any case are skipped after
					// they have been counted, so error line numbers still include them.
					continue;
				}

				// ignore empty lines
				if (tok.equals("")) {
					continue;
				}

				// echo each command before its response; DBLOGIN is echoed
				// without its arguments
				if (tok.toLowerCase().startsWith("dblogin"))
					retval.append("\n\nGGSCI>> DBLOGIN");
				else {
					// No space separates the prompt from the command: "INFO ALL" is echoed as
					// "GGSCI>>INFO ALL".
					retval.append("\n\nGGSCI>>");
					retval.append(tok);
				}

				retval.append("\n\n");
				// The echo is appended before sending, so on failure the transcript ends with the
				// failing command followed by its error line.
				reply = con.ggsciCmd(tok);

				if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
					// write error and return
					retval.append("Error on line " + lineCount
							+ "; Processing halted. Cause: " + reply.getError());
					// A failure ends the batch by returning the transcript rather than throwing;
					// commands on earlier lines have already run and are not undone.
					return retval.toString();

				}

				String responseText = reply.getReply();
				if (responseText.toLowerCase().startsWith("error")) {
					retval.append("Error on line " + lineCount
							+ "; Processing halted. Cause: " + responseText);
					return retval.toString();
				}

				retval.append(responseText);

			}

		} catch (ConnectException e) {
			// Only ConnectException is translated here; any other exception from getConnection or
			// ggsciCmd propagates as thrown.
			throw new GDSCNetConnectException(e.getMessage());
		}

		finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}

		// Reached when every line ran or was skipped; an empty or comment-only batch still borrows
		// a connection and returns an empty string.
		return retval.toString();

	}

	/**
	 * Execute the generic database command. Sets the datasrc, userid and
	 * password accordingly then runs the command and then restores the previous
	 * options on the connection
	 * 
	 * @param cmd
	 * @return
	 * @throws GDSCException
	 */
	public String genericDbCmd(String cmd, String datasrc, String userid,
			String password) throws GDSCException {

		Connection con = null;
		Response reply = null;
		Options options = null;
		Options oldOptions = null;

		// A fresh Options is built on each call; datasrc is set only when non-null, while user and
		// password are set even when null.
		options = new Options();
		if (datasrc != null) {
			options.setDataSource(datasrc);
		}
		options.setDbUser(userid);
		options.setDbPassword(password);
		options.setDbCmd(true);

		if (log.isDebugEnabled())
			log.debug(cmd.toString());

		try {
			con = ConnectionManager.getInstance().getConnection(host, port);

			// The current options are captured before they are replaced so the finally block can
			// put them back; if getConnection throws, con is null and nothing is restored.
			oldOptions = con.getOptions();

			con.setOptions(options);

			reply = con.ggsciCmd(cmd);

			if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}

			String retval = reply.getReply();
			if (retval.toLowerCase().startsWith("error")) {
				throw new GDSCNetHostInternalException(retval);
			}

			return retval;
		} catch (ConnectException e) {
			throw new GDSCNetConnectException(e.getMessage());
		} catch (GDSCException h) {
			throw h;

		}

		finally {
			// set back to previous values
			if (con != null)
				con.setOptions(oldOptions);
			// Restoring before release means the connection goes back to ConnectionManager with
			// the options it had when borrowed, not with the user and password set here.
			ConnectionManager.getInstance().releaseConnection(con);
		}

	}
}
