/*
 * Routes each request for a manager to a NetworkControl chosen by the platform family registered
 * for that host and port. On first use, getControl looks up the host info through the
 * HostInfoManager bean. It then builds a Windows/Unix, NSK or IBM control, with a builder and a
 * writer made for that GGS version, platform and database, and caches it under "host:port". Every
 * public method is a one-line forward through getControl. The cache map is the only shared state,
 * and getControl's lock guards it.
 */
package com.pelvofen.gdsc.server.net.services;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostNotSupportedException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCStatsOptions;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManager;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManagerHome;
import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.services.mainframe.IBMNetworkControl;
import com.pelvofen.gdsc.server.net.services.nsk.NSKNetworkControl;
import com.pelvofen.gdsc.server.net.services.winunix.WUNetworkControl;
import com.pelvofen.gdsc.server.paramio.GDSCBuilder;
import com.pelvofen.gdsc.server.paramio.GDSCContainer;
import com.pelvofen.gdsc.server.paramio.GDSCParamStringWriter;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ejb.CreateException;

import org.apache.log4j.Logger;

/**
 * Hands each request for a manager on to the NetworkControl of that manager's platform.
 * The platform, GGS version and database of a manager are those registered in its host
 * info; the NetworkControl built from them is kept per host and port.
 */
public class NetworkService {

	private static Logger log = Logger.getLogger(NetworkService.class);

	/**
	 * "host:port" to the NetworkControl of that manager.
	 */
	private HashMap controls = new HashMap();

	/**
	 * Returns the NetworkControl for the manager at host and port, building it on first use.
	 *
	 * @throws GDSCNetHostNotSupportedException if the host's platform is none of WU, NSK, IBM
	 */
	private synchronized NetworkControl getControl(String host, int port) throws GDSCException {
		// The key uses the host exactly as given, so a short name and its fully qualified form are
		// cached as two separate controls; for host db1 and port 7809 the key is "db1:7809".
		String key = host + ":" + port;
		NetworkControl control = (NetworkControl) controls.get(key);
		// Once built, a control is never replaced or removed here, so later changes to the
		// registered host info are not seen by this instance.
		if (control == null) {
			// The remote lookup runs while the lock is held, so a first use for one manager holds
			// up getControl for every other manager on this instance.
			GDSCHostInfo info = getHostInfo(host, port);
			String platform = info.getPlatformCode();
			String version = info.getGgsVersion();
			String db = info.getDbCode();
			// The debug message string is only built when debug logging is on.
			if (log.isDebugEnabled())
				log.debug("Building network control for " + key + ": " + platform + " " + version + " " + db);

			// The constant is the receiver of equalsIgnoreCase, so a null platform matches no
			// branch and ends in the unsupported-platform exception rather than a
			// NullPointerException.
			if (GDSCManagerProfile.PLATFORM_FAMILY_WINUNIX.equalsIgnoreCase(platform)) {
				// All three branches build the builder and the string writer from the same
				// version, platform and database; only the control class differs.
				control = new WUNetworkControl(host, port, new GDSCBuilder(version, platform, db),
						new GDSCParamStringWriter(version, platform, db));
			} else if (GDSCManagerProfile.PLATFORM_FAMILY_NSK.equalsIgnoreCase(platform)) {
				control = new NSKNetworkControl(host, port, new GDSCBuilder(version, platform, db),
						new GDSCParamStringWriter(version, platform, db));
			} else if (GDSCManagerProfile.PLATFORM_FAMILY_IBM.equalsIgnoreCase(platform)) {
				control = new IBMNetworkControl(host, port, new GDSCBuilder(version, platform, db),
						new GDSCParamStringWriter(version, platform, db));
			} else {
				// Thrown before the put, so nothing is cached and the next call for this key
				// repeats the host info lookup.
				throw new GDSCNetHostNotSupportedException("Platform '" + platform + "' of " + key + " is not supported.");
			}
			controls.put(key, control);
		}
		return control;
	}

	/**
	 * Looks up the registered host info of the manager at host and port through the
	 * HostInfoManager bean.
	 */
	protected GDSCHostInfo getHostInfo(String host, int port) throws GDSCException {
		// Creates a fresh factory, home and session bean on every call; getControl calls this only
		// on a cache miss.
		try {
			HostInfoManagerHome home = new GDSCServerFactory().getHostInfoManagerHome();
			HostInfoManager manager = home.create();
			return manager.getHostInfo(host, port);
		} catch (RemoteException re) {
			// RemoteException and CreateException are both logged with their stack trace and then
			// rethrown as a plain GDSCException that carries only the message, so callers cannot
			// see the type of the cause.
			log.error("Unable to get the host info of " + host + ":" + port, re);
			throw new GDSCException("Unable to get the host info of " + host + ":" + port + ": " + re.getMessage());
		} catch (CreateException ce) {
			log.error("Unable to get the host info of " + host + ":" + port, ce);
			throw new GDSCException("Unable to get the host info of " + host + ":" + port + ": " + ce.getMessage());
		}
	}

	/**
	 * Each forward below first resolves the control, so any of them can fail with an unsupported
	 * platform or a host info lookup error before the manager is contacted.
	 */
	public GDSCContainer get(String host, int port, GDSCURI uri) throws GDSCException {
		return getControl(host, port).get(uri);
	}

