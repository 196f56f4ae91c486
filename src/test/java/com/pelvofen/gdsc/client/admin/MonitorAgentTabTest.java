package com.pelvofen.gdsc.client.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvofen.gdsc.ServerFixture;
import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.client.api.GDSCMonitorAgentController;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.account.model.GDSCAccount;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCMonitorAgentSettings;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;
import com.pelvofen.gdsc.stubs.manager.ManagerStandIn;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The admin tool's Monitor Agent tab through its own table model, logged in as the tool logs in
 * (GUIService's connection, admin rights), against the server and a manager stand-in.
 */
public class MonitorAgentTabTest
{
	static ManagerStandIn manager;

	@BeforeClass
	public static void start() throws Exception
	{
		// Set before the server and GUIService are touched, so files the client writes under the
		// home directory go under target.
		System.setProperty("user.home", new File("target/admin-test-home").getAbsolutePath());
		ServerFixture.start();
		manager = ManagerStandIn.start("127.0.0.1", 0, null);
	}

	@AfterClass
	public static void stop()
	{
		// Closes the session the first test opened through login on the GUIService singleton.
		GUIService.getService().getConnection().logout();
		manager.stop();
	}

	/**
	 * Returns the failure message, or null when the login did not fail; the array is read as soon
	 * as login returns, so only a failure reported during the call is seen.
	 */
	static String login(String userid, String password)
	{
		// A one-element array, because the anonymous listener cannot assign a local variable of
		// this method.
		final String[] failure = new String[1];
		LoginInfo li = new LoginInfo();
		li.addServer("127.0.0.1");
		li.setChoosenServer(0);
		li.setUserid(userid);
		li.setPasswordClear(password);
		GUIService.getService().getConnection().login(new LoginListener() {
			public void loginSucceded(LoginInfo linfo, Object token) {}
			public void loginFailed(LoginInfo linfo, String message) { failure[0] = message; }
			public void logoutSucceded() {}
		}, li, true);
		return failure[0];
	}

	@Test
	public void monitorsStopStartAndRestartAfterTheSettingsAreSaved() throws Exception
	{
		assertNull(login("admin", "admin"));
		GDSCConnection con = GUIService.getService().getConnection();
		GDSCHostInfo host = new GDSCHostInfo("127.0.0.1", manager.getPort());
		host.setCommonName("admintab");
		host.setPlatformCode("WU");
		con.getHostInfoMan().setHostInfo(host);

		MonitorHostTableModel tab = new MonitorHostTableModel();
		tab.reloadAll();
		// row ends as the last row named admintab, or stays -1 when no row is.
		int row = -1;
		for (int i = 0; i < tab.getRowCount(); i++)
			if ("admintab".equals(tab.getValueAt(i, 2)))
				row = i;
		assertEquals("admintab", tab.getValueAt(row, 2));
		// Column 4 is TRUE straight after reloadAll, while column 5 is polled up to 60 times at
		// 500 ms, about 30 seconds, until it turns TRUE.
		assertEquals(Boolean.TRUE, tab.getValueAt(row, 4));
		// The manager's own status arrives on the state topic.
		for (int i = 0; i < 60 && !Boolean.TRUE.equals(tab.getValueAt(row, 5)); i++)
			Thread.sleep(500);
		assertEquals(Boolean.TRUE, tab.getValueAt(row, 5));

		// stop and start take an array of row indexes, and column 4 of this row is read after each
		// call and after stopAll and startAll.
		tab.stop(new int[] {row});
		assertEquals(Boolean.FALSE, tab.getValueAt(row, 4));
		tab.start(new int[] {row});
		assertEquals(Boolean.TRUE, tab.getValueAt(row, 4));
		tab.stopAll();
		assertEquals(Boolean.FALSE, tab.getValueAt(row, 4));
		tab.startAll();
		assertEquals(Boolean.TRUE, tab.getValueAt(row, 4));

		// Save And Restart: the settings, then the running monitors again.
		GDSCMonitorAgentController controller = con.getMonitorAgentController();
		GDSCMonitorAgentSettings settings = controller.getMonitorAgentSettings();
		// Adds one hour, so 24 would become 25, and the reread value below shows that the save
		// reached the server.
		settings.setGoBackHours(settings.getGoBackHours() + 1);
		controller.setMonitorAgentSettings(settings);
		// After the save, the monitor that was running still shows TRUE in column 4.
		tab.restartRunningMonitors();
		assertEquals(Boolean.TRUE, tab.getValueAt(row, 4));
		assertEquals(settings.getGoBackHours(), controller.getMonitorAgentSettings().getGoBackHours());

		// Removing the host through the connection turns this row's column 4 FALSE without another
		// reloadAll.
		con.getHostInfoMan().removeHostInfo("127.0.0.1", manager.getPort());
		assertEquals(Boolean.FALSE, tab.getValueAt(row, 4));
	}

	@Test
	public void anAccountAddedAsTheAccountsTabDoesCannotOpenTheAdminTool() throws Exception
	{
		GDSCConnection admin = ServerFixture.login("admin", "admin", true);
		GDSCAccount plain = new GDSCAccount();
		plain.setUserid("plaintab");
		plain.setPassword("pw");
		// Added with the User role and exactly one visible stage, as the accounts tab adds an
		// account.
		admin.getAccountMan().addAccount(plain, "User");
		admin.getUISupportMan().addUserStage("plaintab", "Default Diagram");
		assertEquals(1, admin.getUISupportMan().getVisibleStages("plaintab").size());
		try
		{
			// With true this is the admin-tool login and must throw; fail raises an
			// AssertionError, which is not an Exception, so the catch below cannot swallow it.
			ServerFixture.login("plaintab", "pw", true);
			fail("a user without admin rights logged into the admin tool");
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().indexOf("Admin rights are required") >= 0);
		}
		// The same credentials with false succeed, which shows the refusal comes from the missing
		// admin rights and not from the password.
		ServerFixture.login("plaintab", "pw", false).logout();
		admin.getAccountMan().removeAccount("plaintab");
		admin.logout();
	}
}
