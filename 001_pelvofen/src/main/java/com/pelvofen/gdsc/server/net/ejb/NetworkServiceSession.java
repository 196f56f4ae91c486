/*
 * Remote view of a network service session. Every method takes a target host and port first and
 * declares GDSCException and RemoteException. Most operations name their object with a GDSCURI.
 * Others take file names, command strings, or GDSCDBCreds together with a raw List of object
 * specs. Several names are overloaded, and the overloads differ in whether a uri, an option value
 * or bundled credentials are passed.
 */
package com.pelvofen.gdsc.server.net.ejb;

import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.server.paramio.GDSCContainer;

/**
 * Remote interface for Enterprise Bean: NetworkService
 */
public interface NetworkServiceSession extends javax.ejb.EJBObject {

	/**
	 * Returns a single GDSCContainer for the object that the uri names.
	 */
	public com.pelvofen.gdsc.server.paramio.GDSCContainer get(java.lang.String host, int port,
			GDSCURI uri) throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	/**
	 * The result is a raw ArrayList, so its element type is not fixed by the signature, and
	 * callers must cast.
	 */
	public java.util.ArrayList getAll(java.lang.String host, int port, boolean local)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	/**
	 * Same shape as getAll, but with a proc flag instead of local.
	 */
	public java.util.ArrayList getAllProcURIs(java.lang.String host, int port, boolean proc)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	/**
	 * This overload passes only the container, with no GDSCURI.
	 */
	public void add(java.lang.String host, int port,
			com.pelvofen.gdsc.server.paramio.GDSCContainer mainContainer)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	/**
	 * Takes both the container and the uri of the object being updated.
	 */
	public void update(java.lang.String host, int port, GDSCContainer mainContainer,
			com.pelvofen.gdsc.common.model.GDSCURI uri) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	/**
	 * Same as the three-argument add, but with a GDSCURI for the target.
	 */
	public void add(java.lang.String host, int port, GDSCContainer mainContainer,
			com.pelvofen.gdsc.common.model.GDSCURI uri) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	/**
	 * alterParams is a raw List, so its element type is not checked at compile time.
	 */
	public void alter(java.lang.String host, int port, GDSCContainer mainContainer,
			com.pelvofen.gdsc.common.model.GDSCURI uri, java.util.List alterParams)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	/**
	 * Deletes the object specified by the GDSCURI.
	 */
	public void delete(java.lang.String host, int port, GDSCContainer mainContainer,
			com.pelvofen.gdsc.common.model.GDSCDBCreds dbCreds, com.pelvofen.gdsc.common.model.GDSCURI uri)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	/**
	 * Takes an int limit alongside the uri.
	 */
	public void cleanup(java.lang.String host, int port, GDSCURI uri, int limit)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	public void restart(java.lang.String host, int port,
			com.pelvofen.gdsc.common.model.GDSCURI uri) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	public void start(java.lang.String host, int port,
			com.pelvofen.gdsc.common.model.GDSCURI uri) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	/**
	 * This overload adds a free-form extraParams string to the plain start.
	 */
	public void start(java.lang.String host, int port,
			com.pelvofen.gdsc.common.model.GDSCURI uri, java.lang.String extraParams)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	public void stop(java.lang.String host, int port,
			com.pelvofen.gdsc.common.model.GDSCURI uri) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	public void kill(java.lang.String host, int port,
			com.pelvofen.gdsc.common.model.GDSCURI uri) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	/**
	 * Returns its result as a String, as most operations here do.
	 */
	public java.lang.String report(java.lang.String host, int port,
			com.pelvofen.gdsc.common.model.GDSCURI uri) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	/**
	 * This overload adds an int type selector to the plain report.
	 */
	public java.lang.String report(java.lang.String host, int port,
			com.pelvofen.gdsc.common.model.GDSCURI uri, int type) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	/**
	 * Unlike its neighbours, takes a GDSCObject rather than a GDSCURI, plus a showAll flag.
	 */
	public java.lang.String info(java.lang.String host, int port,
			com.pelvofen.gdsc.common.model.GDSCObject object, boolean showAll)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	public java.lang.String lag(java.lang.String host, int port,
			com.pelvofen.gdsc.common.model.GDSCURI uri) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	public java.lang.String status(java.lang.String host, int port,
			com.pelvofen.gdsc.common.model.GDSCURI uri) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	/**
	 * Options arrive bundled in a GDSCStatsOptions object.
	 */
	public java.lang.String stats(java.lang.String host, int port,
			com.pelvofen.gdsc.common.model.GDSCURI uri, com.pelvofen.gdsc.common.model.GDSCStatsOptions options)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	/**
	 * Sends the msg string for the uri and returns the reply text.
	 */
	public java.lang.String sendMsg(java.lang.String host, int port,
			com.pelvofen.gdsc.common.model.GDSCURI uri, java.lang.String msg)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	/**
	 * Saves a packet of data into the named file.
	 * 	@param fileName Name to save the data into.
	 * 	@param fileContent Content to write into the file.
	 * 	@param overwrite Whether an existing file may be overwritten.
	 */
	public void saveFile(java.lang.String host, int port, java.lang.String fileName,
			java.lang.String fileContent, boolean overwrite) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	/**
	 * Takes only a file name and returns the result as a String.
	 */
	public java.lang.String getFile(java.lang.String host, int port, java.lang.String fileName)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	/**
	 * Takes a single command string. sendCmdBatch below takes a batch string, and both return
	 * text.
	 */
	public java.lang.String sendCmd(java.lang.String host, int port, java.lang.String cmd)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	public java.lang.String sendCmdBatch(java.lang.String host, int port, java.lang.String batch)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	/**
	 * Database name, user and password are passed as separate strings here rather than as
	 * GDSCDBCreds.
	 */
	public java.lang.String sendDbCmd(java.lang.String host, int port, java.lang.String cmds,
			java.lang.String dbName, java.lang.String dbUser, java.lang.String dbPass)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	/**
	 * Needs only the host and port and returns a GDSCManagerProfile.
	 */
	public GDSCManagerProfile mgrProfile(java.lang.String host, int port)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	/**
	 * Gets a db profile based off the info specified in the database profile passed in.
	 * @param inProfile Contains details about the database profile to retrieve.
	 */
	public GDSCDatabaseProfile dbProfile(java.lang.String host, int port,
			GDSCDatabaseProfile inProfile) throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	/**
	 * This dbProfile overload takes the credentials as three loose strings. The next one takes
	 * them bundled in GDSCDBCreds.
	 */
	public GDSCDatabaseProfile dbProfile(java.lang.String host, int port, java.lang.String userName,
			java.lang.String dbName, java.lang.String dbPass) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	/**
	 * Gets the database profile using the attributes contained in the GDSCDBCreds object.
	 */
	public GDSCDatabaseProfile dbProfile(java.lang.String host, int port,
			com.pelvofen.gdsc.common.model.GDSCDBCreds dbCreds) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	/**
	 * objectSpecs is a raw List, and the result is a String.
	 */
	public java.lang.String produceMetaData(java.lang.String host, int port,
			GDSCDBCreds dbCreds, java.util.List objectSpecs) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	/**
	 * Transfers the metadata of the given object specs from the source database and schema
	 * to the database defined in targetCDbCreds.
	 */
	public void metaDataTransfer(java.lang.String host, int port, GDSCDBCreds targetCDbCreds,
			java.util.List objectSpecs, java.lang.String sourceDbName, java.lang.String sourceSchemaName,
			int parallelism, boolean addPks) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	/**
	 * Same credentials-plus-spec-list shape as produceMetaData.
	 */
	public java.lang.String trandata(java.lang.String host, int port, GDSCDBCreds dbCreds,
			java.util.List objectSpecs) throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

	/**
	 * Source and target are plain strings passed alongside the credentials.
	 */
	public java.lang.String checkpointTable(java.lang.String host, int port, GDSCDBCreds dbCreds,
			java.lang.String source, java.lang.String target) throws com.pelvofen.gdsc.common.ex.GDSCException,
			java.rmi.RemoteException;

	/**
	 * Resets the connection to GGSCI.
	 */
	public void resetGGSCIConnection(java.lang.String host, int port)
			throws com.pelvofen.gdsc.common.ex.GDSCException, java.rmi.RemoteException;

}
