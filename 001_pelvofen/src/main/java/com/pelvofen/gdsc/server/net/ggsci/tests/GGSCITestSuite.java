/*
 * Runs integration tests against a live GGSCI reached over the network, using settings read from a
 * properties file on the classpath. setUp loads the host type, host, port, database login and
 * table pattern. It then opens a Connection and sets a 30 centisecond session timeout in its
 * options. tearDown closes that connection, so each test method works on a fresh one. Each test
 * sends commands through the Connection and treats a ConnectException or a reply starting with
 * ERROR as failure. It then checks the reply content: database login and table listing, the
 * environment listing, a large file round trip, and the structure of the ALLSTAT XML.
 */
package com.pelvofen.gdsc.server.net.ggsci.tests;

import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.ggsci.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Extends the JUnit 3 TestCase, but suite() below lists the four tests explicitly, so they run in
 * that order.
 */
public class GGSCITestSuite extends TestCase {

	/**
	 * Assigned in setUp after log4j is reset to a basic console configuration at DEBUG level.
	 */
	transient Logger log = null;

	/**
	 * Compared against fixed strings. The pair checked first selects DBLOGIN, LIST TABLES and
	 * SHOW; "NSK" selects ENV; any other value runs INFO TABLES and no environment check.
	 */
	String hostType = "";
	String host = null;
	/**
	 * Parsed with Integer.parseInt in setUp, so a missing or non-numeric port property makes setUp
	 * throw and the test error out.
	 */
	int port = 0;
	/**
	 * When empty, DBLOGIN is sent without a SOURCEDB clause.
	 */
	String srcDb = "";
	String uid = "";
	String pwd = "";
	/**
	 * Must be non-empty; testDBAccess asserts this before listing tables with it.
	 */
	String sqlPattern = "";

	/**
	 * Created in setUp and closed in tearDown, so no connection state carries over between test
	 * methods.
	 */
	Connection con = null;

	public GGSCITestSuite(String name) {
		super(name);
	}

    public GGSCITestSuite() {
        super();
    }

	/**
	 * Test database access, DBLOGIN (conditional)
	 */
	public void testDBAccess() {
		// commandSuccess and tmpMsg form the condition and message pair passed to each assertTrue;
		// tmpMsg stays "Success" only when nothing has failed.
		boolean commandSuccess = false;
		String tmpMsg = "Success";
		Response reply = null;
		String replyText = null;

		// Only the first two host types log in to the database before listing tables. The login is
		// sent twice on the same connection to check that a repeated DBLOGIN still succeeds.
		if (this.hostType.equals("WU") || this.hostType.equals("IBM")) {
			String cmd = null;
			if (this.srcDb.equals("")) {
				cmd = "DBLOGIN, USERID " + this.uid + ", PASSWORD " + this.pwd;
			} else {
				cmd = "DBLOGIN, SOURCEDB " + this.srcDb + ", USERID " + this.uid + ", PASSWORD " + this.pwd;
			}

			try {
				reply = con.ggsciCmd( cmd );
				replyText = reply.getReply();
				// Call login again for test
				reply = con.ggsciCmd( cmd );
				replyText = reply.getReply();
				// Success is set first and withdrawn if the upper-cased reply starts with ERROR,
				// so any capitalisation of that prefix counts as failure.
				commandSuccess = true;
				// If error reply
				if (replyText.toUpperCase().startsWith("ERROR")) {
					commandSuccess = false;
					tmpMsg = "GGSCI reply error: " + replyText;
				}
			} catch (ConnectException c) {
				commandSuccess = false;
				tmpMsg = "GGSCI Connection error: " + c.getMessage();
			}
			assertTrue(tmpMsg, commandSuccess);
		}

		// The file pattern for the table listing must be configured
		assertFalse("The test is misconfigured, provide a file pattern.", this.sqlPattern.equals(""));

		// Test the sql file pattern with the version of GGSCI
		String cmd = null;
		// Hosts of the login branch use LIST TABLES; every other host type, including "NSK", uses
		// INFO TABLES.
		if (this.hostType.equals("WU") || this.hostType.equals("IBM"))
			cmd = "LIST TABLES " + this.sqlPattern;
		else
			cmd = "INFO TABLES " + this.sqlPattern;

		try {
			reply = con.ggsciCmd( cmd );
			replyText = reply.getReply();
			commandSuccess = true;
			// If error reply
			if (replyText.toUpperCase().startsWith("ERROR")) {
				commandSuccess = false;
				tmpMsg = "GGSCI reply error: " + replyText;
			}
		} catch (ConnectException c) {
			commandSuccess = false;
			tmpMsg = "GGSCI Connection error: " + c.getMessage();
		}
		assertTrue(tmpMsg, commandSuccess);

	}

