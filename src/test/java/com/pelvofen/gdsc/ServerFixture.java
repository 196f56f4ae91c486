package com.pelvofen.gdsc;

import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;
import com.pelvofen.gdsc.stubs.server.ServerLauncher;

import java.io.File;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Starts the server once per test JVM, the way the README's command does, on a new database under
 * target/, and logs clients in through the client's own GDSCConnection.
 */
public class ServerFixture
{
	static ServerLauncher server;

	/**
	 * Synchronized, and a no-op after the first call, so test classes sharing a JVM share one
	 * server and one database.
	 */
	public static synchronized void start() throws Exception
	{
		if (server != null)
			return;
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.toLevel(System.getProperty("gdsc.test.log", "WARN")));
		System.setProperty("java.security.auth.login.config", "etc/gdsc-client-login.conf");
		// The millisecond timestamp gives each JVM a fresh database directory, so no earlier run's
		// accounts or hosts carry over.
		File db = new File("target/test-db/" + System.currentTimeMillis() + "/gdsc");
		String url = "jdbc:hsqldb:file:" + db.getAbsolutePath() + ";shutdown=true";
		Properties p = new Properties();
		// Both data sources get the same URL, so they read and write one database.
		p.setProperty("gdscDS.JdbcUrl", url);
		p.setProperty("gdscDSUnmanaged.JdbcUrl", url);
		server = new ServerLauncher();
		server.start(p);
	}

	/** Logs in and returns the connection, or the failure message as the thrown exception's text. */
	public static GDSCConnection login(String userid, String password, boolean asAdmin) throws Exception
	{
		// A one-element array lets the anonymous listener store the message. Only a failure
		// reported before login returns is seen by the check below.
		final String[] failure = new String[1];
		GDSCConnection con = new GDSCConnection();
		LoginInfo li = new LoginInfo();
		li.addServer("127.0.0.1");
		li.setChoosenServer(0);
		li.setUserid(userid);
		li.setPasswordClear(password);
		con.login(new LoginListener() {
			public void loginSucceded(LoginInfo linfo, Object token) {}
			public void loginFailed(LoginInfo linfo, String message) { failure[0] = message; }
			public void logoutSucceded() {}
		}, li, asAdmin);
		if (failure[0] != null)
			throw new Exception(failure[0]);
		return con;
	}
}
