/*
 * Applies a processor-heading param, matching its name without regard to case. extract and
 * replicat rename the existing main object's URI, keeping its host and port and taking the param
 * value as the new name. log creates a new logger, records it on the assembly and makes it the
 * current context. Any other name is a parse error that reports the line.
 */
package com.pelvofen.gdsc.server.paramio.assemblers;

import com.pelvofen.gdsc.common.ex.GDSCMalformedURIException;
import com.pelvofen.gdsc.common.ex.GDSCParserException;
import com.pelvofen.gdsc.common.model.GDSCLogger;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;
import com.pelvofen.gdsc.server.paramio.GDSCAssembly;

import org.apache.log4j.Logger;

public class GDSCProcessorAssembler extends GDSCAssembler
{
	transient Logger log = Logger.getLogger(GDSCProcessorAssembler.class);
	
	public static String EXTRACT = "extract";
	public static String REPLICAT = "replicat";
	public static String LOGGER = "log";

	public GDSCProcessorAssembler()
	{
		
	}

	@Override
	public void workOn(GDSCAssembly assembly) throws GDSCParserException
	{

		GDSCParam p = assembly.popParam();
		
		// extract and replicat need a main object to exist already, since it is dereferenced
		// without a check.
		GDSCObject o = assembly.getMainObject();


		if(EXTRACT.equalsIgnoreCase(p.getName()))
			o.setURI(GDSCURI.getExtractURI(
					o.getURI().getHost(), 
					o.getURI().getPort(), 
					p.getValue()));
		else if(REPLICAT.equalsIgnoreCase(p.getName()))
			o.setURI(GDSCURI.getReplicatURI(
					o.getURI().getHost(), 
					o.getURI().getPort(), 
					p.getValue()));
		else if(LOGGER.equalsIgnoreCase(p.getName()))
		{
			// It's a new logger param
			GDSCLogger logger;
			try
			{
				String procName = p.getAttrValue("process");
				
				// With no process attribute, the name is the assembly's prefix followed by its
				// next counter value; for example, prefix P and count 2 give "P2".
				if(procName == null)
				{
					procName = assembly.getLoggerNamePrefix() + assembly.getNextLoggerNameCount();
				}
				logger = GDSCModelFactory.newLogger(
						assembly.getHost(), assembly.getPort(), procName);
				
				String path = p.getValue();
				logger.setPath(path);
				// The log param itself is kept on the logger, along with its value as the path.
				logger.addParam(p);
				assembly.getLoggerList().add(logger);
				// Set up the context for this logger
				assembly.setCurrentLogger(logger);
				// Clearing the current map makes GDSCMapAssembler build a fresh map for this
				// logger on the next mapping, instead of adding to the previous context's map.
				assembly.setCurrentMap(null);
			}
			catch (GDSCMalformedURIException e)
			{
				throw new GDSCParserException("ProcessorAssembler couldn't construct logger for : " + p + " on line " + assembly.getMainTokenizer().getCurrentLine());
			}
		}
		else
		{
			throw new GDSCParserException("ProcessorAssembler doesn't know what to do with: " + p + " on line " + assembly.getMainTokenizer().getCurrentLine());
		}
	}
}
