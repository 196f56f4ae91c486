package com.pelvofen.gdsc.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvofen.gdsc.ServerFixture;
import com.pelvofen.gdsc.client.ui.panels.StatusPanel;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main client's login against the running server, the way Main.login hands the dialog's
 * LoginInfo to the connection: the frame's menu, toolbar and status bar (registered with GUIService
 * as Main registers them) follow the outcome. Headless tests cannot build the dialog or the frame,
 * so the LoginInfo is filled as LoginDialog.updateInfo fills it, and a listener stands for the
 * frame's own.
 */
public class MainLoginTest
{
	static GUIService svc;
	static MainMenu menu;
	static MainToolbar toolbar;
	static StatusPanel status;

	/**
	 * JUnit makes a new instance for each test, so this starts null in every test.
	 */
	String failure;

	LoginListener frameListener = new LoginListener() {
		public void loginSucceded(LoginInfo li, Object session) {}
		public void loginFailed(LoginInfo li, String message) { failure = message; }
		public void logoutSucceded() {}
	};

	@BeforeClass
	public static void startServerAndClient() throws Exception
	{
		// GUIService keeps its settings and log under ~/.gdsc.
		File home = new File("target/test-home");
		home.mkdirs();
		// Must precede GUIService.getService() below.
		System.setProperty("user.home", home.getAbsolutePath());
		ServerFixture.start();
		svc = GUIService.getService();
		// Headless tests have no frame, so null is passed.
		menu = new MainMenu(null);
		toolbar = new MainToolbar();
		status = new StatusPanel();
		// Registered before any login, so the login can enable and disable them.
		svc.setMainMenu(menu);
		svc.setMainToolbar(toolbar);
		svc.setStatusPanel(status);
	}

	/** As LoginDialog.updateInfo writes the dialog's fields into the cached LoginInfo. */
	static LoginInfo dialogInfo(String user, String password)
	{
		// The cached LoginInfo is reused, as the dialog does. Clearing its servers first makes
		// index 0 always 127.0.0.1.
		LoginInfo li = svc.getLocalLoginInfo();
		li.setUserid(user);
		li.setPasswordClear(password);
		li.clearServers();
		li.addServer("127.0.0.1");
		li.setChoosenServer(0);
		return li;
	}

	/**
	 * Recurses into every container, so labels nested at any depth are collected.
	 */
	static List labelTexts(Container c)
	{
		List out = new ArrayList();
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof JLabel)
				out.add(((JLabel) comps[i]).getText());
			if (comps[i] instanceof Container)
				out.addAll(labelTexts((Container) comps[i]));
		}
		return out;
	}

	@Test
	public void adminLogsInAndOutAndTheFrameFollows() throws Exception
	{
		LoginInfo li = dialogInfo("admin", "admin");
		// false: the main client's login, which needs no admin rights.
		svc.getConnection().login(frameListener, li, false);

		assertNull(failure);
		assertTrue(svc.isLoggedIn());
		// a server typed without a port gets the default one
		assertEquals("t3://127.0.0.1:1099", svc.getConnection().getCurrentServer());
		// The clear password is blanked once the login has used it.
		assertEquals("", li.getPasswordClear());
		assertTrue(menu.logoutMenuItem.isEnabled());
		assertFalse(menu.loginMenuItem.isEnabled());
		assertTrue(toolbar.logoutButton.isEnabled());
		assertTrue(toolbar.openDiagramButton.isEnabled());
		assertFalse(toolbar.loginButton.isEnabled());
		assertTrue(labelTexts(status).contains("admin"));
		assertTrue(labelTexts(status).contains("127.0.0.1"));

		GUIService.updateStatusbar("Ready...");
		// An empty invokeAndWait returns only after events queued before it have run, so a status
		// update posted to the event thread is visible next.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
		assertTrue(labelTexts(status).contains("Ready..."));

		svc.getConnection().logout();
		assertFalse(svc.isLoggedIn());
		assertTrue(menu.loginMenuItem.isEnabled());
		assertFalse(menu.prefsMenuItem.isEnabled());
		assertTrue(toolbar.loginButton.isEnabled());
		assertFalse(toolbar.newDiagramButton.isEnabled());
		assertFalse(labelTexts(status).contains("admin"));
	}
}
