/*
 * Central client-side service reached through the lazily created singleton from getService: its
 * constructor prepares a settings directory under the user's home, log4j logging, persisted local
 * properties, help brokers and Velocity templating. It owns the server connection, registers
 * itself as that connection's login listener, and on each login, failed login or logout it resets
 * or reloads its host and profile caches before passing the event on to every registered panel.
 * The setters for the main UI parts also register those parts as login listeners. A JVM shutdown
 * hook runs run(), which logs out and writes the local properties back to disk.
 */
package com.pelvofen.gdsc.client.ui;

import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.client.api.GDSCHostInfoMan;
import com.pelvofen.gdsc.client.ui.panels.GGSCIPanel;
import com.pelvofen.gdsc.client.ui.panels.LogPanel;
import com.pelvofen.gdsc.client.ui.panels.ObjectEditorPanel;
import com.pelvofen.gdsc.client.ui.panels.ObjectPalette;
import com.pelvofen.gdsc.client.ui.panels.StatusPanel;
import com.pelvofen.gdsc.client.ui.panels.alertui.ManageAlertsPanel;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;
import com.pelvofen.gdsc.common.util.Versions;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.runtime.log.SimpleLog4JLogSystem;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

public class GUIService implements Runnable, LoginListener
{
	public static final int PLAF_SYSTEM		= 0;
	public static final int PLAF_METAL		= 1;
	public static final int PLAF_PGS		= 2;
	
	/**
	 * Starts at PLAF_SYSTEM, so setPlafCode(PLAF_SYSTEM) returns early until some other code has
	 * been applied.
	 */
	int currPlaf = PLAF_SYSTEM;
	
	/**
	 * Static and configured only once, inside startup(); the static helpers below log through it,
	 * so they depend on startup() having run.
	 */
	static transient Logger log = null;

	/**
	 * Both bundles are loaded lazily on first lookup and then reused for the life of the JVM.
	 */
	static ResourceBundle stringBundle;
	static ResourceBundle helpBundle;

	File homedir;
	File localPropsFile;
	File log4jConfigFile;
	
	/**
	 * Arbitrary key to object map written to local-properties.xml with XMLEncoder, so every value
	 * must be encodable by java.beans.
	 */
	HashMap localProps = new HashMap();

	GDSCConnection connection = null;
	LoginInfo usersLoginInfo;

	boolean loggedInFlag = false;

	boolean macOS = false;
	boolean winOS = false;


	/**
	 * Notified in registration order; duplicates and null are refused by addLoginListener.
	 */
	ArrayList loginListeners = new ArrayList();

	StatusPanel status;
	ObjectEditorPanel objectEditor;
	DiagramTabbedPane diagrams;
	Main mainFrame;
	MainToolbar toolBar;
	LogPanel logPanel;
	MainMenu mainMenu;
	GGSCIPanel ggsci;
	ObjectPalette objPalette;
	ManageAlertsPanel alertPanel;
	
	DefaultHelpBroker clientHelp = null;
	DefaultHelpBroker adminHelp = null;
	
	/**
	 * The two host maps are kept in step: both are cleared together and filled from the same host
	 * list, keyed by common name and by URI.
	 */
	HashMap hostInfoMap = new HashMap();
	HashMap hostInfoMapByURI = new HashMap();
	/**
	 * Nested cache: manager URI maps to a HashMap of credential key to database profile.
	 */
	HashMap dbProfiles = new HashMap();
	HashMap mgrProfiles = new HashMap();
	
	static GUIService theService = null;

	/**
	 * The first call builds the instance, which runs startup(), and registers it as a shutdown
	 * hook thread so run() executes at JVM exit.
	 */
	public static GUIService getService() {
		if (theService == null) {
			theService = new GUIService();
			Runtime.getRuntime().addShutdownHook(new Thread(theService));
		}
		return theService;
	}
	
	private GUIService() {
		startup();
	}
	
