package com.pelvofen.gdsc.server.net.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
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
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.services.ConnectionManager;
import com.pelvofen.gdsc.server.net.services.NetworkService;
import com.pelvofen.gdsc.server.paramio.GDSCContainer;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

/**
 * Session bean that forwards requests to the managers through the NetworkService.
 */
public class NetworkServiceSessionBean implements SessionBean {

    private static final long serialVersionUID = 281848572759796353L;

    /**
     * The session context.
     */
    protected SessionContext ctx;

    /**
     * The log manager.
     */
    private Logger log;

    /**
     * The class responsible for creating factory components.
     */
    private GDSCServerFactory factory = null;

    /**
     * The object responsible for interacting with the host info database
     */
     private HostInfoManagerHome hostinfoHome = null;

    /**
     * The network service instance
     */
    private NetworkService netService;


	/**
	 * Retrieves the contents of an instance of the specified type
	 * @param host - the name of the host
	 * @param port - the port the service is running on
	 * @param uri - the task whose content is desired
	 * @return the task's content
     * @throws GDSCException - something bad happened
	 * @throws RemoteException RPC failure
	 */
    public GDSCContainer get(String host, int port, GDSCURI uri) throws GDSCException, RemoteException {
        connect();
        return netService.get(host, port, uri);
    }

    /**
     * Gets data on all known processes, including tasks if requested.
     * @param includeTasks a flag indicating that tasks should be included on the list
     * @return a list of all the information container
     * @throws GDSCException - something bad happened
     */
    public ArrayList getAll(String host, int port, boolean includeTasks) throws GDSCException, RemoteException {
        connect();
        return netService.getAll(host, port, includeTasks);
    }


    /**
     * Gets all manager-level processes running on the specified host.
     *
     * @param host
     * @param port
     * @param includeTasks
     * @throws GDSCException
     * @throws RemoteException
     */
	public ArrayList getAllProcURIs(String host, int port, boolean includeTasks) throws GDSCException, RemoteException {
		connect();
		return netService.getAllProcURIs(host, port, includeTasks);

	}
    /**
     * Adds a new parameter file to GDSC to be managed.
     * @param container the object to be added
     * @throws GDSCException
     */
    public void add(String host, int port, GDSCContainer container) throws GDSCException, RemoteException {
        connect();
        netService.add(host, port, container);
    }


    public void add(String host, int port, GDSCContainer container, GDSCURI uri) throws GDSCException, RemoteException {
        connect();
        netService.add(host, port, container, uri);
    }

    /**
     * Updates information about a known task.
     * @param container the object to be updated
     * @param uri  the URI of the updated task
     * @throws GDSCException
     */
    public void update (String host, int port, GDSCContainer container, GDSCURI uri) throws GDSCException, RemoteException {
        connect();
        netService.update(host, port, container, uri);
    }

    /**
     * Alters a known task.
     * @param container the object to be altered
     * @param uri  the URI of the altered task
     * @param cmdArgs the arguments of the alter command
     * @throws GDSCException
     */
    public void alter (String host, int port, GDSCContainer container, GDSCURI uri, List cmdArgs) throws GDSCException, RemoteException {
        connect();
        netService.alter(host, port, container, uri, cmdArgs);
    }

    /**
     * @see NetworkService#delete(String, int, GDSCContainer, GDSCDBCreds, GDSCURI)
     */
    public void delete(String host, int port, GDSCContainer container, GDSCDBCreds dbCreds, GDSCURI uri)
      throws GDSCException, RemoteException {
        connect();
        try {
            netService.delete(host, port, container, dbCreds, uri);
        } catch (ConnectException ce) {
            throw new GDSCException(ce.getMessage());
        }
    }


    /**
     * @see NetworkService#cleanup
     */
    public void cleanup(String host, int port, GDSCURI gdscUri, int saveCount) throws GDSCException, RemoteException  {
        connect();
        netService.cleanup(host, port, gdscUri, saveCount);
    }
    /**
     * Restarts a task.
     * @param uri the URI of the task
     * @throws GDSCException
     */
    public void restart(String host, int port, GDSCURI uri) throws GDSCException, RemoteException  {
        connect();
        netService.restart(host, port, uri);
    }


    /**
     * Starts a task.
     * @param uri the URI of the task
     * @throws GDSCException
     */
    public void start(String host, int port, GDSCURI uri) throws GDSCException, RemoteException  {
        connect();
        netService.start(host, port, uri);
    }

