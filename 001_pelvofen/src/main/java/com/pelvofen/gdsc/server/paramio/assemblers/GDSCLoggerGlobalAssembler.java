/*
 * Moves the pending param from the assembly into its global param list, whatever processor or
 * logger is current.
 */
package com.pelvofen.gdsc.server.paramio.assemblers;

import com.pelvofen.gdsc.common.ex.GDSCParserException;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.server.paramio.GDSCAssembly;

import org.apache.log4j.Logger;

public class GDSCLoggerGlobalAssembler extends GDSCAssembler
{
	transient Logger log = Logger.getLogger(GDSCLoggerGlobalAssembler.class);
	public GDSCLoggerGlobalAssembler()
	{
		
	}

	@Override
	public void workOn(GDSCAssembly assembly) throws GDSCParserException
	{
		GDSCParam p = assembly.popParam();
		if(log.isDebugEnabled())
		{
			log.debug("Adding Global param: " + p);
		}
		assembly.getGlobalParams().add(p);
	}
}
