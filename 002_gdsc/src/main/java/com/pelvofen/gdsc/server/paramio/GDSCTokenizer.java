package com.pelvofen.gdsc.server.paramio;

import java.io.EOFException;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * This class wraps a StreamTokenizer in order to provide
 * some basic methods specific to the parsing of Oracle
 * Golden Gate Parameter files.  The class can be used directly
 * for dropping post processed macros or what not.  It is NOT
 * thread safe.
 * 
 * Use the harness functions first to get the syntax right.
 * Then hasMore to make sure it's alright
 * Then nextToken to grab the stuff
 *
 */
public class GDSCTokenizer 
{
	static Logger log = Logger.getLogger(GDSCTokenizer.class);

	/**
	 * The main reader object
	 */
	StringReader main_reader = null;
	
	/**
	 * The main tokenizer object
	 */
	StreamTokenizer main_tok = null;

	/**
	 * An inner class providing some stack functionality to the 
	 * tokenizer object.  Used for context swapping and deeper
	 * lookahead.  NOT thread safe.
	 */
	class Stack 
	{
		/**
		 * Used as the container for the stack.  Nothing fancy here.
		 */
		ArrayList stack = new ArrayList();
		
		/**
		 * Push a token into the stack.  Returns quietly if token 
		 * was empty or null 
		 * @param token
		 */
		public void push(String token) 
		{
			// Blank or whitespace-only tokens are dropped, so pop never hands back an empty string
			// and hasTokens stays false after pushing one.
			if (token == null || token.trim().length() == 0)
			{
				return;
			}
			// Inserting at index 0 makes the front of the list the top, so the last token pushed
			// is the first one popped.
			stack.add(0,token);
		}
		
		/**
		 * @throws Exception If the stack is empty
		 * @return The most recently pushed string.
		 */
		public String pop() throws Exception
		{
			if (stack.size() == 0) 
			{
				throw new Exception("Stack is empty");
			}
			return (String)stack.remove(0);
		}
		
		/**
		 * @return true if this stack has pushed tokens left
		 */
		public boolean hasTokens() 
		{
			return stack.size() != 0;
		}
	}

	/**
	 * The alternative stack predeclared and instantiated.
	 */
	Stack altStack = new Stack();

	int currentLine;

	public GDSCTokenizer()
	{
		// Only set here and never read; getCurrentLine asks the StreamTokenizer instead.
		currentLine = -1;
	}

	/**
	 * Set the current parameter string to tokenize
	 * @param str
	 */
	public void setParamString(String str) 
	{
		// Each call replaces the reader and tokenizer, so any pushBack state is lost, while tokens
		// still sitting in altStack survive.
		main_reader = new StringReader(str); 
		main_tok = new StreamTokenizer(main_reader);
		setSyntaxToGDSCDefault();
	}

	/**
	 * Set the syntax of the tokenizer to support
	 * embedded scripts or java blocks to blindly
	 * snarf up text
	 */
	public void setSyntaxToBlockMode() 
	{
		if (main_tok == null) 
		{
			log.error("No param string to work on has been given.");
			return;
		}
		// resetSyntax makes every character ordinary, so only letters, parentheses and quotes
		// below join words; digits, spaces and newlines come back one character at a time.
		main_tok.resetSyntax();
		// Line ends come back as TT_EOL, which nextToken turns into "\n" so the block text keeps
		// its line breaks.
		main_tok.eolIsSignificant(true);

		// my wordchar set
		main_tok.wordChars(97,122); //etc;
		main_tok.wordChars(65,90);  // etc

		// let's throw in a parenthesis and quotes
		main_tok.wordChars(40, 40); // (
		main_tok.wordChars(41, 41); // )
		main_tok.wordChars(34, 34); // "
		main_tok.wordChars(39, 39); // '
	}

