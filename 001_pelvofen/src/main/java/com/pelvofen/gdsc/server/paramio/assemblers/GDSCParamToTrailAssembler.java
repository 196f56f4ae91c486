/*
 * Passes the pending param to the assembly as a data store param through putDataStoreParam.
 */
package com.pelvofen.gdsc.server.paramio.assemblers;

import com.pelvofen.gdsc.common.ex.GDSCParserException;
import com.pelvofen.gdsc.server.paramio.GDSCAssembly;

import org.apache.log4j.Logger;

public class GDSCParamToTrailAssembler extends GDSCAssembler
{
	transient Logger log = Logger.getLogger(GDSCParamToTrailAssembler.class);
	
	public GDSCParamToTrailAssembler()
	{
		
	}

	@Override
	public void workOn(GDSCAssembly assembly) throws GDSCParserException
	{
		assembly.putDataStoreParam(assembly.popParam());
	}
}