	/**
	 * Test response to SHOW or ENV command
	 */
	public void testGetEnvFunction() {
		boolean commandSuccess = false;
		String tmpMsg = "Success";
		Response reply = null;
		String replyText = null;

		// SHOW is sent here; its reply must mention the parameter, report and definition file
		// extensions. indexOf > 0 means a match at the very first character is not accepted.
		if (this.hostType.equals("WU") || this.hostType.equals("IBM")) {
			try {
				reply = con.ggsciCmd( "SHOW" );
				replyText = reply.getReply();
				commandSuccess = true;
				// If error reply
				if (replyText.toUpperCase().startsWith("ERROR")) {
					commandSuccess = false;
					tmpMsg = "GGSCI reply error: " + replyText;
				}
			} catch (ConnectException c) {
				commandSuccess = false;
				tmpMsg = "GGSCI Connection error: " + c.getMessage();
			}
			// assertTrue stops the test on failure, so replyText is non-null when the content
			// checks below run.
			assertTrue(tmpMsg, commandSuccess);

			// Test success of request by looking for param, report and definition locations
			assertTrue("Params directory not found in SHOW cmd.", replyText.indexOf("(.prm)") > 0);
			assertTrue("Reports directory not found in SHOW cmd.", replyText.indexOf("(.rpt)") > 0);
			assertTrue("Defs directory not found in SHOW cmd.", replyText.indexOf("(.def)") > 0);
		} else if (this.hostType.equals("NSK")) {
			try {
				reply = con.ggsciCmd( "ENV" );
				replyText = reply.getReply();
				commandSuccess = true;
				// If error reply
				if (replyText.toUpperCase().startsWith("ERROR")) {
					commandSuccess = false;
					tmpMsg = "GGSCI reply error: " + replyText;
				}
			} catch (ConnectException c) {
				commandSuccess = false;
				tmpMsg = "GGSCI Connection error: " + c.getMessage();
			}
			assertTrue(tmpMsg, commandSuccess);

			// Test success of request by looking for prefix, version, reports etc
			assertTrue("GGS Version not found in ENV", replyText.indexOf("Version") > -1);
			// Version may appear at offset 0 (checked with > -1), while the remaining labels must
			// appear after the first character.
			assertTrue("GGS Prefix not found in ENV", replyText.indexOf("Prefix") > 0);
			assertTrue("Programs subvol not found in ENV", replyText.indexOf("Programs") > 0);
			assertTrue("Params subvol not found in ENV", replyText.indexOf("Params") > 0);
			assertTrue("Reprt subvol not found in ENV", replyText.indexOf("Report") > 0);
		}
	}