	/**
	 * Shutdown work, run by the hook thread; the order matters for the steps below.
	 */
	public void run() {
		//abandon unsaved edits
		//remove login listeners...
		//if logged in perform logout.
		
		log.debug("Abandon any changes that migh be in object editor");
		// Resetting the dirty flag discards unsaved editor changes, so nothing tries to prompt or
		// save during shutdown.
		if (getObjectEditorPanel() != null && getObjectEditorPanel().isDirty()) {
			getObjectEditorPanel().resetDirtyFlag();
		}
		
		log.debug("No one needs to listen for the logout");
		// Listeners are dropped before logout, so the logout notification that follows reaches no
		// panels while the UI is being torn down.
		removeAllLoginListeners();
		
		log.debug("Logout from app server if needed");
		if (connection != null) {
			if (connection.isLoggedIn()) {
				connection.logout();
			}
			connection = null;
		}
		
		//store any local props...
		log.info("Saving local state.");
		if (getMainFrame() != null) {
			getMainFrame().saveState();
		}
		
		// The LoginInfo is the same object held in localProps, so clearing its password here keeps
		// the password out of the file written next, while the username is kept.
		LoginInfo li = getLocalLoginInfo();
		li.setPasswordClear("");	//clear the password before storing it.
									//WARNING: This will save the USERNAME in the Current Local Login
									//field.   This should allow persistence of the entered username
									//even if not logged in to the server.
		
		saveProps(localPropsFile);
		
		log.info("All done. Bye!");
	}
	
