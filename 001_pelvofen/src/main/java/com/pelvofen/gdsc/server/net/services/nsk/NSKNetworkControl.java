package com.pelvofen.gdsc.server.net.services.nsk;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCMethodNotImplementedException;
import com.pelvofen.gdsc.common.ex.GDSCNetObjectNotSupportedException;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCQueue;
import com.pelvofen.gdsc.common.model.GDSCReplicator;
import com.pelvofen.gdsc.common.model.GDSCStatsOptions;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.server.net.services.base.NetworkControlBaseImpl;
import com.pelvofen.gdsc.server.net.services.base.commandset.InfoCommands;
import com.pelvofen.gdsc.server.net.services.nsk.commandset.AddCommands;
import com.pelvofen.gdsc.server.net.services.nsk.commandset.AlterCommands;
import com.pelvofen.gdsc.server.net.services.nsk.commandset.DatabaseCommands;
import com.pelvofen.gdsc.server.net.services.nsk.commandset.FileCommands;
import com.pelvofen.gdsc.server.net.services.nsk.commandset.GetCommands;
import com.pelvofen.gdsc.server.net.services.nsk.commandset.ProfileCommands;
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

public class NSKNetworkControl extends NetworkControlBaseImpl {

    private DatabaseCommands dbCmd;
    private GetCommands getCmd;
    private AddCommands addCmd;
    private AlterCommands alterCmd;
    private ProfileCommands profileCmd;
    private FileCommands fileCmd;

    private transient Logger log = Logger.getLogger(NSKNetworkControl.class);

    public NSKNetworkControl(String host,
                             int port,
                             GDSCBuilder builder,
                             GDSCParamStringWriter writer) {
        super(host, port, builder, writer);

        dbCmd = new DatabaseCommands(host, port);
        getCmd = new GetCommands(host, port, builder);
        addCmd = new AddCommands(host, port);
        alterCmd = new AlterCommands(host, port);
        profileCmd = new ProfileCommands(host, port);
        fileCmd = new FileCommands(host, port);
    }

    /**
     * Remote call to get a running process information.
     *
     * @param uri Unique Reference [Pointer] to an Process
     *
     * @return GDSCContainer the container for the requested process, or null
     *         if the type is not handled.
     */
    @Override
    public GDSCContainer get(GDSCURI uri) throws GDSCException {
        // The type checks are independent ifs, not else-ifs; if several matched, the last one
        // would win. Any unrecognized type returns null.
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

        if (type.equalsIgnoreCase(GDSCURI.LOGGER_TYPE)) {
            retval = getCmd.getLogger();
        }

        return retval;
    }

    /**
     * Retrieves all running extract and replicat parameters as GDSCContainer
     * objects.
     *
     * @param includeTasks A flag that indicates whethor not to include tasks
     *                     or not.
     *
     * @return ArrayList Collection of GDSCContainer objects containing extract
     *         and replicat parameters for all running processes.
     *
     * @throws GDSCException
     */
    @Override
    public ArrayList getAll(boolean includeTasks) throws GDSCException {
        return getCmd.getAll(includeTasks);
    }


    /**
     * Retrieves a the information for all running extracts and replicats
     * as an array of GDSCURI objects.  It does not load parameters.
     *
     * @param includeTasks A flag that indicates whethor not to include tasks
     *                     or not.
     *
     * @return ArrayList Collection of GDSCURI objects that point to extract and
     *         replicat processes that are running.
     *
     * @throws GDSCException
     */
    @Override
    public ArrayList getAllProcURIs(boolean includeTasks)
        throws GDSCException {
        return getCmd.getAllProcURIs(includeTasks);
    }

    /**
     * Not implemented on this platform.
     *
     * @param cont A GDSCContainer object instance.
     *
     * @throws GDSCException always
     */
    @Override
    public void add(GDSCContainer cont) throws GDSCException {
        throw new GDSCMethodNotImplementedException(
            "Method not yet implemented.");
    }

