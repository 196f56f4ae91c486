/*
 * Builds text commands that stop, start, kill, clean up or send a message to a process named by
 * type and name, or refresh the manager, and runs each on a connection borrowed from the shared
 * ConnectionManager for the stored host and port. Every method follows the same path: build the
 * command, log it at debug level, get a connection, call ggsciCmd, reject a non-success status,
 * then reject a reply that starts with "error" in any letter case. Both rejections throw
 * GDSCNetHostInternalException, while a ConnectException becomes GDSCNetConnectException. The
 * connection is handed back in a finally block, and only send returns reply text.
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

public class ControlCommands {

	/**
	 * Host and port are set only by the constructor and are passed to ConnectionManager on every
	 * command.
	 */
	private String host;
	
	private int port;
	
	private transient Logger log = Logger.getLogger(ControlCommands.class);
	
	public ControlCommands(String host, int port) {
		this.host = host;
		this.port = port;
	}
	
	
	public void stop(String objecttype, String objectname) throws GDSCException {
		Connection con = null;
		Response reply = null;
		
		StringBuffer cmd = new StringBuffer("STOP ");
		
		cmd.append(objecttype);
		
		// Logger-type objects use the form "STOP <type>, NAME $<name>", with '$' added only when
		// the name lacks it, so "abc" and "$abc" both give "$abc"; other types use "STOP <type>
		// <name>".
		if( objecttype.equalsIgnoreCase(GDSCURI.LOGGER_TYPE) ) {			
			if( objectname.startsWith("$") ) {
				cmd.append(", NAME ");
				cmd.append(objectname);
			} 
			else {
				cmd.append(", NAME ");
				cmd.append("$"+ objectname);
			}
		}
		else {
			cmd.append(" ");
			cmd.append(objectname);
		}
		
		if(log.isDebugEnabled()) {
			log.debug(cmd.toString());
		}
		
		try {
			// If getConnection throws, con is still null when the finally block passes it to
			// releaseConnection.
			con = ConnectionManager.getInstance().getConnection(host, port);
			reply = con.ggsciCmd(cmd.toString());
		
			// A reply counts as failed either by its status or, below, by text starting with
			// "error", so "ERROR: not found" also throws, with the reply text as the message.
			if( reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}
		
			String retval = reply.getReply();
		
			if( retval.toLowerCase().startsWith("error") ) {
				throw new GDSCNetHostInternalException(retval);
			}
		}
		catch(ConnectException e) {
			// Only the message is carried over into the new exception, not the ConnectException as
			// a cause.
			throw new GDSCNetConnectException(e.getMessage());
		}
		catch(GDSCException h) {
			// GDSC exceptions, including those thrown above, are rethrown unchanged rather than
			// wrapped.
			throw h;
		}	
		finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}
	}
	
	
	public void start(String objecttype, String objectname, String args) throws GDSCException {
		Connection con = null;
		Response reply = null;
		
		StringBuffer cmd = new StringBuffer("START ");
		
		cmd.append(objecttype);
		
		// The logger-type naming here matches stop, and a logger never gets the extra arguments.
		if( objecttype.equalsIgnoreCase(GDSCURI.LOGGER_TYPE) ) {			
			if( objectname.startsWith("$") ) {
				cmd.append(", NAME ");
				cmd.append(objectname);
			} 
			else {
				cmd.append(", NAME ");
				cmd.append("$"+ objectname);
			}
		}
		else {			
			cmd.append(" ");
			cmd.append(objectname);
			
			// Arguments are appended only for the replicat type and only when non-null and
			// non-empty, giving "START <type> <name>, <args>"; for other types args is ignored.
			if( objecttype.equalsIgnoreCase(GDSCURI.REPLICAT_TYPE) 
				&& args != null && !args.equals("") ) {
				cmd.append(", ");
				cmd.append(args);
			}
		}
		
		if(log.isDebugEnabled()) {
			log.debug(cmd.toString());
		}
		
		try {
			con = ConnectionManager.getInstance().getConnection(host, port);
			reply = con.ggsciCmd(cmd.toString());
			if( reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}
			String retval = reply.getReply();
		
			if( retval.toLowerCase().startsWith("error") ) {
				throw new GDSCNetHostInternalException(retval);
			}
		}
		catch(ConnectException e) {
			throw new GDSCNetConnectException(e.getMessage());
		}
		catch(GDSCException h) {
			throw h;
		}	
		finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}
	}
	
	
	public void kill(String objecttype, String objectname) throws GDSCException {
		Connection con = null;
		Response reply = null;
	
		// The logger type is refused before any command is built or connection taken, so nothing
		// is released in that case.
		if( objecttype.equalsIgnoreCase(GDSCURI.LOGGER_TYPE) ) {
			throw new GDSCNetObjectNotSupportedException("KILL not supported for LOGGER process.");
		}
		StringBuffer cmd = new StringBuffer("KILL ");
		
		cmd.append(objecttype);
		cmd.append(" ");
		cmd.append(objectname);
		
	
		if(log.isDebugEnabled()) {
			log.debug(cmd.toString());
		}
		
		try {
			con = ConnectionManager.getInstance().getConnection(host, port);
			reply = con.ggsciCmd(cmd.toString());
			if( reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}
		
			String retval = reply.getReply();
		
			if( retval.toLowerCase().startsWith("error") ) {
				throw new GDSCNetHostInternalException(retval);
			}
		}
		catch(ConnectException e) {
			throw new GDSCNetConnectException(e.getMessage());
		}
		catch(GDSCException h) {
			throw h;
		}	
		finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}
		
	}
	
