/*
 * Takes the map parameter just popped from the assembly, wraps it in a new map part and adds the
 * part to the assembly's current map, building that map first when there is none. The kind of map
 * is chosen from the assembly's main object: an extractor needs a current data store, a replicator
 * without credentials is accepted only on an NSK platform, and with no main object a logger must
 * exist. A newly built map is added to the map list and set as current, so later map params add
 * their parts to the same map.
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

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This custodian assembles a new map part within
 * mapping definition.  It assumes the last token
 * was a starting table definition followed by a list
 * of param and a comment
 */
public class GDSCMapAssembler extends GDSCAssembler 
{

	/**
	 * Our Log4j object
	 */
	transient Logger log = Logger.getLogger(GDSCMapAssembler.class);

	@Override
	public void workOn(GDSCAssembly assembly)
		throws GDSCParserException 
	{
		// The map param must already sit on the assembly's param stack; it becomes the defining
		// param of the new part.
		GDSCParam mapparam = assembly.popParam();
		log.debug("got map param: "+mapparam);
		// tableMap 	qamgr.test, target qamgr.test3, columnmap 
		// (p1 = p1, p2 = c2, p3 = c3), keycols (k1, k2)
		// -- a comment
		GDSCMap currentMap = assembly.getCurrentMap();
		// Only the first map param for the current map reaches this block; every later one skips
		// straight to adding a part.
		if (currentMap == null) 
		{
			log.debug("making new map");
			// URI of the main processor object, if any
			GDSCURI mainObjUri = null;
			// mainObjUri stays null when there is no main object, which is the logger branch, and
			// that branch never reads it.
			if (assembly.getMainObject() != null) 
			{
				mainObjUri = assembly.getMainObject().getURI();
			}
			try 
			{
				if (assembly.getMainObject() instanceof GDSCExtractor) 
				{
					GDSCDataStore datastore = assembly.getCurrentDataStore();
					if (datastore == null) 
					{
						throw new GDSCParserException("Malformed param file. "
						+mapparam.getName()+" without a trail definition"
						+" at line "+assembly.getMainTokenizer().getCurrentLine());
					}
					// A task-ref data store is identified by its URI name, while any other store
					// is identified by its URI path.
					if (datastore instanceof GDSCTaskRef) 
					{
						currentMap = GDSCModelFactory.newMapForExtractor(
							mainObjUri.getHost(), 
							mainObjUri.getPort(),
							datastore.getURI().getName(),
							mainObjUri.getName());
					}
					else 
					{
						currentMap = GDSCModelFactory.newMapForExtractor(
							mainObjUri.getHost(), 
							mainObjUri.getPort(),
							datastore.getURI().getPath(),
							mainObjUri.getName());
					}
				}
				else if (assembly.getMainObject() instanceof GDSCReplicator) 
				{
					GDSCDBCreds creds = assembly.getCurrentDBCreds();
					if (creds == null) 
					{
						// Without credentials only an NSK platform may go on, and it gets a map
						// built without any credentials.
						if (!assembly.isNskPlatform()) 
						{
							throw new GDSCParserException("Malformed param file. "
								+mapparam.getName()+" without a db credential definition"
								+" at line "+assembly.getMainTokenizer().getCurrentLine());
						}
						currentMap = GDSCModelFactory.newMapForNSKReplicator(
							mainObjUri.getHost(),
							mainObjUri.getPort(), 
							mainObjUri.getName());
					}
				}
				else if (assembly.getMainObject() != null) 
				{
					throw new GDSCParserException("Invalid param file. "
						+"Attempting to put a map in an unknown processor: "
						+assembly.getMainObject().getClass().getName());
				}
				else 
				{
					// no processor: the map belongs to a logger
					if (assembly.getCurrentLogger() == null) 
					{
						throw new GDSCParserException("Malformed param file. "
							+"We have a mapping without a logger param"
							+" at line "+assembly.getMainTokenizer().getCurrentLine());
					}
					// Logger maps take their host and port from the assembly itself, since there
					// is no processor URI to read.
					GDSCMap map = GDSCModelFactory.newMapForLogger(
						assembly.getHost(), 
						assembly.getPort(), 
						assembly.getCurrentLogger().getURI().getName());
					currentMap = map;
				}
			}
			catch (GDSCMalformedURIException e) 
			{
				// The error is logged and reported as a parser error.
				log.error("Failed to create map object for: "+mainObjUri,e);
				// The cause is logged here because the parser exception that is thrown carries
				// only the message text.
				throw new GDSCParserException("Failed to create map object for: "+mainObjUri);
			}
			assembly.getMapList().add(currentMap);
			assembly.setCurrentMap(currentMap);
			log.debug("new map is: "+currentMap);
		}
		log.debug("making new mappart");
		GDSCMapPart part = new GDSCMapPart(mapparam);
		log.debug("adding params");
		// The collected map params are copied into the part in iterator order, after the part is
		// built from mapparam.
		for (Iterator it = assembly.getMapParamsIterator();it.hasNext();) 
		{
			part.addParam((GDSCParam)it.next());
		}
		log.debug("adding new map part"+part);
		currentMap.addPart(part);
	}
}