    /**
     * Starts a task.
     * @param uri the URI of the task
     * @param args a string containing additional args to the start command
     * @throws GDSCException
     */
    public void start(String host, int port, GDSCURI uri, String args) throws GDSCException, RemoteException  {
        connect();
        netService.start(host, port, uri, args);
    }

    /**
     * Stops a task.
     * @param uri the URI of the task
     * @throws GDSCException
     */
    public void stop(String host, int port, GDSCURI uri) throws GDSCException, RemoteException  {
        connect();
        netService.stop(host, port, uri);
    }



    /**
     * Kills a task.
     * @param uri the URI of the task
     * @throws GDSCException
     */
    public void kill(String host, int port, GDSCURI uri) throws GDSCException, RemoteException  {
        connect();
        netService.kill(host, port, uri);
    }

    /**
     * @see NetworkService#report(String, int, GDSCURI)
     */
	public String report(String host, int port, GDSCURI uri) throws GDSCException, RemoteException {
		connect();
		return netService.report(host, port, uri);
	}

    /**
     * @see NetworkService#report(String, int, GDSCURI, int)
     */
	public String report(String host, int port, GDSCURI uri, int index) throws GDSCException, RemoteException {
		connect();
		return netService.report(host, port, uri, index);
	}

    /**
     * @see NetworkService#info
     */
    public String info(String host, int port, GDSCObject obj, boolean showDetails) throws GDSCException, RemoteException  {
        connect();
        return netService.info(host, port, obj, showDetails);
    }


    /**
	 * Requests the lag report for the specified process task.
	 * @param host host name of the manager
     * @param port the port of the manager
     * @param uri the unique process task identifier
     * @return the lag report
	 */
    public String lag(String host, int port, GDSCURI uri) throws GDSCException, RemoteException  {
        connect();
        return netService.lag(host, port, uri);
    }

    /**
	 * Requests the status report for the specified process task.
	 * @param host host name of the manager
     * @param port the port of the manager
     * @param uri the unique process task identifier
     * @return the status
	 */
    public String status(String host, int port, GDSCURI uri) throws GDSCException, RemoteException  {
        connect();
        return netService.status(host, port, uri);
    }

    /**
     * Gets statistics
     * @param host
     * @param port
     * @param uri
     * @param options
     * @return statistics
     * @throws GDSCException
     * @throws RemoteException
     */
    public String stats(String host, int port, GDSCURI uri, GDSCStatsOptions options) throws GDSCException, RemoteException  {
        connect();
        return netService.stats(host, port, uri, options);
    }

    /**
     * Sends a message to the specified process task.
     * @param host the host where the message should be sent
     * @param port the port the manager is running on
     * @param uri the task that should receive this message
     * @param msg the message to send
     * @return a String containing the sending status of the process task
     * @throws GDSCException
     * @throws RemoteException
     */
    public String sendMsg(String host, int port, GDSCURI uri, String msg) throws GDSCException, RemoteException  {
        connect();
        return netService.sendMsg(host, port, uri, msg);
    }

    /**
     * Sends a file request message to the specified manager.
     * @param host the host where the message should be sent
     * @param port the port the manager is running on
     * @param filename the fully qualified filename
     * @return a String containing the contents of the file
     * @throws GDSCException
     * @throws RemoteException
     */
    public String getFile(String host, int port, String filename) throws GDSCException, RemoteException  {
        connect();
        return netService.getFile(host, port, filename);
    }


    /**
     * Sends a saveFile command to the specified manager process.
     * @param host the host where the message should be sent
     * @param port the port the manager is running on
     * @param filename the fully qualified filename
     * @param filecontent the contents of the file
     * @param overwrite a flag indicating that the file should be overwritten
     * @throws GDSCException
     * @throws RemoteException
     */
    public void saveFile(String host, int port, String filename, String filecontent, boolean overwrite) throws GDSCException, RemoteException  {
        connect();
        netService.saveFile(host, port, filename, filecontent, overwrite);
    }

    /**
     * @see NetworkService#sendCmd
     */
    public String sendCmd(String host, int port, String cmd) throws GDSCException, RemoteException  {
        connect();
        return netService.sendCmd(host, port, cmd);
    }

    /**
     * @see NetworkService#sendCmdBatch
     */
    public String sendCmdBatch(String host, int port, String batch) throws GDSCException, RemoteException  {
        connect();
        return netService.sendCmdBatch(host, port, batch);
    }

