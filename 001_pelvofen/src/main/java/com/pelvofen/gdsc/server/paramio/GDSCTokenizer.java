/*
 * Splits GDSC parameter text into string tokens with a java.io.StreamTokenizer reading a
 * StringReader, and switches between a default syntax and a block syntax. A "(" seen in default
 * mode makes getBalancedParens read the same StringReader directly up to the matching ")", so the
 * whole group comes back as one token and the main tokenizer carries on after it. Tokens given to
 * pushAlt are returned before any new input is read. setParamString must be called first. parse
 * walks the tokens and gathers a begin...end run into one block text while block syntax is on.
 */
package com.pelvofen.gdsc.server.paramio;

import java.io.EOFException;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class GDSCTokenizer
{
	static Logger log = Logger.getLogger(GDSCTokenizer.class);
	/**
	 * The reader is shared: main_tok reads from it, and getBalancedParens reads from it directly,
	 * so both advance the same position in the text.
	 */
	StringReader main_reader = null;
	StreamTokenizer main_tok = null;
	int currentLine;
	
	/**
	 * Last-in-first-out list of tokens, with the newest at index 0.
	 */
	class Stack
	{
		ArrayList stack = new ArrayList();
		public void push(String token)
		{
			// Null or blank tokens are dropped, so nextToken never returns them from this stack.
			if(token == null ||
					token.trim().length() == 0) return;
			stack.add(0, token);
		}
		public String pop() throws Exception
		{
			// Throws when empty; nextToken checks hasTokens before calling this.
			if(stack.size() == 0) throw new Exception("Stack is empty");
			return (String) stack.remove(0);
		}
		public boolean hasTokens()
		{
			return !(stack.size() == 0);
		}
	}

	/**
	 * Tokens from pushAlt; nextToken drains this before it reads main_tok.
	 */
	Stack altStack = new Stack();
	public GDSCTokenizer()
	{
		currentLine = -1;
	}
	
	public void setParamString(String str)
	{
		// Precondition for nextToken, pushBack and strippedQuote, which use main_tok without a
		// null check; altStack is not cleared, so earlier pushed tokens still come out first.
		main_reader = new StringReader(str);
		main_tok = new StreamTokenizer(main_reader);
		setSyntaxToGDSCDefault();
	}
	
	public void setSyntaxToBlockMode()
	{
		if(main_tok == null)
		{
			log.error("No param string to work on has been given.");
			return;
		}
		
		// After the reset only letters, parentheses and both quote characters are word characters,
		// and every other character, digits and spaces included, comes back as its own token; so
		// appending the tokens keeps the block's spacing, and "(" no longer reaches
		// getBalancedParens.
		main_tok.resetSyntax();
		main_tok.eolIsSignificant(true);
		// word chars
		main_tok.wordChars(97, 122);
		main_tok.wordChars(65, 90);
		
		main_tok.wordChars(40, 40);
		main_tok.wordChars(41, 41);
		
		//quotes
		main_tok.wordChars(34, 34);
		main_tok.wordChars(39, 39);
	}
	
	public void setSyntaxToGDSCDefault()
	{
		if(main_tok == null)
		{
			log.error("No param string to work on has been given.");
			return;
		}
		
		// resetSyntax also turns off number parsing, so digits are plain word characters here and
		// "50" comes back as a word. Double and single quotes each delimit a string that is
		// returned without its quote marks.
		main_tok.resetSyntax();
		main_tok.eolIsSignificant(true);

		// quotes
		main_tok.quoteChar(34);
		main_tok.quoteChar(39);

		// whitespace chars
		main_tok.whitespaceChars(10, 10);
		main_tok.whitespaceChars(9, 9);
		main_tok.whitespaceChars(32, 32);
		main_tok.whitespaceChars(13, 13);
		main_tok.whitespaceChars(44, 44);

		// word chars
		main_tok.wordChars(64, 64);
		// These characters keep names and paths whole, such as "./dirdat/la", "$dirrpt.ewtla.dsc"
		// and "#year". Unlisted characters such as ( ) ; = < ? are ordinary and come back one at a
		// time: "#year < 50" gives "#year", "<", "50".
		main_tok.wordChars(58, 58);
		main_tok.wordChars(35, 35);
		main_tok.wordChars(45, 45);
		main_tok.wordChars(95, 95);
		main_tok.wordChars(97, 122);
		main_tok.wordChars(65, 90);
		main_tok.wordChars(48, 57);
		main_tok.wordChars(46, 46);
		main_tok.wordChars(47, 47);
		main_tok.wordChars(37, 37);
		main_tok.wordChars(92, 92);
		main_tok.wordChars(36, 36);
		main_tok.wordChars(42, 42);
	}
	
	public boolean hasMore()
	{
		try
		{
			// ready() on a StringReader is true even at end of text, so the next token is read
			// and pushed back to see whether the end has been reached.
			if(altStack.hasTokens()) return true;
			if(main_tok != null)
			{
				int t = main_tok.nextToken();
				main_tok.pushBack();
				// Any exception during the peek is swallowed, and the method then reports no more
				// tokens.
				if(t != StreamTokenizer.TT_EOF) return true;
			}
		}
		catch (Exception e)
		{
		}
		return false;
	}
	
	public int getCurrentLine()
	{
		if(main_tok != null)
		{
			// Uses the tokenizer's own line counter; this is -1 until setParamString has been
			// called.
			return main_tok.lineno();
		}
		else
		{
			return -1;
		}
	}
	
	public void pushAlt(String token)
	{
		altStack.push(token);
	}
	
	public void pushBack()
	{
		// Only the last token read from main_tok is delivered again; a token popped from the
		// alternate stack is not restored.
		main_tok.pushBack();
	}
	
	public boolean strippedQuote()
	{
		// Reports whether the last token read from main_tok was a quoted string whose quotes were
		// stripped. It still reflects main_tok when nextToken has since returned a token from the
		// alternate stack.
		return ('"' == (char) main_tok.ttype ||
				'\'' == (char) main_tok.ttype);
	}
	public char getStrippedQuote()
	{
		return (char) main_tok.ttype;
	}
	
	/**
	 * Read the next GDSC token from the token string.
	 * @return The next token.
	 * @throws Exception Bad param format
	 */
	public String nextToken() throws Exception
	{
		if(altStack.hasTokens())
		{
			return altStack.pop();
		}
		
		int t = main_tok.nextToken();
		switch (t)
		{
			case StreamTokenizer.TT_WORD:
			{
				return main_tok.sval;
			}
			case StreamTokenizer.TT_EOF:
			{
				// Null marks the end of input, and the parse loop stops on it.
				return null;
			}
			case StreamTokenizer.TT_NUMBER:
			{
				return new String(Double.toString(main_tok.nval));
			}
			case StreamTokenizer.TT_EOL:
			{
				// Line ends are significant, so each one comes back as a "\n" token.
				return new String("\n");
			}
			case 34:
			{
				return main_tok.sval;
			}
			case 39:
			{
				return main_tok.sval;
			}
			case 59:
			{
				return ";";
			}
			// A "(" consumes everything up to its matching ")", so a ")" that reaches this point
			// has no opening parenthesis.
			case 41:
			{
				int l = main_tok.lineno();
				throw new Exception(
						"Unbalanced parenthesis found at line: " + l);
			}
			case 40:
			{
				// StreamTokenizer has read nothing past an ordinary "(", so the shared reader
				// resumes right after it. For example "(p1 = c1, p2 = c2)" is returned as that
				// single token, and main_tok continues after the closing ")".
				return "(" + getBalancedParens(main_reader) + ")";
			}
			default:
			{
				// Any other ordinary character is returned as a one-character string, for example
				// "<".
				return "" + (char) t;
			}
			
		}
	}
	
	/**
	 * Starts just after the first "(".
	 * 
	 * @param r
	 *            The string reader of the param (or rest of the param)
	 * @return All of the contents inside the parens
	 * @throws Exception Poorly formed param file.
	 */
	public String getBalancedParens(StringReader r) throws Exception
	{
		StringBuffer buf = new StringBuffer();
		
		int insideP = 1; // start off inside 1 parens
		
		int currentLine = main_tok.lineno();
		
		// A fresh tokenizer with its syntax reset returns every character as its own code,
		// newlines included, so the loop below works one character at a time.
		StreamTokenizer st = new StreamTokenizer(r);
		st.resetSyntax();
		
		// Parentheses change the depth only while an even number of double quotes has been seen.
		// For example, in `query "values (?"` the "(" inside the quotes is copied but not counted.
		int quoteCount = 0;
		
		// Trace for input "a (b) c)": the depth goes 1, then 2 at "(", 1 at the first ")", and 0
		// at the last ")". The result is "a (b) c", and nextToken wraps it back in parentheses.
		while(insideP != 0)
		{
			int c = st.nextToken();
			switch(c)
			{
				case 40: // left paren
				{
					/* Check if we are in a block of quoted text */
					if(quoteCount % 2 == 0)
					{
						insideP++;
					}
					// The ")" that brings the depth to zero is not appended, because nextToken
					// adds the outer pair itself.
					if(insideP != 0)
					{
						buf.append("(");
					}
					break;
				}
				case 41: // right paren
				{
					/* Check if we are in a block of quoted text */
					if(quoteCount % 2 == 0)
					{
						insideP--;
					}
					if(insideP != 0)
					{
						buf.append(")");
					}
					break;
				}
				case 34: // Found a quote
				{
					quoteCount++;
					buf.append("\"");
					break;
				}
				case 59: // ;
				{
					// A semicolon ends the group at once and is not kept.
					insideP = 0;
					break;
				}
				case 45: // -
				{
					// "--" starts a comment that is skipped through the newline or EOF, and
					// neither the dashes nor the newline are kept. A single "-" followed by
					// anything else is kept, and the following character is put back.
					int nextTok = st.nextToken();
					if(nextTok == 45) // -
					{
						// eat the comment to the EOL
						boolean keepGoing = true;
						while(keepGoing)
						{
							nextTok = st.nextToken();
							switch(nextTok)
							{
								case -1: // EOF
								{
									keepGoing = false;
									break;
								}
								case 10: // EOL
								{
									keepGoing = false;
									break;
								}
							}
						}
					}
					else
					{
						st.pushBack();
						buf.append((char) c);
					}
					break;
				}
				case -1: // EOF
				{
					throw new EOFException(
							"Failed to match '(' before EOF at line: "
									+ currentLine + st.lineno());
				}
				default:
				{
					buf.append((char) c);
				}
			}
		}
		
		return buf.toString();
	}
	
	public boolean isInsideQuotes(StreamTokenizer st) throws IOException
	{
		char next = (char) st.nextToken();
		st.pushBack();
		st.pushBack();
		st.pushBack();
		char prev = (char) st.nextToken();
		
		log.debug("prev: " + prev);
		log.debug("next: " + next);
		
		if(prev == next && prev == '\"')
		{
			return true;
		}
		return false;
	}
	
	public void parse() throws Exception
	{
		// Tokens from "begin" to "end" (in any case) are appended to accum. "begin" is itself
		// appended by the block branch below, and "end" is appended once here before block is
		// cleared. Tokens outside a block are only logged.
		boolean block = false;
		StringBuffer accum = null;
		String tok = null;
		while((tok = nextToken()) != null)
		{
			if(tok.equalsIgnoreCase("begin"))
			{
				block = true;
				accum = new StringBuffer();
				// From here on, the characters after "begin" are read with block syntax until
				// "end" restores the default.
				setSyntaxToBlockMode();
			}
			if(tok.equalsIgnoreCase("end") && block)
			{
				accum.append(tok);
				block = false;
				setSyntaxToGDSCDefault();
				log.debug("Block is:\n" + accum.toString() + "\n\n");
				
			}
			
			if(block)
			{
				accum.append(tok);
				continue;
			}
			
			log.debug("token: " + tok);
			log.debug(toString());
		}
	}

	public String toString()
	{
		if(main_tok == null) return "No tokenizer";
		return main_tok.toString();
	}
	
	public static void main(String[] args)
	{
		// Demo driver: resets log4j to a basic console setup, then parses a sample parameter text
		// and prints any exception.
		BasicConfigurator.resetConfiguration();
		BasicConfigurator.configure();
		
		String test = "extract ewtla\n" +
		"sourcedb sampledb, userid 'testuser', password 'changeme'\n" +
		"macro #make_date\n" +
    	"params (#year, #month, #day)\n" +
    	"begin\n" +
    	"@date(\"YYYY-MM-DD\", \n" +
    	"\"CC\", @IF(#year < 50,20,19),\"YY\", #year)\n" +
    	"end;" +
		"rmthost remotehost.example, mgrport 20010\n";
		
		test += "rmttrail ./dirdat/la\n" +
		"-- a comment \n" +
		"--still a comment\n"+
		"rmttrail dirdat\\la\n" +
		"rmttrail /home/user1/trails/ta\n" +
		"discardfile ./dirrpt/ewtla.dsc, purge\n" +
		"discardfile $dirrpt.ewtla.dsc, purge\n";
	
		test += "reportcount every 1000 records\n"+
		"userid qamgr, password changeme\n" +
		"gettruncates\n" +
		"sqlexc \"select * from sometable\", every 10 minutes\n"+
		"-- B_BILL_REQUEST_TYPE_NAME =   @IF ( @COLTEST (BILL_REQUEST_TYPE, NULL), @IF ( @token (\"cx_trans_op\") = 0, 0, 1), 0)\n" +
		"wildcardresolve dynamic\n" +
		"table qamgr.*;" +
		"table test1 \n" +
		"sqlexec (id insert, dbop, params \n" +
		" (p1 = c1, p2 = c2), query \"insert into test3 values (?,? * 1000) \", trace all)\n"+
		"sqlexec (id insert, dbop, params (p1 = c1, p2 = c2), -- hi there \n" +
		" query \"insert into test3 values (?,? * 1000) \", trace all)\n"+
		"sqlexec (id sum, noparams, query \"select sum(c2) the_sum from test2 \", trace all);\n\n"+
		"sqlexec(id q1, onupdates, query \"select field1, field2, feild3 from tablename\", noparams, afterfilter, error ignore, trace error)\n\n"+
		"macro #make_date\n"+
		"params (#year, #month, #day)\n"+
		"begin\n"+
		"@date(\"YYYY-MM-DD\", \"CC\", \n"+
		"@IF(#year < 50,20,19),\"YY\", #year)\n"+
		"end;\n"+
		"sqlexec (id insert, dbop, params (p1 = c1, p2 = c2), query \"insert into test3 values (?,? * 1000)  where  dbop like '('\", trace all); "+
		"@STREXT (LOCTN-OUTPT-PRMS, 1, @STRFIND(LOCTN-OUTPT-PRMS,\"(\") - 1 )";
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