    /**
     * Sends a new process definition to the remote server and writes its
     * parameter file.
     *
     * @param cont A GDSCContainer object instance that will be written to
     *             the remote server.
     * @param uri The unique reference [Pointer] to the object in the
     *            GDSCContainer that is being added.
     *
     * @throws GDSCException
     */
    @Override
    public void add(GDSCContainer cont, GDSCURI uri) throws GDSCException {
        String type = uri.getType();
        String objectname = uri.getName();

        String paramFile = cont.getParamFilePath();
        boolean overwriteFile = true; //Always overwrite

        HashMap options = new HashMap();

        Iterator i = cont.getCommandArgs(uri).iterator();

        while (i.hasNext()) {
            GDSCArg a = (GDSCArg) i.next();
            // These four args are excluded from the options map because each is sent to the server
            // by another route: data source type, data source and task type as named parameters of
            // addExtract or addReplicat, and the trail size as the mb argument of addTrail.
            if (!a.getName().equalsIgnoreCase(GDSCArg.ALL_ARGNAME_DSTYPE) &&
                !a.getName().equalsIgnoreCase(GDSCArg.ALL_ARGNAME_DS) &&
                !a.getName().equalsIgnoreCase(GDSCArg.ALL_ARGNAME_TASKTYPE) &&
                !a.getName().equalsIgnoreCase(GDSCArg.QUE_ARGNAME_OPTION_MB)) {
                options.put(a.getName(), a.getValue());
            }
        }

        if (paramFile == null) {
            paramFile = "";
        }

        String paramString = getWriter().write(cont);

        if (type.equalsIgnoreCase(GDSCURI.EXTRACT_TYPE)) {
            List args = cont.getCommandArgs(uri);

            String dsType = findArgValue(GDSCArg.ALL_ARGNAME_DSTYPE, args);
            String dsrc = findArgValue(GDSCArg.ALL_ARGNAME_DS, args);
            String task = findArgValue(GDSCArg.ALL_ARGNAME_TASKTYPE, args);

            // findArgValue returns "" when the task-type arg is absent, so an empty value selects
            // a normal extract and any other value adds a task instead.
            if (task.equals("")) {
                addCmd.addExtract(objectname, dsType, dsrc, options);
            }
            else {
                addCmd.addExtractTask(objectname, task,
                                      findArgValue(GDSCArg.ALL_ARGNAME_DESCRIPTION,
                    args));
            }

            // An empty path means the container named no file, so the file is written under
            // "PARAMS " plus the owning process name, e.g. "PARAMS EXT1"; the same fallback is
            // repeated in every branch below and in update.
            if (paramFile.equals("")) {
                fileCmd.putFile("PARAMS " +
                                cont.getValue().getURI().getName(),
                                paramString,
                                overwriteFile);
            }
            else {
                fileCmd.putFile(paramFile, paramString, overwriteFile);
            }

            // The source URI is computed only after the process has been added and its parameter
            // file written, so the container reflects what now exists on the server.
            GDSCURI source = calcExtractorSourceURI((GDSCExtractor) cont.
                getValue());
            cont.setSourceURI(source);
        }
        else if (type.equalsIgnoreCase(GDSCURI.REPLICAT_TYPE)) {
            List args = cont.getCommandArgs(uri);

            String dsType = findArgValue(GDSCArg.ALL_ARGNAME_DSTYPE, args);
            String dsrc = findArgValue(GDSCArg.ALL_ARGNAME_DS, args);
            String task = findArgValue(GDSCArg.ALL_ARGNAME_TASKTYPE, args);

            if (task.equals("")) {
                addCmd.addReplicat(objectname, dsType, dsrc, options);
            }
            else {
                addCmd.addReplicatTask(objectname, task,
                                       findArgValue(GDSCArg.
                                                    ALL_ARGNAME_DESCRIPTION,
                                                    args));
            }

            if (paramFile.equals("")) {
                fileCmd.putFile("PARAMS " +
                                cont.getValue().getURI().getName(),
                                paramString,
                                overwriteFile);
            }
            else {
                fileCmd.putFile(paramFile, paramString, overwriteFile);
            }

            GDSCURI source = calcReplicatSourceURI( (GDSCReplicator) cont.
                getValue());
            cont.setSourceURI(source);
        }
        else if (type.equalsIgnoreCase(GDSCURI.QUEUE_TYPE)) {
            // A queue (trail) belongs to an extract, so the container is cast and the extract's
            // name is passed to addTrail; a container of any other class makes this cast throw
            // ClassCastException.
            GDSCExtContainer excont = (GDSCExtContainer) cont;

            String extname = excont.getValue().getURI().getName();

            // Stays 5 when the size arg is missing or not an integer: findArgValue then yields ""
            // and parseInt throws, and the catch keeps the default.
            int mb = 5; //default to 5 mb

            try {
                mb = Integer.parseInt(findArgValue(GDSCArg.QUE_ARGNAME_OPTION_MB,
                    cont.getCommandArgs(uri)));
            }
            catch (Exception any) {
                //intentionally empty catch...set mb above
            }

            boolean isRemote = excont.getDataStore(uri).isRemote();
            addCmd.addTrail(uri.getPath(), extname, mb, isRemote, options);

            if (paramFile.equals("")) {
                fileCmd.putFile("PARAMS " +
                                excont.getValue().getURI().getName(),
                                paramString,
                                overwriteFile);
            }
            else {
                fileCmd.putFile(paramFile, paramString, overwriteFile);
            }
        }
        else if (type.equalsIgnoreCase(GDSCURI.FILE_TYPE)) {
            GDSCExtContainer excont = (GDSCExtContainer) cont;

            if (paramFile.equals("")) {
                fileCmd.putFile("PARAMS " +
                                excont.getValue().getURI().getName(),
                                paramString,
                                overwriteFile);
            }
            else {
                fileCmd.putFile(paramFile, paramString, overwriteFile);
            }

        }
        else if (type.equalsIgnoreCase(GDSCURI.MAP_TYPE)) {
            // A mapping is written only for an extract or a replicat container; for any other
            // container class nothing is sent and no exception is raised.
            if (cont instanceof GDSCExtContainer) {
                if (paramFile.equals("")) {
                    fileCmd.putFile("PARAMS " +
                                    cont.getValue().getURI().getName(),
                                    paramString,
                                    overwriteFile);
                }
                else {
                    fileCmd.putFile(paramFile, paramString, overwriteFile);
                }
            }
            else if (cont instanceof GDSCRepContainer) {
                if (paramFile.equals("")) {
                    fileCmd.putFile("PARAMS " +
                                    cont.getValue().getURI().getName(),
                                    paramString,
                                    overwriteFile);
                }
                else {
                    fileCmd.putFile(paramFile, paramString, overwriteFile);
                }
            }
        }
        else {
            throw new GDSCNetObjectNotSupportedException(
                "Add command invalid for current object");
        }
    }

