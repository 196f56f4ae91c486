/*
 * Authenticates a client against a WebLogic application server over JAAS and then hands out lazily
 * created sub-managers that talk to server beans through JNDI. login builds the provider URL from
 * a LoginInfo, resolves the host, and runs a "gdsc" LoginContext. It then checks that the account
 * exists, and admin rights when asked, before it sets loggedinFlag and notifies listeners. Most
 * manager getters return null until that flag is set, unless the connection was built as local to
 * the server JVM. The jndi properties are shared by reference with each manager created. logout
 * disconnects and drops every cached manager, logs out of the context and resets the login state.
 */
package com.pelvofen.gdsc.client.api;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCSecurityException;
import com.pelvofen.gdsc.common.security.GDSCPrincipal;
import com.pelvofen.gdsc.common.util.GDSCCallbackHandler;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;
import com.pelvofen.gdsc.server.ejb.Application;
import com.pelvofen.gdsc.server.ejb.ApplicationHome;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.security.Principal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

import weblogic.security.auth.login.PasswordCredential;

/**
 * The GDSCConnection is an interface to the J2EE application service.  It hides some of the network interface 
 * details for communicating with the J2EE container and managed application processes.  Sub-managers are available 
 * for specific functions such as account management and network discovery tasks
 */
public class GDSCConnection {

	/**
	 * One logger is shared by every connection instance.
	 */
	static Logger log = Logger.getLogger(GDSCConnection.class);

	/**
	 * Becomes true only as the last step of a fully successful login and false again in logout;
	 * most manager getters and getCurrentServer depend on it.
	 */
	boolean loggedinFlag;
	/**
	 * When true the manager getters skip the login check and jndi gets no WebLogic factory, URL or
	 * credentials, so InitialContext falls back to its default environment.
	 */
	boolean localToEBJServerJVM;
	String currentServer;

	/**
	 * Passed by reference to each manager the getters create, so URL and credentials put here by
	 * login are seen by managers built afterwards; logout swaps in a fresh instance.
	 */
	Properties jndi = new Properties();
	ArrayList loginListeners = new ArrayList();
	LoginContext loginContext;
	GDSCNetworkServicesMan netServiceMan;
	GDSCMessageMan msgMan;
	GDSCUISupportMan uiMan;
	GDSCAccountMan acntMan;
	GDSCHostInfoMan hostMan;
	GDSCGraphMan graphMan;
	GDSCNetInfoMan netinfoMan;
	GDSCDictionaryMan dictMan;
	GDSCLogMan logMan;
	GDSCAccessController accessController;
	GDSCMonitorAgentController monitorController;
	GDSCAlertMan alertMan;
	
	/**
	 * Filled from the LoginContext after a successful login; getUsername and getPasswordHash read
	 * it and logout clears it.
	 */
	Subject subject;
	InitialContext initCtx;
	
	/**
	 * Returns null when not logged in or when the subject has no principals; with several
	 * principals the one returned depends on the set's iteration order.
	 */
	public String getUsername(){
		if (!loggedinFlag) return null;
		if (subject == null) {
			log.error("No subject!");
			return null;
		}
		Set set = subject.getPrincipals();
		if (set.size() == 0) {
			log.error("No pricipals!");
			return null;
		}
		if (set.size()>1)
			log.warn("Returning only the first username from a set of usernames");
		Principal p = (Principal) set.iterator().next();
		return p.getName();
	}

	/**
	 * Does not check loggedinFlag, so it can answer whenever a subject is held; the first private
	 * credential is used if it is a String or a WebLogic PasswordCredential, and any other type
	 * gives null.
	 */
	public String getPasswordHash(){
		if (subject == null) {
			log.error("No subject!");
			return null;
		}
		Set set = subject.getPrivateCredentials();
		if (set.size() == 0) {
			log.error("No privateCreads!");
			return null;
		}
		if (set.size()>1)
			log.warn("Returning only the first passwordHash from a set of passwordHashes");
		Object cred = set.iterator().next();
		if (cred instanceof String){
			return (String) cred;
		}
		if (cred instanceof PasswordCredential){
			return ((PasswordCredential)cred).getPassword();
		}
		return null;
	}
	
