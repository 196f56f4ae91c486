/*
 * Turns the XML status report from the info commands' allstat call into model containers for one
 * host and port: the manager, extracts, replicats and a single logger group. Each public lookup
 * fetches and parses allstat again with the shared SAX builder and picks process elements by type
 * and name. It then loads each process's parameter text through the file commands and hands that
 * text to the GDSCBuilder. Status text is mapped to a numeric status, and the source URI of an
 * extract or replicat comes from its data source type, a checkpoint line from a per-process info
 * call, and its task type.
 */
package com.pelvofen.gdsc.server.net.services.nsk.commandset;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetConnectException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostInternalException;
import com.pelvofen.gdsc.common.ex.GDSCObjectNotFoundException;
import com.pelvofen.gdsc.common.model.GDSCManager;
import com.pelvofen.gdsc.common.model.GDSCObjectErrorEntry;
import com.pelvofen.gdsc.common.model.GDSCObjectNetworkErrorEntry;
import com.pelvofen.gdsc.common.model.GDSCProcessor;
import com.pelvofen.gdsc.common.model.GDSCQueue;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;
import com.pelvofen.gdsc.server.net.services.base.commandset.InfoCommands;
import com.pelvofen.gdsc.server.paramio.GDSCBuilder;
import com.pelvofen.gdsc.server.paramio.GDSCExtContainer;
import com.pelvofen.gdsc.server.paramio.GDSCLoggerContainer;
import com.pelvofen.gdsc.server.paramio.GDSCManContainer;
import com.pelvofen.gdsc.server.paramio.GDSCRepContainer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Keeps no per-call state besides its collaborators; host and port are fixed at construction and
 * go into every URI and container built here.
 */
public class GetCommands {
    private String host;
    private int port;
    private FileCommands fileCmd;
    private InfoCommands infoCmd;
    /**
     * JDOM loads this SAX driver by class name, so the class must be on the classpath or every
     * parse fails.
     */
    private static final String DEFAULT_SAX_DRIVER_CLASS = "org.apache.xerces.parsers.SAXParser";
    /**
     * Shared by every method that parses allstat output; it is configured once in the constructor,
     * before any build call can reach it.
     */
    private SAXBuilder saxBuilder;
    private GDSCBuilder gdscBuilder;
    private transient Logger log = Logger.getLogger(GetCommands.class);

    /**
     * The file and info command helpers are bound to the same host and port as this object, so
     * every remote call and every URI built here refers to one host.
     */
    public GetCommands(String host, int port, GDSCBuilder gdscbuilder) {
        this.host = host;
        this.port = port;
        gdscBuilder = gdscbuilder;
        fileCmd = new FileCommands(host, port);
        infoCmd = new InfoCommands(host, port);
        saxBuilder = new SAXBuilder( DEFAULT_SAX_DRIVER_CLASS );
        //  The parsed text comes from the remote host; do not resolve external entities or DTDs.
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }

    /**
     * Returns URIs only and reads no parameter files. Processes keep allstat order, task-typed
     * ones are filtered as in getAll, and loggers add one group URI at the very end.
     */
    public ArrayList getAllProcURIs(boolean includeTasks) throws GDSCException {
        ArrayList results = new ArrayList();
        String infoText = null;
        try {
            // Only a connection failure is absorbed below; any other GDSCException from allstat
            // propagates to the caller.
            infoText = infoCmd.allstat();
        }
        catch (GDSCNetConnectException ne) {
            log.error("ALLSTAT failed for manager at: " + host + ":" + port,
                      ne);
            // When the host cannot be reached, the result holds just the manager URI, so callers
            // still get one entry for the host.
            results.add(GDSCURI.getManagerURI(host, port));
            return results;
        }

        //  Split the output into a document
        boolean includeLogger = false;
        Document doc = null;
        try {
            // Parse errors are rethrown as GDSCNetHostInternalException carrying only the parser's
            // message.
            doc = saxBuilder.build(new StringReader(infoText));
        }
        catch (JDOMException jd) {
            throw new GDSCNetHostInternalException(jd.getMessage());
        }
        catch (IOException ioe) {
            throw new GDSCNetHostInternalException(ioe.getMessage());
        }

        // Requires a processes child under the root; if it is absent, getChildren is called on
        // null and throws NullPointerException.
        Element processesNode = doc.getRootElement().getChild("processes");

        Iterator i = processesNode.getChildren().iterator();
        while (i.hasNext()) {
            Element process = (Element) i.next();

            // elementValue returns "" for a missing child and never null, so the comparisons below
            // cannot throw on a sparse process element.
            String procName = elementValue("processName", process);
            String procType = elementValue("processType", process);
            String taskType = elementValue("taskType", process);

            if (procType.equalsIgnoreCase(GDSCURI.MANAGER_TYPE)) {
                GDSCURI m = GDSCURI.getManagerURI(host, port);
                results.add(m);
            }
            else {
                if (procType.equalsIgnoreCase(GDSCURI.EXTRACT_TYPE)) {
                    // An empty taskType marks an ordinary process; task-typed extracts are kept
                    // only when includeTasks is true.
                    if (includeTasks ||
                          taskType.equals( "")) {
                        GDSCURI e = GDSCURI.getExtractURI(host, port, procName);
                        results.add(e);
                    }
                }
                else {
                    if (procType.equalsIgnoreCase(GDSCURI.REPLICAT_TYPE)) {
                        if (includeTasks ||
                              taskType.equals( "")) {
                            GDSCURI r = GDSCURI.getReplicatURI(host, port, procName);
                            results.add(r);
                        }
                    }
                    else {
                        if (procType.equalsIgnoreCase(GDSCURI.LOGGER_TYPE)) {
                            // Loggers only set a flag, so any number of logger processes yields
                            // exactly one group URI, added after the loop.
                            includeLogger = true;
                        }
                    }
                }
            }
        }

        if (includeLogger) {
            results.add(GDSCURI.getLoggerGroupURI(host, port));
        }

        return results;
    }