    /**
     * On NSK only the parameter file is written: update passes the flat
     * string parameter file to the server.  Logger updates are rejected.
     *
     * @param cont A GDSCContainer object instance that will be written to
     *             the remote server.
     * @param uri The unique reference [Pointer] to the object in the
     *            GDSCContainer that is being updated.
     *
     * @throws GDSCException
     */
    @Override
    public void update(GDSCContainer cont, GDSCURI uri) throws GDSCException {
        // Rejected before anything else, so no parameter file is written for a logger.
        if (uri.isLogger()) {
            throw new GDSCNetObjectNotSupportedException(
                "Update to LOGGER process is not supported, use GGSCI.");
        }

        String paramFile = cont.getParamFilePath();
        boolean overwriteFile = true; //Always overwrite

        if (paramFile == null) {
            paramFile = "";
        }

        String paramString = getWriter().write(cont);

        // Processors and data stores are updated only by rewriting the parameter file; nothing is
        // re-added or altered on the server.
        if ( (uri.isProcessor()) || (uri.isDataStore())) {
            if (paramFile.equals("")) {
                fileCmd.putFile("PARAMS " +
                                cont.getValue().getURI().getName(),
                                paramString,
                                overwriteFile);
            }
            else {
                fileCmd.putFile(paramFile, paramString, overwriteFile);
            }
        }
        else if (uri.isManager()) {
            if (paramFile.equals("")) {
                // The manager falls back to the fixed name "PARAMS MGR" because, unlike the other
                // objects, it has no per-container process name to use.
                fileCmd.putFile("PARAMS MGR", paramString, overwriteFile);
            }
            else {
                fileCmd.putFile(paramFile, paramString, overwriteFile);
            }
        }
        else {
            // Within the mapping branch, a container that is neither an extract nor a replicat
            // container is ignored without an error, as in add.
            if (uri.isMapping()) {
                log.info("UPDATE MAP TYPE routine entered...");
                if (cont instanceof GDSCExtContainer) {
                    if (paramFile.equals("")) {
                        fileCmd.putFile("PARAMS " +
                                        cont.getValue().getURI().getName(),
                                        paramString,
                                        overwriteFile);
                    }
                    else {
                        fileCmd.putFile(paramFile, paramString, overwriteFile);
                    }
                }
                else if (cont instanceof GDSCRepContainer) {
                    if (paramFile.equals("")) {
                        fileCmd.putFile("PARAMS " +
                                        cont.getValue().getURI().getName(),
                                        paramString,
                                        overwriteFile);
                    }
                    else {
                        fileCmd.putFile(paramFile, paramString, overwriteFile);
                    }
                }
            }
            else {
                throw new GDSCNetObjectNotSupportedException(
                    "Update command invalid for current object");
            }
        }
    }

