/*
 * Handles a mapping param. It first makes sure the assembly has a current map, building one for
 * the kind of main object when there is none, then wraps the param in a GDSCMapPart, copies in the
 * map params already collected on the assembly, and adds the part to that map. A newly built map
 * is added to the assembly's map list and made current, so later mappings reuse it until another
 * assembler replaces or clears it. Missing context (no trail, no credentials, no logger) raises
 * GDSCParserException with the tokenizer's line.
 */
package com.pelvofen.gdsc.server.paramio.assemblers;

import com.pelvofen.gdsc.common.ex.GDSCMalformedURIException;
import com.pelvofen.gdsc.common.ex.GDSCParserException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCDataStore;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCMap;
import com.pelvofen.gdsc.common.model.GDSCMapPart;
import com.pelvofen.gdsc.common.model.GDSCReplicator;
import com.pelvofen.gdsc.common.model.GDSCTaskRef;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;
import com.pelvofen.gdsc.server.paramio.GDSCAssembly;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class GDSCMapAssembler extends GDSCAssembler
{
	/**
	 * Used to decide whether an extractor may map tables without a trail definition.
	 */
	public final String CUSEREXIT = "cuserexit";
	public final String PASSTHRU = "passthru";
	transient Logger log = Logger.getLogger(GDSCMapAssembler.class);
	
	public GDSCMapAssembler()
	{
		
	}

	@Override
	public void workOn(GDSCAssembly assembly) throws GDSCParserException
	{
		GDSCParam mapparam = assembly.popParam();
		log.debug("got map param: " + mapparam);

		GDSCMap currentMap = assembly.getCurrentMap();

		if(currentMap == null)
		{
			log.debug("making new map");
			GDSCURI mainObjUri = null;
			if(assembly.getMainObject() != null)
			{
				mainObjUri = assembly.getMainObject().getURI();
			}
			
			try
			{
				// An extractor needs a current data store. Without one, a map is allowed only when
				// a cuserexit param mentions passthru, and it is then built as a logger map on the
				// extractor's URI.
				if(assembly.getMainObject() instanceof GDSCExtractor)
				{
					GDSCDataStore datastore = assembly.getCurrentDataStore();
					if(datastore == null)
					{
						ArrayList userexitparam = assembly.getMainObject().getParams(CUSEREXIT);
						boolean userexitPassthru = false;

						// The whole list's text is lowercased and searched, so "passthru" anywhere
						// in any cuserexit param matches.
						if(userexitparam.size() != 0 &&
								userexitparam.toString().toLowerCase().contains(PASSTHRU))
						{
							userexitPassthru = true;
						}

						if(!userexitPassthru)
						{
							throw new GDSCParserException(
									"Malformed param file. " + mapparam.getName() + " without a trail definition at line " + assembly.getMainTokenizer().getCurrentLine());
						}
						else
						{
							currentMap = GDSCModelFactory.newMapForLogger(mainObjUri.getHost(), mainObjUri.getPort(), mainObjUri.getName());
						}
					}
					else
					{
						// A task-ref data store supplies its URI name, and any other data store
						// supplies its URI path.
						if(datastore instanceof GDSCTaskRef)
							currentMap = GDSCModelFactory.newMapForExtractor(
								mainObjUri.getHost(), 
								mainObjUri.getPort(), 
								datastore.getURI().getName(), 
								mainObjUri.getName());
						else
							currentMap = GDSCModelFactory.newMapForExtractor(
									mainObjUri.getHost(), 
									mainObjUri.getPort(), 
									datastore.getURI().getPath(), 
									mainObjUri.getName());
					}
				}
				else if(assembly.getMainObject() instanceof GDSCReplicator)
				{
					// Credentials come from a sourcedb, targetdb or userid param, whose assembler
					// also creates the replicator's map. Without credentials, a map is built here
					// only on the NSK platform.
					GDSCDBCreds creds = assembly.getCurrentDBCreds();
					if(creds == null) 
					{
						if(!assembly.isNskPlatform())
						{
							throw new GDSCParserException(
									"Malformed param file. " + mapparam.getName() + " without a db credential definition at line " + assembly.getMainTokenizer().getCurrentLine());
						}
						else
						{
							currentMap = GDSCModelFactory.newMapForNSKReplicator(mainObjUri.getHost(), mainObjUri.getPort(), mainObjUri.getName());
						}
					}
				}
				else if(assembly.getMainObject() != null) // should never reach this condition
				{
					throw new GDSCParserException(
							"Invalid param file. Attempting to put a map in an unknown processor: " 
							+ assembly.getMainObject().getClass().getName());
				}
				else // we have a logger, make a map for the audit(logger) queue
				{
					// With no main object, the map belongs to the current logger and uses the
					// assembly's host and port with the logger's URI name.
					if(assembly.getCurrentLogger() == null)
						throw new GDSCParserException("Malformed param file. We have a mapping without a logger param at line " + assembly.getMainTokenizer().getCurrentLine());
					
					GDSCMap map = GDSCModelFactory.newMapForLogger(
							assembly.getHost(), 
							assembly.getPort(), 
							assembly.getCurrentLogger().getURI().getName());
					currentMap = map;
				}
			}
			catch (GDSCMalformedURIException e)
			{
				// On a URI failure no map exists, so parsing stops here.
				log.error("Failed to create map object for: " + mainObjUri, e);
				throw new GDSCParserException("Failed to create map object for: " + mainObjUri);
			}
			assembly.getMapList().add(currentMap);
			assembly.setCurrentMap(currentMap);
			log.debug("new map is: " + currentMap);
		}
		
		log.debug("making new mappart");
		GDSCMapPart part = new GDSCMapPart(mapparam);
		

		log.debug("adding params");
		// Map params gathered earlier through putMapParam are added to the part in the order the
		// iterator gives.
		Iterator it = assembly.getMapParamsIterator();
		while(it.hasNext())
		{
			part.addParam(((GDSCParam) it.next()));
		}
		log.debug("adding new map part" + part);
		currentMap.addPart(part);
	}
}