	/**
	 * Each call builds a new InitialContext and creates a new Application bean from its home;
	 * callers pass the result to closeApplicationConnection so the bean is removed.
	 */
	private Application getApplicationConnection() throws Exception {
		InitialContext ctx = new InitialContext(jndi);
		Object obj = ctx.lookup("ApplicationBean");
		ApplicationHome appHome = (ApplicationHome) PortableRemoteObject.narrow(obj, ApplicationHome.class);
		return appHome.create();
	}

	/**
	 * Failures while removing the bean are only logged, so cleanup never hides the caller's own
	 * result or exception.
	 */
	private void closeApplicationConnection(Application application) {
		if (application != null) {
			try {
				application.remove();
			} catch (Exception e) {
				log.warn("Excpetion disconnecting from the app server", e);
			}
			application = null;
		}

	}

	/**
	 * Send a test message to the error alert email address.
	 *
	 * @param message The test message body.
	 * @param handlerArgs Additional arguments to configure alert email.
	 */
   public void sendTestAlertEmail( String message, Map handlerArgs) throws Exception
   {
		Application app = null;
       try {
            app = getApplicationConnection();
            app.sendTestAlertEmail(message, handlerArgs);
		} catch (RemoteException re) {
			log.warn("Failed to connect to the server.", re);
			throw re;
		} finally {
			closeApplicationConnection(app);
		}
	}

	/**
	 * Ask the server to test connecting to a manager at the given host and port.
	 *
	 * @param host The host to test.
	 * @param port The port to test.
	 */
	public String testConnectToManagerAt(String host, int port) throws Exception
   {
		Application app = null;
        try {
            app = getApplicationConnection();
            return app.testConnectToManagerAt(host, port);
		} catch (RemoteException re) {
			log.warn("Failed to connect to the server.", re);
			throw re;
		} finally {
			closeApplicationConnection(app);
		}
	}
	
	/**
	 * Any failure, remote or otherwise, is logged and turned into a null result.
	 */
	public String getServerVersionForUsers(){
		Application app = null;
		try {
			app = getApplicationConnection();
			return app.getRunningVersionForUsers();
		} catch (Exception e) {
			log.warn("Failed to get running version information from the server.", e);
			return null;
		} finally {
			closeApplicationConnection(app);
		}
	}
	
	/**
	 * Reads the "Version" entry of the map the server returns: a failed call leaves "" while a map
	 * without that entry gives null.
	 */
	public String getServerRunningVersion(){
		String out = "";
		try {
			Application app = getApplicationConnection();
			out = (String)app.getRunningVersion().get("Version");
			closeApplicationConnection(app);
		} catch (Exception e) {
			log.warn("Failed to get running version information from the server.", e);				
		}
		return out;
	}
	
	/**
	 * No login check here, because login calls it before loggedinFlag is set in order to verify
	 * the account.
	 */
	public GDSCAccountMan getAccountMan() throws GDSCException {
		if (acntMan == null)
			acntMan = new GDSCAccountMan(jndi);
		return acntMan;
	}

	/**
	 * Access the access controller
	 */
	public GDSCAccessController getAccessController() throws GDSCException {
		return getAccessController(false);
	}

	/**
	 * Access the access controller
	 */
	public GDSCAccessController getAccessController(boolean ignoreLoginStatus) throws GDSCException {
		// For a remote connection that is not logged in this returns null unless ignoreLoginStatus
		// is true; once created, the controller is reused until logout clears it.
		if (!ignoreLoginStatus && !localToEBJServerJVM && !loggedinFlag)
			return null;
		if (accessController == null)
			accessController = new GDSCAccessController(jndi);
		return accessController;
	}

	/**
	 * Access the monitor agent controller
	 */
	public GDSCMonitorAgentController getMonitorAgentController() throws GDSCException {
		if (!localToEBJServerJVM && !loggedinFlag)
			return null;
		if (monitorController == null)
			monitorController = new GDSCMonitorAgentController(jndi);
		return monitorController;
	}

	/**
	 * Same pattern as the other getters: null for a remote connection before login, otherwise one
	 * manager created on first call and cached until logout.
	 */
	public GDSCHostInfoMan getHostInfoMan() throws GDSCException {
		if (!localToEBJServerJVM && !loggedinFlag)
			return null;
		if (hostMan == null)
			hostMan = new GDSCHostInfoMan(jndi);
		return hostMan;
	}

