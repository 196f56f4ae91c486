/*
 * Drives parsing of a parameter file over the assembly's main tokenizer. Blank lines are skipped,
 * and each parameter name selects a sub-parser from a table, which reads the rest of that
 * parameter and dispatches it to an assembler. The table is built from the assembly's parameter
 * dictionary each time setAssembly runs, so the constructor needs an assembly whose dictionary and
 * tokenizer are already set up. Names missing from the table go to the fallback parser after
 * watchers are told, and every failure notifies watchers before being rethrown as a GDSCException.
 */
package com.pelvofen.gdsc.server.paramio.parsers;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.server.paramio.GDSCAssembly;
import com.pelvofen.gdsc.server.paramio.parsers.paraminfo.GDSCParamInfo;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class GDSCMainParser extends GDSCParser {

	transient Logger log = Logger.getLogger(GDSCMainParser.class);

	GDSCParser unmatachedParser = new GDSCUnknownParamParser();
	GDSCFlagParamParser flagParser = new GDSCFlagParamParser();
	GDSCStandardParmParser standardParser = new GDSCStandardParmParser();
	GDSCVAMParameterParser vamParser = new GDSCVAMParameterParser(); //TODO: Do we need a dedicated vam parser?  Can't we
																//register the vam param syntax object in the syntax model properly

	private HashMap parsers = new HashMap();

	
	
	public GDSCMainParser(GDSCAssembly assembly) {
		super();
		setAssembly(assembly);
	}

	/**
	 * Flag entries map to the flag parser and all other entries to the standard parser. parse
	 * lowercases each token before the lookup, so only lowercase dictionary names can ever match.
	 */
	private void mapToSubParsers() {
		parsers.clear();

		for (Iterator it = assembly.getParamDict().values().iterator(); it
				.hasNext();) {

			GDSCParamInfo synobj = (GDSCParamInfo) it.next();

			if (synobj.isFlag()) {
				parsers.put(synobj.getParamName(), flagParser);
			} else {
				parsers.put(synobj.getParamName(), standardParser);
			}
		}
		// These entries are added after the dictionary loop, so they replace any dictionary entry
		// with the same name.
		parsers.put("vam",vamParser);
		/**
		 * Add a little fix for people that do "--" to start a comment...
		 */
		parsers.put("--",standardParser);
	}



	public void setAssembly(GDSCAssembly assembly) {
		this.assembly = assembly;
		// Registering the assembly as a watcher means it receives this parser's unknown-parameter
		// and failure notifications.
		this.addWatcher(assembly);
		tok = assembly.getMainTokenizer();
		flagParser.setAssembly(assembly);
		standardParser.setAssembly(assembly);
		unmatachedParser.setAssembly(assembly);
		vamParser.setAssembly( assembly ) ;
		mapToSubParsers();
	}

	public void parse() throws GDSCException {
		try {
			String t = null;
			/**
			 * Main loop.
			 */
			while ((t = tok.nextToken()) != null) {
				if ("\n".equals(t) == true)
					continue;

				// A ';' where a parameter name is expected has no open parameter to end, so it is
				// reported rather than skipped.
				if ( ";".equals(t) == true ) {
					throw new Exception("Found a lone param terminator at line: " + tok.getCurrentLine() ) ;
				}
				
				// For example, the token "--note" becomes "--" here so the standard parser is
				// chosen. That parser rereads the original token through pushBack and splits off
				// "note" itself.
				if ( t.startsWith("--") && t.length() > 2 ) {
					
					/**
					 * Special case where a comment marker and its text have been smooshed together;
					 * look up the comment parser, which splits the token itself.
					 */
					t = "--" ;
				}
				 
				
				GDSCParser p = (GDSCParser) parsers.get(t.toLowerCase());

				if (p == null) {
					p = unmatachedParser;
					String message = "No parser available for param '" + t
							+ "' at line " + tok.getCurrentLine() + " Using parser: " + p.getClass().getName();
					log.info(message);
					fireUnknownParam(message);
				}

				p.parse();
			}

		} catch (GDSCException e) {
			if ( log.isDebugEnabled() ) 
				log.debug( e ) ;
			fireParsingFailed("Parsing failed at line "
					+ tok.getCurrentLine() + " due to: " + e.getMessage());

			throw e;
		} catch (Exception e) {
			if ( log.isDebugEnabled() ) 
				log.debug( e ) ;
			fireParsingFailed("Parsing failed at line "
					+ tok.getCurrentLine() + " due to: " + e.getMessage());

			throw new GDSCException("Parsing failed at line "
					+ tok.getCurrentLine() + " due to: " + e.getMessage(), e);
		}
	}
}
