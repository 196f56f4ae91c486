/*
 * Follows one extract from a manager started by ManagerStandIn through to a client. The extract is
 * created and started over a ggsci Connection. The admin registers a listener on the status topic
 * and then saves the host, and status changes are awaited through the static lastStatus field. The
 * test then finds the extract's event in the first log page, acknowledges it, confirms it is
 * missing from a page that leaves out acknowledged events, and reads the stored process status
 * from AconManager. Finally it reloads the monitors and waits for RUNNING again.
 */
package com.pelvofen.gdsc.server.net.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelvofen.acon.model.GGSProcess;
import com.pelvofen.gdsc.ServerFixture;
import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.messaging.GDSCMessageException;
import com.pelvofen.gdsc.common.messaging.GDSCMessagingListener;
import com.pelvofen.gdsc.common.messaging.model.GDSCMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCStatusMessage;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCLogEntry;
import com.pelvofen.gdsc.common.model.GDSCLogFilter;
import com.pelvofen.gdsc.server.acon.ejb.AconManager;
import com.pelvofen.gdsc.server.acon.ejb.AconManagerHome;
import com.pelvofen.gdsc.server.net.ejb.MonitorAgentControllerHome;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.stubs.manager.ManagerStandIn;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.jms.Message;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Monitoring end to end: a data source saved through HostInfoManager gets a monitor thread that polls
 * its manager with ALLSTAT; status messages reach a client on the state topic, events land in the
 * event log, and the watch-list process table follows the process.
 */
public class MonitoringTest
{
	static ManagerStandIn manager;

	@BeforeClass
	public static void start() throws Exception
	{
		ServerFixture.start();
		manager = ManagerStandIn.start("127.0.0.1", 0, null);
	}

	@AfterClass
	public static void stop()
	{
		manager.stop();
	}

	/**
	 * Written by the listener callback and polled by waitFor; it holds only the latest status for
	 * EXTMON, so each new message overwrites the one before.
	 */
	static String lastStatus;

	@Test
	public void processStatusAndEventsFlowFromTheManagerToTheClient() throws Exception
	{
		int port = manager.getPort();
		Connection mgr = new Connection("127.0.0.1", port);
		// A zero status from ggsciCmd is taken to mean the add succeeded.
		assertTrue(mgr.ggsciCmd("ADD EXTRACT EXTMON, TRANLOG, BEGIN NOW").getStatus() == 0);
		// The parameter file is written before START, so the extract has parameters when it
		// starts.
		mgr.ggsciPutFile("PARAMS EXTMON", "EXTRACT EXTMON\nRMTHOST 127.0.0.1, MGRPORT 7809\nRMTTRAIL ./dirdat/mo\n", true);
		mgr.ggsciCmd("START EXTRACT EXTMON");

		GDSCConnection admin = ServerFixture.login("admin", "admin", true);
		// The listener is registered before the host is saved, so status messages sent once
		// monitoring begins are caught.
		admin.getMessageMan().registerListener(new GDSCMessagingListener() {
			public void onMessage(Object message) throws GDSCMessageException
			{
				GDSCStatusMessage status;
				try
				{
					// A message that fails to decode is wrapped in GDSCMessageException, the only
					// checked exception onMessage declares.
					status = (GDSCStatusMessage) GDSCMessage.getGDSCMessage((Message) message);
				}
				catch (GDSCException e)
				{
					throw new GDSCMessageException(e);
				}
				// Only messages for EXTMON are kept, compared without regard to case, so other
				// processes on the topic leave lastStatus alone.
				if ("EXTMON".equalsIgnoreCase(status.getURI().getName()))
					lastStatus = status.getLastStatus();
			}
		}, "status");
		GDSCHostInfo host = new GDSCHostInfo("127.0.0.1", port);
		host.setCommonName("mon1");
		host.setPlatformCode("WU");
		admin.getHostInfoMan().setHostInfo(host);

		// RUNNING must be seen before the stop is sent, so the following wait observes the STOPPED
		// change reported after it.
		waitFor("RUNNING");
		mgr.ggsciCmd("STOP EXTRACT EXTMON");
		waitFor("STOPPED");

		// Takes up to 50 entries and keeps the last one whose common name is mon1 and whose text
		// contains EXTMON.
		List page = admin.getLogMan().firstPageOfLog(new GDSCLogFilter(true, true, true, 50));
		GDSCLogEntry found = null;
		for (Iterator i = page.iterator(); i.hasNext();)
		{
			GDSCLogEntry entry = (GDSCLogEntry) i.next();
			if ("mon1".equals(entry.getCommonName()) && entry.getText().toUpperCase().indexOf("EXTMON") >= 0)
				found = entry;
		}
		assertNotNull("no event of EXTMON in " + page, found);
		// An acknowledged event leaves the pages that hide acknowledged ones.
		admin.getLogMan().acknowledgeEvent("admin", found);
		// Uses the same filter with an extra false argument; no entry on this page may carry the
		// acknowledged entry's sequence number.
		for (Iterator i = admin.getLogMan().firstPageOfLog(new GDSCLogFilter(true, true, true, false, 50)).iterator(); i.hasNext();)
			assertTrue(((GDSCLogEntry) i.next()).getSequenceNum() != found.getSequenceNum());

		// AconManager is looked up through an explicit JNDI environment with the admin's
		// credentials, whereas the controller below is looked up through a default context.
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
		env.put(Context.PROVIDER_URL, "t3://127.0.0.1");
		env.put(Context.SECURITY_PRINCIPAL, "admin");
		env.put(Context.SECURITY_CREDENTIALS, "admin");
		AconManagerHome home = (AconManagerHome) PortableRemoteObject.narrow(
				new InitialContext(env).lookup("AconManager"), AconManagerHome.class);
		// Stored processes are keyed by common name and process name joined by a slash, here
		// mon1/EXTMON.
		GGSProcess proc = home.create().getProcess("mon1/EXTMON");
		assertNotNull(proc);
		assertEquals("STOPPED", proc.getLastStatus().toUpperCase());

		// The monitors restart on their own, with no logged-in user, as at server start.
		MonitorAgentControllerHome controller = (MonitorAgentControllerHome) PortableRemoteObject.narrow(
				new InitialContext().lookup("MonitorAgentController"), MonitorAgentControllerHome.class);
		// loadHosts is called directly on the controller bean; the extract is then started again,
		// and the wait shows that monitoring still reports status after the reload.
		controller.create().loadHosts();
		mgr.ggsciCmd("START EXTRACT EXTMON");
		waitFor("RUNNING");
		mgr.close();
		admin.logout();
	}

	/**
	 * Polls every half second, up to 60 times (about 30 seconds), then asserts, so a timeout fails
	 * showing both the expected and the last seen status.
	 */
	static void waitFor(String status) throws InterruptedException
	{
		for (int i = 0; i < 60 && !status.equals(lastStatus); i++)
			Thread.sleep(500);
		assertEquals(status, lastStatus);
	}
}