    /**
     * @param includeTasks - if false, only returns containers for processes without a task type
     */
    public ArrayList getAll(boolean includeTasks) throws GDSCException {
        // Builds full containers in allstat order with the same includeTasks filter. One logger
        // group container is appended last when any logger exists.
        ArrayList results = new ArrayList();

        //  Get all info!!!
        String infoText = null;
        try {
            // Unlike getAllProcURIs, any GDSCException from allstat is absorbed here. The result
            // is then a single default manager container that carries a network error entry.
            infoText = infoCmd.allstat();
        }
        catch (GDSCException ne) {
            GDSCManContainer mancont = new GDSCManContainer(GDSCModelFactory.newManager(host,
                  port));
            mancont.addError(new GDSCObjectNetworkErrorEntry(
                  "Network Communication Failure: " + ne.getMessage()));
            results.add(mancont);
            return results;
        }

        //  Loggers are collected here and built together after all other processes.
        ArrayList loggerinfo = new ArrayList();
        // Every logger overwrites this, so only the last logger's paramFile is used, and all
        // loggers share the one container built from it.
        String loggerParams = "";
        //  Split the output into a document
        Document doc = null;
        try {
            doc = saxBuilder.build(new StringReader(infoText));
        }
        catch (JDOMException jd) {
            // toString keeps the exception class name in the message, whereas the IOException
            // branch passes only getMessage.
            throw new GDSCNetHostInternalException(jd.toString());
        }
        catch (IOException ioe) {
            throw new GDSCNetHostInternalException(ioe.getMessage());
        }

        Element processesNode = doc.getRootElement().getChild("processes");

        Iterator i = processesNode.getChildren().iterator();
        while (i.hasNext()) {
            Element process = (Element) i.next();

            String initStatus = elementValue("lastStatus", process);
            String description = elementValue("description", process);
            String procName = elementValue("processName", process);
            String procType = elementValue("processType", process);
            String paramFile = elementValue("paramFile", process);
            String taskType = elementValue("taskType", process);
            // translateParam maps the display text of the data source type to a GDSCArg constant;
            // text it does not recognise passes through unchanged.
            String dsType = translateParam(procType,
                                           elementValue("dataSourceType",
                    process));
            String dsSrc = translateParam(procType,
                                          elementValue("dataSource", process));

            // Any exception while building one container is logged with its type, name and param
            // path, and that process is left out, so one bad param file does not lose the others.
            try {
                if (procType.equalsIgnoreCase(GDSCURI.MANAGER_TYPE)) {
                    GDSCManContainer m = getManager(paramFile, initStatus);
                    results.add(m);
                }
                else {
                    if (procType.equalsIgnoreCase(GDSCURI.EXTRACT_TYPE)) {
                        if (includeTasks ||
                              taskType.equals( "")) {
                            GDSCExtContainer e = getExtract(procName,
                                    description,
                                    paramFile,
                                    dsType,
                                    dsSrc,
                                    taskType,
                                    initStatus);
                            results.add(e);
                        }
                    }
                    else {
                        if (procType.equalsIgnoreCase(GDSCURI.REPLICAT_TYPE)) {
                            if (includeTasks ||
                                  taskType.equals( "")) {
                                GDSCRepContainer r = getReplicat(procName,
                                        description,
                                        paramFile,
                                        dsType,
                                        dsSrc,
                                        taskType,
                                        initStatus);
                                results.add(r);
                            }
                        }
                        else {
                            if (procType.equalsIgnoreCase(GDSCURI.LOGGER_TYPE)) {
                                loggerinfo.add(new String[] {
                                                         procName, initStatus});
                                loggerParams = paramFile;
                            }
                        }
                    }
                }
            }
            catch (Exception e) {
                log.error("Got an exception getting container for: " +
                          procType + " " +
                          procName + " " + paramFile);
            }
        }

        // This call sits outside the per-process try, so a logger build failure propagates out of
        // getAll.
        if (loggerinfo.size() > 0) {
            GDSCLoggerContainer l = getLogger(loggerinfo, loggerParams);
            results.add(l);
        }

        return results;
    }

