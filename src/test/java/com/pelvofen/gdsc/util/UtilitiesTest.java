/*
 * Each test runs a utility through its entry point and checks the text it produces: help converted
 * from ParamsTest.xml into properties, port verdicts read from a properties file written to the
 * temporary folder, and the password tool's output captured by swapping System.in and System.out.
 */
package com.pelvofen.gdsc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.pelvofen.gdsc.common.account.GDSCPasswordTool;

/**
 * ParamHelpProcessor on the shipped ParamDocs input, the port test on ports of this machine, and the
 * password tool's hash against the seeded administrator's.
 */
public class UtilitiesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void paramHelpKeepsTextAndMarksUpCodeAndEmphasis() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The relative path needs the project root as the working directory; the output is parsed
		// as a properties file keyed by parameter name.
		new ParamHelpProcessor().process(new FileInputStream("ParamDocs/ParamsTest.xml"), out);
		Properties p = new Properties();
		p.load(new ByteArrayInputStream(out.toByteArray()));
		String help = p.getProperty("EXTRACT");
		assertTrue(help, help.startsWith("<p>") && help.contains("<i>EXTRACT name</i>") && help.contains("<b>first</b>"));
		assertFalse(help, help.contains("<A") || help.contains("top"));
		assertTrue(p.getProperty("USERID").contains("<i>PASSWORD</i>"));
	}

	@Test
	public void portTestTellsBoundPortsFromFreeOnes() throws Exception {
		// taken stays bound on the local host address until the finally block; probe only learns a
		// free ephemeral port number and releases it, so that port is very likely, though not
		// certainly, still unbound when it is tested.
		ServerSocket taken = new ServerSocket();
		taken.bind(new InetSocketAddress(InetAddress.getLocalHost(), 0));
		ServerSocket probe = new ServerSocket(0);
		int free = probe.getLocalPort();
		probe.close();
		try {
			Properties p = new Properties();
			p.setProperty("taken.port", String.valueOf(taken.getLocalPort()));
			p.setProperty("taken.port.name", "Taken");
			p.setProperty("free.port", String.valueOf(free));
			p.setProperty("free.port.name", "Free");
			File f = new File(tmp.getRoot(), "ports.properties");
			FileOutputStream out = new FileOutputStream(f);
			p.store(out, null);
			out.close();

			PortTesterHelper helper = new PortTesterHelper(f.getPath());
			helper.test();
			ArrayList rows = helper.getResults();
			// Rows are strings of the form Name(port), three tabs, then the verdict.
			assertTrue(rows.toString(), rows.contains("Taken(" + taken.getLocalPort() + ")\t\t\t-Unavailable-"));
			assertTrue(rows.toString(), rows.contains("Free(" + free + ")\t\t\t-Available-"));
		} finally {
			taken.close();
		}
	}

	@Test
	public void passwordToolPrintsTheStoredHash() {
		InputStream in = System.in;
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Feeding admin through System.in lets main read the password; restoring both streams in
		// finally keeps later tests unaffected even if main throws.
		System.setIn(new ByteArrayInputStream("admin\n".getBytes()));
		System.setOut(new PrintStream(buf, true));
		try {
			GDSCPasswordTool.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(old);
		}
		// The prompt carries no line break, so prompt and hash appear on one line.
		assertEquals("Enter your password: base64 SHA Hash: {SHA-1}0DPiKuNIrrVmD8IUCuw1hQxNqZc=", buf.toString().trim());
	}
}
