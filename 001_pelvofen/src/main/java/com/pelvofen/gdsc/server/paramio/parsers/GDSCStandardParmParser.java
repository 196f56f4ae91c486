/*
 * Parses a parameter that carries a value and/or attributes. parse rereads the name token, maps a
 * "--" comment marker to the comment parameter and pushes a new GDSCParam onto the assembly. It
 * then reads either attributes alone, or a value followed by attributes, as the syntax entry
 * directs, and finally calls the matching assembler. getValue and getAttributes share the
 * tokenizer and hand tokens to each other through pushBack and pushAlt: a value stops at the first
 * token that names a known attribute, which getAttributes then reads again. A parameter ends at a
 * line break, or at ';' when its syntax is semicolon terminated, and an '&' just before a line
 * break continues it.
 */
package com.pelvofen.gdsc.server.paramio.parsers;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.server.paramio.assemblers.GDSCAssembler;
import com.pelvofen.gdsc.server.paramio.parsers.paraminfo.GDSCParamAttributeInfo;
import com.pelvofen.gdsc.server.paramio.parsers.paraminfo.GDSCParamInfo;

import org.apache.log4j.Logger;

public class GDSCStandardParmParser extends GDSCParser {

	static Logger log = Logger.getLogger(GDSCStandardParmParser.class);

	/**
	 * Switches to block mode so the rest of the comment line comes back as raw tokens, then
	 * discards them up to the line break before restoring the default syntax.
	 */
	void eatComment() throws Exception {
		tok.setSyntaxToBlockMode();

		String token;

		while ((token = tok.nextToken()) != null) {
			if ("\n".equals(token)) {
				tok.setSyntaxToGDSCDefault();
				return;
			}
		}
	}

	/**
	 * Reads attributes into param until the parameter ends. A line break ends it unless the
	 * parameter is semicolon terminated, in which case only ';' does. A comment ends it under the
	 * same rule. Each attribute name is lowercased and looked up in syn, and its type decides
	 * whether it is stored with no value, with a begin-end block, or with the text getValue reads.
	 */
	void getAttributes(GDSCParam param, GDSCParamInfo syn) throws Exception {
		String token = null;

		while ((token = tok.nextToken()) != null) {
			log.debug("Got token: " + token);

			if ("&".equals(token) == true) {
				// An '&' is only valid directly before a line break. The blank lines that follow
				// are skipped, and the first non-blank token is put back so the loop reads it as
				// the next attribute.
				if ("\n".equals(tok.nextToken()) == true) {
					/**
					 * Continuation found. keep
					 */
					while ("\n".equals(tok.nextToken()) == true)
						;

					tok.pushBack();
					continue;
				}

				throw new GDSCException(
						"Found a stray ampersand at line: " + tok.getCurrentLine());
			} else if ("\n".equals(token) == true) {
				if (syn.isSemicolonTerminated() == true) {
					log.debug("colon terminited so ignore and continue");
					continue;
				}

				log.debug("all done EOL");
				/*
				 * All done.
				 */
				return;
			} else if (";".equals(token) == true) {
				if (syn.isSemicolonTerminated() == true) {
					log.debug("all done ';'");
					/*
					 * All done.
					 */
					return;
				} else {
					throw new GDSCException("Found a stray semicolon at line: "
							+ tok.getCurrentLine());
				}
			} else if (token.startsWith("--") == true) {
				/**
				 * TODO:This is a comment. Chomp to EOL and assign this to the
				 * main object as a Comment
				 */
				log.debug("eating comment");
				eatComment();
				if (syn.isSemicolonTerminated() == true) {
					log.debug("comment inside semi col term so look for next token");
					continue;
				} else {
					log.debug("comment finished");
					return;
				}
			}
			if (log.isDebugEnabled())
				log.debug("looking up syntax for, " + token.toLowerCase());
			GDSCParamAttributeInfo attrsyn = syn.get(token.toLowerCase());

			// An unknown name is an error here, unlike in getValue, where tokens that are not
			// attribute names become part of the value.
			if (attrsyn == null) {
				throw new GDSCException("Malformed param: " + syn.getParamName()
						+ " problem at line: " + tok.getCurrentLine()
						+ " no attribute hint for: " + token);
			}

			log.debug("get value if any");
			
			if ( attrsyn.getType() == GDSCParamAttributeInfo.FLAG ) {
				log.debug( "Adding attribute: " + token ) ;
				param.addAttr(token.toLowerCase(), null);
				continue ;
			}
			if ( attrsyn.getType() == GDSCParamAttributeInfo.BEGIN_END ) {
				log.debug( "Attribute is a begin-end block" ) ;
				String name = token.toLowerCase() ;
				String value = getBeginEndBlockValue();
				param.addAttr(name, value.toString());
				// For a semicolon-terminated parameter, a ';' right after the block ends the
				// parameter. Any other token is put back and read as the next attribute.
				if (syn.isSemicolonTerminated() == true) {
					if (  ";".equals(tok.nextToken())) {
						return ;
					}else {
						tok.pushBack();						
					}
				}
				continue; //Get the next attribute
			}
			
			String value = getValue(syn);
			
			log.debug( "Adding attribute: " + token.toLowerCase() + "=" + value ) ;
			param.addAttr(token.toLowerCase(), value);
		}
	}