    /**
     * @see NetworkService#sendDbCmd
     */
    public String sendDbCmd(String host, int port, String cmd, String datasrc, String userid, String password) throws GDSCException, RemoteException  {
        connect();
        return netService.sendDbCmd(host, port, cmd, datasrc, userid, password);
    }

    /**
     * @see NetworkService#mgrProfile
     */
    public GDSCManagerProfile mgrProfile(String host, int port) throws GDSCException, RemoteException  {
        connect();

        GDSCManagerProfile mgrProfile = netService.mgrProfile(host, port);

        // adding OS/DB info from the host info to the profile

        GDSCHostInfo hostInfo = null;
        // Everything below is optional enrichment: any failure here, including a null host info or
        // a null platform or database family, is only logged, and the profile from the manager is
        // still returned.
        try {
            GDSCServerFactory serverFactory = new GDSCServerFactory();
            HostInfoManagerHome home = serverFactory.getHostInfoManagerHome();
            HostInfoManager manager = home.create();
            hostInfo = manager.getHostInfo(host, port);

            mgrProfile.setPlatformFamily(hostInfo.getPlatformCode());
            mgrProfile.setDatabaseFamily(hostInfo.getDbCode());
            mgrProfile.setShortVersion(hostInfo.getGgsVersion());
            mgrProfile.setCommonName(hostInfo.getCommonName());

            // Upper-casing lets the IBM check use equals; a null database family throws here and
            // ends the enrichment with only a warning.
            String db = mgrProfile.getDatabaseFamily().toUpperCase();

            // The branches are checked in order, so a WINUNIX platform wins even when the database
            // family would also match IBM or NSK.
            if ( mgrProfile.getPlatformFamily().equalsIgnoreCase(GDSCManagerProfile.PLATFORM_FAMILY_WINUNIX) ) {
                mgrProfile.setPreferredExtractMethod(GDSCManagerProfile.EXTRACT_METHOD_TRANLOG);
                mgrProfile.setRequiresTriggers(false);
                mgrProfile.setSupportsOdbc(true);
                mgrProfile.setSupportsTranLog(true);

            } else if ( db.equals(GDSCManagerProfile.PLATFORM_FAMILY_IBM) ) {
                mgrProfile.setDatabaseFamily(GDSCManagerProfile.DATABASE_FAMILY_DB2);
                mgrProfile.setPreferredExtractMethod(GDSCManagerProfile.EXTRACT_METHOD_TRANLOG);
                mgrProfile.setRequiresTriggers(false);
                mgrProfile.setSupportsOdbc(false);
                mgrProfile.setSupportsTranLog(true);
            } else if ( mgrProfile.getDatabaseFamily().equalsIgnoreCase(GDSCManagerProfile.DATABASE_FAMILY_NSK) ) {
                mgrProfile.setPreferredExtractMethod(GDSCManagerProfile.EXTRACT_METHOD_NSK_TMFAUDIT);
                mgrProfile.setRequiresTriggers(false);
                mgrProfile.setSupportsOdbc(false);
                mgrProfile.setSupportsTranLog(false);
            }

        } catch (Exception any) {
            log.warn( "Unable to get supplemental hostinfo data for Manager Profile", any);
        }

        return mgrProfile;
    }

    /**
     * @see NetworkService#dbProfile
     */
    public GDSCDatabaseProfile dbProfile(String host, int port, GDSCDatabaseProfile profile) throws GDSCException, RemoteException  {
        connect();
        return  netService.dbProfile(host, port, profile);
    }


    /**
     * @see NetworkService#dbProfile
     */
    public GDSCDatabaseProfile dbProfile(String host, int port, String dsn, String uid, String pwd) throws GDSCException, RemoteException  {
        connect();
        return  netService.dbProfile(host, port, dsn, uid, pwd);
    }

    /**
     * Gets the database profile using the given credentials, or the host's
     * default credentials if none are given.
     */
    public GDSCDatabaseProfile dbProfile(String host, int port, GDSCDBCreds creds) throws GDSCException, RemoteException  {
        // Without credentials, the defaults stored in host info for this host and port are used
        // instead.
        if(creds == null) {
            log.debug("* * * * * SOMEONE CALLED ME WITH NULL DB CREDS!!!! * * * * * * ");

            GDSCHostInfo hostInfo = null;
            // Unlike mgrProfile, a failed lookup here is fatal: the call fails rather than
            // profiling with no credentials.
            try {
                GDSCServerFactory serverFactory = new GDSCServerFactory();
                HostInfoManagerHome home = serverFactory.getHostInfoManagerHome();
                HostInfoManager manager = home.create();
                hostInfo = manager.getHostInfo(host, port);

            } catch (Exception any) {
                // The cause is dropped, so only this fixed message reaches the caller.
                throw new GDSCException("Unable to retrieve default database credentials.");
            }
            // A host info that comes back null reaches this line and throws a NullPointerException
            // rather than a GDSCException.
            return dbProfile(host, port, hostInfo.getDefaultDSN(), hostInfo.getDefaultUserid(), hostInfo.getDefaultPassword());
        }
        else {
            String pwd = creds.getPassword();
            // Goes through the string overload, which calls connect, so this method needs no
            // connect of its own.
            return dbProfile(host, port, creds.getDSN(), creds.getUsername(), pwd);
        }
    }

