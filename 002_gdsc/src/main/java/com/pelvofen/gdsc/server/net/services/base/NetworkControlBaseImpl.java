/*
 * Implements NetworkControl for one host and port by turning model URIs and objects into an object
 * type and name pair and passing that pair to one of four command helpers. The helpers are built
 * once in the constructor from the same host and port, so every call on an instance reaches the
 * same endpoint. The source-URI methods read an extractor's or replicator's command arguments and
 * build a queue, file or manager URI on this host. Queue and map URIs are rejected by most control
 * methods. Many model, file and profile methods only throw GDSCMethodNotImplementedException, and
 * a subclass must override them to support them.
 */
package com.pelvofen.gdsc.server.net.services.base;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCMethodNotImplementedException;
import com.pelvofen.gdsc.common.ex.GDSCNetObjectNotSupportedException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCQueue;
import com.pelvofen.gdsc.common.model.GDSCReplicator;
import com.pelvofen.gdsc.common.model.GDSCStatsOptions;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.services.NetworkControl;
import com.pelvofen.gdsc.server.net.services.base.commandset.ControlCommands;
import com.pelvofen.gdsc.server.net.services.base.commandset.DeleteCommands;
import com.pelvofen.gdsc.server.net.services.base.commandset.InfoCommands;
import com.pelvofen.gdsc.server.net.services.base.commandset.ReportCommands;
import com.pelvofen.gdsc.server.paramio.GDSCBuilder;
import com.pelvofen.gdsc.server.paramio.GDSCContainer;
import com.pelvofen.gdsc.server.paramio.GDSCParamStringWriter;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class NetworkControlBaseImpl implements NetworkControl {

	/**
	 * Static, so every instance shares it; it logs the manager fallback in the source-URI methods
	 * and each delete at debug level.
	 */
	static Logger log  = Logger.getLogger(NetworkControlBaseImpl.class); 
		
	/**
	 * Host and port are set once in the constructor and reused both by the helpers and by every
	 * URI the calc methods build, so derived sources always point at this host.
	 */
	protected String host = null;
	protected int port = 0;
	/**
	 * Builder and writer are only stored here and handed out by the getters; no method in this
	 * class uses them itself.
	 */
	GDSCBuilder builder = null;
	GDSCParamStringWriter writer = null;	

	private ControlCommands controlCmd;
	private InfoCommands infoCmd;
	private ReportCommands reportCmd;
	private DeleteCommands deleteCmd;
	
	public NetworkControlBaseImpl(String host, int port, GDSCBuilder builder, GDSCParamStringWriter writer) {
		this.host = host;
		this.port = port;
		this.builder = builder;
		this.writer = writer;

		// All four helpers share the same host and port and live as long as this object, so
		// commands reuse them rather than building new ones per call.
		controlCmd = new ControlCommands(host, port);
		infoCmd = new InfoCommands(host, port);
		reportCmd = new ReportCommands(host, port);
		deleteCmd = new DeleteCommands(host, port);
	}

	/**
	 * Resolves where a replicator reads from. A trail data source type gives a queue URI named by
	 * the data source argument, and a file type gives a file URI. A special-run task type with no
	 * matching data source type gives null, which callers must handle. Anything else is logged and
	 * falls back to the manager URI. For example, with no data source type argument and no task
	 * type argument, both values are "", no branch matches, and the result is the manager URI.
	 */
	public GDSCURI calcReplicatSourceURI(GDSCReplicator rep) {
		
		//Try to calc the source the replicat is pulling from, using its command args.
		
		String dsType = getCmdArgValue(GDSCArg.ALL_ARGNAME_DSTYPE, rep);
		String dsSrc = getCmdArgValue(GDSCArg.ALL_ARGNAME_DS, rep);
		String taskType = getCmdArgValue(GDSCArg.ALL_ARGNAME_TASKTYPE, rep);
		GDSCURI srcuri = null;
		
		// A missing argument comes back as "" from getCmdArgValue, which matches none of these
		// constants and drops through to the task-type checks.
		if ((dsType.equalsIgnoreCase(GDSCArg.REP_ARGVAL_DSTYPE_EXTTRAIL)) || (dsType.equalsIgnoreCase(GDSCArg.REP_ARGVAL_DSTYPE_LOGTRAIL))) {
			srcuri = GDSCURI.getQueueURI(host, port, dsSrc);
		}
		else {
			if ((dsType.equalsIgnoreCase(GDSCArg.REP_ARGVAL_DSTYPE_EXTFILE)) || (dsType.equalsIgnoreCase(GDSCArg.REP_ARGVAL_DSTYPE_LOGFILE))) {
				srcuri = GDSCURI.getFileURI(host, port, dsSrc);
			}
			else {
				// The constant is on the left, so the comparison does not depend on taskType being
				// non-null.
				if (GDSCArg.REP_ARGVAL_TASKTYPE_SPECIALRUN.equalsIgnoreCase(taskType)) {
					srcuri = null;
				}
				else {
					log.error("Failed to calc a source uri for replicator: " + rep.getURI() + " dsType is: " + dsType + ". Defaulting to manager uri.");
					srcuri = GDSCURI.getManagerURI(host, port);
				}
			}
		}
		
		return srcuri;
	}

	/**
	 * Only the first argument with this name counts, and any later duplicates are ignored. A
	 * missing argument yields "" rather than null, which lets the calc methods call
	 * equalsIgnoreCase on the result directly.
	 */
	public String getCmdArgValue(String cmdArgName, GDSCObject obj) {
		ArrayList cmdArgs = obj.getCmdArgs(cmdArgName);
		if (cmdArgs.size() == 0) return "";
		GDSCArg arg = (GDSCArg)cmdArgs.get(0);
		return arg.getValue();
	}

	/**
	 * Same resolution idea as for replicators, with extractor constants. Trigger and
	 * transaction-log sources map to the manager URI, the two trail types map to a queue URI, and
	 * the file type maps to a file URI. When the data source type matches none of these, the task
	 * type decides. Unlike the replicator case, a special run here gives the manager URI, not
	 * null. Unmatched input is logged and also becomes the manager URI.
	 */
	public GDSCURI calcExtractorSourceURI(GDSCExtractor ext) {
		
		//Try to calc the source the extractor is pulling from, using its command args.
		
		String dsType = getCmdArgValue(GDSCArg.ALL_ARGNAME_DSTYPE, ext);
		String dsSrc = getCmdArgValue(GDSCArg.ALL_ARGNAME_DS, ext);
		String taskType = getCmdArgValue(GDSCArg.ALL_ARGNAME_TASKTYPE, ext);
		GDSCURI srcuri = null;
		
		if ((dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_TRIGGER)) || (dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_TRANLOG))) {
			srcuri = GDSCURI.getManagerURI(host, port);
		}
		else {
			if (dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_GGSTRAIL)) {
				srcuri = GDSCURI.getQueueURI(host, port, dsSrc);
			}
			else if (dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_LOGTRAIL)) {
				srcuri = GDSCURI.getQueueURI(host, port, dsSrc);
			}
			else if (dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_FILE)) {
				srcuri = GDSCURI.getFileURI(host, port, dsSrc);
			}
			else {
				// These task-type checks run only when the data source type matched none of the
				// branches above, for example when it is absent and so "".
				if (GDSCArg.EXT_ARGVAL_TASKTYPE_SOURCEISTABLE.equalsIgnoreCase(taskType)) {
					srcuri = GDSCURI.getManagerURI(host, port);
				}
				else if (GDSCArg.EXT_ARGVAL_TASKTYPE_SOURCEISFILE.equalsIgnoreCase(taskType)) {
					srcuri = GDSCURI.getFileURI(host, port, dsSrc);
				}
				else if (GDSCArg.EXT_ARGVAL_TASKTYPE_SPECIALRUN.equalsIgnoreCase(taskType)) {
					srcuri = GDSCURI.getManagerURI(host, port);
				}
				else {
					log.error("Failed to get a source uri for extract :" + ext.getURI() + " dsType is: " + dsType + ". Defaulting to manager uri.");
					srcuri = GDSCURI.getManagerURI(host, port);
				}
			}
		}
		
		return srcuri;
	}

	public GDSCParamStringWriter getWriter() {
		return writer;
	}

	public GDSCBuilder getBuilder() {
		return builder;
	}

	//GDSC Model methods.
	
	public GDSCContainer get(GDSCURI uri) throws GDSCException {
		// Each method that only throws this exception reports the operation as unsupported on this
		// host; a subclass overrides the ones it can carry out.
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");		
	}

	public ArrayList getAll(boolean includeTasks) throws GDSCException {
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");
	}

	public ArrayList getAllProcURIs(boolean includeTasks) throws GDSCException {
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");
	}

	public void add(GDSCContainer cont) throws GDSCException {
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");
	}

	public void add(GDSCContainer cont, GDSCURI uri) throws GDSCException {
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");
	}

	public void update(GDSCContainer cont, GDSCURI uri) throws GDSCException {
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");
	}

	public void alter(GDSCContainer cont, GDSCURI uri, List cmdArgs) throws GDSCException {
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");
	}

	/**
	 * Maps are rejected. A queue is named by its URI path, and its type comes from the queue
	 * object found in the container: remote queues become RMTTRAIL and local ones EXTTRAIL. Every
	 * other URI passes its own name and type straight through.
	 */
	public void delete(GDSCContainer cont, GDSCDBCreds dbCreds, GDSCURI uri) throws GDSCException, ConnectException {
		String objectname = null;
		String objecttype = null;

		if (uri.getType().equalsIgnoreCase(GDSCURI.MAP_TYPE)) {
			throw new GDSCNetObjectNotSupportedException("Delete command invalid for this object");
		}
		else if (uri.getType().equalsIgnoreCase(GDSCURI.QUEUE_TYPE)) {
			objectname = uri.getPath();
			// The container is only consulted for queue URIs. If it holds no object for the URI,
			// or the object is not a GDSCQueue, objecttype stays null and the check below throws.
			GDSCObject obj = cont.getObject(uri);
			if ((obj != null) && (obj instanceof GDSCQueue)) {
				GDSCQueue queue = (GDSCQueue)obj;
				if (queue.isRemote()) {
					objecttype = "RMTTRAIL";
				} else {
					objecttype = "EXTTRAIL";						
				}
			}
		}
		else {
			objectname = uri.getName();
			objecttype = uri.getType();
		}

		// This guard catches a queue whose object could not be found, as well as a URI with a null
		// name or path.
		if (objecttype == null || objectname == null) {
			throw new GDSCException("Not able to delete: " + uri + " No type or name available.");
		}
		
		log.debug("Doing delete of: " + uri + " (" + objecttype + "," + objectname + ")");
		deleteCmd.delete(objecttype, objectname);
	}

	/**
	 * The saveCount value is passed unchanged to the cleanup command, together with the URI's type
	 * and name.
	 */
	public void cleanup(GDSCURI uri, int saveCount) throws GDSCException {
		if (uri.getType().equalsIgnoreCase(GDSCURI.QUEUE_TYPE) || uri.getType().equalsIgnoreCase(GDSCURI.MAP_TYPE)) {
			throw new GDSCNetObjectNotSupportedException("Cleanup command invalid for this object");
		}
		String objectname = uri.getName();
		String objecttype = uri.getType();
		controlCmd.cleanup(objecttype, objectname, saveCount);
	}

	/**
	 * A manager restart is a refresh, not a stop and start. Other objects are stopped and then
	 * started with args. If stop throws, start is never attempted and the object stays stopped.
	 */
	public void restart(GDSCURI uri, String args) throws GDSCException {
		if (uri.getType().equalsIgnoreCase(GDSCURI.QUEUE_TYPE) || uri.getType().equalsIgnoreCase(GDSCURI.MAP_TYPE)) {
			throw new GDSCNetObjectNotSupportedException("Restart command invalid for this object");
		}
		if(uri.getType().equalsIgnoreCase(GDSCURI.MANAGER_TYPE)) {
			controlCmd.refreshMgr();
		} else {
			String objectname = uri.getName();
			String objecttype = uri.getType();
			controlCmd.stop(objecttype, objectname);
			controlCmd.start(objecttype, objectname, args);
		}		
	}

	public void start(GDSCURI uri, String args) throws GDSCException {
		if (uri.getType().equalsIgnoreCase(GDSCURI.QUEUE_TYPE) || uri.getType().equalsIgnoreCase(GDSCURI.MAP_TYPE)) {
			throw new GDSCNetObjectNotSupportedException("Start command invalid for this object");
		}
		if(uri.getType().equalsIgnoreCase(GDSCURI.MANAGER_TYPE)) {
			// For the manager, the fixed type "mgr" is sent with an empty name and empty args, so
			// the caller's args are ignored.
			controlCmd.start("mgr", "", "");
		} else {
			String objectname = uri.getName();
			String objecttype = uri.getType();
			controlCmd.start(objecttype, objectname, args);
		}		
	}

	public void stop(GDSCURI uri) throws GDSCException {
		if (uri.getType().equalsIgnoreCase(GDSCURI.QUEUE_TYPE) || uri.getType().equalsIgnoreCase(GDSCURI.MAP_TYPE)) {
			throw new GDSCNetObjectNotSupportedException("Stop command invalid for this object");
		}
		if(uri.getType().equalsIgnoreCase(GDSCURI.MANAGER_TYPE)) {
			// For the manager, "!" is sent in the name position instead of a URI name.
			controlCmd.stop("mgr", "!");
		} else {
			String objectname = uri.getName();
			String objecttype = uri.getType();
			controlCmd.stop(objecttype, objectname);
		}	
		
	}

	/**
	 * There is no manager special case here: a manager URI is sent with its own type and name,
	 * just like any other object.
	 */
	public void kill(GDSCURI uri) throws GDSCException {
		if (uri.getType().equalsIgnoreCase(GDSCURI.QUEUE_TYPE) || uri.getType().equalsIgnoreCase(GDSCURI.MAP_TYPE)) {
			throw new GDSCNetObjectNotSupportedException("Kill command invalid for this object");
		}
		String objectname = uri.getName();
		String objecttype = uri.getType();
		controlCmd.kill(objecttype, objectname);
	}

	/**
	 * Only a name goes to the report command, with no type. The manager check uses isManager()
	 * rather than comparing types, and a manager becomes "mgr".
	 */
	public String report(GDSCURI uri) throws GDSCException {
		String objectname = null;
		if (uri.getType().equalsIgnoreCase(GDSCURI.QUEUE_TYPE) || uri.getType().equalsIgnoreCase(GDSCURI.MAP_TYPE)) {
			throw new GDSCNetObjectNotSupportedException("Report command invalid for this object");
		}
		if (uri.isManager()) {
			objectname = "mgr";
		}
		else {
			objectname = uri.getName();
		}
		return reportCmd.report(objectname);
	}

	/**
	 * Same name resolution as report(uri); the index is forwarded unchanged to the report command.
	 */
	public String report(GDSCURI uri, int index) throws GDSCException {
		String objectname = null;
		if (uri.getType().equalsIgnoreCase(GDSCURI.QUEUE_TYPE) || uri.getType().equalsIgnoreCase(GDSCURI.MAP_TYPE)) {
			throw new GDSCNetObjectNotSupportedException("Report command invalid for this object");
		}
		if (uri.isManager()) {
			objectname = "mgr";
		}
		else {
			objectname = uri.getName();
		}
		return reportCmd.report(objectname, index);
	}

	/**
	 * The tasks flag is false on every path. For a queue URI, obj must be a GDSCQueue because it
	 * is cast without a check. A logger gets type LOGGER and an empty name, and includeDetails is
	 * forced to false whatever the caller passed.
	 */
	public String info(GDSCObject obj, boolean includeDetails) throws GDSCException {
		String objectname = null;
		String objecttype = null;
		boolean tasks = false;

		if (obj.getURI().getType().equalsIgnoreCase(GDSCURI.MAP_TYPE)) {
			throw new GDSCNetObjectNotSupportedException("Info command invalid for this object");
		}
		else if (obj.getURI().getType().equalsIgnoreCase(GDSCURI.QUEUE_TYPE)) {
			objectname = obj.getURI().getPath();
			GDSCQueue queue = (GDSCQueue)obj;
			if (queue.isRemote()) {
				objecttype = "RMTTRAIL";
			} else {
				objecttype = "EXTTRAIL";						
			}
		}
		else if (obj.getURI().getType().equalsIgnoreCase(GDSCURI.LOGGER_TYPE)) {
			objecttype = "LOGGER";
			objectname = "";
			tasks = false;
			includeDetails = false;
		}
		else {
			objectname = obj.getURI().getName();
			objecttype = obj.getURI().getType();
		}

		return infoCmd.info(objecttype, objectname, tasks, includeDetails);

	}

	/**
	 * Status always asks without tasks and sends the URI's own type and name.
	 */
	public String status(GDSCURI uri) throws GDSCException {
		String objectname = null;
		String objecttype = null;
		if (uri.getType().equalsIgnoreCase(GDSCURI.QUEUE_TYPE) || uri.getType().equalsIgnoreCase(GDSCURI.MAP_TYPE)) {
			throw new GDSCNetObjectNotSupportedException("Status command invalid for this object");
		}
		objectname = uri.getName();
		objecttype = uri.getType();
		boolean tasks = false;
		return infoCmd.status(objecttype, objectname, tasks);
	}
	
	/**
	 * Besides queues and maps, the manager is rejected here as well.
	 */
	public String lag(GDSCURI uri) throws GDSCException {
		String objectname = null;
		String objecttype = null;
		
		if (uri.getType().equalsIgnoreCase(GDSCURI.QUEUE_TYPE) || uri.getType().equalsIgnoreCase(GDSCURI.MAP_TYPE) 
				|| uri.getType().equalsIgnoreCase(GDSCURI.MANAGER_TYPE)) {
			throw new GDSCNetObjectNotSupportedException("Lag command invalid for this object");
		}
		objectname = uri.getName();
		objecttype = uri.getType();
		return infoCmd.lag(objecttype, objectname);
	}

	
	public String stats(GDSCURI uri, GDSCStatsOptions options) throws GDSCException {
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");
	}

	/**
	 * For a logger, the name argument carries an extra clause: a logger named X is sent as ",
	 * PROCESS X" with the logger type.
	 */
	public String sendMsg(GDSCURI uri, String msg) throws GDSCException {
		String objecttype = null;
		String objectname = null;
		
		if (uri.getType().equalsIgnoreCase(GDSCURI.QUEUE_TYPE) || uri.getType().equalsIgnoreCase(GDSCURI.MAP_TYPE)) {
			throw new GDSCNetObjectNotSupportedException("Send command invalid for this object");
		}
		else if (uri.getType().equalsIgnoreCase(GDSCURI.LOGGER_TYPE)) {
			objectname = ", PROCESS " + uri.getName();
			objecttype = uri.getType();
		}
		else {
			objectname = uri.getName();
			objecttype = uri.getType();
		}	
		
		return controlCmd.send(objecttype, objectname, msg);
	}

	/**
	 * Raw command text goes straight to the info helper with no URI checks.
	 */
	public String sendCmd(String cmd) throws GDSCException {
		return infoCmd.genericCmd(cmd);
	}
	
	public String sendCmdBatch(String batch) throws GDSCException {
		return infoCmd.genericCmdBatch(batch);
	}
	
	/**
	 * The database credentials are forwarded unchanged along with the command.
	 */
	public String sendDbCmd(String cmd, String datasrc, String userid, String password) throws GDSCException {
		return infoCmd.genericDbCmd(cmd, datasrc, userid, password);
	}

	public void saveFile(String filename, String filecontent, boolean overwrite) throws GDSCException {
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");
	}


	public String getFile(String filename) throws GDSCException {
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");
	}

	public GDSCManagerProfile mgrProfile() throws GDSCException {
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");
	}

	public GDSCDatabaseProfile dbProfile(GDSCDatabaseProfile profile) throws GDSCException {
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");
	}

	public GDSCDatabaseProfile dbProfile(String dsn, String uid, String pwd) throws GDSCException {
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");
	}

	public String produceMetaData(String dsn, String uid, String pwd, List tablenames) throws GDSCException {
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");
	}

	public String trandata(String dsn, String uid, String pwd, List trandataOptions) throws GDSCException {
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");
	}

	public String checkpointTable(GDSCDBCreds creds, String tableName, String action) throws GDSCException {
		throw new GDSCMethodNotImplementedException("Method not implemented for this host.");
	}

	/**
	 * Replaces the first occurrence of oldStr, or every occurrence when replaceAll is true. For
	 * example, "a-b-c" with "-" to "+" gives "a+b-c" without replaceAll and "a+b+c" with it. An
	 * empty oldStr is refused because indexOf would keep matching at the same position and oldpos
	 * would never advance.
	 */
	protected String replace(String string, String oldStr, String newStr, boolean replaceAll) {
		if (string == null || oldStr == null || oldStr.length() == 0 || newStr == null)
			throw new IllegalArgumentException("null or empty String");

		StringBuffer      result = null;
		int oldpos = 0;
		while (true) {
			// Each search starts just past the previous match, so replaced text is never searched
			// again. For example, replacing "a" with "aa" in "a" gives "aa" and then stops.
			int  pos = string.indexOf(oldStr, oldpos);
			if (pos < 0) 
				break;
			// The buffer is only created once a match is found, so input without a match costs no
			// copy.
			if (result == null)
				result = new StringBuffer();
			result.append(string.substring(oldpos, pos)).append(newStr);
			oldpos = pos + oldStr.length();
			if (!replaceAll) 
				break;
		}
		// oldpos can only stay 0 when nothing matched, because any match moves it to at least
		// oldStr.length(), which is above 0. In that case the input string itself is returned.
		if (oldpos == 0)
			return string;
		else {
			// This appends the tail after the last replaced match. Without replaceAll, that tail
			// may still contain further occurrences.
			result.append(string.substring(oldpos));
			return new String(result);
		}
	}

}
