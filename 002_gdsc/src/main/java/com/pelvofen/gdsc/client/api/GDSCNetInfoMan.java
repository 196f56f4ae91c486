/*
 * Client-side proxy for the remote network service session bean, looked up lazily in JNDI under
 * NetworkServiceManager. Each public method calls connect, which creates the bean only when none
 * is held. It then forwards its arguments and returns the bean's result unchanged. Remote failures
 * are rethrown as GDSCTransportException carrying the exception's toString, which includes its
 * class name. Most calls address the target manager by host and port; metaDataFor and
 * metaDataTransfer read those values from URIs instead.
 */
package com.pelvofen.gdsc.client.api;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCTransportException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCStatsOptions;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.server.net.ejb.NetworkServiceSession;
import com.pelvofen.gdsc.server.net.ejb.NetworkServiceSessionHome;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

public class GDSCNetInfoMan {

	/**
	 * Logs under GDSCAccountMan's logger category, not this class's, so that category's log
	 * configuration governs these messages.
	 */
	transient Logger log = Logger.getLogger(GDSCAccountMan.class);

	/**
	 * Null before the first connect, after a RemoteException, and after a successful disconnect.
	 */
	NetworkServiceSession netinfoMan;
	Properties props;

	/**
	 * Connects at construction, so bad JNDI properties fail here with GDSCTransportException.
	 */
	public GDSCNetInfoMan(Properties jndiProps) throws GDSCException {
		props = jndiProps;
		connect();
	}

	public String report(String host, int port, GDSCURI uri)
			throws GDSCException {
		try {
			// As in GDSCMonitorAgentController, a RemoteException here clears netinfoMan,
			// so the next call looks the bean up again.
			connect();
			return netinfoMan.report(host, port, uri);
		} catch (RemoteException e) {
			netinfoMan = null;
			log.error("Couldn't connect to appserver", e);
			throw new GDSCTransportException(e.toString());
		}
	}

	public String report(String host, int port, GDSCURI uri, int leastHour)
			throws GDSCException {
		try {
			connect();
			// This overload differs only by leastHour, which is forwarded unchanged to the remote
			// report.
			return netinfoMan.report(host, port, uri, leastHour);

		} catch (RemoteException e) {
			netinfoMan = null;
			log.error("Couldn't connect to appserver", e);
			throw new GDSCTransportException(e.toString());
		}
	}

	public String info(String host, int port, GDSCObject obj,
			boolean allTableCols) throws GDSCException {
		try {
			connect();
			// allTableCols is passed through; what it selects is decided by the remote info
			// operation.
			return netinfoMan.info(host, port, obj, allTableCols);
		} catch (RemoteException e) {
			netinfoMan = null;
			log.error("Couldn't connect to appserver", e);
			throw new GDSCTransportException(e.toString());
		}
	}

	public String lag(String host, int port, GDSCURI extractURI)
			throws GDSCException {
		try {
			connect();
			return netinfoMan.lag(host, port, extractURI);
		} catch (RemoteException e) {
			netinfoMan = null;
			log.error("Couldn't connect to appserver", e);
			throw new GDSCTransportException(e.toString());
		}
	}

	public String status(String host, int port, GDSCURI uri)
			throws GDSCException {
		try {
			connect();
			return netinfoMan.status(host, port, uri);
		} catch (RemoteException e) {
			netinfoMan = null;
			log.error("Couldn't connect to appserver", e);
			throw new GDSCTransportException(e.toString());
		}
	}

	public String stats(String host, int port, GDSCURI extractURI,
			GDSCStatsOptions options) throws GDSCException {
		try {
			connect();
			return netinfoMan.stats(host, port, extractURI, options);
		} catch (RemoteException e) {
			netinfoMan = null;
			log.error("Couldn't connect to appserver", e);
			throw new GDSCTransportException(e.toString());
		}
	}

	public String sendMsg(String host, int port, GDSCURI extractURI, String msg)
			throws GDSCException {
		try {
			connect();
			return netinfoMan.sendMsg(host, port, extractURI, msg);
		} catch (RemoteException e) {
			netinfoMan = null;
			log.error("Couldn't connect to appserver", e);
			throw new GDSCTransportException(e.toString());
		}
	}

	public String sendCmd(String host, int port, String msg)
			throws GDSCException {
		try {
			connect();
			return netinfoMan.sendCmd(host, port, msg);
		} catch (RemoteException e) {
			netinfoMan = null;
			log.error("Couldn't connect to appserver", e);
			throw new GDSCTransportException(e.toString());
		}
	}