    /**
     * @see NetworkService#produceMetaData(String, int, String, String,
     * String, List)
     */
    public String produceMetaData(String host, int port, GDSCDBCreds dbCreds, List tables)
            throws GDSCException, RemoteException {
        // Must run before the null check, because hostinfoHome is only set by connect.
        connect();
        // A null dbCreds means the host's default DSN, user id and password are used.
        if(dbCreds==null) {
                GDSCHostInfo hostInfo = null;
                try {
                     // A second connect does nothing once the fields are set; it is harmless.
                     connect();
                    HostInfoManager hostinfo = hostinfoHome.create();
                    hostInfo = hostinfo.getHostInfo(host, port);
                }
                catch(Exception any) {
                    // Any lookup failure, including a failure to create the host info bean,
                    // becomes this one message.
                    throw new GDSCException("Unable to retrieve default database credentials.");
                }

                return netService.produceMetaData(host, port, hostInfo.getDefaultDSN(), hostInfo.getDefaultUserid(), hostInfo.getDefaultPassword(), tables);
            }
            else {
                return netService.produceMetaData(host, port, dbCreds.getDSN(), dbCreds.getUsername(), dbCreds.getPassword(), tables);
            }
    }

    /**
     * @see NetworkService#trandata(String, int, String, String,
     * String, List)
     */
    public String trandata(String host, int port, GDSCDBCreds dbCreds, List trandataOptions)
            throws GDSCException, RemoteException {
        // connect sets up hostinfoHome, which the default-credential branch below needs.
        connect();
        if(dbCreds==null) {
            GDSCHostInfo hostInfo = null;
            try {
                connect();
                HostInfoManager hostinfo = hostinfoHome.create();
                hostInfo = hostinfo.getHostInfo(host, port);
            }
            catch(Exception any) {
                throw new GDSCException("Unable to retrieve default database credentials.");
            }

            return netService.trandata(host, port, hostInfo.getDefaultDSN(), hostInfo.getDefaultUserid(), hostInfo.getDefaultPassword(), trandataOptions);
        }
        else {
            return netService.trandata(host, port, dbCreds.getDSN(), dbCreds.getUsername(), dbCreds.getPassword(), trandataOptions);
        }
    }


    /**
     * @see NetworkService#checkpointTable
     */
   public String checkpointTable(String host, int port, GDSCDBCreds creds, String tableName, String action) throws GDSCException, RemoteException {
        connect();
        // The defaults are wrapped in a new GDSCDBCreds so both branches make the same call.
        if(creds==null) {
            GDSCHostInfo hostInfo = null;
            try {
                connect();
                HostInfoManager hostinfo = hostinfoHome.create();
                hostInfo = hostinfo.getHostInfo(host, port);
                creds = new GDSCDBCreds(hostInfo.getDefaultDSN(), hostInfo.getDefaultUserid(), hostInfo.getDefaultPassword());
            }
            catch(Exception any) {
                // The original exception is dropped; look in the host info logs for the cause.
                throw new GDSCException("Unable to retrieve default database credentials.");
            }

            return netService.checkpointTable(host, port, creds, tableName, action);
        }
        else {
            return netService.checkpointTable(host, port, creds, tableName, action);
        }

    }

   /**
    * Closes and releases the GGSCI connection to the given manager.
    */
   public void resetGGSCIConnection(String host, int port) throws GDSCException, RemoteException {
       try {
           // Closes the pooled connection and hands it back, so the next getConnection for this
           // host and port does not reuse the closed link.
           Connection con = ConnectionManager.getInstance().getConnection(host, port);
           con.close();
           ConnectionManager.getInstance().releaseConnection(con);
       }
       catch(ConnectException ex) {
           // Only ConnectException is turned into a GDSCException; other runtime failures pass
           // through unchanged.
           log.warn("Error resetting the connection for: " + host + ":" + port, ex);
           throw new GDSCException(ex.getMessage());
       }
   }