	public ArrayList getAll(String host, int port, boolean includeTasks) throws GDSCException {
		return getControl(host, port).getAll(includeTasks);
	}

	public ArrayList getAllProcURIs(String host, int port, boolean includeTasks) throws GDSCException {
		return getControl(host, port).getAllProcURIs(includeTasks);
	}

	public void add(String host, int port, GDSCContainer cont) throws GDSCException {
		getControl(host, port).add(cont);
	}

	public void add(String host, int port, GDSCContainer cont, GDSCURI uri) throws GDSCException {
		getControl(host, port).add(cont, uri);
	}

	public void update(String host, int port, GDSCContainer cont, GDSCURI uri) throws GDSCException {
		getControl(host, port).update(cont, uri);
	}

	public void alter(String host, int port, GDSCContainer cont, GDSCURI uri, List cmdArgs) throws GDSCException {
		getControl(host, port).alter(cont, uri, cmdArgs);
	}

	public void delete(String host, int port, GDSCContainer cont, GDSCDBCreds dbCreds, GDSCURI uri)
			throws GDSCException, ConnectException {
		// A ConnectException from the control is not wrapped here and reaches the caller as it is.
		getControl(host, port).delete(cont, dbCreds, uri);
	}

	public void cleanup(String host, int port, GDSCURI uri, int saveCount) throws GDSCException {
		getControl(host, port).cleanup(uri, saveCount);
	}

	public void restart(String host, int port, GDSCURI uri) throws GDSCException {
		// This class offers no way to pass restart arguments; the control always gets null.
		getControl(host, port).restart(uri, null);
	}

	public void start(String host, int port, GDSCURI uri) throws GDSCException {
		// Same as the start overload below, with args set to null.
		getControl(host, port).start(uri, null);
	}

	public void start(String host, int port, GDSCURI uri, String args) throws GDSCException {
		getControl(host, port).start(uri, args);
	}

	public void stop(String host, int port, GDSCURI uri) throws GDSCException {
		getControl(host, port).stop(uri);
	}

	public void kill(String host, int port, GDSCURI uri) throws GDSCException {
		getControl(host, port).kill(uri);
	}

	public String report(String host, int port, GDSCURI uri) throws GDSCException {
		return getControl(host, port).report(uri);
	}

	/**
	 * Goes to the control's indexed report overload; this class does not check or interpret the
	 * index.
	 */
	public String report(String host, int port, GDSCURI uri, int index) throws GDSCException {
		return getControl(host, port).report(uri, index);
	}

	public String info(String host, int port, GDSCObject obj, boolean includeDetails) throws GDSCException {
		return getControl(host, port).info(obj, includeDetails);
	}

	public String lag(String host, int port, GDSCURI uri) throws GDSCException {
		return getControl(host, port).lag(uri);
	}

	public String status(String host, int port, GDSCURI uri) throws GDSCException {
		return getControl(host, port).status(uri);
	}

	public String stats(String host, int port, GDSCURI uri, GDSCStatsOptions options) throws GDSCException {
		return getControl(host, port).stats(uri, options);
	}

	public String sendMsg(String host, int port, GDSCURI uri, String msg) throws GDSCException {
		return getControl(host, port).sendMsg(uri, msg);
	}

	public String getFile(String host, int port, String filename) throws GDSCException {
		return getControl(host, port).getFile(filename);
	}

	public void saveFile(String host, int port, String filename, String filecontent, boolean overwrite)
			throws GDSCException {
		getControl(host, port).saveFile(filename, filecontent, overwrite);
	}

	public String sendCmd(String host, int port, String cmd) throws GDSCException {
		return getControl(host, port).sendCmd(cmd);
	}

	public String sendCmdBatch(String host, int port, String batch) throws GDSCException {
		return getControl(host, port).sendCmdBatch(batch);
	}

	public String sendDbCmd(String host, int port, String cmd, String datasrc, String userid, String password)
			throws GDSCException {
		return getControl(host, port).sendDbCmd(cmd, datasrc, userid, password);
	}

	public GDSCManagerProfile mgrProfile(String host, int port) throws GDSCException {
		// The manager profile is also read through getControl, so it can only be fetched once host
		// info with a supported platform is registered for this host and port.
		return getControl(host, port).mgrProfile();
	}

	public GDSCDatabaseProfile dbProfile(String host, int port, GDSCDatabaseProfile profile) throws GDSCException {
		return getControl(host, port).dbProfile(profile);
	}

	public GDSCDatabaseProfile dbProfile(String host, int port, String dsn, String uid, String pwd)
			throws GDSCException {
		return getControl(host, port).dbProfile(dsn, uid, pwd);
	}

	public String produceMetaData(String host, int port, String dsn, String uid, String pwd, List tablenames)
			throws GDSCException {
		return getControl(host, port).produceMetaData(dsn, uid, pwd, tablenames);
	}

	public String trandata(String host, int port, String dsn, String uid, String pwd, List trandataOptions)
			throws GDSCException {
		return getControl(host, port).trandata(dsn, uid, pwd, trandataOptions);
	}

	public String checkpointTable(String host, int port, GDSCDBCreds creds, String tableName, String action)
			throws GDSCException {
		// The action string goes to the control untouched, and no check of it is made here.
		return getControl(host, port).checkpointTable(creds, tableName, action);
	}
}
