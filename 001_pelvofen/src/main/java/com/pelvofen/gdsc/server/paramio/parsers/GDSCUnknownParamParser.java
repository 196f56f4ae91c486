package com.pelvofen.gdsc.server.paramio.parsers;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.server.paramio.assemblers.GDSCAssembler;
import com.pelvofen.gdsc.server.paramio.assemblers.GDSCParamToTargetAssembler;

import org.apache.log4j.Logger;

/**
 * Fallback parser: keeps whatever name it finds and joins the rest of the line into a single
 * value, then always hands the assembly to a to-target assembler.
 */
public class GDSCUnknownParamParser extends GDSCParser {
	transient Logger log = Logger.getLogger(GDSCUnknownParamParser.class);
	
	private GDSCAssembler paramToTargetAssembler = new GDSCParamToTargetAssembler();

	/**
	 * Grabs the remaining tokens on the line and strings them together
	 * as a single value. (EG, SOURCEDEFS ./dirdef/* - this will just
	 * grab the ./dirdef/* part and throw it into the param.)
	 */
	String getValue() throws Exception {
		// Let's gobble the remainder of this line, if any
		StringBuffer value = new StringBuffer();
		String token = null;
		// A null token means end of input, which ends the value just like a newline does.
		while ((token = tok.nextToken()) != null) {
			if ("\n".equals(token))
				return value.toString();

			if (token.startsWith("--")) {
				// skip past comment
				while ((token = tok.nextToken()) != null)
					if ("\n".equals(token))
						return value.toString();
			}
			// Each token gets a leading space, so the value starts with one; "a b" comes back as "
			// a b". Tokens after a "--" token are dropped until the end of the line.
			value.append(" " + token);
		}
		// EOF
		return value.toString();
	}
	

	/**
	 * Pull out the param's name and any value, and toss it back into the GDSCAssembly
	 * for now.
	 * 
	 * @throws GDSCException
	 */
	public void parse() throws GDSCException {
		try {
			// Get the parameter's Name, and rewind so we can create
			// the object and post values to it as we go.
			tok.pushBack();
			// Re-reads the token that was pushed back, so the parameter name comes from this call.
			String paramname = tok.nextToken();
			// Let's be sure there is a non-null value.
			if (paramname == null) throw new Exception("Null for param name at line: " + tok.getCurrentLine());
			if (paramname.equals("\n")) throw new Exception("EOL for param name at line: " + tok.getCurrentLine());
			// Names are lower-cased here, so names in the rest of the parse are case-insensitive.
			paramname = paramname.toLowerCase();
			// Look for a comment. Make sure our param's name isn't "--" by
			// accident.
			if ((paramname.startsWith("--")) && (!paramname.equals("--"))) {
				// If we find a comment at the outset, let's grab
				// the body of the comment, and push it as
				// an alt on the tok (so the next nextToken() call
				// returns the comment body instead).
				String commentBody = paramname.substring(2);
				// A "--xyz" name becomes a param named "comment", and "xyz" is pushed back so
				// getValue picks it up as the value.
				tok.pushAlt(commentBody);
				paramname = "comment";
			}
			if (log.isDebugEnabled())
				log.debug("Parsing param: " + paramname);
			// create a param for the name and push it onto the assembly.
			GDSCParam out = new GDSCParam(paramname);
			// The param is pushed before its value is read, so the assembly already holds it even
			// if getValue throws.
			assembly.pushParam(out);
			String value = getValue();
			out.setValue(value);

			paramToTargetAssembler.workOn(assembly);
			return;
		} catch (GDSCException e) {
			// Rethrown as is, so the line number is not added a second time.
			throw e;
		} catch (Exception e) {
			throw new GDSCException("Parsing failed at line " + tok.getCurrentLine() + " due to: " + e.getMessage());
		}
	}
}
