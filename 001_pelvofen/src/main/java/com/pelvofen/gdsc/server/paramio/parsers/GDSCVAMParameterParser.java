package com.pelvofen.gdsc.server.paramio.parsers;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.server.paramio.assemblers.GDSCAssembler;
import com.pelvofen.gdsc.server.paramio.parsers.paraminfo.GDSCParamInfo;

import java.util.StringTokenizer;

/**
 * Parses a VAM line of the form NAME [value] [PARAMS (attr,val,...)] and sends it to the assembler
 * named by the param's syntax entry.
 */
public class GDSCVAMParameterParser extends GDSCParser {

	public void parse() throws GDSCException {
		try {
			// Get the parameter's Name, and rewind so we can create
			// the object and post values to it as we go.
			tok.pushBack();
			String paramname = tok.nextToken();
			// Let's be sure there is a non-null value.
			if (paramname == null)
				throw new GDSCException("Null for param name at line: " + tok.getCurrentLine());
			if (paramname.equals("\n"))
				throw new GDSCException("EOL for param name at line: " + tok.getCurrentLine());
			paramname = paramname.toLowerCase();

			// create a param for the name and push it onto the assembly.
			GDSCParam out = new GDSCParam(paramname);
			// Pushed before any checks run, so a name with no syntax entry or no assembler has
			// already been added to the assembly when the exception is thrown.
			assembly.pushParam(out);

			// This will find any attributes in the output stream.
			parseLine(out);

			// By now we should have the attributes
			// Find a syntax object. If one is not found, then this is an invalid
			// param and we chuck it.
			GDSCParamInfo syn = (GDSCParamInfo) assembly.getParamDict().get(paramname);
			// Dictionary keys must be lower case to match the lower-cased name.
			if (syn == null)
				throw new GDSCException(
					"Couldn't locate a syntax object for param: " + paramname + " at line: " + tok.getCurrentLine());

			GDSCAssembler assembler = (GDSCAssembler) assemblerMap.get(syn.getAssembler());
			if (assembler == null)
				throw new GDSCException(
					"Failed to get a valid assembler for param: "
						+ paramname
						+ " Requested assembler: "
						+ syn.getAssembler()
						+ " at line: "
						+ tok.getCurrentLine());
			assembler.workOn(assembly);
			return;
		} catch (GDSCException ge) {
			throw ge;
		} catch (Exception e) {
			throw new GDSCException(e);
		}

	}
	
	protected String nextToken() throws Exception {
		// Null at end of input, which isValid rejects, so a vam line may end the file. Tokens
		// keep their case: the library and PARAMS values are file paths.
		return tok.nextToken();
	}
	
	private boolean isValid(String token) {
		if (token == null) return false;
		if ("\n".equals(token)) return false;
		return true;
	}

	/**
	 * Parse one line of a vam parameter
	 * @param param the parameter to add stuff to.
	 */
	private void parseLine(GDSCParam param) throws Exception {
			
		// The token after the name is the value, unless the PARAMS keyword comes first.
		String currentToken = nextToken();
			
		// If "params" comes first, no value is set and this token is taken as the keyword.
		if (isValid(currentToken) && !currentToken.equalsIgnoreCase("params")) {
			// This is the actual parameter value
			param.setValue(currentToken);

			// Get the next token from the stream
			currentToken = nextToken();
		}
			
		// Is the next token valid?
		if (!isValid(currentToken)) return;

		// Skip past the PARAMS keyword to the attribute list.
		currentToken = nextToken();

		// Is the next token valid?
		if (!isValid(currentToken)) return;

		// Tokenize it on the ( , ) chars.
		StringTokenizer tokenizer = new StringTokenizer(currentToken, "(,)");

		// loop through the attributes
		while (tokenizer.hasMoreTokens()) {

			String attrName = tokenizer.nextToken().trim();
			// Names and values alternate. An odd name left at the end gets an empty value. For
			// example, "(a,1,b)" gives a=1 and b="". The whole list must be one token.
			if (tokenizer.hasMoreTokens())	
				param.addAttr(attrName,tokenizer.nextToken().trim());
			// just a toggle attribute
			else
				param.addAttr(attrName, "");
		}
	}
}
