package com.pelvofen.gdsc.server.paramio.assemblers;

import com.pelvofen.gdsc.common.ex.GDSCParserException;
import com.pelvofen.gdsc.server.paramio.GDSCAssembly;

/**
 * This class is responsible for constructing a part of a param file object.
 */
public abstract class GDSCAssembler
{
	/**
	 * This method is called when there is a completed param to work on.
	 * 
	 * @param assembly
	 *            The data struct that should be manipulated by this work unit.
	 * @throws GDSCParserException Invalid GDSC data file
	 */
	public abstract void workOn(GDSCAssembly assembly) throws GDSCParserException;
}