	/**
	 * 
	 * Test Put/Get for response files > 30000 bytes
	 */
	public void testBigFiles() {

		boolean commandSuccess = false;
		String tmpMsg = "Success";

		StringBuffer buf = new StringBuffer();
		Response reply = null;

		// 1000 lines of 45 characters plus a newline give 46000 characters. After trim removes the
		// final newline that leaves 45999, well above the 30000 the assertion requires.
		for (int i = 0; i < 1000; i++)
			buf.append("The quick brown fox jumped over the lazy dog.\n");

		String fileText = buf.toString().trim();
		assertTrue("Unable to create a simulated file over 30k", fileText.length() > 30000);

		try {
			// The third argument allows overwriting, so a TESTFILE left by an earlier run does not
			// make the put fail.
			reply = con.ggsciPutFile("PARAMS TESTFILE", fileText,true );
			String replyText = reply.getReply();
			commandSuccess = true;
			// If error reply
			if (replyText.toUpperCase().startsWith("ERROR")) {
				commandSuccess = false;
				tmpMsg = "GGSCI reply error: " + replyText;
			}
		} catch (ConnectException c) {
			commandSuccess = false;
			// Matching "imed out on read" catches both "Timed" and "timed". It adds a hint that
			// the server never answered the large put.
			if (c.getMessage().indexOf("imed out on read") > -1) {
				tmpMsg = "A response was expected, but never received.\nGGSCI Connection error: "
						+ c.getMessage();
			} else {
				tmpMsg = "GGSCI Connection error: " + c.getMessage();
			}
		}
		assertTrue(tmpMsg, commandSuccess);

		// Now get it back from the server

		try {
			reply = con.ggsciGetFile("PARAMS TESTFILE");
			String replyText = reply.getReply();
			commandSuccess = true;
			// If error reply
			if (replyText.toUpperCase().startsWith("ERROR")) {
				commandSuccess = false;
				tmpMsg = "GGSCI reply error: " + replyText;
			} else {
				// Sizes are compared in bytes of the platform default charset, and a difference of
				// at most 2 is accepted. For example, 45999 saved against 46001 returned passes,
				// while 46002 returned fails.
				int size1 = fileText.getBytes().length;
				int size2 = replyText.getBytes().length;
				int diff = Math.abs(size1 - size2);
				assertTrue("File size does not match: saved=" + size1 + ", retreived=" + size2, diff <= 2);
			}

		} catch (ConnectException c) {
			commandSuccess = false;
			tmpMsg = "GGSCI Connection error: " + c.getMessage();
		}
		assertTrue(tmpMsg, commandSuccess);

	}

