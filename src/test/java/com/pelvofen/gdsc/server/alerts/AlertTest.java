/*
 * Sets up a GreenMail SMTP server and a manager from ManagerStandIn once for the class, then
 * checks two alert paths. In the first, an extract is added and started, an event alert with an
 * email handler is stored, and only then is the host registered under the alert's common name;
 * stopping the extract must then produce a mail with the configured subject and recipient. The
 * second checks that a test mail with an empty recipient list raises an exception.
 */
package com.pelvofen.gdsc.server.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.pelvofen.gdsc.ServerFixture;
import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.common.model.GDSCAlert;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.stubs.manager.ManagerStandIn;

import java.util.HashMap;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Alerts kept by GGAlertManager fire from the monitor's allstat messages and are mailed by
 * EmailAlertHandler to an SMTP server on this machine.
 */
public class AlertTest
{
	/**
	 * These are shared by both tests: they are created in start and torn down in stop, which logs
	 * the admin out before stopping the manager and the mail server.
	 */
	static GreenMail smtp;
	static ManagerStandIn manager;
	static GDSCConnection admin;

	@BeforeClass
	public static void start() throws Exception
	{
		ServerFixture.start();
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// The manager is started on port 0, and each test reads its actual port back with getPort.
		manager = ManagerStandIn.start("127.0.0.1", 0, null);
		admin = ServerFixture.login("admin", "admin", true);
	}

	@AfterClass
	public static void stop()
	{
		admin.logout();
		manager.stop();
		smtp.stop();
	}

	/**
	 * Builds the handler's string-keyed arguments. The SMTP port is taken from the running mail
	 * service and passed as a string, so this must run after smtp.start. The refusal test passes
	 * an empty recipients string.
	 */
	static HashMap mailArgs(String recipients)
	{
		HashMap args = new HashMap();
		args.put("smtpHost", "127.0.0.1");
		args.put("smtpPort", Integer.toString(smtp.getSmtp().getPort()));
		args.put("recipList", recipients);
		args.put("msgFrom", "alerts@localhost");
		args.put("subjectLine", "EXTAL went down");
		return args;
	}

	@Test
	public void anAlertOnAProcessGoingDownIsMailed() throws Exception
	{
		int port = manager.getPort();
		Connection mgr = new Connection("127.0.0.1", port);
		// The extract is created, given a parameter file and started before the alert or the host
		// exist, so the later stop is the change the alert has to catch.
		mgr.ggsciCmd("ADD EXTRACT EXTAL, TRANLOG, BEGIN NOW");
		mgr.ggsciPutFile("PARAMS EXTAL", "EXTRACT EXTAL\n", true);
		mgr.ggsciCmd("START EXTRACT EXTAL");

		GDSCAlert alert = new GDSCAlert();
		alert.setAlertName("extal-down");
		alert.setUserId("admin");
		alert.setAlertType(GDSCAlert.ALERT_TYPE_EVENT);
		alert.setCommonName("al1");
		alert.setProcessName("EXTAL");
		alert.setEventType(GDSCAlert.EVENT_TYPE_ALL);
		// A wildcard pattern on the event text; the alert is scoped to common name al1 and process
		// EXTAL, and the host registered below uses the same common name.
		alert.setEventText("*stopped*");
		alert.setAlertHandlerClass(EmailAlertHandler.class.getName());
		alert.setAlertHandlerArgs(mailArgs("ops@localhost"));
		alert.setActive(true);
		admin.getAlertMan().addAlert(alert);

		// The host takes the alert's common name, which is how the alert's scope is tied to this
		// manager.
		GDSCHostInfo host = new GDSCHostInfo("127.0.0.1", port);
		host.setCommonName("al1");
		host.setPlatformCode("WU");
		admin.getHostInfoMan().setHostInfo(host);
		// The stop is sent only after the host is registered; the mail arrives asynchronously and
		// is awaited below.
		mgr.ggsciCmd("STOP EXTRACT EXTAL");
		mgr.close();

		// Waits up to 30 seconds for at least one message before failing.
		assertTrue("no mail came", smtp.waitForIncomingEmail(30000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("EXTAL went down", mail.getSubject());
		assertEquals("ops@localhost", mail.getAllRecipients()[0].toString());
	}

	@Test
	public void aTestMailWithNoRecipientIsRefused() throws Exception
	{
		try
		{
			// An empty recipient list must make the call throw; any exception type satisfies the
			// test.
			admin.sendTestAlertEmail("test", mailArgs(""));
			fail("a mail with no recipient was sent");
		}
		catch (Exception expected)
		{
		}
	}
}