public void refreshMgr() throws GDSCException {
		Connection con = null;
		Response reply = null;
		
		// The command carries no object name and goes out with its trailing space as written.
		StringBuffer cmd = new StringBuffer("REFRESH MGR ");
		
		if(log.isDebugEnabled()) {
			log.debug(cmd.toString());
		}
		
		try {
			con = ConnectionManager.getInstance().getConnection(host, port);
			reply = con.ggsciCmd(cmd.toString());
			if( reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}		
			String retval = reply.getReply();
		
			if( retval.toLowerCase().startsWith("error") ) {
				throw new GDSCNetHostInternalException(retval);
			}
		}
		catch(ConnectException e) {
			throw new GDSCNetConnectException(e.getMessage());
		}
		catch(GDSCException h) {
			throw h;
		}	
		finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}		
	}
	
	public void cleanup(String objecttype, String objectname, int saveCount) throws GDSCException {
		Connection con = null;
		Response reply = null;
		
		// As with kill, the logger type is refused before connecting.
		if( objecttype.equalsIgnoreCase(GDSCURI.LOGGER_TYPE) ) {
			throw new GDSCNetObjectNotSupportedException("CLEANUP not supported for LOGGER process.");
		}
		StringBuffer cmd = new StringBuffer("CLEANUP ");
		
		cmd.append(objecttype);
		cmd.append(" ");
		cmd.append(objectname);
		
		// A save count of zero or less leaves out the SAVE clause; a count of 3 gives "CLEANUP
		// <type> <name>, SAVE 3".
		if(saveCount > 0) {
			cmd.append(", SAVE ");
			cmd.append(saveCount);
		}
	
		if(log.isDebugEnabled()) {
			log.debug(cmd.toString());
		}
		
		try {
			con = ConnectionManager.getInstance().getConnection(host, port);
			reply = con.ggsciCmd(cmd.toString());
			if( reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}
		
			String retval = reply.getReply();
		
			if( retval.toLowerCase().startsWith("error") ) {
				throw new GDSCNetHostInternalException(retval);
			}
		}
		catch(ConnectException e) {
			throw new GDSCNetConnectException(e.getMessage());
		}
		catch(GDSCException h) {
			throw h;
		}	
		finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}
		
	}
	
	/*
	 * Sends a message to a process and returns the reply text that follows the first line.
	 */
	public String send(String objecttype, String objectname, String msg) throws GDSCException {
		Connection con = null;
		Response reply = null;
		
		StringBuffer cmd = new StringBuffer("SEND ");
		
		// Send has no logger-type naming rule; the message is appended after a comma as given, and
		// a null msg is appended as the text "null" by StringBuffer.
		cmd.append(objecttype);
		cmd.append(" ");
		cmd.append(objectname);
		cmd.append(", ");
		cmd.append(msg);
	
		if(log.isDebugEnabled()) {
			log.debug(cmd.toString());
		}
		
		try {
			con = ConnectionManager.getInstance().getConnection(host, port);
			reply = con.ggsciCmd(cmd.toString());
			if( reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}
		
			String retval = reply.getReply();
		
			if( retval.toLowerCase().startsWith("error") ) {
				throw new GDSCNetHostInternalException(retval);
			}
			
			// skip the first line of the reply
			int respStart = retval.indexOf("\n");
			// When the reply has a newline, respStart moves just past it; when it has none,
			// respStart stays -1.
			if( respStart > -1) {
				respStart++;
			}
			
			String response = "";
			
			try {
				// For "OK\n  result  " respStart is 3 and the result is "result"; for a reply with
				// no newline, substring(-1) throws StringIndexOutOfBoundsException and the catch
				// below takes over.
				response = retval.substring(respStart).trim();
				
			}
			catch(Exception e) {
				// fall back to the raw reply
				log.info("Problem cleaning up response.  Will use as is.", e);
				// The fallback returns the whole reply untrimmed, first line included.
				response = retval;
			}
			return response;
		}
		catch(ConnectException e) {
			throw new GDSCNetConnectException(e.getMessage());
		}
		catch(GDSCException h) {
			throw h;
		}	
		finally {
			// Runs after the return value is computed, so the connection is released on success
			// and on every exception.
			ConnectionManager.getInstance().releaseConnection(con);
		}
		
		
	}
}