	/**
	 * Joins the tokens up to the line break without adding separators, then trims the result. An
	 * '&' directly before a line break is dropped and the line break is put back, so the comment
	 * still ends on that line. An '&' followed by anything else is kept.
	 */
	String getCommentValue() throws Exception {
		StringBuffer out = new StringBuffer();

		String token = null;

		tok.setSyntaxToBlockMode();

		while ((token = tok.nextToken()) != null) {
			if (token.equals("\n"))
				break;
			if (token.equalsIgnoreCase("&")) {
				String ampToken = tok.nextToken();
				if (ampToken != null) {
					if (ampToken.equals("\n")) {
						tok.pushBack();
						break;
					}
				}
				tok.pushBack();
			}
			out.append(token);
		}

		tok.setSyntaxToGDSCDefault();

		return out.toString().trim();
	}
	
	/**
	 * Collects tokens in block mode until "end" followed by ';'; the ';' is put back for the
	 * caller. The block text does not include "end", nor the line breaks after "begin" and
	 * before "end", which the writer puts back.
	 */
	String getBeginEndBlockValue() throws GDSCException {
		StringBuffer out = new StringBuffer();

		String token = null;

		tok.setSyntaxToBlockMode();
		try {
			while ((token = tok.nextToken()) != null) {
				// "end" only closes the block when the next token is ';'. Otherwise the lookahead
				// is put back and "end" is kept as block text.
				if (token.equalsIgnoreCase("end")) {
					if (  tok.nextToken().equals(";")) {
						tok.pushBack();
						break;
					}else {
						tok.pushBack();
					}
				}
				log.debug("Appending begin-end token: " + token ) ;
				out.append(token);
			}
		}catch ( Exception e ) {
			throw new GDSCException( "Failed to parse begin-end block at line: " + tok.getCurrentLine() + " Due to: " + e.getMessage() ) ;
		}finally {
			tok.setSyntaxToGDSCDefault();
		}

		// Leading whitespace up to and including the last line break before the first non-blank
		// character is removed, and trailing whitespace is trimmed. For example, "\n  a;\n  b;\n"
		// becomes "  a;\n  b;".
		return out.toString().replaceFirst("^\\s*\\n", "").replaceFirst("\\s+$", "");
	}




