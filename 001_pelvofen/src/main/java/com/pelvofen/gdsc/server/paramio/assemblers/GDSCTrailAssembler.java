package com.pelvofen.gdsc.server.paramio.assemblers;

import com.pelvofen.gdsc.common.ex.GDSCParserException;
import com.pelvofen.gdsc.common.model.GDSCDataStore;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;
import com.pelvofen.gdsc.server.paramio.GDSCAssembly;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Turns a trail, file or remote-task param into a datastore and records it on the assembly; an
 * rmthost param closes the current datastore context.
 */
public class GDSCTrailAssembler extends GDSCAssembler {

	transient Logger log = Logger.getLogger(GDSCTrailAssembler.class);
	
	public final String RMT_HOST = "rmthost";

	public final String RMT_FILE = "rmtfile";
	public final String EXT_FILE = "extfile";

	public final String EXT_TRAIL = "exttrail";
	public final String RMT_TRAIL = "rmttrail";
	public final String REMOTE_TRAIL = "remotetrail";

	public final String RMT_TASK = "rmttask";

	public GDSCTrailAssembler() {
		super();
	}

	public void workOn(GDSCAssembly assembly) throws GDSCParserException {
		/**
		 * This could be an extfile, exttrail, rmtfile, rmttrail, rmttask or a rmthost.
		 * Process ends when a rmthost has been encountered.
		 */
		GDSCParam param = assembly.popParam();

		// An rmthost is put back on the stack untouched so the next assembler can consume it, and
		// the current map and datastore are cleared.
		if (param.getName().equals(RMT_HOST)) {
			/* the end point */
			assembly.pushParam(param);
			assembly.setCurrentMap( null ) ;
			assembly.setCurrentDataStore(null) ; //No longer working with a datastore.
			
			
			return;
		}

		GDSCDataStore datastore = null;

		// Names starting with "ext" take host and port from the main object's URI; everything else
		// needs the rmthost param left on the stack.
		if (param.getName().startsWith("ext")) {

			/**
			 * Create a local reference. Need to get URI data from extractor
			 * object.
			 */
			GDSCURI extractorURI = assembly.getMainObject().getURI();

			try {
				// Matching on the name suffix lets both exttrail and a bare extfile pick the right
				// factory; any other ext name fails.
				if (param.getName().toLowerCase().endsWith("trail")) {
					datastore = GDSCModelFactory.newQueueLocal( extractorURI.getHost(), extractorURI.getPort(), param
							.getValue());
				} else if (param.getName().toLowerCase().endsWith("file")) {
					datastore = GDSCModelFactory.newFileLocal( extractorURI.getHost(), extractorURI.getPort(),
							param.getValue());
				} else {
					throw new Exception("Unknown ext type: " + param.getName()
							+ " Only know about exttrail/extfile");
				}
			} catch (Exception e) {

				// Every failure here, including factory errors, is rethrown as a
				// GDSCParserException carrying the tokenizer's current line.
				String message = "Failed to create a local trail/file from: "
						+ param + " at line "
						+ assembly.getMainTokenizer().getCurrentLine()
						+ " Due to: " + e.getMessage();
				log.error(message, e);
				throw new GDSCParserException(message);
			}

		} else {
			// The rmthost is only peeked, not popped, so it stays on the stack for later trails
			// that share the same host.
			GDSCParam remote = assembly.peekParam();

			if (log.isDebugEnabled())
				log.debug( "peeked for remote host entry: " + remote ) ;
			
			
			try {

				String rmthost = remote.getValue();
				// MGRPORT wins over PORT; a host with neither fails. A non-numeric port fails in
				// parseInt below and is reported through the catch.
				String rmtport = remote.getAttrValue("mgrport");
				
				if ( rmtport == null )
				{
					rmtport = remote.getAttrValue( "port" ) ;
					
					if ( rmtport == null )
						throw new GDSCParserException( "A remote host param must have either a MGRPORT or a PORT attribute" ) ;
				}
				

			
				
				// rmttask is compared case-insensitively and must have the value replicat and a
				// group attribute, e.g. "rmttask replicat, group rep1".
				if (RMT_TASK.equalsIgnoreCase(param.getName())) {
					// remote task, only replicat supported at present.
					if (!param.getValue().equalsIgnoreCase("replicat"))
						throw new GDSCParserException(
								"We only know how to create remote tasks that are replicats");

					String replicatName = param.getAttrValue("group");
					if (replicatName == null)
						throw new GDSCParserException(
								"Remote Task must have a value for the group attribute");

					datastore = GDSCModelFactory
							.newTaskRef(rmthost,
									 Integer
									.parseInt(rmtport), replicatName);

				} else {
					if (param.getName().toLowerCase().endsWith("trail")) {
						datastore = GDSCModelFactory.newQueue(
								 rmthost, 
								 Integer
										.parseInt(rmtport), 
								 param.getValue());
					} else if (param.getName().toLowerCase().endsWith("file")) {
						datastore = GDSCModelFactory
								.newFile(
 rmthost, 
 Integer
										.parseInt(rmtport), 
 param.getValue());
					} else {
						throw new Exception("Unknown rmt type: "
								+ param.getName()
								+ " Only know about rmttrail/rmtfile.");
					}
				}

				/**
				 * Add the rmthost data as a parameter.
				 */
				datastore.addParam(remote);

			} catch (Exception e) {
				String message = "Failed to create remote trail/file from: "
						+ param + " at line "
						+ assembly.getMainTokenizer().getCurrentLine()
						+ " Due to: " + e.getMessage();
				log.error(message, e);
				throw new GDSCParserException(message);
			}
		}

		/**
		 * We got a data store now check for any params with that.
		 */
		datastore.addParam(param);

		// Params gathered for datastores are copied onto the new datastore after the trail param.
		Iterator it = assembly.getDataStoreParamsIterator();

		while (it.hasNext()) {
			datastore.addParam((GDSCParam)it.next());
		}

		/**
		 * This is needed in case entries are sent inside out. We need to know
		 * what our next entry up will be.
		 */
		assembly.setCurrentDataStore(datastore);
		/**
		 * Keep a reference to this data store.
		 */
		assembly.getDataStoreList().add(datastore);
		
		// Clearing the map makes later map params start fresh under this datastore.
		assembly.setCurrentMap( null ) ;
		
	}

}
