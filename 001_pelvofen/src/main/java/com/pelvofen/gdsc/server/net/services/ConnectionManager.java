package com.pelvofen.gdsc.server.net.services;

import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.ggsci.Connection;

import java.util.HashMap;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Pool of GGSCI connections shared by all command sets in the JVM.
 * A connection is handed to one caller at a time (callers change its Options while they
 * hold it) and must be given back with releaseConnection, normally in a finally block.
 * Idle connections are kept per host and port and reused; a connection whose session
 * was closed (after a communication error or a reset) is dropped when it comes back.
 */
public class ConnectionManager {

	private static Logger log = Logger.getLogger(ConnectionManager.class);

	/**
	 * Created eagerly when the class loads, so getInstance needs no lock.
	 */
	private static ConnectionManager instance = new ConnectionManager();

	/**
	 * Idle connections: "host:port" to a list of Connection.
	 */
	private HashMap idle = new HashMap();

	/**
	 * Private so every caller shares the one pool returned by getInstance.
	 */
	private ConnectionManager() {
	}

	/**
	 * @return the one connection manager of this JVM
	 */
	public static ConnectionManager getInstance() {
		return instance;
	}

	/**
	 * Takes an idle connection to the manager at host and port, or opens a new one.
	 * The caller has it to itself until it calls releaseConnection.
	 *
	 * @param host name or ip of the manager's host
	 * @param port port the manager listens on
	 * @return a connection to the manager
	 * @throws ConnectException if a new connection cannot be opened
	 */
	public Connection getConnection(String host, int port) throws ConnectException {
		// The same "host:port" form is rebuilt in releaseConnection from the connection, and both
		// keys must match for a connection to return to its list.
		String key = host + ":" + port;
		synchronized (this) {
			LinkedList list = (LinkedList) idle.get(key);
			if (list != null && !list.isEmpty()) {
				// The most recently released connection comes out first, because releaseConnection
				// adds at the front.
				return (Connection) list.removeFirst();
			}
		}
		// Opened outside the lock: connecting takes a while and must not hold up other hosts.
		if (log.isDebugEnabled())
			log.debug("Opening a new connection to " + key);
		return new Connection(host, port);
	}

	/**
	 * Gives a connection back to the pool. A null connection is ignored, so callers can
	 * release in a finally block whether or not getConnection succeeded.
	 *
	 * @param con the connection taken with getConnection, or null
	 */
	public void releaseConnection(Connection con) {
		if (con == null) {
			return;
		}
		if (con.isSessionClosed()) {
			// broken or reset: do not hand it out again
			if (log.isDebugEnabled())
				log.debug("Dropping closed connection to " + con.getManagerIP() + ":" + con.getManagerPort());
			return;
		}
		// Built from the connection's own manager address and port, not from what the caller
		// passed to getConnection.
		String key = con.getManagerIP() + ":" + con.getManagerPort();
		synchronized (this) {
			LinkedList list = (LinkedList) idle.get(key);
			if (list == null) {
				list = new LinkedList();
				idle.put(key, list);
			}
			// Added at the front, so recently used connections are reused first and older ones sit
			// at the back.
			list.addFirst(con);
		}
	}
}
