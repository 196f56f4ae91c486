/*
 * Attaches the pending param to the most specific open context: the main processor object if there
 * is one, otherwise the current logger, otherwise the global param list.
 */
package com.pelvofen.gdsc.server.paramio.assemblers;

import com.pelvofen.gdsc.common.ex.GDSCParserException;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.server.paramio.GDSCAssembly;

import org.apache.log4j.Logger;

public class GDSCParamToTargetAssembler extends GDSCAssembler
{
	transient Logger log = Logger.getLogger(GDSCParamToTargetAssembler.class);
	
	public GDSCParamToTargetAssembler()
	{
		
	}

	@Override
	public void workOn(GDSCAssembly assembly) throws GDSCParserException
	{
		log.debug("workOn!");
		GDSCParam p = assembly.popParam();
		// A main object takes precedence even when a logger is also current.
		if(assembly.getMainObject() == null)
		{
			if(assembly.getCurrentLogger() == null)
				assembly.getGlobalParams().add(p);
			else
				assembly.getCurrentLogger().addParam(p);
		}
		else
			assembly.getMainObject().addParam(p);
	}
}