	/**
	 * Builds the value by joining tokens, stopping at the end of the parameter or at the first
	 * token that names one of the parameter's attributes; that token is put back for
	 * getAttributes. The comment parameter instead takes the rest of the line from
	 * getCommentValue.
	 */
	String getValue(GDSCParamInfo syn) throws Exception {
		StringBuffer value = new StringBuffer();

		String token = null;

		if (syn.getParamName().equalsIgnoreCase("comment")) {
			return getCommentValue();
		}

		while ((token = tok.nextToken()) != null) {
			if ("&".equals(token) == true) {
				if ("\n".equals(tok.nextToken()) == true) {
					/**
					 * Continuation found. keep
					 */
					while ("\n".equals(tok.nextToken()) == true)
						;
					tok.pushBack();
					continue;
				}

				/**
				 * Push the token back out.
				 */
				tok.pushBack();
				// An '&' that is not followed by a line break belongs to the value: it is appended
				// with a leading space, and the lookahead token is read again on the next pass.
				value.append(" &");
			} else if ("\n".equals(token) == true) {
				if (syn.isSemicolonTerminated() == true) {
					continue;
				} else {
					// The line break is put back so that getAttributes, if it is called, also sees
					// it and ends the parameter.
					tok.pushBack();
					return value.toString();
				}
			} else if (";".equals(token) == true) {
				if (syn.isSemicolonTerminated() == true) {
					/**
					 * We need to push this one back out in case we get
					 * mismatched with a legit attribute. trailname("/path/to/thing.trail"); notify(alert);
					 */
					tok.pushBack();
					return value.toString();
				} else {
					/**
					 * Drop it on the floor and accept it.
					 */
					continue;
				}

			} else if (token.startsWith("--") == true) {
				eatComment();
				// This puts back the line break that eatComment consumed, so the next pass applies
				// the normal end-of-line rule.
				tok.pushBack();
				continue;
			} else if (syn.hasAttributes() == true)
			{
				GDSCParamAttributeInfo attrsyn = syn.get(token.toLowerCase());
				String twoWordsAttributeName = null;
				
				// Attribute names may be two words. For example, if the token "max" alone is not
				// an attribute, the pair "max size" is looked up. On a match the combined name is
				// put back through pushAlt so getAttributes reads it as one token; otherwise the
				// second token is put back.
				if ( attrsyn == null ) {
					String nextToken = tok.nextToken();
					boolean isTwoWordsAttribute  = false;
					if ( nextToken != null ) {
						twoWordsAttributeName = token + " " +  nextToken;
						twoWordsAttributeName = twoWordsAttributeName.toLowerCase();
						attrsyn = syn.get(twoWordsAttributeName);
						if ( attrsyn != null ) {
							isTwoWordsAttribute = true;
							if ( log.isDebugEnabled() )
								log.debug( "Found attribute with 2 words name (" + twoWordsAttributeName + "): " + attrsyn);
						}
					}
					if ( !isTwoWordsAttribute ) {
						tok.pushBack();
					}
				}
				if (attrsyn == null) {
					// The quote that getStrippedQuote reports is wrapped around the token again,
					// so the stored value keeps the quoting it had in the file.
					if (tok.strippedQuote()) {
						log.debug("Replacing a Stripped quote '"
								+ tok.getStrippedQuote()
								+ "' from around token " + token);

						 append( value, tok.getStrippedQuote()+ token + tok.getStrippedQuote());

						continue;
					} else {
						append( value, token);
					}
				} else {
					if ( twoWordsAttributeName != null ) {
						tok.pushAlt(twoWordsAttributeName);
					}
					else {
						tok.pushBack();
					}
					return value.toString();

				}
			}
			else if ( tok.strippedQuote() ) {
				log.debug("Replacing a Stripped out quote '"
						+ tok.getStrippedQuote() + "' from around token "
						+ token);
				append( value, tok.getStrippedQuote() + token + tok.getStrippedQuote());
			}
			else {
				append( value, token);
			}
		}
		return value.toString();
	}
	/**
	 * Puts one space between tokens and none before the first, so the tokens "a" and "b" give "a
	 * b".
	 */
	protected void append( StringBuffer buffer, String token ) {
		
		if ( buffer.length() > 0  ) {
			buffer.append( " " ) ;
		}

		buffer.append( token ) ;
	}
	
	
	public void parse() throws GDSCException {
		try {
			// Rereads the name token that the main parser consumed in order to choose this parser.
			tok.pushBack();
			String paramname = tok.nextToken();

			if (paramname == null)
				throw new Exception("Null for param name at line: "
						+ tok.getCurrentLine());

            if ( paramname.equals("\n") ) 
                throw new Exception("EOL for param name at line: " + tok.getCurrentLine());

            
            
			// A lone "--" becomes the comment parameter. A token such as "--note" also becomes
			// "comment", with "note" pushed through pushAlt to be read as the comment text. The
			// second test cannot match a lone "--" because the name has already been replaced by
			// then.
			if ( paramname.equals("--")) {
				paramname = "comment";
			}
			if ( paramname.startsWith("--")) {
				String secondHalf = paramname.substring(2);
				paramname = "comment";
				tok.pushAlt(secondHalf);
			}
			
			paramname = paramname.toLowerCase();

			log.debug("Parsing param: " + paramname);
			GDSCParam out = new GDSCParam(paramname);
			assembly.pushParam(out);


			GDSCParamInfo syn = (GDSCParamInfo) assembly.getParamDict().get(paramname);

			if ( syn == null ) {
				throw new GDSCException( 
					"Couldn't locate a syntax object for param: " + paramname + 
					 " at line: "
						+ tok.getCurrentLine());			
			}
			
			// If the syntax says the first token is not a value, parsing goes straight to
			// attributes. Otherwise the value is read first, and attributes are read only if the
			// syntax declares any.
			if ( syn.firstIsNotValue() )
			{
				/**
				 * Comments might do this.. handle it here.
				 */
				getAttributes(out, syn) ;
			}
			else
			{
				String value = getValue(syn);

				log.debug( "param value is: " + value ) ;
				
				out.setValue(value);

				if (syn.hasAttributes() == true) {
					log.debug( "Parameter " + syn.getParamName() + " has attributes so keep going." ) ;
					getAttributes(out, syn);
				}
				else
					log.debug( "No attributes to get" ) ;
				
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
			// Rethrown unchanged so messages from getAttributes, getValue or the assembler keep
			// their own wording.
			throw e;
		} catch (Exception e) {
			log.debug( "Failed at line: " + tok.getCurrentLine(),e);
			throw new GDSCException("Parsing failed at line "
					+ tok.getCurrentLine() + " due to: " + e.getMessage());
		}
	}

}