	public static void spinCursor(Component parent) {
		parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	
	public static void normalCursor(Component parent) {
		parent.setCursor(Cursor.getDefaultCursor());
	}
	
	public boolean isLoggedIn() {
		if (connection == null) {
			return false;
		} else {
			return connection.isLoggedIn();
		}
	}
	
	public String getCurrentUsername() {
		if (connection == null) {
			return "";
		} else {
			return connection.getUsername();	
		}
	}
	
    void startup()
    {
		// The Mac check looks for the mrj.version system property; the Windows check is a
		// case-insensitive substring match on os.name.
		macOS = System.getProperty("mrj.version") != null;
		winOS = System.getProperty("os.name").toLowerCase().indexOf("win") >= 0;
        
        //Determine and prepare the location for settings:
        //a ".gdsc" directory in the user's home directory.
        String userhome = System.getProperty("user.home");
        if(isWinOS())
        {	
        	userhome.replaceAll("\\\\", "/");
        }
        // Settings live in ~/.gdsc; mkdir creates only this last level and its result is not
        // checked.
        homedir = new File(userhome, ".gdsc");
        if (!homedir.exists()) {
        	homedir.mkdir();
        }
        try
        {
        	System.err.println("Director settings directory: " + homedir.getCanonicalPath());
        }
        catch (Exception e)
        {
        	System.err.println("Problem printing the director settings directory. Please contact Northwind Software.");
        	e.printStackTrace(System.err);
        }

        //Now, with a home, we can setup our logging.
        log4jConfigFile = new File(homedir, "log4j.xml");
        System.err.println("Log4j config file is: " + log4jConfigFile);
        // A default config is written only when none exists, so a user-edited log4j.xml is never
        // overwritten.
        if (!log4jConfigFile.exists()) {
        	writeDefaultLog4jFile(log4jConfigFile);
        }
        if (log == null) {
        	// Configuration is reset first so that any earlier log4j setup is replaced by the file
        	// in the settings directory.
        	BasicConfigurator.resetConfiguration();
			DOMConfigurator.configure(log4jConfigFile.getAbsolutePath());
			log = Logger.getLogger(GUIService.class);
			log.info("Successfully created logger.");
		}
        
        //set up local property stuff		
        localPropsFile = new File(homedir, "local-properties.xml");
        // With no properties file, localProps stays the empty map from its initializer.
        if (localPropsFile.exists()) {
        	try {
				loadProps(localPropsFile);
			} catch (Exception e1) {
				log.error("Couldn't load info from local properties file: " + localPropsFile.getAbsolutePath());
			}
        }

        // getLocalLoginInfo creates and stores an empty LoginInfo if none was loaded, so this
        // never logs null.
        log.debug("Loaded user login info: " + getLocalLoginInfo());

		initializeHelpSystem();
		
		try {
			initVelocityEngine();
			log.debug("Initialized the velocity system.");
		} catch (Exception e) {
			log.error("Failed to init the velocity system.  Probably will have issues using the templates!", e);
		}
    }
	
    /**
     * Lazily creates the connection and subscribes this service to it, which is how loginSucceded,
     * loginFailed and logoutSucceded here get called; logoutSucceded nulls the field, so the next
     * call builds a fresh connection.
     */
    public GDSCConnection getConnection() {
    	if (connection == null) {
    		connection = new GDSCConnection();
    		connection.addLoginListener(this);
    	}
    	return connection;
    }

	/**
	 * Each panel setter also registers the panel for login events; addLoginListener ignores a
	 * panel that is already registered.
	 */
	public void setGGSCIPanel(GGSCIPanel ggscipanel)
	{
		addLoginListener(ggscipanel);
		this.ggsci = ggscipanel;
	}
	
	public void setObjectPalette(ObjectPalette objectPalette) {
		addLoginListener(objectPalette);
		this.objPalette = objectPalette;
	}
	
	public void setAlertPanel(ManageAlertsPanel alertPanel) {
		addLoginListener(alertPanel);
		this.alertPanel = alertPanel;
	}

	public GGSCIPanel getGGSCIPanel() {
		return this.ggsci;
	}

	public ObjectPalette getObjectPalette() {
		return this.objPalette;
	}
	
	public ManageAlertsPanel getAlertPanel() {
		return this.alertPanel;
	}

	public void setDiagramsPanel(DiagramTabbedPane diagrams)
	{
		addLoginListener(diagrams);
		this.diagrams = diagrams;
	}

	public void setObjectEditorPanel(ObjectEditorPanel oe)
	{
		addLoginListener(oe);
		this.objectEditor = oe;
	}

	public void setStatusPanel(StatusPanel status)
	{
		addLoginListener(status);
		this.status = status;
	}

	public void setLogPanel(LogPanel logPanel)
	{
		addLoginListener(logPanel);
		this.logPanel = logPanel;
	}

	public void setMainFrame(Main main)
	{
		this.mainFrame = main;
	}

	public MainToolbar getMainToolbar()
	{
		return toolBar;
	}

	public void setMainToolbar(MainToolbar mainToolbar)
	{
		addLoginListener(mainToolbar);
		this.toolBar = mainToolbar;
	}

	public MainMenu getMainMenu()
	{
		return this.mainMenu;
	}

	public void setMainMenu(MainMenu mainMenu)
	{
		addLoginListener(mainMenu);
		this.mainMenu = mainMenu;
	}


	public StatusPanel getStatusPanel() {
		return this.status;
	}

	public ObjectEditorPanel getObjectEditorPanel() {
		return this.objectEditor;
	}

	public DiagramTabbedPane getDiagramsPanel() {
		return this.diagrams;
	}

	public LogPanel getLogPanel() {
		return this.logPanel;
	}

	public Main getMainFrame()
	{
		return mainFrame;
	}

	/**
	 * Centers comp over the main frame; e.g. a frame at (100,50) sized 800x600 and a 200x100
	 * component give x = 100 + (800-200)/2 = 400 and y = 50 + (600-100)/2 = 300. The main frame
	 * must already be set.
	 */
	public void centerComponentInMainFrame(Component comp)
	{
		Rectangle ownerBounds = getMainFrame().getBounds();
		comp.setLocation(
			(int) ownerBounds.getX() + ((int) (ownerBounds.getWidth() - comp.getWidth())) / 2,
			(int) ownerBounds.getY() + ((int) (ownerBounds.getHeight() - comp.getHeight())) / 2
		);
	}


	public Clipboard getSystemClipboard()
	{
		java.awt.Toolkit kit = Toolkit.getDefaultToolkit();
		java.awt.datatransfer.Clipboard clipboard = kit.getSystemClipboard();
		return clipboard;
	}

	/**
	 * With checkCacheOnly true this never contacts the server: a cached entry is returned,
	 * otherwise a new empty profile that is not cached. With it false the profile is always
	 * fetched through the connection and stored, replacing any cached one.
	 */
	public GDSCDatabaseProfile getDbProfileFor(boolean checkCacheOnly, GDSCURI managerURI, GDSCDBCreds creds) throws GDSCException
	{
		if (managerURI == null && creds == null) {
			return null;
		}

		GDSCDatabaseProfile prof = null;
		String dbKey = null;
		// Null credentials share a single fixed cache key, so all credential-less lookups for one
		// manager hit the same entry.
		if (creds == null) {
			dbKey = "nsk";
		} else {
			dbKey = creds.toString();
		}
		
		if (dbProfiles.containsKey(managerURI)) {
			HashMap dbs = (HashMap) dbProfiles.get(managerURI);
			log.debug("Found dbprofile cache for manager " + managerURI.toString());
			if (dbs.containsKey(dbKey) && checkCacheOnly) {
				prof = (GDSCDatabaseProfile) dbs.get(dbKey);
				log.debug("Found cache entry for creds " + dbKey);
			} else if (checkCacheOnly) {
				prof = new GDSCDatabaseProfile();
			} else {
				try {
					// Needs the connection to exist already; a GDSCException is logged and
					// rethrown, and then nothing is cached.
					prof = connection.getNetInfoMan().dbProfile(managerURI.getHost(), managerURI.getPort(), creds);
					dbs.put(dbKey, prof);
					log.debug("Cached profile for creds, profile cache has " + dbs.size());
				} catch (GDSCException e) {
					log.error("Can't get Database Profile for " + managerURI.toString(), e);
					throw e;
				}
			}
	
		} else {
			log.debug("No dbprofile cache for manager " + managerURI.toString());
			
			if (checkCacheOnly) {
				prof = new GDSCDatabaseProfile();
			} else {
				try {
					prof = connection.getNetInfoMan().dbProfile(managerURI.getHost(), managerURI.getPort(), creds);
					
					HashMap dbs = new HashMap();
					dbs.put(dbKey, prof);
					
					// A manager's inner map is created only on its first successful fetch.
					dbProfiles.put(managerURI, dbs);
				} catch (GDSCException e) {
					log.error("Can't get Database Profile for " + managerURI.toString(), e);
					throw e;
				}
			} 
		}
		
		return prof;
	}

	/**
	 * Unlike the other overload, null for either argument returns null. The delegate call passes
	 * checkCacheOnly false, which fetches from the server whether or not refreshCache removed an
	 * entry first.
	 */
	public GDSCDatabaseProfile getDbProfileFor(GDSCURI managerURI, GDSCDBCreds creds, boolean refreshCache) throws GDSCException
	{
		if (managerURI == null || creds == null) {
			return null;
		}
		
		if (refreshCache) {
			String dbKey = creds.toString();

			if (dbProfiles.containsKey(managerURI)) {
				HashMap dbs = (HashMap) dbProfiles.get(managerURI);
				if (dbs.containsKey(dbKey)) {
					dbs.remove(dbKey);
				}
			}
		}
		
		return getDbProfileFor(false, managerURI, creds);
	}
	
	/**
	 * Caches manager profiles per URI; on failure null is returned and nothing is stored, so a
	 * later call retries the server. Needs the connection to exist already.
	 */
	public GDSCManagerProfile getMgrProfileFor(GDSCURI managerURI)
	{
		if (mgrProfiles.containsKey(managerURI)) {
			return (GDSCManagerProfile) mgrProfiles.get(managerURI);
		} else {
			try {
				GDSCManagerProfile prof = connection.getNetInfoMan().mgrProfile(managerURI.getHost(), managerURI.getPort());
				mgrProfiles.put(managerURI, prof);
				return prof;
			} catch (GDSCException e) {
				log.error("Can't get Manager Profile for " + managerURI.toString(), e);
				return null;
			}
		}
	}

	/**
	 * Resolves a common name through the host cache, which is filled only after login, so before
	 * that this returns null.
	 */
	public GDSCManagerProfile getMgrProfileFor(String commonName)
	{
		GDSCHostInfo hi = getHostInfoFromCache(commonName);
		if (hi == null) {
			log.info("Failed to locate hostinfo in cache: " + commonName);
			return null;
		}
		return getMgrProfileFor(hi.getURI());
	}
	
	/**
	 * Retrieve a localized version of the requested string
	 * if it is available.
	 * 
	 */
	static public String getLocalizedString(String key) {
		// On any lookup failure the literal "resource not found" is returned rather than null;
		// showHelp compares against this exact text.
		String retval = "resource not found";
		try	{
			if(stringBundle == null) {
				stringBundle = ResourceBundle.getBundle("AppStringBundle", Locale.getDefault());
			}
			retval = stringBundle.getString(key);
		}
		catch(Exception e) {
			log.error("Couln't locate resource for: " + key, e);
		}
		return retval;
	}

	/**
	 * Retrieve a localized string from the help msg
	 * resource bundle based on the default locale.
	 * 
	 */
	static public String getLocalizedHelpMsg(String key) {
		String retval = "resource not found";
		try	{
			if(helpBundle == null) {
				helpBundle = ResourceBundle.getBundle("AppHelpMsgBundle", Locale.getDefault());
			}
			retval = helpBundle.getString(key);
		}
		catch(Exception e)	{
			log.error("Couln't locate resource for: " + key, e);
		}
		return retval;
	}

	public boolean isMacOS() {
		return macOS;
	}

	public boolean isWinOS() {
		return winOS;
	}


	/**
	 * These accessors expose the live map, so removing through the returned key set or values also
	 * changes what saveProps writes.
	 */
	public Set localPropsGetKeys() {
		return localProps.keySet();
	}

	public Collection localPropsGetValues() {
		return localProps.values();
	}

	public Object localPropsGetValue(String key) {
		return localProps.get(key);
	}

	public void localPropRemove(String key) {
		localProps.remove(key);
	}

	public void localPropPut(String key, Object value) {
		localProps.put(key, value);
	}

	/**
	 * Overwrites the file with the whole localProps map; failures are only logged, so a failed
	 * save leaves the previous file state unknown to callers.
	 */
	public void saveProps(File tofile) {
		try{
			java.beans.XMLEncoder out = new java.beans.XMLEncoder(
				new BufferedOutputStream(
					new FileOutputStream(tofile)));
			out.writeObject(localProps);
			out.flush();
			out.close();
		} catch (Exception e) {
			log.error("Couldn't store info in local properties file: " + tofile.getAbsolutePath());
		}
	}

	/**
	 * Replaces the whole map rather than merging into it; any failure leaves an empty map, and any
	 * earlier contents are lost either way.
	 */
	public void loadProps(File fromfile) {
		try{
			java.beans.XMLDecoder in = new java.beans.XMLDecoder(
				new BufferedInputStream(
					new FileInputStream(fromfile)));
			localProps = (HashMap) in.readObject();
		} catch (Exception e) {
			log.error("Couldn't load info from local properties file: " + fromfile.getAbsolutePath());
			localProps = new HashMap();
		}
	}

	/**
	 * Creates the entry on first access, so the returned object is always the stored one and later
	 * changes to it are persisted by saveProps.
	 */
	public LoginInfo getLocalLoginInfo() {

		if (localPropsGetValue("serverapp.userinfo") == null) // no locally stored username/pwd
			localPropPut("serverapp.userinfo", new LoginInfo());
		return (LoginInfo) localPropsGetValue("serverapp.userinfo");
	}

	
	
	public void clearHostInfoCacheMap() {
		hostInfoMap.clear();
		hostInfoMapByURI.clear();
	}
	
	/**
	 * Does nothing without a connection. The caches are cleared before the fetch, so if fetching
	 * fails both maps stay empty rather than keeping old data.
	 */
	public void reloadHostInfoCacheMap() {
		if (connection != null) {
			try {
				clearHostInfoCacheMap();
				GDSCHostInfoMan him = connection.getHostInfoMan();
				Iterator i = him.getAllHosts().iterator();
				while (i.hasNext()) {
					GDSCHostInfo hi = (GDSCHostInfo) i.next();
					hostInfoMap.put(hi.getCommonName(), hi);
					hostInfoMapByURI.put(hi.getURI(), hi);
				}
			} catch (Exception any) {
				log.error("Error loading host list", any);
			}
		}
	}
	
	/**
	 * HashMap.clone is shallow: the map is new but holds the same host info objects.
	 */
	private HashMap getHostInfoCacheMap() {
		return (HashMap) hostInfoMap.clone();
	}
	
	public Iterator getHostInfoCacheCommonNameIterator() {
		return hostInfoMap.keySet().iterator();
	}
	
	/**
	 * Linear scan returning the first host whose fqdn and port both match exactly, or null.
	 */
	public String getHostCommonNameFromCache(String host, int port) {
		Iterator i = hostInfoMap.values().iterator();
		while (i.hasNext()) {
			GDSCHostInfo hi = (GDSCHostInfo) i.next();
			if (hi.getFqdn().equals(host) && hi.getPort() == port) {
				return hi.getCommonName();
			}
		}
		return null;
	}
	
	public GDSCHostInfo getHostInfoFromCache(String commonName) {
		return (GDSCHostInfo) hostInfoMap.get(commonName);
	}
	
	public GDSCHostInfo getHostInfoFromCache(GDSCURI uri) {
		return (GDSCHostInfo) hostInfoMapByURI.get(uri);
	}
	
	void writeDefaultLog4jFile(File log4jConfigFile)
	{
		try{
    		System.err.println("No log4j.xml file.   Will create a default one.");
    		
    		// The template is read from the classpath root; without it no file is written and the
    		// logging setup in startup() reads a file that does not exist.
    		InputStream is = GUIService.class.getResourceAsStream("/default-client-log4j.xml");
    		if (is == null) {
    			System.err.println("Unable to load default log4j.xml file");
    			return;
    		}
    		
    		System.err.println("Open the log4j file");
    		
    		SAXBuilder builder = new SAXBuilder(false);
    		// Turning off the external DTD load lets the template parse without fetching the log4j
    		// DTD.
    		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    		Document dom = builder.build(is);
    		
    		System.err.println("Updating the log4j file");
    		Element root = dom.getRootElement();
    		
    		Element fileparam = (Element) XPath.selectSingleNode(root, "appender[@name='FILE']/param[@name='File']");
    		String sep = System.getProperty("file.separator");
    		
    		// The log file is placed next to the config, in the settings directory.
    		String path = log4jConfigFile.getParentFile().getCanonicalPath() + sep + "director.log";
    		path = path.replaceAll("\\\\", "\\\\\\\\");
    		fileparam.setAttribute("value", path);
    		
    		System.err.println("Writing the updated log4j file");
    		XMLOutputter out = new XMLOutputter("   ", false);
    		out.output(dom, new FileOutputStream(log4jConfigFile));
    	} catch (Exception e) {
    		System.err.println("Couldn't create the default log config file: " + log4jConfigFile);
    		e.printStackTrace(System.err);
    	}
	}
	
	/**
	 * Templates are then resolved from the classpath, and Velocity logs through the log4j category
	 * named after the Velocity class; this must succeed before mergeMapToVelocityTemplate can be
	 * used.
	 */
	public void initVelocityEngine() throws Exception {
		Velocity.setProperty("resource.loader", "class");		
		Velocity.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
		
		Logger vlogger = Logger.getLogger(Velocity.class);
		Velocity.setProperty("runtime.log.logsystem.class", SimpleLog4JLogSystem.class.getName());
		Velocity.setProperty("runtime.log.logsystem.log4j.category", vlogger.getName());
			
		Velocity.init();
	}
	
	public String mergeMapToVelocityTemplate(Map contextMap, String velocityTemplatePath) throws Exception {
		// Checks existence first so a missing template gives a clear message instead of Velocity's
		// own exception.
		if (!Velocity.resourceExists(velocityTemplatePath)) {
			throw new Exception("Unable to locate velocity template: " + velocityTemplatePath);
		}
		VelocityContext ctx = new VelocityContext(contextMap);
		StringWriter writer = new StringWriter();
		Velocity.mergeTemplate(velocityTemplatePath, "UTF-8", ctx, writer);
		return writer.toString();
	}
	
	/**
	 * The update is posted to the Swing event thread, so this may be called from any thread.
	 */
	public static void updateStatusbar(String msg) {
		SwingUtilities.invokeLater(new StatusUpdate(msg));
	}
/********************************************************************************/
/***** Versioning Code														*****/
/********************************************************************************/
	/*
	 * Verifies that the Locally running version matches the version running on the server. 
	 * @throws Exception - When the local and server versions don't match.
	 */
	public void doVersionCheck() throws Exception {
		// The check is skipped entirely when not logged in or when no local version is recorded,
		// so only a known mismatch blocks a session.
		if (!isLoggedIn()) {
			return;
		}

		if (Versions.getVersion().equals("")) {
			log.warn("We have no local version information.  Login will continue, but there may be communication problems.");
			return;
		}

		String serverVersion = getConnection().getServerRunningVersion();

		// Versions must be exactly equal strings; any difference shows a modal error dialog and
		// then throws.
		if (!serverVersion.equals(Versions.getVersion())) {
 			
			String warning = "Your application is at version: " + Versions.getVersion() + "\n" +
				"Which is not compatable with the server you are attempting to connect to." + "\n" +
				"Contact your Administrator for help on determining the download location for an updated version";
			
			JOptionPane.showMessageDialog(null, warning, "Version Mismatch Error", JOptionPane.ERROR_MESSAGE);
			throw new Exception("Version mismatch. Local is: '" + Versions.getVersion() + "'  Server is: '" + serverVersion + "'  Cannot continue.");
		}
	}
	
	/**
	 * Callback from the connection. The version check runs before the caches are loaded and before
	 * listeners hear anything, so a rejected server is logged out without any panel seeing the
	 * login.
	 */
	public void loginSucceded(LoginInfo li, Object session) {
		try {
			doVersionCheck();	//throws an exception if we can't continue.
		} catch (Exception ex) {
			log.error("Aborting login: " + ex.getMessage());
			getConnection().logout();
			return;
		}

		//Update the hostinfo map cache
		reloadHostInfoCacheMap();
		
		//pass on the event... 
		fireLoginSucceded(li, session);
	}
	
	/**
	 * The profile caches are replaced with new maps, so stale profiles from a previous server are
	 * never reused.
	 */
	public void loginFailed(LoginInfo li, String message) {
		clearHostInfoCacheMap();
		dbProfiles = new HashMap();
		mgrProfiles = new HashMap();
		
		fireLoginFailed(li, message);
	}
	
	/**
	 * The connection is nulled only after listeners are notified, so they can still query it
	 * during the callback.
	 */
	public void logoutSucceded() {
		clearHostInfoCacheMap();
		dbProfiles = new HashMap();
		mgrProfiles = new HashMap();
		
		fireLogoutSucceded();
		connection = null;
	}
	
	/**
	 * Iterates the live list, so a listener must not add or remove listeners during dispatch or
	 * the iterator fails.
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
	public void addLoginListener(LoginListener ll) {
		if (ll == null) {
			return;
		}
		if (loginListeners.contains(ll)) {
			return;
		}
		loginListeners.add(ll);
	}
	public void removeLoginListener(LoginListener ll) {
		loginListeners.remove(ll);
	}
	public void removeAllLoginListeners() {
		loginListeners.clear();
	}

	public void showHelp(String id) {
		showHelp(id, getMainFrame());
	}
	
	/**
	 * The code is read as an Integer stored under plaf.code; with none stored, val stays 0, equal
	 * to PLAF_SYSTEM.
	 */
	public void initPlafFromPrefs() {
		int val = 0;
		Integer val2 = (Integer) localPropsGetValue("plaf.code");
		if (val2 != null) {
			val = val2.intValue();
		}
		setPlafCode(val);
	}
	
	public void setPlafCode(int plafCode) {

		// currPlaf is updated before the look and feel is applied, so a failed switch still
		// records the new code; an unknown code changes nothing in UIManager but still refreshes
		// the component tree.
		if (plafCode == currPlaf) {
			log.debug("Chosen PLAF is already set...");
			return;
		} else {
			currPlaf = plafCode;
		}
		
		if (plafCode == PLAF_SYSTEM) {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception any) {
				any.printStackTrace();
			}
			
		} else if (plafCode == PLAF_METAL) {
			try {
				UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
			
		} else if (plafCode == PLAF_PGS) {
			try {
				UIManager.setLookAndFeel("com.pagosoft.plaf.PgsLookAndFeel");
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		}
		
		/* 
		 * This is where different code for the different offending components will go...
		 */
		Component componentToSwitch = getMainFrame();
		SwingUtilities.updateComponentTreeUI(componentToSwitch);
		componentToSwitch.invalidate();
		componentToSwitch.validate();
		componentToSwitch.repaint();
		
		toolBar.paintButtons();
		objectEditor.updatePlaf();
	}
	
	public int getPlafCode() {
		return currPlaf;
	}
	
	/**
	 * The id is first mapped through the string bundle; if it has no entry, the raw id is used as
	 * the help target.
	 */
	public void showHelp(String id, Window owner) {
		if (clientHelp == null) {
			log.error("No help broker available!");
			return;
		}
		
		clientHelp.setActivationWindow(owner);
		String realID = getLocalizedString(id);
		if (realID == null || realID.equals("resource not found")) {
			realID = id;
		} 
		clientHelp.setCurrentID(realID);
		clientHelp.setDisplayed(true);
	}
	
	/**
	 * Unlike showHelp, the id is passed to the admin broker unchanged.
	 */
	public void showAdminHelp(String id, Window owner) {
		if (adminHelp == null) {
			log.error("No help broker available!");
			return;
		}
		adminHelp.setActivationWindow(owner);
		adminHelp.setCurrentID(id);
		adminHelp.setDisplayed(true);
	}
	
	/**
	 * The two help sets load independently, so a missing client help set still lets admin help
	 * load; a broker left null makes the matching show method log and return.
	 */
	private void initializeHelpSystem() {
		/*d=== Initialize help ============================================*/
		String clientFile = "gdsc-help.hs";

		ClassLoader cl = GUIService.class.getClassLoader();
		HelpSet hs;
		try {
			log.debug("Loading client help");
			URL hsURL = HelpSet.findHelpSet(cl, clientFile);
			hs = new HelpSet(null, hsURL);
			clientHelp = (DefaultHelpBroker)hs.createHelpBroker("MainWindow");
			clientHelp.initPresentation();
			
		} catch(Exception ee) {
			log.error("HelpSet " + clientFile + " not found", ee);
			//fall through so the admin help can still load
		}

		String adminFile = "diradm.hs";
		cl = GUIService.class.getClassLoader();
		try {
			log.debug("Loading admin help");
			URL hsURL = HelpSet.findHelpSet(cl, adminFile);
			hs = new HelpSet(null, hsURL);
			adminHelp = (DefaultHelpBroker)hs.createHelpBroker("MainWindow");
			adminHelp.initPresentation();
			
		} catch(Exception ee) {
			log.error("HelpSet " + adminFile + " not found", ee);
			return;
		}

		log.debug("Done loading help.");
		
	}

}