	public GDSCNetworkServicesMan getNetworkServicesMan() throws GDSCException {
		if (!localToEBJServerJVM && !loggedinFlag)
			return null;
		if (netServiceMan == null)
			netServiceMan = new GDSCNetworkServicesMan(jndi);
		return netServiceMan;
	}

	/**
	 * The message manager also gets this connection object, unlike the other managers.
	 */
	public GDSCMessageMan getMessageMan() throws GDSCException {
		if (!localToEBJServerJVM && !loggedinFlag)
			return null;
		if (msgMan == null)
			msgMan = new GDSCMessageMan(jndi, this);
		return msgMan;
	}

	public GDSCUISupportMan getUISupportMan() throws GDSCException {
		if (!localToEBJServerJVM && !loggedinFlag)
			return null;
		if (uiMan == null)
			uiMan = new GDSCUISupportMan(jndi);
		return uiMan;
	}

	public GDSCGraphMan getGraphMan() throws GDSCException {
		if (!localToEBJServerJVM && !loggedinFlag)
			return null;
		if (graphMan == null)
			graphMan = new GDSCGraphMan(jndi);
		return graphMan;
	}

	public GDSCNetInfoMan getNetInfoMan() throws GDSCException {
		if (!localToEBJServerJVM && !loggedinFlag)
			return null;
		if (netinfoMan == null)
			netinfoMan = new GDSCNetInfoMan(jndi);
		return netinfoMan;
	}

	public GDSCDictionaryMan getDicitonaryMan() throws GDSCException {
		if (!localToEBJServerJVM && !loggedinFlag)
			return null;
		if (dictMan == null)
			dictMan = new GDSCDictionaryMan(jndi);
		return dictMan;
	}

	public GDSCLogMan getLogMan() throws GDSCException {
		if (!localToEBJServerJVM && !loggedinFlag)
			return null;
		if (logMan == null)
			logMan = new GDSCLogMan(jndi);
		return logMan;
	}

	public GDSCAlertMan getAlertMan() throws GDSCException {
		if (!localToEBJServerJVM && !loggedinFlag)
			return null;
		if (alertMan == null)
			alertMan = new GDSCAlertMan(jndi);
		return alertMan;
	}

	public GDSCConnection() {
		this(false);
	}

	/**
	 * Only a remote connection gets the WebLogic initial context factory and default-user setting;
	 * a local one leaves jndi empty.
	 */
	public GDSCConnection(boolean localToEBJServerJVM) {
		this.localToEBJServerJVM = localToEBJServerJVM;
		if (!localToEBJServerJVM) {
			jndi.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.jndi.WLInitialContextFactory");
			jndi.put("weblogic.jndi.enableDefaultUser", "true");
		}
		loggedinFlag = false;
	}

	public boolean isLoggedIn() {
		return loggedinFlag;
	}

	/**
	 * Returns "" rather than null before login, and after logout, which also nulls currentServer.
	 */
	public String getCurrentServer() {
		if (loggedinFlag)
			return currentServer;
		else
			return "";
	}

