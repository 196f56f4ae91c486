/*
 * Runs GGSCI VIEW REPORT for a named object, optionally with a number appended, on the host and
 * port fixed at construction, and returns the reply text unchanged. Both overloads borrow a
 * connection from ConnectionManager and release it in finally. Each turns a non-success status, or
 * a reply starting with "error" in any case, into GDSCNetHostInternalException, and a
 * ConnectException into GDSCNetConnectException.
 */
package com.pelvofen.gdsc.server.net.services.base.commandset;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetConnectException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostInternalException;
import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.ggsci.Response;
import com.pelvofen.gdsc.server.net.services.ConnectionManager;

import org.apache.log4j.Logger;

/**
 * Methods for calling the VIEW REPORT command
 * 
 *
 */
public class ReportCommands {

	private String host;
	private int port;
	private transient Logger log = Logger.getLogger(ReportCommands.class);

	public ReportCommands(String host, int port) {

		this.host = host;
		this.port = port;
	}

	public String report(String objectname) throws GDSCException {

		Connection con = null;
		Response reply = null;

		// The name follows a single space with no checks: "r1" gives "VIEW REPORT r1".
		String cmd = "VIEW REPORT " + objectname;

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
			// releaseConnection runs even when getConnection failed and con is null.
			ConnectionManager.getInstance().releaseConnection(con);
		}

	}

	public String report(String objectname, int sequence) throws GDSCException {

		Connection con = null;
		Response reply = null;

		// The sequence is joined straight onto the name with no separator: name "r1" and sequence
		// 3 give "VIEW REPORT r13".
		String cmd = "VIEW REPORT " + objectname + sequence;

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

}
