/*
 * Stand-in for the host's part of the server start: the application server that deployed the EJB module
 * and called its application lifecycle listener is not rebuilt. This launcher starts the served embedded
 * EJB container (OpenEJB, with its ejbd remote protocol and the ActiveMQ broker) on the project's EJB
 * module, with the settings of /gdsc-server.properties, after installing the schema on a new database
 * through DatabaseInstaller. It then calls GGAppLifecycleListener.postStart, and preStop on shutdown.
 */
package com.pelvofen.gdsc.stubs.server;

import com.pelvofen.gdsc.server.startup.GGAppLifecycleListener;
import com.pelvofen.gdsc.util.DatabaseInstaller;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

import com.sun.security.auth.login.ConfigFile;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.openejb.loader.SystemInstance;
import org.apache.openejb.spi.ContainerSystem;

import weblogic.application.ApplicationLifecycleEvent;

public class ServerLauncher
{
	static Logger log = Logger.getLogger(ServerLauncher.class);

	Context context = null;
	GGAppLifecycleListener listener = new GGAppLifecycleListener();

	public static void main(String[] args) throws Exception
	{
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel(Level.INFO);
		final ServerLauncher server = new ServerLauncher();
		server.start(new Properties());
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run()
			{
				server.stop();
			}
		});
		log.info("Server started.");
		Thread.currentThread().join();
	}

	/**
	 * Reads the container settings, each overridden by a system property of the same name and then by
	 * the given properties, installs the schema if the database has none, starts the container and
	 * runs the application's start hook.
	 */
	public void start(Properties overrides) throws Exception
	{
		Properties p = new Properties();
		InputStream in = ServerLauncher.class.getResourceAsStream("/gdsc-server.properties");
		p.load(in);
		in.close();
		for (Iterator i = p.keySet().iterator(); i.hasNext();)
		{
			String key = (String) i.next();
			if (System.getProperty(key) != null)
				p.setProperty(key, System.getProperty(key));
		}
		p.putAll(overrides);
		// A relative database file is taken from the working directory, here and inside the container.
		for (Iterator i = p.keySet().iterator(); i.hasNext();)
		{
			String key = (String) i.next();
			String url = p.getProperty(key);
			if (key.endsWith(".JdbcUrl") && url.startsWith("jdbc:hsqldb:file:") && !url.startsWith("jdbc:hsqldb:file:/"))
				p.setProperty(key, "jdbc:hsqldb:file:" + new File(url.substring(17)).getAbsolutePath());
		}

		installSchema(p);
		installLogin(p);
		// The messages the server publishes are ObjectMessages carrying the project's own classes.
		System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "java,javax,com.pelvofen");
		String[] homes = { "openejb.home", "openejb.base" };
		for (int i = 0; i < homes.length; i++)
		{
			File dir = new File(p.getProperty(homes[i]));
			dir.mkdirs();
			p.setProperty(homes[i], dir.getAbsolutePath());
			System.setProperty(homes[i], dir.getAbsolutePath());
		}
		// The code's own "new InitialContext()" calls, from beans and monitor threads, use the container.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, p.getProperty(Context.INITIAL_CONTEXT_FACTORY));
		context = new InitialContext(p);
		// The host binds its JMS resources under their global names, which the monitor threads look up.
		Context names = SystemInstance.get().getComponent(ContainerSystem.class).getJNDIContext();
		for (Iterator i = p.keySet().iterator(); i.hasNext();)
		{
			String key = (String) i.next();
			if (p.getProperty(key).startsWith("new://Resource?type=javax.jms."))
				names.bind("openejb/local/" + key, names.lookup("openejb/Resource/" + key));
		}
		// A WebLogic host calls four hooks on an application lifecycle listener: preStart,
		// postStart, preStop and postStop. This launcher calls only postStart, once the container
		// is up, and preStop from stop(), so preStart and postStop never run here.
		listener.postStart(new ApplicationLifecycleEvent());
	}

	public void stop()
	{
		try
		{
			listener.preStop(new ApplicationLifecycleEvent());
		}
		catch (Exception e)
		{
			log.warn("preStop failed", e);
		}
		try
		{
			if (context != null)
				context.close();
		}
		catch (Exception e)
		{
			log.warn("Closing the container failed", e);
		}
		context = null;
	}

	void installSchema(Properties p) throws Exception
	{
		Class.forName(p.getProperty("gdscDS.JdbcDriver"));
		Connection con = DriverManager.getConnection(p.getProperty("gdscDS.JdbcUrl"),
				p.getProperty("gdscDS.UserName"), p.getProperty("gdscDS.Password"));
		try
		{
			ResultSet rs = con.getMetaData().getTables(null, null, "ACCOUNT", null);
			boolean installed = rs.next();
			rs.close();
			if (!installed)
			{
				log.info("Installing the schema on a new database.");
				DatabaseInstaller.installDatabase(con, new File("db" + File.separator + "Hypersonic").getCanonicalPath());
			}
		}
		finally
		{
			con.close();
		}
	}

	/**
	 * The container's login realm checks the user id and password that a remote client sends against
	 * the stored account's password hash (GDSCAccount.hashText: "{SHA-1}" and the base64 SHA-1 digest).
	 */
	void installLogin(Properties p)
	{
		final Map options = new HashMap();
		options.put("jdbcDriver", p.getProperty("gdscDS.JdbcDriver"));
		options.put("jdbcURL", p.getProperty("gdscDS.JdbcUrl"));
		options.put("jdbcUser", p.getProperty("gdscDS.UserName"));
		options.put("jdbcPassword", p.getProperty("gdscDS.Password"));
		options.put("userSelect", "SELECT userid, TRIM(SUBSTRING(passwordHash, 8)) FROM Account WHERE userid = ?");
		options.put("groupSelect", "SELECT ACCOUNTS_USERID, GROUPS_NAME FROM ACCOUNT_ACCOUNTGROUP WHERE ACCOUNTS_USERID = ?");
		options.put("digest", "SHA-1");
		options.put("encoding", "base64");
		Configuration.setConfiguration(new Configuration() {
			public AppConfigurationEntry[] getAppConfigurationEntry(String name)
			{
				// The container's default realm; any other entry comes from the JAAS configuration file.
				if (!"PropertiesLogin".equals(name))
					return new ConfigFile().getAppConfigurationEntry(name);
				return new AppConfigurationEntry[] { new AppConfigurationEntry(
						"org.apache.openejb.core.security.jaas.SQLLoginModule",
						AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
			}
		});
	}
}