	/**
	 * Used internally by client API to authenticate with the server.  Uses a LoginContext
	 * internally for authentication and provides the credentials to the context to initialize it
	 * and invoke the login operation.  Listeners are notified of the outcome.
	 *
	 * @param ll A listener to be notified of the login result
	 * @param li The LoginInfo object containing login authentication and substitute server information
	 * @param asAdmin A flag used to indicate that this connection requires admin privelege
	 */
	public void login(LoginListener ll, LoginInfo li, boolean asAdmin) {
		// The listener is registered first so it also hears about failures in the checks below;
		// null or already registered listeners are ignored.
		addLoginListener(ll);
		String host = li.getChoosenServerName();
		String username = li.getUserid();
		String password = li.getPasswordClear();
		if (!(host.startsWith("t3://")))
			host = "t3://" + host;
		/* append port */
		if (host.indexOf(":", "t3://".length()) == -1)
			host = host + ":1099";
		String hostname = null;
		try {
			/* remove protocol if there */
			if (host.indexOf("//") != -1)
				hostname = host.substring(host.indexOf("//") + 2);
			else
				hostname = host;
			/* remove port if there */
			if (hostname.lastIndexOf(":") != -1)
				hostname = hostname.substring(0, hostname.lastIndexOf(":"));
			/* try to get ip */
			InetAddress.getByName(hostname);
		} catch (Exception e) {
			// Returning here leaves jndi, the login context and loggedinFlag untouched.
			fireLoginFailed(li, "Cannot locate host: " + hostname + ":" + e);
			return;
		} finally {
			// Clears the clear-text password held in the LoginInfo; the local password variable
			// still carries it to jndi and the callback handler below.
			li.setPasswordClear("");
		}
		// The credentials go into the shared jndi properties, so every manager created from now on
		// looks up beans as this user.
		if (!localToEBJServerJVM) {
			jndi.put(Context.PROVIDER_URL, host);
			jndi.put(Context.SECURITY_PRINCIPAL, username);
			jndi.put(Context.SECURITY_CREDENTIALS, password);
		}
		if (log.isDebugEnabled()) {
			log.debug("Login");
		}
		GDSCCallbackHandler cb = new GDSCCallbackHandler(username, password, host);
		GDSCPrincipal prince = new GDSCPrincipal(username);		
		HashSet p = new HashSet();
		p.add(prince);
		 
		// The subject is not read-only and starts with just the named principal, so the login
		// modules can add principals and credentials to it.
		Subject sub = new Subject(false, p, new HashSet(), new HashSet());
		try {
			loginContext = new LoginContext("gdsc", sub, cb);
			// Uses the "gdsc" login configuration entry; failure stops here without touching
			// loggedinFlag.
			loginContext.login();
		} catch (LoginException le) {
			fireLoginFailed(li, "Failed to get login context. Perhaps your etc/gdsc-client-login.conf file is missing? :" + le);
			return;
		} finally {
			li.setPasswordClear("");
		}
		

		try {
			if (asAdmin) {
				// if asAdmin, the user needs to be able to perform administrative-type actions.
				boolean admin = false;
				getAccountMan().getAccount(username);
				// The access controller is fetched with ignoreLoginStatus true because
				// loggedinFlag is still false, so the normal guard would return null for a remote
				// connection.
				admin = getAccessController(true).isAdmin();
				if (!admin) {
					// Only the access controller is disconnected; loggedinFlag was never set, so
					// the connection stays logged out.
					clearSecurityContext();
					fireLoginFailed(li, "Login not allowed for userid '" + username + "' \nAdmin rights are required.");
					return;
				}
			} else {
				// if not asAdmin, just verify that they are in the database!
				getAccountMan().getAccount(username);
			}
		} // if there's an exception here, we're not authenticated
		catch (GDSCSecurityException se) {
			// Security exceptions keep the server's message, while any other failure, including an
			// unknown account, is reported as an invalid account or password.
			fireLoginFailed(li, "Security Exception loging into '" + host + "'\n" + se.getMessage());
			return;
		} catch (Exception e) {
			log.debug("login failed: " + e.getMessage());
			fireLoginFailed(li, "Couldn't log into '" + host + "'\nInvalid account or password.");
			return;
		} finally {
			li.setPasswordClear("");
		}

		// The subject is taken from the context only after every check has passed, so a failed
		// login leaves the earlier subject in place.
		subject = loginContext.getSubject();
		Iterator it;
		log.debug("Subject is: " + subject);
		it = subject.getPrincipals().iterator();
		while (it.hasNext()) {
			Principal pri = (Principal) it.next();
			log.debug("Prince is: " + pri);
		}	
		it = subject.getPublicCredentials().iterator();
		while (it.hasNext()) {
			log.debug("PubCred  is: " + it.next());
		}
		it = subject.getPrivateCredentials().iterator();
		while (it.hasNext()) {
			// only the type is logged, private credentials may hold the password
			log.debug("PriCred  is: " + it.next().getClass().getName());
		}
		// The flag and server are set before listeners are told, so listeners can already use the
		// manager getters; the normalised host string is passed as the session object.
		loggedinFlag = true;
		currentServer = host;
		fireLoginSucceded(li, currentServer);		
	}

