package com.pelvofen.gdsc.client.ggr.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.pelvofen.gdsc.stubs.manager.ManagerStandIn;

/**
 * The command console's routing: commands before a connection, "connect host:port" to a manager, and
 * commands sent on the connection that was made.
 */
public class GGSCIPanelTest {

	@Test
	public void connectsToAManagerAndSendsCommands() throws Exception {
		ManagerStandIn manager = ManagerStandIn.start("127.0.0.1", 0, null);
		try {
			GGSCIPanel panel = new GGSCIPanel();
			assertEquals("You must connect to a host before sending commands...", panel.onCommand("info all"));

			String notice = panel.onCommand("connect 127.0.0.1:" + manager.getPort());
			assertTrue(notice, notice.contains("Java GGSCI connected to 127.0.0.1:" + manager.getPort()));

			String reply = panel.onCommand("INFO ALL");
			assertTrue(reply, reply.contains("MANAGER") && reply.contains("RUNNING"));
			reply = panel.onCommand("getfile params mgr");
			assertTrue(reply, reply.startsWith("PORT " + manager.getPort()));
		} finally {
			// Stopped even when an assertion fails, so the port is freed.
			manager.stop();
		}
	}
}
