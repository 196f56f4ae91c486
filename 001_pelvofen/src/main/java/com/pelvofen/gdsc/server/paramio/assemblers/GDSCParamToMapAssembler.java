/*
 * Moves the pending param into the assembly's map params, which GDSCMapAssembler later copies into
 * the next map part it builds.
 */
package com.pelvofen.gdsc.server.paramio.assemblers;

import com.pelvofen.gdsc.common.ex.GDSCParserException;
import com.pelvofen.gdsc.server.paramio.GDSCAssembly;

import org.apache.log4j.Logger;

public class GDSCParamToMapAssembler extends GDSCAssembler
{
	transient Logger log = Logger.getLogger(GDSCParamToMapAssembler.class);
	
	public GDSCParamToMapAssembler()
	{
		
	}

	@Override
	public void workOn(GDSCAssembly assembly) throws GDSCParserException
	{
		assembly.putMapParam(assembly.popParam());
	}
}