    /**
     * Builds the manager container from its param file.
     */
    public GDSCManContainer getManager() throws GDSCException {
        // Finds the manager by the name MGR and the manager type, both compared ignoring case; the
        // lookup fetches allstat itself and throws GDSCNetHostInternalException if there is no
        // match.
        Element process = findProcessNode("MGR", GDSCURI.MANAGER_TYPE);
        String paramPath = elementValue("paramFile", process);
        String initStatus = elementValue("lastStatus", process);

        return getManager(paramPath, initStatus);
    }
    /**
     * Fetches the param text, builds the container, records the path and maps the status. Any
     * exception, including a failed cast, is turned into a placeholder container instead of being
     * thrown.
     */
    private GDSCManContainer getManager(String paramPath, String initStatus) throws GDSCException {
        try {
            String paramString = fileCmd.getFile(paramPath);
            GDSCManContainer managercont = (GDSCManContainer) gdscBuilder.build(
                  GDSCURI.MANAGER_TYPE, host, port, paramString);
            managercont.setParamFilePath(paramPath);
            GDSCManager m = (GDSCManager) managercont.getValue();
            // Mapping is case-insensitive: "Running" gives 1, "stopped" 2, "abended" 3, and
            // anything else, including "" from a missing element, gives 0.
            if (initStatus.equalsIgnoreCase("running")) {
                m.setStatus(1);
            }
            else {
                if (initStatus.equalsIgnoreCase("stopped")) {
                    m.setStatus(2);
                }
                else {
                    if (initStatus.equalsIgnoreCase("abended")) {
                        m.setStatus(3);
                    }
                    else {
                        m.setStatus(0);
                    }
                }
            }
            return managercont;
        }
        catch (Exception e) {
            //  Return an empty manager carrying the load error
            GDSCManContainer mancont = new GDSCManContainer(GDSCModelFactory
                  .newManager(host,
                              port));
            // The placeholder is a factory-default manager with the failure message as an error
            // entry, so callers always get a container back.
            mancont.addError(new GDSCObjectErrorEntry(
                  "Failed to load manager param file: " +
                  e.getMessage()));
            return mancont;
        }
    }

