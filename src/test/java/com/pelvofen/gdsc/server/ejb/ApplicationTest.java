/*
 * Runs two checks against the running server. Its user-facing version string must equal the one
 * Versions gives on the client side, and testConnectToManagerAt must report success for a live
 * manager but not after that manager is stopped.
 */
package com.pelvofen.gdsc.server.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvofen.gdsc.ServerFixture;
import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.common.util.Versions;
import com.pelvofen.gdsc.stubs.manager.ManagerStandIn;

import org.junit.Test;

/**
 * The server's version check and its test of a connection to a data source's manager.
 */
public class ApplicationTest
{
	@Test
	public void theServerReportsTheVersionTheClientRuns() throws Exception
	{
		ServerFixture.start();
		GDSCConnection con = ServerFixture.login("admin", "admin", false);
		assertEquals(Versions.getStringForUsers(), con.getServerVersionForUsers());
		con.logout();
	}

	@Test
	public void checkConnectionAnswersForARunningManagerOnly() throws Exception
	{
		ServerFixture.start();
		GDSCConnection con = ServerFixture.login("admin", "admin", true);
		ManagerStandIn manager = ManagerStandIn.start("127.0.0.1", 0, null);
		String up = con.testConnectToManagerAt("127.0.0.1", manager.getPort());
		// The port is saved before stop, so the second probe targets the same port after it has
		// closed.
		int port = manager.getPort();
		manager.stop();
		String down = con.testConnectToManagerAt("127.0.0.1", port);
		assertTrue(up, up.indexOf("Connection was successful") >= 0);
		// For the down case the test only requires the word "successful" to be absent, because the
		// exact failure text is not pinned.
		assertTrue(down, down.indexOf("successful") < 0);
		con.logout();
	}
}