	/**
	 * Does nothing unless logged in; listeners are told before any manager is disconnected.
	 */
	public void logout() {
		if (!loggedinFlag)
			return;
		// Each manager is disconnected in its own try so one failure does not stop the rest.
		fireLogoutSucceded();

		try {
			if (netServiceMan != null) {
				try {
					netServiceMan.disconnect();
				} catch (Exception e) {
					log.warn("Logout problem.", e);
				}
			}
			// The access controller is disconnected here and is nulled in finally.
			clearSecurityContext();
			if (monitorController != null) {
				try {
					monitorController.disconnect();
				} catch (Exception e) {
					log.warn("Logout problem.", e);
				}
			}
			if (acntMan != null) {
				try {
					acntMan.disconnect();
				} catch (Exception e) {
					log.warn("Logout problem.", e);
				}
			}

			if (hostMan != null) {
				try {
					hostMan.disconnect();
				} catch (Exception e) {
					log.warn("Logout problem.", e);
				}
			}

			if (uiMan != null) {
				try {
					uiMan.disconnect();
				} catch (Exception e) {
					log.warn("Logout problem.", e);
				}
			}

			if (graphMan != null) {
				try {
					graphMan.disconnect();
				} catch (Exception e) {
					log.warn("Logout problem.", e);
				}
			}

			if (netinfoMan != null) {
				try {
					netinfoMan.disconnect();
				} catch (Exception e) {
					log.warn("Logout problem.", e);
				}
			}

			if (dictMan != null) {
				try {
					dictMan.disconnect();
				} catch (Exception e) {
					log.warn("Logout problem.", e);
				}
			}

			if (logMan != null) {
				try {
					logMan.disconnect();
				} catch (Exception e) {
					log.warn("Logout problem.", e);
				}
			}

			if (msgMan != null) {
				try {
					msgMan.disconnect();
				} catch (Exception e) {
					log.warn("Logout problem.", e);
				}
			}
			
			if (alertMan != null) {
				try {
					alertMan.disconnect();
				} catch (Exception e) {
					log.warn("Logout problem.", e);
				}
			}
			
		} finally {
			// Each disconnect above catches its own exceptions, so this reset always runs.
			netServiceMan = null;
			monitorController = null;
			accessController = null;
			acntMan = null;
			hostMan = null;
			uiMan = null;
			graphMan = null;
			netinfoMan = null;
			dictMan = null;
			logMan = null;
			msgMan = null;
			alertMan = null;
			subject = null;
			loggedinFlag = false;
			currentServer = null;
			// A new empty Properties drops the provider URL and credentials that login stored, and
			// managers already handed out keep the old object.
			jndi = new Properties();
			try {
				// The context's logout runs after the local state is reset, and its failure is
				// only logged.
				if (loginContext != null) {
					loginContext.logout();
				}
			} catch (Exception ex) {
				log.warn("Exception while loging out of app server", ex);
			}
			subject = null;		
		}
		loggedinFlag = false;
	}

	/**
	 * Disconnects only the access controller and leaves the field set; logout nulls it afterwards.
	 */
	private void clearSecurityContext() {
		/* disconnect the access controller */
		if (accessController != null) {
			try {
				accessController.disconnect();
			} catch (Exception e) {
				log.warn("Logout problem.", e);
			}
		}

	}

	/**
	 * Listeners are called in the order they were added, on the caller's thread.
	 */
	public void fireLoginSucceded(LoginInfo li, Object session) {
		Iterator it = loginListeners.iterator();
		while (it.hasNext()) {
			LoginListener ll = (LoginListener) it.next();
			ll.loginSucceded(li, session);
		}
	}

	public void fireLoginFailed(LoginInfo li, String message) {
		Iterator it = loginListeners.iterator();
		while (it.hasNext()) {
			LoginListener ll = (LoginListener) it.next();
			ll.loginFailed(li, message);
		}
	}

	public void fireLogoutSucceded() {
		Iterator it = loginListeners.iterator();
		while (it.hasNext()) {
			LoginListener ll = (LoginListener) it.next();
			ll.logoutSucceded();
		}
	}

	/**
	 * Duplicates are detected with equals, so a listener is notified once per event.
	 */
	public void addLoginListener(LoginListener ll) {
		if (ll == null)
			return;
		if (loginListeners.contains(ll))
			return;
		loginListeners.add(ll);
	}

	/**
	 * Removal also uses equals; removing a listener that was never added does nothing.
	 */
	public void removeLoginListener(LoginListener ll) {
		loginListeners.remove(ll);
	}

	public void removeAllLoginListeners() {
		loginListeners.clear();
	}

}
