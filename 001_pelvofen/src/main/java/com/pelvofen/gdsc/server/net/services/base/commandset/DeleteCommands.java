/*
 * Sends a single "DELETE <type> <name>" GGSCI command to the host and port given at construction,
 * over a connection borrowed from ConnectionManager and released in a finally block. Failed
 * statuses and replies starting with "error" in any case become GDSCNetHostInternalException, and
 * connection failures become GDSCNetConnectException.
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
 * Delete object from OGG using an object type agnostic API
 * 
 *
 */
public class DeleteCommands {

	private String host;
	private int port;
	private static Logger log = Logger.getLogger(DeleteCommands.class);

	public DeleteCommands(String host, int port) {

		this.host = host;
		this.port = port;
	}

	/**
	 * Delete process from OGG configuration
	 * 
	 * @param objecttype
	 * @param objectname
	 * @throws GDSCException
	 */
	public void delete(String objecttype, String objectname)
			throws GDSCException {

		Connection con = null;
		Response reply = null;

		// Type and name are appended without checks and without the "$"-prefixed NAME form that
		// stop and start use for the logger type.
		StringBuffer cmd = new StringBuffer("DELETE ");

		cmd.append(objecttype);
		cmd.append(" ");
		cmd.append(objectname);

		if (log.isDebugEnabled())
			log.debug(cmd.toString());

		try {
			log.debug("Getting connection...");
			con = ConnectionManager.getInstance().getConnection(host, port);

			log.debug("Sending command...");
			reply = con.ggsciCmd(cmd.toString());

			// The whole Response object is logged through string concatenation, so what appears
			// depends on its toString.
			log.debug("Got reply: " + reply);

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

}
