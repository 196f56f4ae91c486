/*
 * Builds manager, extract and replicat model containers for one host and port from the XML status
 * report that an allstat query returns. Each public lookup asks InfoCommands for the report,
 * parses it with the SAXBuilder set up in the constructor, and walks the children of the root's
 * processes element, reading fields through elementValue. For each process it fetches the param
 * file with FileCommands and passes the text to the GDSCBuilder. It then maps the reported status
 * to a number, derives a source URI and appends data source, task type and description arguments
 * to the container. The queue data stores of an extract also get trail details parsed from an info
 * query.
 */
package com.pelvofen.gdsc.server.net.services.winunix.commandset;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostInternalException;
import com.pelvofen.gdsc.common.model.GDSCManager;
import com.pelvofen.gdsc.common.model.GDSCObjectErrorEntry;
import com.pelvofen.gdsc.common.model.GDSCObjectNetworkErrorEntry;
import com.pelvofen.gdsc.common.model.GDSCProcessor;
import com.pelvofen.gdsc.common.model.GDSCQueue;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;
import com.pelvofen.gdsc.server.net.services.base.commandset.InfoCommands;
import com.pelvofen.gdsc.server.paramio.GDSCBuilder;
import com.pelvofen.gdsc.server.paramio.GDSCExtContainer;
import com.pelvofen.gdsc.server.paramio.GDSCManContainer;
import com.pelvofen.gdsc.server.paramio.GDSCRepContainer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class GetCommands {
	
	/**
	 * Host and port go into every URI built here and are shared with the three command helpers
	 * created in the constructor.
	 */
	private String host;
	private int port;
	
	private FileCommands fileCmd;
	protected ProfileCommands profileCmd;
	private InfoCommands infoCmd;
	
	/**
	 * Turns param-file text into a typed container. Callers cast the result by the type string
	 * they pass, so the type and the cast must match.
	 */
	private GDSCBuilder gdscBuilder = null;
	
	private static final String DEFAULT_SAX_DRIVER_CLASS = 
	     "org.apache.xerces.parsers.SAXParser";
	
	/**
	 * Shared by every method that parses allstat output. Each lookup builds a fresh Document, so
	 * no parsed state is kept between calls.
	 */
	private SAXBuilder saxBuilder;
	
	private transient Logger log = Logger.getLogger(GetCommands.class);
	
	public GetCommands(String host, int port, GDSCBuilder gdscBuilder) {
		this.host = host;
		this.port = port;
		
		this.gdscBuilder = gdscBuilder;
		
		// All three helpers talk to the same host and port as this object, so URIs and remote
		// queries always refer to the same host.
		fileCmd = new FileCommands(this.host, this.port);
		profileCmd = new ProfileCommands(this.host, this.port);
		infoCmd = new InfoCommands(this.host, this.port);
		saxBuilder = new SAXBuilder(DEFAULT_SAX_DRIVER_CLASS);
		// status output comes from the remote host; never resolve external entities or DTDs
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}
	
	/**
	 * Lists process URIs without fetching any param files. When includeTasks is false, extracts
	 * and replicats whose taskType is non-empty are skipped. Processes of any other type are
	 * ignored. The manager URI is built from host and port alone, so the process name plays no
	 * part in it.
	 */
	public ArrayList getAllProcURIs(boolean includeTasks) throws GDSCException {
		ArrayList results = new ArrayList();
		String infoText = infoCmd.allstat();
		Document doc = null;
		try {
		     // A malformed or failed report becomes a GDSCNetHostInternalException, so callers
		     // never receive a partial list.
		     doc = saxBuilder.build(new StringReader(infoText));
		} catch (JDOMException jd) {
		     throw new GDSCNetHostInternalException(jd.getMessage());
		} catch (IOException ioe) {
	    	 throw new GDSCNetHostInternalException(ioe.getMessage());
		}
		
		Element processesNode = doc.getRootElement().getChild("processes");
		Element process;
		
		String procName;
		String procType;
		String taskType;

		for (Iterator i = processesNode.getChildren().iterator(); i.hasNext();) {			
			process = (Element) i.next();
			
			procName    = this.elementValue("processName", process);
			procType    = this.elementValue("processType", process);
			taskType    = this.elementValue("taskType",    process);
		
			if (procType.equalsIgnoreCase(GDSCURI.MANAGER_TYPE)) {
				GDSCURI m = GDSCURI.getManagerURI(host, port);
				results.add(m);
			}
			else
			if (procType.equalsIgnoreCase(GDSCURI.EXTRACT_TYPE))	{
				if (!includeTasks)  { 
					// elementValue returns "" for a missing taskType, so a process without that
					// element counts as a regular process here, not a task.
					if (!taskType.equals("")) {
						continue;
					}
				}
				GDSCURI e = GDSCURI.getExtractURI(host, port, procName);
				results.add(e);
			}
			else
			if (procType.equalsIgnoreCase(GDSCURI.REPLICAT_TYPE)) {
				if (!includeTasks)  { 
					if (!taskType.equals("")) {
						continue;
					}
				}
				GDSCURI r = GDSCURI.getReplicatURI(host, port, procName);
				results.add(r);
			}
		}
	
		return results;
	}
	
	/**
	 * Same walk as getAllProcURIs, but it builds full containers. If a single process fails (for
	 * example, its source URI cannot be derived), the error is logged and that process is left
	 * out, and the loop goes on.
	 */
	public ArrayList getAll(boolean includeTasks) throws GDSCException {
		ArrayList results = new ArrayList();
		String infoText = null;
		
		Document doc;
		try {
			infoText = infoCmd.allstat();
			doc = null;
		} catch (GDSCException ne) {
			GDSCManContainer mancont = new GDSCManContainer(GDSCModelFactory.newManager(host, port));
			mancont.addError(new GDSCObjectNetworkErrorEntry("Network Communication Failure: " + ne.getMessage()));
			results.add(mancont);
			return results;
		}
		
		try {
		     // Parse errors, unlike communication errors, are thrown rather than wrapped into a
		     // container.
		     doc = saxBuilder.build(new StringReader(infoText));
		} catch (JDOMException jd) {
		     throw new GDSCNetHostInternalException(jd.toString());
		} catch (IOException ioe) {
	    	 throw new GDSCNetHostInternalException(ioe.getMessage());
		}
		
		Element processesNode = doc.getRootElement().getChild("processes");
		Element process;
		
		String initStatus;
		String procName;
		String description;
		String procType;
		String paramFile;
		String taskType;
		String dsType;
		String dsSrc;
		
		for (Iterator i = processesNode.getChildren().iterator(); i.hasNext();) {			
			process = (Element) i.next();
			
			initStatus  = this.elementValue("lastStatus",      process);
			procName    = this.elementValue("processName",     process);
			description = this.elementValue("description",     process);
			procType    = this.elementValue("processType",     process);
			paramFile   = this.elementValue("paramFile",       process);
			taskType    = this.elementValue("taskType",        process);
			// Data source fields are normalised through translateParam before dispatch, so
			// getExtract and getReplicat compare them against GDSCArg constants and not the
			// report's display text.
			dsType      = this.translateParam(procType, elementValue("dataSourceType", process));
			dsSrc       = this.translateParam(procType, elementValue("dataSource",     process));
		
			
			try {
				if (procType.equalsIgnoreCase(GDSCURI.MANAGER_TYPE))
				{
					GDSCManContainer m = this.getManager(paramFile, initStatus);
					results.add(m);
				}
				else
				if (procType.equalsIgnoreCase(GDSCURI.EXTRACT_TYPE)) 
				{
					if (!includeTasks)  { 
						if (!taskType.equals("")) {
							continue;
						}
					}
					
					GDSCExtContainer e = this.getExtract(
							procName, 
							description,
							paramFile,  
							dsType,
							dsSrc, 
							taskType, 
							initStatus
						);
					
					results.add(e);
				}
				else
				if (procType.equalsIgnoreCase(GDSCURI.REPLICAT_TYPE)) 
				{
					if (!includeTasks) {
						if (!taskType.equals("")) {
							continue;
						}
					}
					
					GDSCRepContainer r = this.getReplicat(
							procName,
							description,
							paramFile,
							dsType,
							dsSrc,
							taskType,
							initStatus
					);

					results.add(r);
				}
			}
			catch (Exception e) {
				// Any exception from building this process's container lands here, so one bad
				// process never aborts the whole listing.
				log.error("Got an exception getting container for: " +  procType + " " + procName + " " + paramFile);
			}
		}
		
		return results;
	}

	/**
	 * Looks up the process named MGR of manager type, which issues a fresh allstat query. A
	 * missing node throws GDSCNetHostInternalException.
	 */
	public GDSCManContainer getManager() throws GDSCException {
		Element process = findProcessNode("MGR", GDSCURI.MANAGER_TYPE);
		
		String paramPath  = this.elementValue("paramFile",  process); 
		String initStatus = this.elementValue("lastStatus", process);
		
		return getManager(paramPath, initStatus);
	}
	
	/**
	 * Any failure while loading or building, including a wrong cast, returns an empty manager
	 * container with an error entry. A thrown exception never reaches the caller from this step.
	 */
	private GDSCManContainer getManager(String paramPath, String initStatus) throws GDSCException
	{
		GDSCManContainer manager;
		
		try {
			String paramString =  fileCmd.getFile(paramPath);
			manager = (GDSCManContainer) gdscBuilder.build(GDSCURI.MANAGER_TYPE, this.host, this.port, paramString);
			manager.setParamFilePath(paramPath);
			
			GDSCManager m = (GDSCManager) manager.getValue();
			// Status codes: running is 1, stopped 2, abended 3, and anything else, including ""
			// from a missing lastStatus, is 0. Matching ignores case. The extract and replicat
			// builders use the same mapping.
			if (initStatus.equalsIgnoreCase("running")) {
				m.setStatus(1);
			}
			else
			if (initStatus.equalsIgnoreCase("stopped")) {
				m.setStatus(2);
			}
			else
			if (initStatus.equalsIgnoreCase("abended")) {
				m.setStatus(3);
			}
			else {
				m.setStatus(0);
			}
			
		}
		catch (Exception e) {
			GDSCManContainer mancont = new GDSCManContainer(GDSCModelFactory.newManager(host, port));
			mancont.addError(new GDSCObjectErrorEntry("Failed to load manager param file: " + e.getMessage()));
			return mancont;
		}	
		
		return manager;
	}
	
	/**
	 * Re-queries allstat and locates the extract by name, ignoring case, then delegates. Each call
	 * costs one remote status query plus the param-file fetch.
	 */
	public GDSCExtContainer getExtract(String name) throws GDSCException {
		Element process = findProcessNode(name, GDSCURI.EXTRACT_TYPE);
		
		String initStatus = this.elementValue("lastStatus",          process);
		String description = this.elementValue("description",       process);
		String paramPath  = this.elementValue("paramFile",           process);
		String taskType    = this.elementValue("taskType",    process);
		
		String dsType      = this.translateParam(GDSCURI.EXTRACT_TYPE, elementValue("dataSourceType", process));
		String dsSrc       = this.translateParam(GDSCURI.EXTRACT_TYPE, elementValue("dataSource",     process));
			
		return getExtract(name, description, paramPath, dsType, dsSrc, taskType, initStatus);
	}
	
	/**
	 * Containers always leave this method with a status, a source URI and four command arguments.
	 * The one exception is an unrecognised data source, which throws.
	 */
	private GDSCExtContainer getExtract(String name, String description, String paramPath, String dsType, String dsSrc, String taskType, String initStatus) throws GDSCException 
	{
		String paramString = null;
		GDSCExtContainer extractcont;
		
		try {
			// With no paramFile in the report, the file is requested as "PARAMS <name>" and the
			// process name is recorded as the path. For example, name EXT1 fetches "PARAMS EXT1"
			// and stores path "EXT1".
			if (paramPath.equals("")) {
				paramString = fileCmd.getFile("PARAMS " + name);
				paramPath = name;
			}
			else {
				paramString = fileCmd.getFile(paramPath);
			}
			
			if (paramString == null) {
				throw new Exception("Empty param file at " + paramPath);
			}
				
			extractcont = (GDSCExtContainer) gdscBuilder.build(
					GDSCURI.EXTRACT_TYPE,
					host,
					port,
					paramString);
			extractcont.setParamFilePath(paramPath);
				
		} catch (Exception e) {
				
			// A load failure does not stop the method: a bare extractor container with an error
			// entry goes on through the status and source-URI steps below.
			String message = "Unable to load param file: " + e.getMessage();
				
			log.debug("failed to create extractor contianer for: " + name, e);
			
			extractcont = new GDSCExtContainer(GDSCModelFactory.newExtractor(host, port, name));
			extractcont.addError(new GDSCObjectErrorEntry(message));
		}
			
		GDSCProcessor p = (GDSCProcessor) extractcont.getValue();
		if (initStatus.equalsIgnoreCase("running")) {
			p.setStatus(1);
		}
		else
		if (initStatus.equalsIgnoreCase("stopped")) {
			p.setStatus(2);
		}
		else
		if (initStatus.equalsIgnoreCase("abended")) {
			p.setStatus(3);
		}
		else {
			p.setStatus(0);
		}
		
		//construct a source uri and set it
		GDSCURI srcuri = null;
		// Branch order matters. The dsType checks run before the taskType checks, so a recognised
		// dsType wins even when a taskType is set. The internal-interface check runs last.
		if (dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_TRIGGER)  ||
		    dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_TRANLOG)) 
		{
			srcuri = GDSCURI.getManagerURI(host,port);
		}
		else
		if (dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_GGSTRAIL) ||
				dsType.equalsIgnoreCase(GDSCArg.EXT_VAM_2PC_TRAIL)) 
		{
			//construct source Q/T or F
			if (isTrailPattern(dsSrc)) {
				srcuri = GDSCURI.getQueueURI(host, port, dsSrc);
			} 
			else {
				// A trail-type source that doesn't look like a trail is treated as a plain file.
				// dsType is rewritten here so the DSTYPE argument added below reports FILE and not
				// the original trail type.
				srcuri = GDSCURI.getFileURI(host, port, dsSrc);
				dsType = GDSCArg.EXT_ARGVAL_DSTYPE_FILE;
			}
		}
		else
		if (dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_FILE)) {
				srcuri = GDSCURI.getFileURI(host, port, dsSrc);
		}
		else 
		if (GDSCArg.EXT_ARGVAL_TASKTYPE_SOURCEISTABLE.equalsIgnoreCase(taskType))
		{
				srcuri = GDSCURI.getManagerURI(host, port);
		}
		else
		if (GDSCArg.EXT_ARGVAL_TASKTYPE_SOURCEISFILE.equalsIgnoreCase(taskType))
		{
				srcuri = GDSCURI.getFileURI(host, port, dsSrc);
		}
		else
		if (GDSCArg.EXT_ARGVAL_TASKTYPE_SPECIALRUN.equalsIgnoreCase(taskType))
		{
			srcuri = GDSCURI.getManagerURI(host, port);
		}
		else
		if (GDSCArg.EXT_VAM_INTERNAL_INTERFACE.equalsIgnoreCase(dsType))
		{
				srcuri = GDSCURI.getManagerURI(host, port);
		} 
		else  {
			
			// Reached when neither dsType nor taskType matches a known value. The exception
			// propagates, and getAll catches and logs it, dropping the process from the results.
			log.error("Failed to get a source uri for extract container: " + extractcont.getValue().getURI() + " dsType is: " + dsType);
			
			//unknown data source type, no source uri can be built
			throw new GDSCException("Failed to get a source uri for extract container: " + extractcont.getValue().getURI() + " dsType is: " + dsType);
		}
		
		if (log.isDebugEnabled()) {
			log.debug("getExtract(): Setting ExtractContainer " + extractcont.getValue().getURI() + " source to: " + srcuri);
		}
		
		extractcont.setSourceURI(srcuri);
		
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
		
		// The list for the extract's own URI is extended in place with the four arguments gathered
		// above, so they follow any arguments the builder already placed there.
		List cmdArgList = extractcont.getCommandArgs(extractcont.getValue().getURI());
		cmdArgList.addAll(args);
		
		//need to check qs and add command args to them
		Iterator i = extractcont.getDataStoreURIs().iterator();
		GDSCURI uri; 
		GDSCQueue q;
		while (i.hasNext()) {
			uri = (GDSCURI) i.next();
			if (uri.getType().equals(GDSCURI.QUEUE_TYPE)) {
				q = (GDSCQueue) extractcont.getDataStore(uri);
				extractcont.getCommandArgs(uri).addAll(findTrailArgs(q));
			}
		} 
			
		return extractcont;
	}
	
	/**
	 * Mirrors getExtract(String): one fresh allstat lookup by name and type, then the shared
	 * builder path.
	 */
	public GDSCRepContainer getReplicat(String name) throws GDSCException {
		Element process = findProcessNode(name, GDSCURI.REPLICAT_TYPE);
		
		String initStatus = this.elementValue("lastStatus",          process);
		String description = this.elementValue("description",       process);
		String paramPath  = this.elementValue("paramFile",           process);
		String taskType    = this.elementValue("taskType",    process);
		
		String dsType      = this.translateParam(GDSCURI.REPLICAT_TYPE, elementValue("dataSourceType", process));
		String dsSrc       = this.translateParam(GDSCURI.REPLICAT_TYPE, elementValue("dataSource",     process));
			
		return getReplicat(name, description, paramPath, dsType, dsSrc, taskType, initStatus);
	}
	
	/**
	 * Follows the extract path, but on a load failure also marks the model with setLoadError. For
	 * special-run tasks a missing source URI is not an error.
	 */
	private GDSCRepContainer getReplicat(String name, String description, String paramPath, String dsType, String dsSrc, String taskType, String initStatus) throws GDSCException 
	{
		String paramString = null;
		GDSCRepContainer replicatcont;
		
		try {
			if (paramPath.equals("")) {
				paramString = fileCmd.getFile("PARAMS " + name);
				paramPath = name;
			}
			else {
				paramString = fileCmd.getFile(paramPath);
			}
			
			if (paramString == null) {
				throw new Exception("Empty param file at " + paramPath);
			}
			
			replicatcont = (GDSCRepContainer) gdscBuilder.build(
					GDSCURI.REPLICAT_TYPE, 
					host, 
					port, 
					paramString);
			replicatcont.setParamFilePath(paramPath);
			
		} catch (Exception e) {
		
			String message = "Unable to load param file: " + e.getMessage();
			
			log.debug("Failed to load param file for replicat" + name, e);
			
			replicatcont = new GDSCRepContainer(GDSCModelFactory.newReplicator(host, port, name));
			replicatcont.getValue().setLoadError(true);
			replicatcont.addError(new GDSCObjectErrorEntry(message));
		}
		
		GDSCProcessor p = (GDSCProcessor) replicatcont.getValue();
		if (initStatus.equalsIgnoreCase("running")) {
			p.setStatus(1);
		}
		else
		if (initStatus.equalsIgnoreCase("stopped")) {
			p.setStatus(2);
		}
		else
		if (initStatus.equalsIgnoreCase("abended")) {
			p.setStatus(3);
		}
		else {
			p.setStatus(0);
		}
		
		GDSCURI srcuri = null;
		// A special-run replicat takes its source from its own params. The first extfile value
		// becomes a file URI; failing that, the first exttrail value becomes a queue URI; with
		// neither, srcuri stays null and null is set as the source.
		if (GDSCArg.REP_ARGVAL_TASKTYPE_SPECIALRUN.equalsIgnoreCase(taskType))
		{
			List test = replicatcont.getValue().getParams("extfile");
			if (test.size() > 0) {
				
				GDSCParam parm = (GDSCParam) test.get(0);
				srcuri = GDSCURI.getFileURI(host, port, parm.getValue());
				
			} else {
				//assume trail
				test = replicatcont.getValue().getParams("exttrail");
				if (test.size() > 0) {
					GDSCParam parm = (GDSCParam) test.get(0);
					srcuri = GDSCURI.getQueueURI(host, port, parm.getValue());
				}
			}
			
		}
		else  {
			// As in getExtract, a non-trail-shaped path is downgraded to a file, and dsType is
			// rewritten to EXTFILE so the argument below matches.
			if (dsType.equalsIgnoreCase(GDSCArg.REP_ARGVAL_DSTYPE_EXTTRAIL))  {
				if (isTrailPattern(dsSrc)) {
					srcuri = GDSCURI.getQueueURI(host, port, dsSrc);
				} 
				else {
					srcuri = GDSCURI.getFileURI(host, port, dsSrc);
					dsType = GDSCArg.REP_ARGVAL_DSTYPE_EXTFILE;
				}
			}
			else
			if (dsType.equalsIgnoreCase(GDSCArg.REP_ARGVAL_DSTYPE_EXTFILE)) {
				srcuri = GDSCURI.getFileURI(host, port, dsSrc);
			}
		
			// Any dsType other than EXTTRAIL or EXTFILE leaves srcuri null and ends here with an
			// exception.
			if (srcuri == null) {
				
				log.error("Failed to get a source uri for replicator container: " + replicatcont.getValue().getURI() + " dsType is: " + dsType);
				
				//unknown data source type, no source uri can be built
				throw new GDSCException("Failed to get a source uri for replicator container: " + replicatcont.getValue().getURI() + " dsType is: " + dsType);
			}
		}
		
		replicatcont.setSourceURI(srcuri);
		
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
		
		replicatcont.getCommandArgs(replicatcont.getValue().getURI()).addAll(args);
		
		return replicatcont;
	}
	
	/**
	 * Queries EXTTRAIL info for local queues and RMTTRAIL info for remote ones, then scans the
	 * text line by line for four labelled fields. For example, the line "Seqno: 12" yields a SEQNO
	 * argument with value "12". Lines are trimmed first, so leading spaces don't hide a label.
	 */
	private ArrayList findTrailArgs(GDSCQueue q) throws GDSCException {
		ArrayList args = new ArrayList();
		GDSCArg arg = new GDSCArg();
		
		try {
			String infoText = null;
			if (q.isLocal()) 
				infoText = infoCmd.info("EXTTRAIL", q.getURI().getPath(), false, false);
			else
				infoText = infoCmd.info("RMTTRAIL", q.getURI().getPath(), false, false);
			
			StringTokenizer lines = new StringTokenizer(infoText, "\n");
			String line;
			String argval;
			
			while (lines.hasMoreTokens()) {
				line = lines.nextToken().trim();
				if (line.startsWith("Extract:")) {
					argval = line.substring("Extract:".length()).trim();
					arg = new GDSCArg();
					arg.setName(GDSCArg.QUE_ARGNAME_OPTION_EXTRACT);
					arg.setValue(argval);
					args.add(arg);
				}
				if (line.startsWith("Seqno:")) {
					argval = line.substring("Seqno:".length()).trim();
					arg = new GDSCArg();
					arg.setName(GDSCArg.QUE_ARGNAME_OPTION_SEQNO);
					arg.setValue(argval);
					args.add(arg);
				}
				if (line.startsWith("RBA:")) {
					argval = line.substring("RBA:".length()).trim();
					arg = new GDSCArg();
					arg.setName(GDSCArg.QUE_ARGNAME_OPTION_RBA);
					arg.setValue(argval);
					args.add(arg);
				}
				if (line.startsWith("File Size:")) {
					argval = line.substring("File Size:".length()).trim();
					arg = new GDSCArg();
					arg.setName(GDSCArg.QUE_ARGNAME_OPTION_MB);
					arg.setValue(argval);
					args.add(arg);
				}
			}
		}
		catch (Exception any) {
			// A failure partway through is only logged. The arguments collected so far are
			// returned, possibly none, and the extract still gets built.
			log.error("Error getting trail args for " + q.getURI(), any);
		}
		
		return args;
	}
	
	/**
	 * Returns the first process element whose name and type both match, ignoring case. The loop
	 * breaks on a match, so the loop variable still holds that element afterwards.
	 */
	private Element findProcessNode(String name, String type) throws GDSCException {
		String infoText = infoCmd.allstat();
		
		Element process = null;
		String procName;
		String procType;
		boolean nomatch = true;
		
		
		Document doc = null;
		try {
		     doc = saxBuilder.build(new StringReader(infoText));
		} catch (JDOMException jd) {
		     throw new GDSCNetHostInternalException(jd.toString());
		} catch (IOException ioe) {
	    	 throw new GDSCNetHostInternalException(ioe.getMessage());
		}
		
		Element processesNode = doc.getRootElement().getChild("processes");
		for (Iterator i = processesNode.getChildren().iterator(); i.hasNext();) {
			process   = (Element) i.next();
			procName  = elementValue("processName", process);
			procType  = elementValue("processType", process);
			if (procName.equalsIgnoreCase(name) && procType.equalsIgnoreCase(type)) {
				nomatch = false;
				break;
			}
		}
		
		// The nomatch flag, not the variable process, decides the outcome. After a full loop
		// without a match, process holds the last element examined, so returning it would give the
		// wrong process.
		if (nomatch) {
			throw new GDSCNetHostInternalException("Process not found on this host.");
		}
		
		return process;
	}
	
	/**
	 * Maps the report's display text to GDSCArg constants. The checks run in sequence, so the last
	 * match wins. For an extract, "Oracle Redo Log" ends with "redo log" and becomes TRANLOG. Text
	 * that matches nothing passes through unchanged, and any type other than extract or replicat
	 * is never translated.
	 */
	private String translateParam(String type, String param) {
		String result = param;
		if (GDSCURI.EXTRACT_TYPE.equalsIgnoreCase(type)) {
			if ("GGS Log Table".equalsIgnoreCase(param)) {
				result = GDSCArg.EXT_ARGVAL_DSTYPE_TRIGGER;
			}
			
			if (param.toLowerCase().endsWith("redo log"))
			{
				result = GDSCArg.EXT_ARGVAL_DSTYPE_TRANLOG;
			}
			
			if (param.toLowerCase().endsWith("transaction log")) {
				result = GDSCArg.EXT_ARGVAL_DSTYPE_TRANLOG;
			}
			
			if ("GGS Log Trail".equalsIgnoreCase(param)) {
				result = GDSCArg.EXT_ARGVAL_DSTYPE_GGSTRAIL;
			}
		}
		
		else
		if (GDSCURI.REPLICAT_TYPE.equalsIgnoreCase(type)) {
			if ("GGS Log Trail".equalsIgnoreCase(param)) {
				result = GDSCArg.REP_ARGVAL_DSTYPE_EXTTRAIL;
			}
		}
		
		return result;
	}
	
	/**
	 * A missing child makes getChild return null, and the resulting exception is swallowed, so a
	 * missing element always reads as "". Callers rely on this to call equals and equalsIgnoreCase
	 * without null checks.
	 */
	private String elementValue(String name, Element node) {
		String retval = "";
		
		try {
			Element child = node.getChild(name);
			retval = child.getTextTrim();
		}
		catch (Exception any) {
		}
		
		return retval;
	}
	 
	/**
	 * A path counts as a trail when its last segment is exactly two characters. For example,
	 * "dirdat/aa" gives "aa" and is true, while "dirdat/aa000001" is false. A bare name with no
	 * separator is never a trail, even "aa".
	 */
	private boolean isTrailPattern(String path) {
		int idx = findLastPathSep(path);
		if (idx > -1 ) {
			String fname = path.substring(idx+1);
			if (fname.length() == 2) {
				return true;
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
	 * Backslash is searched only when no forward slash exists. So "c:\dirdat/aa" splits at the
	 * slash, and "c:\dirdat\aa" splits at the last backslash. Returns -1 when neither separator
	 * appears.
	 */
	private int findLastPathSep(String path) {
		int test1 = path.lastIndexOf("/");
		if (test1 == -1) {
			test1 = path.lastIndexOf("\\");		
		}
		
		return test1;
	}
}
