/*
 * Dispatches network-control requests for one host and port to command helpers that are each built
 * once in the constructor. The URI type or kind decides the branch: extract, replicat, queue,
 * file, manager or mapping handling, and unsupported kinds raise
 * GDSCNetObjectNotSupportedException. add and update render the container to parameter text with
 * the inherited writer and store it through FileCommands, either at the container's own path or at
 * "PARAMS <name>". delete can log into the database on a pooled connection before handing off to
 * the base class, and the profile, metadata, trandata and checkpoint calls forward to
 * ProfileCommands and DatabaseCommands.
 */
package com.pelvofen.gdsc.server.net.services.winunix;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCMethodNotImplementedException;
import com.pelvofen.gdsc.common.ex.GDSCNetObjectNotSupportedException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCQueue;
import com.pelvofen.gdsc.common.model.GDSCReplicator;
import com.pelvofen.gdsc.common.model.GDSCStatsOptions;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.services.ConnectionManager;
import com.pelvofen.gdsc.server.net.services.base.NetworkControlBaseImpl;
import com.pelvofen.gdsc.server.net.services.winunix.commandset.AddCommands;
import com.pelvofen.gdsc.server.net.services.winunix.commandset.AlterCommands;
import com.pelvofen.gdsc.server.net.services.winunix.commandset.DatabaseCommands;
import com.pelvofen.gdsc.server.net.services.winunix.commandset.FileCommands;
import com.pelvofen.gdsc.server.net.services.winunix.commandset.GetCommands;
import com.pelvofen.gdsc.server.net.services.winunix.commandset.ProfileCommands;
import com.pelvofen.gdsc.server.net.services.winunix.commandset.StatsCommands;
import com.pelvofen.gdsc.server.paramio.GDSCBuilder;
import com.pelvofen.gdsc.server.paramio.GDSCContainer;
import com.pelvofen.gdsc.server.paramio.GDSCExtContainer;
import com.pelvofen.gdsc.server.paramio.GDSCParamStringWriter;
import com.pelvofen.gdsc.server.paramio.GDSCRepContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class WUNetworkControl extends NetworkControlBaseImpl {

   private DatabaseCommands dbCmd;
   private GetCommands getCmd;
   private AddCommands addCmd;
   private AlterCommands alterCmd;
   private ProfileCommands profileCmd;
   private StatsCommands statsCmd;
   private FileCommands fileCmd;

   private transient Logger log = Logger.getLogger(WUNetworkControl.class);

   /**
    * GetCommands also receives the builder, while the writer stays with the base class and is read
    * back through getWriter in add and update.
    */
   public WUNetworkControl(String host, int port, GDSCBuilder builder, GDSCParamStringWriter writer) {
      super(host, port, builder, writer);
      this.dbCmd = new DatabaseCommands(host, port);
      this.getCmd = new GetCommands(host, port, builder);
      this.addCmd = new AddCommands(host, port);
      this.alterCmd = new AlterCommands(host, port);
      this.profileCmd = new ProfileCommands(host, port);
      this.statsCmd = new StatsCommands(host, port);
      this.fileCmd = new FileCommands(host, port);
   }

   /**
    * The type checks are case-insensitive and independent of one another, so a type matching none
    * of them returns null instead of throwing.
    */
   public GDSCContainer get(GDSCURI uri) throws GDSCException {
      String type = uri.getType();
      GDSCContainer retval = null;
      if (type.equalsIgnoreCase(GDSCURI.EXTRACT_TYPE)) {
         retval = getCmd.getExtract(uri.getName());
      }
      if (type.equalsIgnoreCase(GDSCURI.REPLICAT_TYPE)) {
         retval = getCmd.getReplicat(uri.getName());
      }
      if (type.equalsIgnoreCase(GDSCURI.MANAGER_TYPE)) {
         retval = getCmd.getManager();
      }
      return retval;
   }

   public ArrayList getAll(boolean includeTasks) throws GDSCException {
      return getCmd.getAll(includeTasks);
   }

   public ArrayList getAllProcURIs(boolean includeTasks) throws GDSCException {
      return getCmd.getAllProcURIs(includeTasks);
   }

   /**
    * With no URI there is nothing to dispatch on, so this form always throws.
    */
   public void add(GDSCContainer cont) throws GDSCException {
      throw new GDSCMethodNotImplementedException("Method not yet implemented.");
   }

   /**
    * The type-specific add command runs before the parameter file is written, so for extracts,
    * replicats and trails a failing command leaves no file behind.
    */
   public void add(GDSCContainer cont, GDSCURI uri) throws GDSCException {
      String type = uri.getType();
      String objectname = uri.getName();
      String paramFile = cont.getParamFilePath();
      String paramString = null;
      boolean overwriteFile = true;

      // Collects every command arg except data-source type, data-source name, task type and trail
      // size, which are passed separately; a later arg with the same name replaces an earlier one.
      HashMap options = new HashMap();

      // Walk through the command args and add the options
      Iterator i = cont.getCommandArgs(uri).iterator();
      while (i.hasNext()) {
         GDSCArg a = (GDSCArg) i.next();
         if (
            (!a.getName().equalsIgnoreCase(GDSCArg.ALL_ARGNAME_DSTYPE)) &&
            (!a.getName().equalsIgnoreCase(GDSCArg.ALL_ARGNAME_DS)) &&
            (!a.getName().equalsIgnoreCase(GDSCArg.ALL_ARGNAME_TASKTYPE)) &&
            (!a.getName().equalsIgnoreCase(GDSCArg.QUE_ARGNAME_OPTION_MB))) {
            options.put(a.getName(), a.getValue());
         }
      }

      // A null path becomes empty so that the equals("") checks below choose the default "PARAMS
      // <name>" target.
      if (paramFile == null) {
         paramFile = "";
      }

      // The text is rendered once, before dispatch, so a writer failure stops the add before any
      // command runs.
      paramString = this.getWriter().write(cont);

      if (type.equalsIgnoreCase(GDSCURI.EXTRACT_TYPE)) {
         // ADD EXTRACT
         // Walk the add commands to get the ds type and ds name
         List args = cont.getCommandArgs(uri);
         String dsType = findArgValue(GDSCArg.ALL_ARGNAME_DSTYPE, args);
         String dsrc = findArgValue(GDSCArg.ALL_ARGNAME_DS, args);
         String task = findArgValue(GDSCArg.ALL_ARGNAME_TASKTYPE, args);

         // findArgValue gives "" when no task arg exists, which selects a plain add; a non-empty
         // task type instead adds a task carrying its description.
         if (task.equals("")) {
            // This is a standard add command, not a task based command
            addCmd.addExtract(objectname, dsType, dsrc, options);
         } else // - COULD BE ADDING A TASK
         {
            addCmd.addExtractTask(objectname, task,
               findArgValue(GDSCArg.ALL_ARGNAME_DESCRIPTION, args));
         }

         // PARAM FILE
         if (paramFile.equals("")) {
            // no param filename specified, use default
            fileCmd.putFile(
               "PARAMS " + cont.getValue().getURI().getName(),
               paramString,
               overwriteFile);
         } else {
            fileCmd.putFile(paramFile, paramString, overwriteFile);
         }

         // Once the extract exists, its source URI is worked out by the inherited helper and
         // stored on the container.
         GDSCURI source = calcExtractorSourceURI((GDSCExtractor) cont.getValue());
         cont.setSourceURI(source);

      } else if (type.equalsIgnoreCase(GDSCURI.REPLICAT_TYPE)) {
         // ADD REPLICAT
         // Walk the add commands to get the ds type and ds name
         List args = cont.getCommandArgs(uri);
         String dsType = findArgValue(GDSCArg.ALL_ARGNAME_DSTYPE, args);
         String dsrc = findArgValue(GDSCArg.ALL_ARGNAME_DS, args);
         String task = findArgValue(GDSCArg.ALL_ARGNAME_TASKTYPE, args);

         if (task.equals("")) {
            // This is a standard add command, not a task based command
            addCmd.addReplicat(objectname, dsType, dsrc, options);
         } else // - COULD BE ADDING A TASK
         {
            addCmd.addReplicatTask(objectname, task,
               findArgValue(GDSCArg.ALL_ARGNAME_DESCRIPTION, args));
         }

         // PARAM FILE
         if (paramFile.equals("")) {
            // no param filename specified, use default
            fileCmd.putFile(
               "PARAMS " + cont.getValue().getURI().getName(),
               paramString,
               overwriteFile);
         } else {
            fileCmd.putFile(paramFile, paramString, overwriteFile);
         }
         // As for extracts, the replicat's source URI is computed and stored after the add.
         GDSCURI source = calcReplicatSourceURI((GDSCReplicator) cont.getValue());
         cont.setSourceURI(source);

      } else if (type.equalsIgnoreCase(GDSCURI.QUEUE_TYPE)) {
         // ADD TRAIL
         GDSCExtContainer excont = (GDSCExtContainer) cont;
         // A trail belongs to an extract, so the container must be a GDSCExtContainer, and the
         // trail is linked to that extract's name.
         String extname = excont.getValue().getURI().getName();
         // Trail size defaults to 5 MB. A missing arg comes back as "", whose parse fails and
         // falls back to 5, as does any non-numeric value.
         int mb = 5;
         try {
            mb = Integer.parseInt(findArgValue(GDSCArg.QUE_ARGNAME_OPTION_MB, cont.getCommandArgs(uri)));
         } catch (Exception ignored) {
            mb = 5;
         }

         // The data store at this URI decides whether the trail is remote, and the trail is
         // addressed by its path rather than its name.
         boolean isRemote = excont.getDataStore(uri).isRemote();
         addCmd.addTrail(uri.getPath(), extname, mb, isRemote, options);
         // PARAM FILE
         if (paramFile.equals("")) {
            // no param filename specified, use default
            fileCmd.putFile(
               "PARAMS " + excont.getValue().getURI().getName(),
               paramString,
               overwriteFile);
         } else {
            fileCmd.putFile(paramFile, paramString, overwriteFile);
         }
      } else if (type.equalsIgnoreCase(GDSCURI.FILE_TYPE)) {
         // ADD DS FILE
         GDSCExtContainer excont = (GDSCExtContainer) cont;

         // PARAM FILE
         if (paramFile.equals("")) {
            // no param filename specified, use default
            fileCmd.putFile(
               "PARAMS " + excont.getValue().getURI().getName(),
               paramString,
               overwriteFile);
         } else {
            // A data-store file needs no add command; only the owning extract's parameter file is
            // rewritten.
            fileCmd.putFile(paramFile, paramString, overwriteFile);
         }

      } else if (type.equalsIgnoreCase(GDSCURI.MAP_TYPE)) {
         // ADD MAPPING
         if (cont instanceof GDSCExtContainer) {
            // extract mapping
            if (paramFile.equals("")) {
               // param filename not specified, use default
               fileCmd.putFile(
                  "PARAMS " + cont.getValue().getURI().getName(),
                  paramString,
                  overwriteFile);
            } else {
               fileCmd.putFile(paramFile, paramString, overwriteFile);
            }

            // The trandata step runs only when the extract's data-source type matches the
            // transaction-log value. Its failure is only logged, because the parameter file has
            // already been saved.
            if (GDSCArg.EXT_ARGVAL_DSTYPE_TRANLOG.equalsIgnoreCase(
                  findArgValue(
                     GDSCArg.ALL_ARGNAME_DSTYPE,
                     cont.getCommandArgs(cont.getValue().getURI())))) {
               try {
                  handleTrandata((GDSCExtContainer) cont);
               } catch (GDSCException gx) {
                  log.warn("ADD TRANDATA FAILED", gx);
               }
            }

         } else if (cont instanceof GDSCRepContainer) {
            // replicat mapping
            if (paramFile.equals("")) {
               // param filename not specified, use default
               fileCmd.putFile(
                  "PARAMS " + cont.getValue().getURI().getName(),
                  paramString,
                  overwriteFile);
            } else {
               fileCmd.putFile(paramFile, paramString, overwriteFile);
            }
         }
      } else {
         throw new GDSCNetObjectNotSupportedException("Add command invalid for current object");
      }
   }

   /**
    * Like add, but no add command is issued; only the parameter file is rewritten. Processors and
    * data stores default to "PARAMS <name>" and the manager to "PARAMS MGR".
    */
   public void update(GDSCContainer cont, GDSCURI uri) throws GDSCException {
      String paramFile = cont.getParamFilePath();
      String paramString = null;
      boolean overwriteFile = true;

      if (paramFile == null) {
         paramFile = "";
      }

      paramString = this.getWriter().write(cont);

      if ((uri.isProcessor()) || (uri.isDataStore())) {
         if (paramFile.equals("")) {
            // param filename not specified, use default
            fileCmd.putFile(
               "PARAMS " + cont.getValue().getURI().getName(),
               paramString,
               overwriteFile);
         } else {
            // Also a param filename was specified
            fileCmd.putFile(paramFile, paramString, overwriteFile);
         }

      } else if (uri.isManager()) {
         if (paramFile.equals("")) {
            // param filename not specified, use default
            fileCmd.putFile("PARAMS MGR", paramString, overwriteFile);
         } else {
            // Also a param filename was specified
            fileCmd.putFile(paramFile, paramString, overwriteFile);
         }
      } else if (uri.isMapping()) {
         log.info("UPDATE MAP TYPE routine entered...");

         // Mapping updates repeat add's mapping branch: the file is rewritten, and for a
         // transaction-log extract the trandata step runs, with a failure only logged.
         if (cont instanceof GDSCExtContainer) {
            // extract mapping

            if (paramFile.equals("")) {
               // param filename not specified, use default
               fileCmd.putFile(
                  "PARAMS " + cont.getValue().getURI().getName(),
                  paramString,
                  overwriteFile);
            } else {
               // Also a param filename was specified
               fileCmd.putFile(paramFile, paramString, overwriteFile);
            }

            // Check to see if we need to set the TranData parameter
            if (GDSCArg.EXT_ARGVAL_DSTYPE_TRANLOG.equalsIgnoreCase(
                  findArgValue(
                     GDSCArg.ALL_ARGNAME_DSTYPE,
                     cont.getCommandArgs(cont.getValue().getURI())))) {
               try {
                  handleTrandata((GDSCExtContainer) cont);
               } catch (GDSCException gx) {
                  log.warn("ADD TRANDATA FAILED", gx);
               }
            }

         } else if (cont instanceof GDSCRepContainer) {
            // replicat mapping

            if (paramFile.equals("")) {
               // param filename not specified, use default
               fileCmd.putFile(
                  "PARAMS " + cont.getValue().getURI().getName(),
                  paramString,
                  overwriteFile);
            } else {
               // Also a param filename was specified
               fileCmd.putFile(paramFile, paramString, overwriteFile);
            }
         }
      } else {
         throw new GDSCNetObjectNotSupportedException("Add command invalid for current object");
      }

   }

   /**
    * @see com.pelvofen.gdsc.server.net.services.winunix.commandset.AlterCommands#alterExtract(String, List)
    * @see com.pelvofen.gdsc.server.net.services.winunix.commandset.AlterCommands#alterReplicat(String, List)
    */
   public void alter(GDSCContainer cont, GDSCURI uri, List cmdArgs) throws GDSCException {
      // Extract and replicat alters pass the caller's args through unchanged and address the
      // object by name.
      String type = uri.getType();
      String objectname = uri.getName();
      if (type.equalsIgnoreCase(GDSCURI.EXTRACT_TYPE)) {
         alterCmd.alterExtract(objectname, cmdArgs);
      } else if (type.equalsIgnoreCase(GDSCURI.REPLICAT_TYPE)) {
         alterCmd.alterReplicat(objectname, cmdArgs);
      } else if (type.equalsIgnoreCase(GDSCURI.QUEUE_TYPE)) {
         // Trails are altered by path, not by name.
         objectname = uri.getPath();

         GDSCQueue q = (GDSCQueue) cont.getObject(uri);

         /*
          * the owning extract name goes first, followed by the given
          * alter arguments.
          */
         ArrayList newArgs = new ArrayList();
    	  // A new list is built so the caller's cmdArgs is left unchanged; the leading arg is
    	  // named "extract" and holds the container's object name.
    	  GDSCArg a = new GDSCArg();
    	  a.setName("extract");
    	  a.setValue(cont.getValue().getURI().getName());
    	  newArgs.add(a);


      	Iterator i = cmdArgs.iterator();
    	while (i.hasNext()) {
    	  newArgs.add(i.next());
      	}
      	cmdArgs = newArgs;

      	// The remote flag comes from the queue object that the container holds for this URI.
      	alterCmd.alterTrail(objectname, cmdArgs, q.isRemote());
      } else {
         throw new GDSCNetObjectNotSupportedException("Alter command invalid for current object");
      }
   }

   /**
    * With credentials, a database login runs first on a connection borrowed from
    * ConnectionManager. The finally block returns the connection even when login throws, and a
    * failed login then skips the base delete; without credentials the base delete runs directly.
    */
   public void delete(GDSCContainer cont, GDSCDBCreds dbCreds, GDSCURI uri)
         throws GDSCException, ConnectException {


      if (dbCreds != null) {
         log.debug("Delete w/ dbcreds: "+uri);
            // Login to the database
	         Connection connection = ConnectionManager.getInstance().getConnection(uri.getHost(), uri.getPort());
	         try	{
	            dbCmd.login(
	               dbCreds.getDSN(),
	               dbCreds.getUsername(),
	               dbCreds.getPassword(),
	               connection);
	         } finally {
	         	ConnectionManager.getInstance().releaseConnection(connection);
	         }
      } else {
         log.debug("Delete w/o dbcreds: "+uri);
      }

      super.delete(cont, dbCreds, uri);
   }

   /**
    * Queues and the manager are rejected before any command is sent; other types go to
    * StatsCommands by type and name.
    */
   public String stats(GDSCURI uri, GDSCStatsOptions options) throws GDSCException {
      if (uri.getType().equalsIgnoreCase(GDSCURI.QUEUE_TYPE))
         throw new GDSCNetObjectNotSupportedException("Stats command invalid for this object");
      if (uri.getType().equalsIgnoreCase(GDSCURI.MANAGER_TYPE))
         throw new GDSCNetObjectNotSupportedException("Stats command invalid for this object");

      return statsCmd.stats(uri.getType(), uri.getName(), options);
   }

   public void saveFile(String filename, String filecontent, boolean overwrite)
         throws GDSCException {
      fileCmd.putFile(filename, filecontent, overwrite);
   }

   public String getFile(String filename) throws GDSCException {
      return fileCmd.getFile(filename);
   }

   public GDSCManagerProfile mgrProfile() throws GDSCException {
      return profileCmd.mgrProfile();
   }

   public GDSCDatabaseProfile dbProfile(GDSCDatabaseProfile in) throws GDSCException {
      // Only the filter-based form below is served on this platform; the template form always
      // throws.
      throw new GDSCMethodNotImplementedException("Method call not enabled for this host platform.");
   }

   public GDSCDatabaseProfile dbProfile(String dsn, String uid, String pwd)
         throws GDSCException {
      // A null DSN is passed on as "" so the listing command always receives a string.
      if (dsn == null) {
         dsn = "";
      }
      return profileCmd.dbProfile(dsn, uid, pwd);
   }

   public String produceMetaData(String dsn, String uid, String pwd, List tablenames)
         throws GDSCException {
      // DatabaseCommands takes the table names first, so the arguments are reordered here.
      return dbCmd.produceMetaData(tablenames, dsn, uid, pwd);
   }

   public String trandata(String dsn, String uid, String pwd, List trandataOptions)
         throws GDSCException {
      return dbCmd.trandata(dsn, uid, pwd, trandataOptions);
   }

   public String checkpointTable(GDSCDBCreds creds, String tableName, String action) throws GDSCException {
       return dbCmd.checkpointTable(creds, tableName, action);
   }

   /**
    * Searches thru list of gdsc args for the provided argument name
    * @param argName the arggument name to find
    * @param args a list of type GDSCArg
    * @return arg value or empty string if not found
    */
   private String findArgValue(String argName, List args) {
      // Only the first arg whose name matches, ignoring case, counts; later duplicates are never
      // read.
      String retval = "";
      Iterator i = args.iterator();
      while (i.hasNext()) {
         GDSCArg a = (GDSCArg) i.next();
         if (a.getName().equalsIgnoreCase(argName)) {
            retval = a.getValue();
            break;
         }
      }
      return retval;
   }

   /**
    * Enables the trandata option for the extract if required. This routine is
    * only a place holder and does nothing at this time.
    * @param extCont
    * @throws GDSCException
    */
   private void handleTrandata(GDSCExtContainer extCont)throws GDSCException
   {
   }

}