	/**
	 * Test ALLSTAT response
	 */
	public void testAllstatResponse() {
		// Three flags track the three stages (command, XML parse, structure check); each is
		// asserted before the next stage runs.
		boolean commandSuccess = false;
		boolean jdomSuccess = false;
		boolean parseSuccess = false;
		String tmpMsg = "Success";

		Response reply = null;
		String replyText = null;
		Document doc = null;

		// ALLSTAT result

		String cmd = composeAllstatCmd();

		try {
			reply = con.ggsciCmd( cmd );
			replyText = reply.getReply();
			commandSuccess = true;
			// If error reply
			if (replyText.toUpperCase().startsWith("ERROR")) {
				commandSuccess = false;
				tmpMsg = "GGSCI reply error: " + replyText;
			}
		} catch (ConnectException c) {
			commandSuccess = false;
			tmpMsg = "GGSCI Connection error: " + c.getMessage();
		}
		assertTrue(tmpMsg, commandSuccess);

		// Load result into JDOM

		try {
			doc = null;
			// The Xerces SAX parser is named by class, so that parser must be on the classpath for
			// the build to work.
			SAXBuilder builder = new SAXBuilder(
					"org.apache.xerces.parsers.SAXParser");
			// Do not resolve external entities or DTDs from the reply
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			doc = builder.build(new StringReader(replyText));
			jdomSuccess = true;
		} catch (JDOMException any) {
			jdomSuccess = false;
			tmpMsg = "JDOM Error: " + any.getMessage();
		} catch (IOException io) {
			jdomSuccess = false;
			tmpMsg = "Java IO Error: " + io.getMessage();
		}
		// On a parse failure the raw reply is printed before the assertion fails, showing the text
		// that could not be parsed.
		if (!jdomSuccess)
			System.out.println(replyText);
		assertTrue(tmpMsg, jdomSuccess);

		// Test required elements

		try {
			// Exceptions raised in these checks, such as a NullPointerException from a missing
			// element, are reported below as an Allstat XML Error. AssertionFailedError is an
			// Error rather than an Exception, so failed asserts pass through unchanged.
			Element root = doc.getRootElement();

			// PROCESSES

			Element processes = root.getChild("processes");
			assertFalse("Processes element cannot be null!", processes == null);

			// Each child of processes must have non-empty processName, processType, lastStatus and
			// paramFile. getChildTextTrim returns null when the child is absent.
			Iterator i = processes.getChildren().iterator();
			while (i.hasNext()) {
				Element fields = (Element) i.next();

				String procName = fields.getChildTextTrim("processName");
				assertFalse("Processes element: Process name is missing!", procName == null);
				assertFalse("Processes element: Process name is zero length string!", procName.equals(""));

				String procType = fields.getChildTextTrim("processType");
				assertFalse("Processes element: Process type is missing for " + procName, procType == null);
				assertFalse("Processes element: Process type is zero length string for " + procName,
						procType.equals(""));

				String lastStat = fields.getChildTextTrim("lastStatus");
				assertFalse("Processes element: Last Status is missing for " + procName, lastStat == null);
				assertFalse("Processes element: Last Status is zero length string for " + procName, lastStat.equals(""));

				String params = fields.getChildTextTrim("paramFile");
				assertFalse("Processes element: Param file path is missing for " + procName, params == null);
				assertFalse("Processes element: Param file path is zero length string for " + procName, params
						.equals(""));

				// Extracts

				if (procType.equalsIgnoreCase("extract")) {
					String dataSrcType = fields.getChildTextTrim("dataSourceType");
					assertFalse("Processes element: Data source type is missing for " + procName, dataSrcType == null);
					assertFalse("Processes element: Data source type is zero length string for " + procName,
							dataSrcType.equals(""));

					// Extracts reading a log table, or a source whose type ends in "redo log",
					// must also name their dataSource; other extract source types need not.
					if (dataSrcType.equalsIgnoreCase("ggs log table") || dataSrcType.toLowerCase().endsWith("redo log")) {
						String dataSrc = fields.getChildTextTrim("dataSource");
						assertFalse("Processes element: Data source is missing for " + procName, dataSrc == null);
						assertFalse("Processes element: Data source is zero length string for " + procName, dataSrc
								.equals(""));
					}

				}

				// Replicats
				else if (procType.equalsIgnoreCase("replicat")) {
					String dataSrcType = fields.getChildTextTrim("dataSourceType");
					assertFalse("Processes element: Data source type is missing for " + procName, dataSrcType == null);
					assertFalse("Processes element: Data source type is zero length string for " + procName,
							dataSrcType.equals(""));

					// Replicats need a dataSource only when their source type is a log trail.
					if (dataSrcType.equalsIgnoreCase("ggs log trail")) {
						String dataSrc = fields.getChildTextTrim("dataSource");
						assertFalse("Processes element: Data source is missing for " + procName, dataSrc == null);
						assertFalse("Processes element: Data source is zero length string for " + procName, dataSrc
								.equals(""));
					}
				}

			}

			// ERRORS

			Element errors = root.getChild("errors");
			// Events are expected within the command's time window. Each child of errors then
			// needs a non-empty sourceTimestamp, errorLevel and errorText.
			assertFalse("Errors element cannot be tested if no events in ggsevt!", errors == null);

			Iterator j = errors.getChildren().iterator();
			while (j.hasNext()) {
				Element fields = (Element) j.next();

				String errTime = fields.getChildTextTrim("sourceTimestamp");
				assertFalse("Source timestamp is missing!", errTime == null);
				assertFalse("Source Timestamp is zero length string!", errTime.equals(""));

				String errLevel = fields.getChildTextTrim("errorLevel");
				assertFalse("Error Level is missing!", errLevel == null);
				assertFalse("Error Level is zero length string!", errLevel.equals(""));

				String errText = fields.getChildTextTrim("errorText");
				assertFalse("Error Text is missing!", errText == null);
				assertFalse("Error Text is zero length string!", errText.equals(""));

			}

			parseSuccess = true;
		} catch (Exception all) {
			parseSuccess = false;
			tmpMsg = "Allstat XML Error: " + all.getMessage();
		}
		assertTrue(tmpMsg, parseSuccess);

	}