	/**
	 * Sets the harnesses to the default syntax for
	 * GDSC parsing
	 */
	public void setSyntaxToGDSCDefault() 
	{
		if (main_tok == null) 
		{
			log.error("No param string to work on has been given.");
			return;
		}
		// Starting from resetSyntax means no numbers are parsed, so TT_NUMBER never arrives and
		// digits end up inside word tokens.
		main_tok.resetSyntax();
		main_tok.eolIsSignificant(true);
		
		// quotes take the whole token with spaces embedded
		main_tok.quoteChar('"');
		main_tok.quoteChar('\'');

		//whitespace are white space and other chars we don't
		// care to inspect
		main_tok.whitespaceChars(10, 10); // \n
		main_tok.whitespaceChars(9,9);  // \t
		main_tok.whitespaceChars(32,32);
		main_tok.whitespaceChars(13,13); // \r
		// Commas count as whitespace, so "a, b" and "a b" give the same tokens.
		main_tok.whitespaceChars(44,44); // ,

		// my wordchar set
		main_tok.wordChars(64,64);  // @
		// With the other word characters this lets host:port, #macro, paths, $names and patterns
		// such as qamgr.* come back as single tokens.
		main_tok.wordChars(58,58);
		main_tok.wordChars(35,35);
		main_tok.wordChars(45,45);  // -
		main_tok.wordChars(95,95);
		main_tok.wordChars(97,122); //etc;
		main_tok.wordChars(65,90);  // etc
		main_tok.wordChars(48,57);  // 0-9
		main_tok.wordChars(46,46);
		main_tok.wordChars(47,47); // forward slash
		main_tok.wordChars(37,37); // percent
		main_tok.wordChars(92,92); // backslash
		main_tok.wordChars(36,36); // dollar
		main_tok.wordChars(42,42); // *
	} 

