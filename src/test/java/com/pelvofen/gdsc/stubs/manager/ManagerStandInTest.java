package com.pelvofen.gdsc.stubs.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.ggsci.Response;

/**
 * Drives the manager stand-in through the project's own client, server.net.ggsci.Connection, the way
 * the monitor thread and the command sets use it.
 */
public class ManagerStandInTest {

	private static ManagerStandIn manager;
	private static Connection con;

	@BeforeClass
	public static void startManager() throws Exception {
		manager = ManagerStandIn.start("127.0.0.1", 0, null);
		con = new Connection("127.0.0.1", manager.getPort(), 30000);
	}

	@AfterClass
	public static void stopManager() {
		if (con != null)
			con.close();
		if (manager != null)
			manager.stop();
	}

	@Test
	public void addPutGetStartAndSeeItRunningInAllstat() throws Exception {
		Response r = con.ggsciCmd("ADD EXTRACT EXT1, tranlog, begin now");
		assertEquals(r.getReply(), 0, r.getStatus());
		assertEquals(0, con.ggsciCmd("ADD RMTTRAIL ./dirdat/aa, EXTRACT EXT1, MEGABYTES 10").getStatus());

		StringBuilder params = new StringBuilder("EXTRACT EXT1\nUSERID gg, PASSWORD gg\nRMTTRAIL ./dirdat/aa\n");
		for (int i = 0; params.length() < 80000; i++)
			params.append("TABLE SCOTT.T").append(i).append(";\n");
		r = con.ggsciPutFile("PARAMS EXT1", params.toString(), true);
		assertEquals(r.getReply(), 0, r.getStatus());
		r = con.ggsciGetFile("PARAMS EXT1");
		assertEquals(0, r.getStatus());
		assertEquals(params.toString().trim(), r.getReply());
		assertEquals(1, con.ggsciPutFile("PARAMS EXT1", "EXTRACT EXT1\n", false).getStatus());
		assertEquals(params.toString().trim(), con.ggsciGetFile("PARAMS EXT1").getReply());

		String firstErrorTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3600000L));
		r = con.ggsciCmd("ALLSTAT, FIRSTERRORTIME " + firstErrorTime + ".000000, POLLFREQUENCY 4, WAITSECONDS 10, MAXERRORS 10000");
		assertEquals("STOPPED", process(r.getReply(), "EXT1").getChildTextTrim("lastStatus"));

		r = con.ggsciCmd("START EXTRACT EXT1");
		assertEquals(r.getReply(), 0, r.getStatus());
		r = con.ggsciCmd("ALLSTAT, POLLFREQUENCY 4, WAITSECONDS 10, MAXERRORS 1000");
		assertTrue(r.getReply().startsWith("<?xml "));
		Element ext = process(r.getReply(), "EXT1");
		assertEquals("RUNNING", ext.getChildTextTrim("lastStatus"));
		assertEquals("EXTRACT", ext.getChildTextTrim("processType"));
		assertEquals("tranlog", ext.getChildTextTrim("dataSourceType"));
		assertEquals(params.toString().trim(), con.ggsciGetFile(ext.getChildTextTrim("paramFile")).getReply());
		assertEquals("RUNNING", process(r.getReply(), "MGR").getChildTextTrim("lastStatus"));
		// the start event comes once, in the first ALLSTAT after it
		Element errors = new SAXBuilder().build(new StringReader(r.getReply())).getRootElement().getChild("errors");
		assertEquals(1, errors.getChildren().size());
		assertEquals("EXTRACT EXT1 started.", ((Element) errors.getChildren().get(0)).getChildTextTrim("errorText"));
		r = con.ggsciCmd("ALLSTAT");
		assertEquals(0, new SAXBuilder().build(new StringReader(r.getReply())).getRootElement().getChild("errors").getChildren().size());

		assertTrue(con.ggsciCmd("INFO RMTTRAIL ./dirdat/aa").getReply().contains("File Size: 10"));
		assertTrue(con.ggsciCmd("STATUS EXTRACT EXT1").getReply().contains("RUNNING"));
		assertTrue(con.ggsciCmd("VIEW REPORT EXT1").getReply().contains("TABLE SCOTT.T0;"));
		assertEquals(9, con.ggsciCmd("START EXTRACT NOSUCH").getStatus());
		assertEquals(9, con.ggsciCmd("FROBNICATE").getStatus());
		assertEquals(3, con.ggsciGetFile("dirprm/nosuch.prm").getStatus());

		assertEquals(0, con.ggsciCmd("STOP EXTRACT EXT1").getStatus());
		assertEquals("STOPPED", process(con.ggsciCmd("ALLSTAT").getReply(), "EXT1").getChildTextTrim("lastStatus"));
		assertTrue(con.ggsciCmd("VIEW REPORT EXT1").getReply().contains("stopped normally"));
	}

	private static Element process(String xml, String name) throws Exception {
		Element processes = new SAXBuilder().build(new StringReader(xml)).getRootElement().getChild("processes");
		for (Iterator i = processes.getChildren().iterator(); i.hasNext();) {
			Element p = (Element) i.next();
			if (name.equals(p.getChildTextTrim("processName")))
				return p;
		}
		assertNotNull("no process " + name + " in " + xml, null);
		return null;
	}
}