    /**
     * Alters specific parameters of an extract, replicat, logger or trail.
     *
     * @param cont The GDSCContainer object instance holding the object
     *             being altered.
     * @param uri The unique reference [Pointer] to the object in the
     *            GDSCContainer that is being altered.
     * @param cmdArgs The List of GDSCArg arguments that will be passed to the alter
     *                command on the server.
     *
     * @throws GDSCException
     */
    @Override
    public void alter(GDSCContainer cont, GDSCURI uri, List cmdArgs) throws
        GDSCException {
        String type = uri.getType();
        String objectname = uri.getName();

        if (type.equalsIgnoreCase(GDSCURI.EXTRACT_TYPE)) {
            alterCmd.alterExtract(objectname, cmdArgs);
        }
        else if (type.equalsIgnoreCase(GDSCURI.REPLICAT_TYPE)) {
            alterCmd.alterReplicat(objectname, cmdArgs);
        }
        else if (type.equalsIgnoreCase(GDSCURI.LOGGER_TYPE)) {
            alterCmd.alterLogger();
        }
        else if (type.equalsIgnoreCase(GDSCURI.QUEUE_TYPE)) {
            // Trails are addressed by their path, not their name, so the object name is replaced
            // before altering.
            objectname = uri.getPath();
            GDSCQueue q = (GDSCQueue) cont.getObject(uri);

            //add extract name to cmdArgs
            ArrayList newArgs = new ArrayList();
            GDSCArg a = new GDSCArg();
            a.setName("extract");
            a.setValue(cont.getValue().getURI().getName());
            newArgs.add(a);

            Iterator i = cmdArgs.iterator();
            while (i.hasNext()) {
                newArgs.add(i.next());
            }

            alterCmd.alterTrail(objectname, newArgs, q.isRemote());
        }

        else {
            throw new GDSCNetObjectNotSupportedException(
                "Alter command invalid for current object");
        }
    }

    /**
     * Statistics are not available on this host platform.
     *
     * @param uri The URI, or pointer to the component for which the stats are
     *            being requested.
     * @param statsOptions A set of options values from GDSCStatsOptions.
     *
     * @return never returns normally.
     *
     * @throws GDSCException always
     */
    @Override
    public String stats(GDSCURI uri, GDSCStatsOptions statsOptions) throws
        GDSCException {
        throw new GDSCMethodNotImplementedException(
            "Method call not enabled for this host platform.");
    }

    @Override
    public void saveFile(String filename,
                         String filecontent,
                         boolean overwrite) throws GDSCException {
        fileCmd.putFile(filename, filecontent, overwrite);
    }

    @Override
    public String getFile(String filename) throws GDSCException {
        return fileCmd.getFile(filename);
    }

    @Override
    public GDSCManagerProfile mgrProfile() throws GDSCException {
        return profileCmd.mgrProfile();
    }

    @Override
    public GDSCDatabaseProfile dbProfile(GDSCDatabaseProfile in) throws
        GDSCException {
        return profileCmd.dbProfile(in);
    }

    @Override
    public GDSCDatabaseProfile dbProfile(String dsn, String uid, String pwd) throws
        GDSCException {
        return profileCmd.dbProfile(dsn, uid, pwd);
    }

    @Override
    public String produceMetaData(String dsn,
                                  String uid,
                                  String pwd,
                                  List tablenames) throws GDSCException {

        // Only the table list is sent; dsn, uid and pwd are accepted to satisfy the interface but
        // not used on this platform.
        return dbCmd.produceMetaData(tablenames);
    }


    @Override
    public String report(GDSCURI uri) throws GDSCException {
        // A logger gets an explanatory message returned as the report text, not an exception.
        if (uri.isLogger()) {
            return "REPORT command not supported for LOGGER processes";
        }
        else if (uri.isProcessor()) { //Generic process report
            return super.report(uri);
        }
        else { //Manager: parameters followed by status
            // Any URI that is neither a logger nor a processor is reported as the manager.
            StringBuffer retval = new StringBuffer();

            InfoCommands info = new InfoCommands(host, port);

            try {
                // If the manager parameters cannot be read, a placeholder line is put in their
                // place and the status is still appended; a failure of the status call is not
                // caught and propagates.
                retval.append(info.genericCmd("VIEW PARAMS MGRPARM"));
            }
            catch (Exception any) {
                retval.append("Unable to retrieve manager parameters...");
            }

            retval.append("\n\n");
            retval.append(info.status("manager", "", false));

            return retval.toString();
        }

    }

    //======================================================================
    //Private methods
    //======================================================================
    private String findArgValue(String argName, List args) {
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

}