    /**
     * Builds the container of the named extract from its param file.
     */
    public GDSCExtContainer getExtract(String name) throws GDSCException {
        // Fetches allstat for this one process; building the container then makes further file and
        // info calls.
        Element process = findProcessNode(name, GDSCURI.EXTRACT_TYPE);
        String initStatus = elementValue("lastStatus", process);
        String description = elementValue("description", process);
        String paramPath = elementValue("paramFile", process);
        String taskType = elementValue("taskType", process);

        // Both values are translated under the extract rules before the private builder picks the
        // source URI from them.
        String dsType = translateParam(GDSCURI.EXTRACT_TYPE,
                                       elementValue("dataSourceType", process));
        String dsSrc = translateParam(GDSCURI.EXTRACT_TYPE,
                                      elementValue("dataSource", process));

        return getExtract(name,
                          description,
                          paramPath,
                          dsType,
                          dsSrc,
                          taskType,
                          initStatus);
    }
    /**
     * Order matters: load or substitute the container, set the status, pick the source URI, then
     * add command args and trail args. Every step after the try runs on a placeholder too.
     */
    private GDSCExtContainer getExtract(String name, String description,
                                        String paramPath,
                                        String dsType, String dsSrc,
                                        String taskType, String initStatus) throws GDSCException {

        String paramString = null;
        GDSCExtContainer extractcont;
        try {
            // With no paramFile, the text is requested as "PARAMS " plus the name, and the name
            // becomes the recorded path; for example, name EXT1 fetches "PARAMS EXT1" and records
            // "EXT1".
            if (paramPath.equals("")) {
                paramString = fileCmd.getFile("PARAMS " + name);
                paramPath = name;
            }
            else {
                paramString = fileCmd.getFile(paramPath);
            }
            // A null text is turned into an exception so that it takes the same placeholder path
            // as a failed fetch or build.
            if (paramString == null) {
                throw new Exception("Empty param file at " + paramPath);
            }
            extractcont = (GDSCExtContainer) gdscBuilder.build(
                  GDSCURI.EXTRACT_TYPE, host, port, paramString);
            extractcont.setParamFilePath(paramPath);
        } catch (Exception e) {
            String message = "Unable to load param file: " + e.getMessage();

            // The placeholder is marked as a load error and carries the message; processing
            // continues, so it still gets a status, a source URI and args.
            extractcont = new GDSCExtContainer(GDSCModelFactory.newExtractor(host, port,
                  name));
            extractcont.getValue().setLoadError(true);
            extractcont.addError(new GDSCObjectErrorEntry(message));
        }

        // Uses the same status mapping as the manager: running 1, stopped 2, abended 3, otherwise
        // 0.
        GDSCProcessor p = (GDSCProcessor) extractcont.getValue();
        if (initStatus.equalsIgnoreCase("running")) {
            p.setStatus(1);
        } else if (initStatus.equalsIgnoreCase("stopped")) {
            p.setStatus(2);
        } else if (initStatus.equalsIgnoreCase("abended")) {
            p.setStatus(3);
        } else {
            p.setStatus(0);
        }

        GDSCURI srcuri = null;
        // Trigger and transaction-log data source types both name the manager as the source.
        if (dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_TRIGGER) ||
                dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_TRANLOG)) {
          //  The manager is the source
          srcuri = GDSCURI.getManagerURI(host, port);
        }
        else if (dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_GGSTRAIL)) {
            log.debug("dataSourceType is a trail.");
            // The allstat data source is replaced by the path read from the checkpoint line of a
            // per-extract info call; it is "" when that line is missing, and then isTrailPattern
            // returns false.
            dsSrc = findDataSource(GDSCURI.EXTRACT_TYPE, name);
            // For example, a path whose text after its last '.' is exactly two characters becomes
            // a queue URI.
            if (isTrailPattern(dsSrc)) {
              srcuri = GDSCURI.getQueueURI(host, port, dsSrc);
                log.debug("and the dataSource looks like a trail. So the source is a trail: " + srcuri);
            }
            else {
                //  not really a trail
                log.debug("Trail is the datasource type... but what is the task type: "+taskType);
                // A table task keeps dsType as the trail type but names the manager as the source.
                if (GDSCArg.EXT_ARGVAL_TASKTYPE_SOURCEISTABLE.equalsIgnoreCase(taskType)) {
                  srcuri = GDSCURI.getManagerURI(host, port);
                  log.debug("Datasource Type is Trail... but the tasktype is table.  So calling the manager the source. "+srcuri);
                }
                else {
                  srcuri = GDSCURI.getFileURI(host, port, dsSrc);
                  // dsType is rewritten to the file type, so the data source type arg added below
                  // reports file rather than trail.
                  dsType = GDSCArg.EXT_ARGVAL_DSTYPE_FILE;
                  log.debug("BUT the source dosn't look like a trail (and : "+dsSrc+" So calling it a file and changing type to file type: " +srcuri);
                }
            }

        }
        else if (dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_LOGTRAIL)) {
            // The log-trail type always yields a queue URI from the checkpoint path, with no
            // pattern check.
            dsSrc = findDataSource(GDSCURI.EXTRACT_TYPE, name);
            srcuri = GDSCURI.getQueueURI(host, port, dsSrc);
        }
        else if (dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_TMFAUDIT)) {
          srcuri = GDSCURI.getManagerURI(host, port);
        }
        else if (dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_FILE)) {
          // The file type uses the data source from allstat as it is, with no checkpoint lookup.
          srcuri = GDSCURI.getFileURI(host, port, dsSrc);
          log.debug("DatasourceType is a file: "+srcuri);
        }
        else {
            //  translated param didn't match any data source type; fall back to the task type
            if (GDSCArg.EXT_ARGVAL_TASKTYPE_SOURCEISTABLE.equalsIgnoreCase(taskType)) {
              // Among these task-type fallbacks, only source-is-file gives a file URI, built from
              // the allstat data source; every other branch names the manager.
              srcuri = GDSCURI.getManagerURI(host, port);
            }
            else if (GDSCArg.EXT_ARGVAL_TASKTYPE_SOURCEISFILE.equalsIgnoreCase(taskType)) {
              srcuri = GDSCURI.getFileURI(host, port, dsSrc);
              log.debug("Task type with source is file: "+dsSrc+" uri: "+srcuri);
            }
            else if (GDSCArg.EXT_ARGVAL_TASKTYPE_SPECIALRUN.equalsIgnoreCase(taskType)) {
              srcuri = GDSCURI.getManagerURI(host, port);
            }
            else {
              srcuri = GDSCURI.getManagerURI(host, port);
            }
        }

        // Every branch above assigns srcuri, so an extract always gets a source URI set here.
        extractcont.setSourceURI(srcuri);

        //  Extract cmd
        GDSCArg arg = null;
        // Four args in a fixed order (data source type, data source, task type, description) go to
        // the processor's own URI, and they carry any rewrites of dsType and dsSrc made above.
        ArrayList args = new ArrayList();
        arg = new GDSCArg();
        arg.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
        arg.setValue(dsType);
        args.add(arg);

        arg = new GDSCArg();
        arg.setName(GDSCArg.ALL_ARGNAME_DS);
        arg.setValue(dsSrc);
        args.add(arg);

        arg = new GDSCArg();
        arg.setName(GDSCArg.ALL_ARGNAME_TASKTYPE);
        arg.setValue(taskType);
        args.add(arg);

        arg = new GDSCArg();
        arg.setName(GDSCArg.ALL_ARGNAME_DESCRIPTION);
        arg.setValue(description);
        args.add(arg);

        // The args are added to the list the container holds for the processor's own URI.
        extractcont.getCommandArgs(extractcont.getValue().getURI()).addAll(args);

        //  Trails need additional data...
        Iterator i = extractcont.getDataStoreURIs().iterator();
        while (i.hasNext()) {
            GDSCURI uri = (GDSCURI) i.next();
            if (uri.getType().equals(GDSCURI.QUEUE_TYPE)) {
                GDSCQueue q = (GDSCQueue) extractcont.getDataStore(uri);
                extractcont.getCommandArgs(uri).addAll(findTrailArgs(q));
            }
        }

        return extractcont;
    }

    /**
     * Builds the container of the named replicat from its param file.
     */
    public GDSCRepContainer getReplicat(String name) throws GDSCException {
        // Same as getExtract: fetches allstat for this process, translates under the replicat
        // rules and delegates.
        Element process = findProcessNode(name, GDSCURI.REPLICAT_TYPE);
        String initStatus = elementValue("lastStatus", process);
        String description = elementValue("description", process);
        String paramPath = elementValue("paramFile", process);
        String taskType = elementValue("taskType", process);

        String dsType = translateParam(GDSCURI.REPLICAT_TYPE,
                                       elementValue("dataSourceType", process));
        String dsSrc = translateParam(GDSCURI.REPLICAT_TYPE,
                                      elementValue("dataSource", process));

        return getReplicat(name,
                           description,
                           paramPath,
                           dsType,
                           dsSrc,
                           taskType,
                           initStatus);
    }
    /**
     * Follows the same order as the extract builder, with replicat data source rules and no trail
     * args.
     */
    private GDSCRepContainer getReplicat(String name, String description,
                                         String paramPath,
                                         String dsType, String dsSrc,
                                         String taskType, String initStatus) throws GDSCException {
        String paramString = null;
        GDSCRepContainer replicatcont;
        try {
            // As for extracts, an empty paramFile means fetching "PARAMS " plus the name and
            // recording the name as the path.
            if (paramPath.equals("")) {
                paramString = fileCmd.getFile("PARAMS " + name);
                paramPath = name;
            }
            else {
                paramString = fileCmd.getFile(paramPath);
            }
            if (paramString == null) {
                throw new Exception("Empty param file at " +
                                    paramPath);
            }
            replicatcont = (GDSCRepContainer) gdscBuilder.build(
                  GDSCURI.REPLICAT_TYPE, host, port, paramString);
            replicatcont.setParamFilePath(paramPath);
        }
        catch (Exception e) {
            String message = "Unable to load param file: " +
                  e.getMessage();

            replicatcont = new GDSCRepContainer(GDSCModelFactory.
                                                newReplicator(host, port, name));
            // The placeholder is flagged as a load error and still passes through the status,
            // source and args steps below.
            replicatcont.getValue().setLoadError(true);
            replicatcont.addError(new GDSCObjectErrorEntry(message));
        }

        // Status mapping: running 1, stopped 2, abended 3, anything else 0.
        GDSCProcessor p = (GDSCProcessor) replicatcont.getValue();
        if (initStatus.equalsIgnoreCase("running")) {
            p.setStatus(1);
        }
        else {
            if (initStatus.equalsIgnoreCase("stopped")) {
                p.setStatus(2);
            }
            else {
                if (initStatus.equalsIgnoreCase("abended")) {
                    p.setStatus(3);
                }
                else {
                    p.setStatus(0);
                }
            }
        }

        GDSCURI srcuri = null;
        // The path comes from the checkpoint line; a two-character suffix after the last '.' gives
        // a queue URI, and anything else gives a file URI with dsType rewritten to the file type.
        if (dsType.equalsIgnoreCase(GDSCArg.REP_ARGVAL_DSTYPE_EXTTRAIL)) {
            dsSrc = findDataSource(GDSCURI.REPLICAT_TYPE, name);
            if (log.isDebugEnabled()) {
                log.debug("Found Replicat trail path for " + name + ": " +
                          dsSrc);
            }
            if (isTrailPattern(dsSrc)) {
                srcuri = GDSCURI.getQueueURI(host, port, dsSrc);
            }
            else { //  not a trail name, treat it as a file
                srcuri = GDSCURI.getFileURI(host, port, dsSrc);
                dsType = GDSCArg.REP_ARGVAL_DSTYPE_EXTFILE;
            }
        }
        else if (dsType.equalsIgnoreCase(GDSCArg.REP_ARGVAL_DSTYPE_EXTFILE)) {
            // The file type also reads its path from the checkpoint line and always gives a file
            // URI.
            dsSrc = findDataSource(GDSCURI.REPLICAT_TYPE, name);
            if (log.isDebugEnabled()) {
                log.debug("Found Replicat trail path for " + name + ": " +
                          dsSrc);
            }
            srcuri = GDSCURI.getFileURI(host, port, dsSrc);
        }
        else {
            // Any other data source type leaves srcuri at null (special-run sets null explicitly),
            // so a replicat's source URI can be null.
            if (GDSCArg.REP_ARGVAL_TASKTYPE_SPECIALRUN.equalsIgnoreCase(taskType)) {
                srcuri = null;
            }
        }
        replicatcont.setSourceURI(srcuri);

        //  Replicat cmd
        GDSCArg arg = null;
        ArrayList args = new ArrayList();
        arg = new GDSCArg();
        arg.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
        arg.setValue(dsType);
        args.add(arg);

        arg = new GDSCArg();
        arg.setName(GDSCArg.ALL_ARGNAME_DS);
        arg.setValue(dsSrc);
        args.add(arg);

        arg = new GDSCArg();
        arg.setName(GDSCArg.ALL_ARGNAME_TASKTYPE);
        arg.setValue(taskType);
        args.add(arg);

        arg = new GDSCArg();
        arg.setName(GDSCArg.ALL_ARGNAME_DESCRIPTION);
        arg.setValue(description);
        args.add(arg);

        // The same four args as for extracts go under the processor's URI; replicat data stores
        // get no trail args.
        replicatcont.getCommandArgs(replicatcont.getValue().getURI()).addAll(args);

        return replicatcont;
    }

    /**
     * Makes one info call for the process and reads only the first "Log Read Checkpoint" line; the
     * result feeds the source URI choice in both builders.
     */
    private String findDataSource(String type, String name) throws
          GDSCException {
        String info = infoCmd.info(type, name, false, false);
        int startPos = info.indexOf("Log Read Checkpoint");
        if (startPos > -1) {
            //  rest of the checkpoint line, minus its last six characters
            int pos = startPos + 20;
            String completeDs = info.substring(pos,
                                               info.indexOf("\n",
                    pos)).
                  trim();
            int end = completeDs.length() - 6;
            return completeDs.substring(0, end).trim();
        }
        // No checkpoint line yields "", which callers treat as a non-trail path.
        return "";
    }

    /**
     * Builds the logger group container for all logger processes on this host.
     */
    public GDSCLoggerContainer getLogger() throws GDSCException {
        //  Get all info!!!
        String infoText = infoCmd.allstat();

        // Collects the name and status of every logger process and uses the param path of the last
        // one seen. It throws GDSCObjectNotFoundException when there are none; allstat and parse
        // failures propagate.
        ArrayList loggerinfo = new ArrayList();
        String loggerParams = "";
        //  Split into a document
        Document doc = null;
        try {
            doc = saxBuilder.build(new StringReader(infoText));
        }
        catch (JDOMException jd) {
            throw new GDSCNetHostInternalException(jd.toString());
        }
        catch (IOException ioe) {
            throw new GDSCNetHostInternalException(ioe.getMessage());
        }

        // As in the other parsers, the root must have a processes child or getChildren throws
        // NullPointerException.
        Element processesNode = doc.getRootElement().getChild("processes");

        Iterator i = processesNode.getChildren().iterator();
        while (i.hasNext()) {
            Element process = (Element) i.next();

            String procName = elementValue("processName", process);
            String procType = elementValue("processType", process);
            String paramFile = elementValue("paramFile", process);
            String initStatus = elementValue("lastStatus", process);

            if (procType.equalsIgnoreCase(GDSCURI.LOGGER_TYPE)) {
                loggerinfo.add(new String[] {
                                         procName, initStatus});
                // Each logger overwrites the path, so the last logger in allstat order decides
                // which param file is loaded.
                loggerParams = paramFile;
            }
        }

        if (loggerinfo.size() > 0) {
            return getLogger(loggerinfo, loggerParams);
        }
        else {
            throw new GDSCObjectNotFoundException("This host has no logger processes");
        }
    }

    /**
     * @param loggerinfo - ArrayList - of String[], 0 element is process name, 1 element is status
     * @param paramPath
     */
    private GDSCLoggerContainer getLogger(ArrayList loggerinfo,
                                          String paramPath) throws
          GDSCException {
        // An empty path and an explicit path are handled differently: only the empty-path branch
        // turns a build failure into a placeholder.
        GDSCLoggerContainer loggercont = null;
        String paramString = null;
        if (paramPath.equals("")) {
            try {
                // With no path, the text is requested as "PARAMS LOGPARM"; a failed fetch is
                // rethrown as GDSCNetHostInternalException without the original cause.
                paramString = fileCmd.getFile(
                      "PARAMS LOGPARM");
            }
            catch (GDSCException fe) {
                log.error("Unable to find param file for LOGGER, Don't know what to do...");
                throw new GDSCNetHostInternalException(
                      "Unable to find param file for LOGGER, Don't know what to do...");
            }
            try {
                loggercont = (GDSCLoggerContainer) gdscBuilder.build(
                      GDSCURI.LOGGER_TYPE, host, port, paramString);

                // In this branch paramPath is "", so the recorded path is empty.
                loggercont.setParamFilePath(paramPath);
            }
            catch (Exception e) {
                String message = "Unable to load param file: " +
                      e.getMessage();
                // The placeholder is the logger group for this host and carries the failure
                // message as an error entry.
                loggercont = new GDSCLoggerContainer(GDSCURI.getLoggerGroupURI(host, port));
                loggercont.addError(new GDSCObjectErrorEntry(message));
            }
        }
        else {
            // With an explicit path nothing is caught, so fetch and build failures reach the
            // caller.
            paramString = fileCmd.getFile(paramPath);
            loggercont = (GDSCLoggerContainer) gdscBuilder.build(
                  GDSCURI.LOGGER_TYPE, host, port, paramString);
            loggercont.setParamFilePath(paramPath);
        }

        //  Pass the logger process names to the container.
        String []names = new String[loggerinfo.size()];
        // Names are copied in loggerinfo order and passed to the container before any status is
        // set; the loop below then looks up each logger by a URI built from the same names.
        for (int i = 0; i < loggerinfo.size(); i++) {
            String []info = (String []) loggerinfo.get(i);
            names[i] = info[0];
        }
        loggercont.fixupLoggerNames(names);

        //  Now set the status for each logger.
        Iterator j = loggerinfo.iterator();
        while (j.hasNext()) {
            String []info = (String []) j.next();
            GDSCURI loggeruri = GDSCURI.getLoggerURI(host, port, info[0]);
            GDSCProcessor p = loggercont.getLogger(loggeruri);
            // Status mapping per logger: running 1, stopped 2, abended 3, anything else 0.
            if (info[1].equalsIgnoreCase("running")) {
                p.setStatus(1);
            }
            else {
                if (info[1].equalsIgnoreCase("stopped")) {
                    p.setStatus(2);
                }
                else {
                    if (info[1].equalsIgnoreCase("abended")) {
                        p.setStatus(3);
                    }
                    else {
                        p.setStatus(0);
                    }
                }
            }
        }


        return loggercont;
    }

    /**
     * A local queue is queried as EXTTRAIL and any other as RMTTRAIL, using the path of the
     * queue's URI.
     */
    private ArrayList findTrailArgs(GDSCQueue q) throws GDSCException {
        ArrayList args = new ArrayList();
        GDSCArg arg = new GDSCArg();
        try {
            String infoText = null;
            if (q.isLocal()) {
                infoText = infoCmd.info("EXTTRAIL", q.getURI().getPath(), false, false);

            }
            else {
                infoText = infoCmd.info("RMTTRAIL", q.getURI().getPath(), false, false);
            }
            // Each line is trimmed and matched against four prefixes, and each substring offset
            // equals its prefix length: "Extract group:" 14, "Current seqno:" 14, "Current rba:"
            // 12, "File size (meg):" 16. For example, "Current rba: 1024" gives "1024". A prefix
            // that repeats yields repeated args.
            StringTokenizer lines = new StringTokenizer(infoText, "\n");
            while (lines.hasMoreTokens()) {
                String line = lines.nextToken().trim();
                if (line.startsWith("Extract group:")) {
                    String argval = line.substring(14).trim();
                    arg = new GDSCArg();
                    arg.setName(GDSCArg.QUE_ARGNAME_OPTION_EXTRACT);
                    arg.setValue(argval);
                    args.add(arg);
                }
                if (line.startsWith("Current seqno:")) {
                    String argval = line.substring(14).trim();
                    arg = new GDSCArg();
                    arg.setName(GDSCArg.QUE_ARGNAME_OPTION_SEQNO);
                    arg.setValue(argval);
                    args.add(arg);
                }
                if (line.startsWith("Current rba:")) {
                    String argval = line.substring(12).trim();
                    arg = new GDSCArg();
                    arg.setName(GDSCArg.QUE_ARGNAME_OPTION_RBA);
                    arg.setValue(argval);
                    args.add(arg);
                }
                if (line.startsWith("File size (meg):")) {
                    String argval = line.substring(16).trim();
                    arg = new GDSCArg();
                    arg.setName(GDSCArg.QUE_ARGNAME_OPTION_MB);
                    arg.setValue(argval);
                    args.add(arg);
                }
            }
        }
        catch (Exception any) {
            // Failures are logged and the args gathered so far are returned, so the caller may get
            // a partial or empty list instead of an exception.
            log.error("Error getting trail args for " + q.getURI(), any);
        }
        return args;
    }

    /**
     * Fetches and parses allstat again on every call and returns the first process element whose
     * name and type both match, ignoring case.
     */
    private Element findProcessNode(String name, String type) throws GDSCException {
        //  Get all info!!!
        String infoText = infoCmd.allstat();
        Element process = null;
        // The flag is needed because after a loop with no match, process still holds the last
        // element examined.
        boolean nomatch = true;
        //  Split into a document
        Document doc = null;
        try {
            doc = saxBuilder.build(new StringReader(infoText));
        }
        catch (JDOMException jd) {
            throw new GDSCNetHostInternalException(jd.toString());
        }
        catch (IOException ioe) {
            throw new GDSCNetHostInternalException(ioe.getMessage());
        }

        Element processesNode = doc.getRootElement().getChild("processes");

        Iterator i = processesNode.getChildren().iterator();
        while (i.hasNext()) {
            process = (Element) i.next();

            String procName = elementValue("processName", process);
            String procType = elementValue("processType", process);
            if (procName.equalsIgnoreCase(name) && procType.equalsIgnoreCase(type)) {
                nomatch = false;
                break;
            }
        }

        if (nomatch) {
            // No match by name and type throws GDSCNetHostInternalException, which ends the public
            // getManager, getExtract and getReplicat lookups.
            throw new GDSCNetHostInternalException("Process not found on this host.");
        }
        return process;
    }

    /**
     * The checks run in sequence and a later match overwrites an earlier one. A type that is
     * neither extract nor replicat, or text that matches no phrase, returns param unchanged.
     */
    private String translateParam(String type, String param) {
        String result = param;
        if (GDSCURI.EXTRACT_TYPE.equalsIgnoreCase(type)) {
            if ("GGS Log Table".equalsIgnoreCase(param)) {
                result = GDSCArg.EXT_ARGVAL_DSTYPE_TRIGGER;
            }
            // The match is done on lowercased text with endsWith, so any prefix is accepted; for
            // example, "Online Redo Log" maps to the transaction-log type.
            if (param.toLowerCase().endsWith("redo log")) {
                result = GDSCArg.EXT_ARGVAL_DSTYPE_TRANLOG;
            }
            if ("GGS Log Trail".equalsIgnoreCase(param)) {
                result = GDSCArg.EXT_ARGVAL_DSTYPE_GGSTRAIL;
            }
            if ("TMF Audit trail".equalsIgnoreCase(param)) {
                result = GDSCArg.EXT_ARGVAL_DSTYPE_TMFAUDIT;
            }
            if ("GGS Trail".equalsIgnoreCase(param)) {
                result = GDSCArg.EXT_ARGVAL_DSTYPE_GGSTRAIL;
            }
        }
        else {
          if (GDSCURI.REPLICAT_TYPE.equalsIgnoreCase(type)) {
            // For replicats, both trail phrases map to the same trail constant.
            if ("GGS Log Trail".equalsIgnoreCase(param)) {
                result = GDSCArg.REP_ARGVAL_DSTYPE_EXTTRAIL;
            }
            if ("GGS Trail".equalsIgnoreCase(param)) {
                result = GDSCArg.REP_ARGVAL_DSTYPE_EXTTRAIL;
            }
          }
        }
        return result;
    }

    /**
     * Returns the trimmed text of the first child with this name, or "" when there is none. JDOM
     * getChild returns null for a missing child, and the resulting NullPointerException is
     * swallowed.
     */
    private String elementValue(String name, Element node) {
        String retval = "";

        try {
            retval = node.getChild(name).getTextTrim();
        }
        catch (Exception any) {
        }

        return retval;
    }

    /**
     * True only when the text after the last '.' is exactly two characters: "x.ab" gives idx 1 and
     * "ab", so true; "x.abc" is false, and a path with no '.' or an empty path is false.
     */
    private boolean isTrailPattern(String path) {
        int idx = findLastPathSep(path);
        if (idx > -1) {
            String fname = path.substring(idx + 1);
            if (fname.length() == 2) {
                return true; //  two-character trail suffix such as aa, ab
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Returns the index of the last '.' in the path, or -1 when there is none.
     */
    private int findLastPathSep(String path) {
        int test1 = path.lastIndexOf(".");
        return test1;
    }

}