	/**
	 * Builds an ALLSTAT command covering errors from four hours back. At 14:30:00 local time it
	 * yields "ALLSTAT, FIRSTERRORTIME <date> 10:30:00.000000, POLLFREQUENCY 4, WAITSECONDS 5,
	 * MAXERRORS 10", where ".000000" appends six zero fractional digits.
	 */
	private String composeAllstatCmd() {
		StringBuffer cmdText = new StringBuffer();

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		cmdText.append("ALLSTAT, FIRSTERRORTIME ");

		Calendar cal = Calendar.getInstance();
		// Calendar.add also moves the date back, so at 01:15 the timestamp becomes 21:15 on the
		// previous day.
		cal.add(Calendar.HOUR, -4);
		Date firstErrorTime = cal.getTime();

		cmdText.append(df.format(firstErrorTime));
		cmdText.append(".000000, ");
		cmdText.append("POLLFREQUENCY 4, WAITSECONDS 5, MAXERRORS 10");

		return cmdText.toString();
	}

	/**
	 * Runs before every test method: logging is reset, the properties file is read again and a new
	 * connection is opened each time.
	 */
	protected void setUp() throws Exception {
		// Establish logging parameters

		BasicConfigurator.resetConfiguration();
		BasicConfigurator.configure();

		Logger.getRootLogger().setLevel(Level.DEBUG);

		this.log = Logger.getLogger(GGSCITestSuite.class);
		// Retrieve specifications

		URL pfile = GGSCITestSuite.class.getResource("/ggsciTests.properties");
		Properties props = new Properties();

		// getResource returns null when ggsciTests.properties is not at the classpath root, so
		// openStream throws and the test errors.
		InputStream propFile = pfile.openStream();
		props.load(propFile);
		propFile.close();

		this.hostType = props.getProperty("hostType");
		this.host = props.getProperty("host");
		this.port = Integer.parseInt(props.getProperty("port"));

		this.srcDb = props.getProperty("srcDb");
		this.uid = props.getProperty("uid");
		this.pwd = props.getProperty("pwd");
		this.sqlPattern = props.getProperty("sqlFilePattern");

		// Create connection to GGSCI
		this.con = new Connection(this.host, this.port, 15000);
		// Sets the TIMEOUT value that Options writes into its header to 30 centiseconds, instead
		// of the default 300.
		this.con.getOptions().setTimeoutCSecs(30);

	}

	/**
	 * Runs after each test, even a failed one. The null check covers a setUp that threw before the
	 * connection was created.
	 */
	protected void tearDown() throws Exception {
		if (this.con != null)
			this.con.close();

	}

	/**
	 * Fixes the run order as big file round trip, ALLSTAT, environment, then database access; main
	 * runs this suite with the text runner.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite();
		suite.addTest(new GGSCITestSuite("testBigFiles"));
		suite.addTest(new GGSCITestSuite("testAllstatResponse"));
		suite.addTest(new GGSCITestSuite("testGetEnvFunction"));
		suite.addTest(new GGSCITestSuite("testDBAccess"));

		return suite;
	}

	public static void main(String[] args) {
		TestRunner.run(suite());
	}
}
