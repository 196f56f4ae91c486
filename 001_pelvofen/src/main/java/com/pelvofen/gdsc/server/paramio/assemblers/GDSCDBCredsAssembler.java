/*
 * Turns a sourcedb, targetdb or userid param into a GDSCDBCreds and hands it to the main object
 * under construction. An extractor keeps the credentials as its source credentials. For a
 * replicator they are stored on the assembly, and a fresh map built with them is made current and
 * added to the map list. Any other main object raises GDSCParserException with the tokenizer's
 * current line.
 */
package com.pelvofen.gdsc.server.paramio.assemblers;

import com.pelvofen.gdsc.common.ex.GDSCParserException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCReplicator;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;
import com.pelvofen.gdsc.server.paramio.GDSCAssembly;

import org.apache.log4j.Logger;

public class GDSCDBCredsAssembler extends GDSCAssembler
{
	transient Logger log = Logger.getLogger(GDSCDBCredsAssembler.class);
	public static String SOURCEDB = "sourcedb";
	public static String USERID = "userid";
	public static String TARGETDB = "targetdb";
	
	/**
	 * The three param names this assembler handles.
	 */
	public String[] paramNames = {SOURCEDB, USERID, TARGETDB};
	
	@Override
	public void workOn(GDSCAssembly assembly) throws GDSCParserException
	{
		GDSCObject target = assembly.getMainObject();
		
		GDSCParam p = assembly.popParam();

		GDSCDBCreds creds = null;
		
		// For sourcedb and targetdb, the param value is the DSN, and userid, password and
		// encryptkey are read as attributes.
		if(SOURCEDB.equalsIgnoreCase(p.getName()) ||
				TARGETDB.equalsIgnoreCase(p.getName()))
		{
			String dsn = p.getValue();
			String userid = p.getAttrValue("userid");
			String password = p.getAttrValue("password");
			String enckey = p.getAttrValue("encryptkey");
			
			creds = new GDSCDBCreds(dsn, userid, password, enckey);
		}
		else if(USERID.equalsIgnoreCase(p.getName()))
		{
			// For userid the value is the user id itself and there is no DSN.
			String userid = p.getValue();
			String password = p.getAttrValue("password");
			String enckey = p.getAttrValue("encryptkey");
			creds = new GDSCDBCreds(null, userid, password, enckey);
		}
		
		// A param with some other name leaves creds null, and that null is what gets stored below.
		if(target == null)
		{
			throw new GDSCParserException(
					"Invalid state.  No target to build. At line: " + assembly.getMainTokenizer().getCurrentLine());
		}

		if(target instanceof GDSCExtractor)
		{
			log.debug("Setting source db creds to: " + creds);
			GDSCExtractor ext = (GDSCExtractor) target;
			ext.setSourceDBCredentials(creds);
		}
		else if(target instanceof GDSCReplicator)
		{
			log.debug("Setting current db creds in assembly to: " + creds);
			// Each credentials param for a replicator starts a new current map, so later map
			// params go into that map.
			assembly.setCurrentDBCreds(creds);
			try
			{
				assembly.setCurrentMap(
						GDSCModelFactory.newMapForReplicator(
								target.getURI().getHost(),
								target.getURI().getPort(),
								creds,
								target.getURI().getName())
						);
				assembly.getMapList().add(assembly.getCurrentMap());
				log.debug("Adding default map object: " + assembly.getCurrentMap());
			}
			catch (Exception e)
			{
				// Any failure while building the map is rethrown as a parser error that carries
				// the line.
				throw new GDSCParserException(
						"Failed to make new empty map: " + e.getMessage() + " At line: " + assembly.getMainTokenizer().getCurrentLine());
			}
		}
		else
		{
			throw new GDSCParserException(
					"Attempting to set DB creds on a non proccessor object " + target.getClass().getName()
						+ " At line: " + assembly.getMainTokenizer().getCurrentLine());
		}
	}
}
