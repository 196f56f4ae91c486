/*
 * Parses a flag parameter, one that carries no value or attributes. It rereads the name token,
 * pushes an empty GDSCParam onto the assembly, discards the rest of the line, and hands the
 * assembly to the assembler that the parameter's syntax entry names. Any failure other than a
 * GDSCException is wrapped in one that reports the current line.
 */
package com.pelvofen.gdsc.server.paramio.parsers;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.server.paramio.assemblers.GDSCAssembler;
import com.pelvofen.gdsc.server.paramio.parsers.paraminfo.GDSCParamInfo;

import org.apache.log4j.Logger;

public class GDSCFlagParamParser extends GDSCParser {

	transient Logger log = Logger.getLogger(GDSCFlagParamParser.class);

	public GDSCFlagParamParser() {
		super();
	}



	public void parse() throws GDSCException {
		try {
			// The main parser has already read the name token to choose this parser, so pushing it
			// back lets nextToken return it again here.
			tok.pushBack();
			String paramname = tok.nextToken();

			if (paramname == null)
				throw new Exception("Null for param name at line: "
						+ tok.getCurrentLine());

			paramname = paramname.toLowerCase();

			log.debug("Parsing param: " + paramname);
			GDSCParam out = new GDSCParam(paramname);
			assembly.pushParam(out);

			String token = null;

			// Any tokens after a flag name on the same line are thrown away, and the loop also
			// stops at end of input.
			while ((token = tok.nextToken()) != null) {
				if ("\n".equals(token) == true) {
					break;
				}
			}

			// The lookup uses the lowercased name, so only lowercase dictionary keys can match
			// here.
			GDSCParamInfo syn = (GDSCParamInfo)assembly.getParamDict().get(paramname);

			if (syn == null) {
				throw new GDSCException("No syntax object for simple param: "
						+ paramname + " at line: " + tok.getCurrentLine()); 
			}

			GDSCAssembler assembler = (GDSCAssembler) assemblerMap.get(syn
					.getAssembler());
			
			if ( assembler == null )
				throw new GDSCException(
						"Failed to get a valid assembler for param: " + paramname + 
						" Requested assembler: "
						+ syn.getAssembler() + " at line: "
						+ tok.getCurrentLine());


			/**
			 * Dispatch to the assembler
			 */
			assembler.workOn(assembly);

		} catch (GDSCException e) {
			// Rethrown unchanged so that messages from the lookups above or from the assembler are
			// not wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw new GDSCException("Parsing failed at line "
					+ tok.getCurrentLine() + " due to: " + e.getMessage());
		}
	}
}