	/**
	 * @return  true if we have stuff more to parse in this tokenizer
	 */
	public boolean hasMore()
	{
		try
		{
			// ready() is true even after the whole string has been read, so the next token is
			// read and pushed back to see whether end of input has been reached.
			if (altStack.hasTokens()) 
			{
				return true;
			}
			if (main_tok != null) 
			{
				int t = main_tok.nextToken();
				main_tok.pushBack();
				if (t != StreamTokenizer.TT_EOF) 
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			// probably EOF
		}
		return false;
	}

	/**
	 * @return  current line or -1 if none 
	 */
	public int getCurrentLine()
	{
		if(main_tok != null) 
		{
			return main_tok.lineno();
		}
		return -1;
	}

	/**
	 * Push a token back into the alternative stack.  These
	 * tokens get processed by the pop method before the
	 * main stack
	 * @param token
	 */
	public void pushAlt(String token) 
	{
		altStack.push(token);
	}
	
	/**
	 * Push back a token into the main stack
	 */
	public void pushBack()
	{
		// Only the most recent token from the main tokenizer can be pushed back, and it is read
		// again before any later token.
		main_tok.pushBack();
	}

	/**
	 * Indicates that the current token is a double or
	 * single quote
	 * @return true if the last token pulled was going
	 * to be a quoted string
	 */
	public boolean strippedQuote() 
	{
		// After a quoted token ttype holds the quote character and sval holds the text without the
		// quotes.
		if (('"' == (char)main_tok.ttype) || '\'' == (char)main_tok.ttype)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Assumes that strippedQuote was called first
	 * @return if strippedQuote would return true, this
	 * will return the quote as a character
	 */
	public char getStrippedQuote() 
	{
		return (char)main_tok.ttype;
	}

	/**
	 * Get the next token from this lexer
	 * @throws Exception  If we're at an unbalanced paran.
	 */
	public String nextToken() throws Exception
	{
		// Tokens from pushAlt always come before the main tokenizer, in last-in first-out order.
		if (altStack.hasTokens()) 
		{
			return altStack.pop();
		}
		int t = main_tok.nextToken();
		switch (t) 
		{
			case  StreamTokenizer.TT_NUMBER:
				return new String(Double.toString(main_tok.nval));
			case StreamTokenizer.TT_WORD:
				return main_tok.sval;
			case StreamTokenizer.TT_EOL:
				return new String("\n");
			case StreamTokenizer.TT_EOF:
				return null;
			case '"':
				return main_tok.sval;
			case '\'':
				return main_tok.sval;
			case '(':
				// The nested tokenizer reads the same reader directly, so everything up to the
				// matching ")" is taken here and the main tokenizer carries on after it.
				return "("+getBalancedParens(main_reader)+")";
			case ')':
				int l = main_tok.lineno();
				// A ")" only reaches this point when no "(" opened it, because the matching pair
				// is taken whole by getBalancedParens.
				throw new Exception("Unbalanced parenthesis found at line: "+l);
			case ';':
				return ";";
			default:
				return ""+(char)t;
		}
	}

	/**
	 * Get balanced parens starting at 1 open parethesis deep
	 * @throws EOFException if EOF is reached before the
	 * parenthesis already opened by the caller is matched
	 */
	public String getBalancedParens(StringReader r) throws Exception
	{
		StringBuffer buf = new StringBuffer();
		int insideP = 1;
		// This local shadows the currentLine field.
		int currentLine = main_tok.lineno();
		// With the syntax reset every character comes back as its own ordinary token, so text is
		// copied one character at a time.
		StreamTokenizer st = new StreamTokenizer(r);
		st.resetSyntax();
		int quoteCount = 0;
		while(insideP != 0) 
		{
			int c = st.nextToken();
			switch (c)
			{
				case '(':
					// Only double quotes are counted; parentheses between an odd number of them
					// are copied but do not change the depth.
					if (quoteCount % 2 == 0) 
					{
						insideP++;
					}
					// The closing ")" that brings the depth to 0 is not appended; nextToken adds
					// the outer pair itself.
					if (insideP != 0) 
					{
						buf.append("(");
					}
					break;
				case ')':
					if (quoteCount % 2 == 0) 
					{
						insideP--;
					}
					if (insideP != 0) 
					{
						buf.append(")");
					}
					break;
				case '"':
					quoteCount++;
					buf.append("\"");
					break;
				// Dashes are not checked against quoteCount, so "--" inside a quoted string also
				// starts a skipped comment.
				case '-':
					if (st.nextToken() == '-') 
					{
						// skip a "--" comment up to end of line
						boolean keepGoing = true;
						while (keepGoing) 
						{
							int nextTok = st.nextToken();
							switch (nextTok) 
							{
								// These cases never match, because eolIsSignificant is off after
								// resetSyntax; the loop stops only at EOF, which the outer switch
								// does not see again.
								case StreamTokenizer.TT_EOL:
									keepGoing = false;
									break;
								case StreamTokenizer.TT_EOF:
									keepGoing = false;
									break;
							}
						}
					}
					else 
					{
						st.pushBack();
						buf.append((char)c);
					}
					break;
				case StreamTokenizer.TT_EOF:
					throw new EOFException(
						"Failed to match '(' before EOF at line: "+currentLine
						+st.lineno());
				default:
					buf.append((char)c);
			}
		}
		return buf.toString();
	}

	/**
	 * Indicates that the last token we got was surrounded by quotes
	 * @param st
	 * @throws IOException
	 */
	public boolean isInsideQuotes(StreamTokenizer st) throws IOException
	{
		// StreamTokenizer only keeps one token for pushBack, so the three pushBack calls act like
		// one and prev comes out equal to next.
		char next = (char)st.nextToken();
		st.pushBack();
		st.pushBack();
		st.pushBack();
		char prev = (char)st.nextToken();
		log.debug("prev: "+prev);
		log.debug("next: "+next);
		if (prev == next && prev == '"') 
		{
			return true;
		}
		return false;
	}

	public void parse() throws Exception
	{
		boolean block = false;
		StringBuffer accum = null;
		String tok = null;
		while ((tok = nextToken()) != null) 
		{
			// begin switches to block syntax for the tokens that follow; begin itself is the first
			// thing added to accum.
			if (tok.equalsIgnoreCase("begin")) 
			{
				block = true;
				accum = new StringBuffer();
				setSyntaxToBlockMode();
			}
			if (tok.equalsIgnoreCase("end") && block) 
			{
				// end is added before block is cleared, so the logged block includes it.
				accum.append(tok);
				block = false;
				setSyntaxToGDSCDefault();
				log.debug("Block is:\n"+accum.toString()+"\n\n");
			}
			if (block) 
			{
				accum.append(tok);
				continue;
			}
			log.debug("token: "+tok);
			log.debug(this.toString());
		}
	}

	@Override
	public String toString() 
	{
		if (main_tok == null) 
		{
			return "No tokenizer";
		}
		return main_tok.toString();
	}

	public static void main(String[] args) 
	{
		BasicConfigurator.resetConfiguration();
		BasicConfigurator.configure();
		String test = 
			"extract ewtla\n"
			+"sourcedb testdb, userid 'testuser', password 'PASSWORD'\n"
			+"macro #make_date\n"
			+"params (#year, #month, #day)\n"
			+"begin\n"
			+"@date(\"YYYY-MM-DD\", \n"
			+"\"CC\", @IF(#year < 50,20,19),\"YY\", #year)\n"
			+"end;"
			+"rmthost remotehost.example, mgrport 20010\n"
			+"rmttrail ./dirdat/la\n"
			+"-- a comment \n"
			+"--still a comment\n"
			+"rmttrail dirdat\\la\n"
			+"rmttrail /home/user/trails/ta\n"
			+"discardfile ./dirrpt/ewtla.dsc, purge\n"
			+"discardfile $dirrpt.ewtla.dsc, purge\n"
			+"reportcount every 1000 records\n"
			+"userid qamgr, password qamgr\n"
			+"gettruncates\n"
			+"sqlexc \"select * from sometable\", every 10 minutes\n"
			+"-- B_BILL_REQUEST_TYPE_NAME =   @IF ( @COLTEST "
			+"(BILL_REQUEST_TYPE, NULL), @IF ( @token (\"cx_trans_op\")"
			+" = 0, 0, 1), 0)\n"
			+"wildcardresolve dynamic\n"
			+"table qamgr.*;table test1 \n"
			+"sqlexec (id insert, dbop, params \n "
			+"(p1 = c1, p2 = c2), query \"insert into test3 values "
			+"(?,? * 1000) \", trace all)\n"
			+"sqlexec (id insert, dbop, params (p1 = c1, p2 = c2),"
			+" -- hi there \n query \"insert into test3 values "
			+"(?,? * 1000) \", trace all)\n"
			+"sqlexec (id sum, noparams, query \"select sum(c2) the_sum "
			+"from test2 \", trace all);\n"
			+"\n"
			+"sqlexec(id q1, onupdates, query \"select field1, field2, "
			+"feild3 from tablename\", noparams, afterfilter, error "
			+"ignore, trace error)\n"
			+"\n"
			+"macro #make_date\n"
			+"params (#year, #month, #day)\n"
			+"begin\n"
			+"@date(\"YYYY-MM-DD\", \"CC\", \n"
			+"@IF(#year < 50,20,19),\"YY\", #year)\n"
			+"end;\n"
			+"sqlexec (id insert, dbop, params (p1 = c1, p2 = c2)"
			+", query \"insert into test3 values (?,? * 1000) "
			+" where  dbop like '('\", trace all); "
			+"@STREXT (LOCTN-OUTPT-PRMS, 1, @STRFIND(LOCTN-OUTPT-PRMS,"
			+"\"(\") - 1 )";

		try 
		{
			GDSCTokenizer t = new GDSCTokenizer();
			t.setParamString(test);
			t.parse();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