    /**
     * Performs a metadata transfer.
     * @see NetworkService#produceMetaData(String, int, String, String, String, List)
     * @see NetworkService#saveFile
     */
    public void metaDataTransfer( String srcHost,
                                  int srcPort,
                                  GDSCDBCreds srcCreds,
                                  List tables,
                                  String filename,
                                  String trgHost,
                                  int trgPort,
                                  boolean overwrite ) throws GDSCException, RemoteException {
        if ( log.isDebugEnabled() ) {
            log.debug( "Calling produceMetaData..." );
        }

        // The metadata is produced on the source host first and must complete before anything is
        // written to the target host.
        String metaData = produceMetaData( srcHost, srcPort, srcCreds, tables );

        if ( log.isDebugEnabled() ) {
            log.debug( "Getting network service..." );
        }

        // produceMetaData has already connected; this repeat costs nothing and keeps netService
        // set.
        connect();

        if ( log.isDebugEnabled() ) {
            log.debug( "Calling saveFile(" + filename + ")..." );
        }

        // The metadata text is written as the file content on the target; overwrite decides
        // whether an existing file may be replaced.
        netService.saveFile( trgHost, trgPort, filename, metaData, overwrite );

        if ( log.isDebugEnabled() ) {
            log.debug( "Exiting..." );
        }
    }

  /**
   * Initializes the services used by this bean.
   *
   * @exception javax.ejb.CreateException
   * @exception java.rmi.RemoteException
   */
    public void ejbCreate()
        throws CreateException, RemoteException {
        try {
            // Any failure to set up the services, including an EJBException from connect, stops
            // bean creation as a CreateException.
            connect();
        }
        catch( Exception any ) {
            throw new CreateException(any.toString());
        }
    }

  /**
   * @exception javax.ejb.EJBException
   * @exception java.rmi.RemoteException
   * @see javax.ejb.SessionBean#ejbActivate()
   */
    public void ejbActivate() throws EJBException, RemoteException {
    }

  /**
   * @exception javax.ejb.EJBException
   * @exception java.rmi.RemoteException
   *
   * @see javax.ejb.SessionBean#ejbPassivate()
   */
    public void ejbPassivate() throws EJBException, RemoteException {
    }


  /**
   * @exception javax.ejb.EJBException
   * @exception java.rmi.RemoteException
   *
   * @see javax.ejb.SessionBean#ejbRemove()
   */
    public void ejbRemove() throws EJBException, RemoteException {
    }

  /**
   * Sets the session context (the mechanism to help the bean
   * interact with it's container). GDSC doesn't use this context
   * and no access is provided to this piece of information, but the context
   * is saved just in case it's needed.
   *
   * @param cxt EJBContext providing a piece of the contract, or "agreement"
   * between the bean and the container
   * @exception javax.ejb.EJBException thrown by all bean methods to indicate that the
   *     method being called could not be completed due to an unexpected
   *     error.
   * @exception java.rmi.RemoteException thrown when there is a problem
   *     accessing the remote system due to issues with the
   *     network or messaging system.
   */
    public void setSessionContext(SessionContext cxt) throws EJBException, RemoteException {
        ctx = cxt;
    }

  /**
   * Helping method that lazily creates the logger, the server factory,
   * the network service and the host info home.
   */
    private void connect() {
        // Every field is created lazily, so each business method can call this first, including
        // after passivation; fields that are already set are never rebuilt.
        if(log == null) {
            // log is null until this runs, so no method may log before calling connect.
            log = Logger.getLogger(NetworkServiceSessionBean.class);
        }

        if(factory == null) {
            factory = new GDSCServerFactory();
        }

        // A failure here leaves netService null, and the next call tries again.
        if ( netService == null ) {
            try {
                netService = new NetworkService();
            } catch ( Exception e ) {
                log.error("Unable to create NetworkService");
                throw new EJBException("Unable to create NetworkService: " + e.getMessage());
            }
        }

        // The home comes from the shared factory field, whereas mgrProfile and dbProfile build
        // their own GDSCServerFactory on each call.
        if (hostinfoHome == null) {
            try {
                hostinfoHome = factory.getHostInfoManagerHome();
            }
            catch( Exception e ) {
                log.error("Couldn't connect to to the HostInfoHome: " + e.getMessage(), e );
                throw new EJBException("Couldn't connect to the HostInfo!: " + e.getMessage());
            }
        }
    }

}