	public GDSCManagerProfile mgrProfile(String host, int port)
			throws GDSCException {
		try {
			connect();
			return netinfoMan.mgrProfile(host, port);
		} catch (RemoteException e) {
			netinfoMan = null;
			log.error("Couldn't connect to appserver", e);
			throw new GDSCTransportException(e.toString());
		}
	}

	public GDSCDatabaseProfile dbProfile(String host, int port, String dsn,
			String uid, String pwd) throws GDSCException {
		try {
			connect();
			// Credentials travel as three separate strings here; the other overload sends them
			// bundled in a GDSCDBCreds.
			return netinfoMan.dbProfile(host, port, dsn, uid, pwd);
		} catch (RemoteException e) {
			netinfoMan = null;
			log.error("Couldn't connect to appserver", e);
			throw new GDSCTransportException(e.toString());
		}
	}

	public GDSCDatabaseProfile dbProfile(String host, int port,
			GDSCDBCreds creds) throws GDSCException {
		try {
			connect();
			return netinfoMan.dbProfile(host, port, creds);
		} catch (RemoteException e) {
			netinfoMan = null;
			log.error("Couldn't connect to appserver", e);
			throw new GDSCTransportException(e.toString());
		}
	}

	public String metaDataFor(GDSCURI managerURI, GDSCDBCreds creds,
			List tablenames) throws GDSCException {
		try {
			connect();
			// Host and port are read from managerURI before the remote call; a null managerURI
			// raises NullPointerException, which only RemoteException handling does not catch, so
			// it propagates unwrapped.
			return netinfoMan.produceMetaData(managerURI.getHost(), managerURI
					.getPort(), creds, tablenames);

		} catch (RemoteException e) {
			netinfoMan = null;
			log.error("Couldn't connect to appserver", e);
			throw new GDSCTransportException(e.toString());
		}
	}

	public void metaDataTransfer(GDSCURI srcMgrURI, GDSCDBCreds srcCreds,
			List tables, GDSCURI trgMgrURI, String filename, boolean overwrite)
			throws GDSCException {
		try {
			connect();
			// The remote call takes the arguments in a different order than this method: source
			// host, source port, credentials, tables, filename, target host, target port, then
			// overwrite.
			netinfoMan.metaDataTransfer(srcMgrURI.getHost(), srcMgrURI
					.getPort(), srcCreds, tables, filename,
					trgMgrURI.getHost(), trgMgrURI.getPort(), overwrite);
		} catch (RemoteException e) {
			netinfoMan = null;
			log.error("Couldn't connect to appserver", e);
			throw new GDSCTransportException(e.toString());
		}
	}
	
	public String trandata(String host, int port, GDSCDBCreds dbCreds, List list) throws GDSCException {
		try {
			connect();
			// The list is forwarded as-is, and the remote result string is returned unchanged.
			return netinfoMan.trandata(host, port, dbCreds, list);
		} catch(RemoteException re) {
			netinfoMan = null;
			log.error("Couldn't connect to appserver", re);
			throw new GDSCTransportException(re.toString());
		}
	}
	
	public String checkpointTable(String host, int port, GDSCDBCreds dbCreds, String tablename, String action) throws GDSCException {
		try {
			connect();
			// tablename and action are forwarded as plain strings; their accepted values are
			// decided by the remote side.
			return netinfoMan.checkpointTable(host, port, dbCreds, tablename, action);
		} catch(RemoteException re) {
			netinfoMan = null;
			log.error("Couldn't connect to appserver", re);
			throw new GDSCTransportException(re.toString());
		}
	}

	private void connect() throws GDSCException {
		try {
			// Lookup and create run only when no bean is held, so repeated calls reuse one session
			// bean.
			if (netinfoMan == null) {
				InitialContext ctx = new InitialContext(props);
				Object obj = ctx.lookup("NetworkServiceManager");
				// narrow converts the object returned by the lookup to the home interface instead
				// of casting it directly.
				NetworkServiceSessionHome nsHome = (NetworkServiceSessionHome) PortableRemoteObject
						.narrow(obj, NetworkServiceSessionHome.class);
				netinfoMan = nsHome.create();
			}
		} catch (Exception e) {
			// Any exception from lookup, narrowing or create becomes GDSCTransportException with
			// only its message, unlike the toString used by the forwarding methods.
			log.error("Couln't connect to app server", e);
			throw new GDSCTransportException(
					"Couldn't connect to app server: " + e.getMessage());
		}
	}

	public void disconnect() {
		try {
			if (netinfoMan != null) {
				// If remove throws, the warning is logged and netinfoMan keeps its reference; only
				// a successful remove clears it.
				netinfoMan.remove();
				netinfoMan = null;
			}
		} catch (Exception e) {
			log.warn("disconnecting", e);
		}

	}
}
