/*
 * Declares what a per-platform controller does against a single manager. No method takes a host or
 * port, so each implementation is bound to its manager when it is built. NetworkService keeps one
 * controller per host and port and forwards each of its own methods to the method of the same name
 * here. Definitions travel as GDSCContainer and GDSCURI, and most queries return a String.
 */
package com.pelvofen.gdsc.server.net.services;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCStatsOptions;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.paramio.GDSCContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The operations on one manager (host and port) that NetworkService hands on. There is one
 * implementation per host platform: Windows/Unix, NonStop and IBM mainframe.
 */
public interface NetworkControl {

	public GDSCContainer get(GDSCURI uri) throws GDSCException;

	public ArrayList getAll(boolean includeTasks) throws GDSCException;

	public ArrayList getAllProcURIs(boolean includeTasks) throws GDSCException;

	public void add(GDSCContainer cont) throws GDSCException;

	public void add(GDSCContainer cont, GDSCURI uri) throws GDSCException;

	public void update(GDSCContainer cont, GDSCURI uri) throws GDSCException;

	public void alter(GDSCContainer cont, GDSCURI uri, List cmdArgs) throws GDSCException;

	/**
	 * Unlike the other methods, delete also declares ConnectException, and NetworkService passes
	 * it on to its own caller unwrapped.
	 */
	public void delete(GDSCContainer cont, GDSCDBCreds dbCreds, GDSCURI uri) throws GDSCException, ConnectException;

	public void cleanup(GDSCURI uri, int saveCount) throws GDSCException;

	/**
	 * args may be null, because NetworkService passes null for restart and for start when it is
	 * called without arguments.
	 */
	public void restart(GDSCURI uri, String args) throws GDSCException;

	public void start(GDSCURI uri, String args) throws GDSCException;

	public void stop(GDSCURI uri) throws GDSCException;

	public void kill(GDSCURI uri) throws GDSCException;

	public String report(GDSCURI uri) throws GDSCException;

	public String report(GDSCURI uri, int index) throws GDSCException;

	public String info(GDSCObject obj, boolean includeDetails) throws GDSCException;

	public String status(GDSCURI uri) throws GDSCException;

	public String lag(GDSCURI uri) throws GDSCException;

	public String stats(GDSCURI uri, GDSCStatsOptions options) throws GDSCException;

	public String sendMsg(GDSCURI uri, String msg) throws GDSCException;

	public String sendCmd(String cmd) throws GDSCException;

	public String sendCmdBatch(String batch) throws GDSCException;

	/**
	 * Takes the database credentials as separate strings on each call, as do produceMetaData,
	 * trandata and the second dbProfile; delete and checkpointTable take a GDSCDBCreds instead.
	 */
	public String sendDbCmd(String cmd, String datasrc, String userid, String password) throws GDSCException;

	public void saveFile(String filename, String filecontent, boolean overwrite) throws GDSCException;

	public String getFile(String filename) throws GDSCException;

	public GDSCManagerProfile mgrProfile() throws GDSCException;

	/**
	 * There are two overloads: one takes a GDSCDatabaseProfile, the other takes the data source
	 * name, user id and password directly.
	 */
	public GDSCDatabaseProfile dbProfile(GDSCDatabaseProfile profile) throws GDSCException;

	public GDSCDatabaseProfile dbProfile(String dsn, String uid, String pwd) throws GDSCException;

	public String produceMetaData(String dsn, String uid, String pwd, List tablenames) throws GDSCException;

	public String trandata(String dsn, String uid, String pwd, List trandataOptions) throws GDSCException;

	public String checkpointTable(GDSCDBCreds creds, String tableName, String action) throws GDSCException;
}
