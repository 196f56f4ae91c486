/*
 * Builds and runs the main window of the Swing client. The entry point creates the shared
 * GUIService and sets the platform look and feel, then builds the frame on the event thread, shows
 * it and opens the login dialog. The constructor first lays out the panels, then restores the
 * window bounds and divider positions from local properties and registers each panel with
 * GUIService, then sets localized titles. saveState writes the same property keys that myInit
 * reads back on the next start. Login failures come back through the LoginListener field and are
 * shown in an error dialog.
 */
package com.pelvofen.gdsc.client.ui;

import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.client.ui.dialogs.PreferencesDialog;
import com.pelvofen.gdsc.client.ui.panels.GGSCIPanel;
import com.pelvofen.gdsc.client.ui.panels.LogPanel;
import com.pelvofen.gdsc.client.ui.panels.ObjectEditorPanel;
import com.pelvofen.gdsc.client.ui.panels.ObjectPalette;
import com.pelvofen.gdsc.client.ui.panels.StatusPanel;
import com.pelvofen.gdsc.client.ui.panels.alertui.ManageAlertsPanel;
import com.pelvofen.gdsc.client.ui.util.SwingWorker;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;
import com.pelvofen.gdsc.common.util.Versions;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

public class Main extends JFrame {

	private static final long serialVersionUID = 6641544047200152254L;

	/**
	 * Marked transient so the logger is left out when the frame is serialized.
	 */
	transient Logger log = Logger.getLogger(Main.class);

	/**
	 * Passed to the connection in login(); only a failed login gets a response here, shown as a
	 * modal error message, while success and logout do nothing in this class.
	 */
	LoginListener ll = new LoginListener() {
		public void loginSucceded(LoginInfo li, Object session) {
		}

		public void loginFailed(LoginInfo li, String message) {
			showLoginFailed(message);
		}

		public void logoutSucceded() {
		}

	};

	String defaultTitle = "Oracle GoldenGate Director";

	File hostsFile;

	ArrayList hostList = new ArrayList();

	JPanel contentPane;

	JTabbedPane bottomTabs = new JTabbedPane();

	MainMenu mainMenu;

	MainToolbar mainToolbar = new MainToolbar();

	LoginInfo loginInfo;

	DiagramTabbedPane diagramTabbedPane = new DiagramTabbedPane();

	LogPanel gglog = new LogPanel();

	ObjectEditorPanel propPanel = new ObjectEditorPanel();

	JSplitPane splitTopBottom = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

	ManageAlertsPanel alertPanel = new ManageAlertsPanel();

	GGSCIPanel ggsci = new GGSCIPanel("", 0);

	ObjectPalette objPalette = new ObjectPalette();

	JSplitPane splitLeftRight = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

	StatusPanel statusBar = new StatusPanel();

	BorderLayout borderLayout1 = new BorderLayout();

	JScrollPane jScrollPane1 = new JScrollPane();

	GUIService svc = GUIService.getService();

	public Main() {
		// Receive window events so closing the window exits the application
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		try {
			// Order matters: jbInit adds the four tabs that localizeFrame titles by index, and it
			// sets the 1024x768 size that myInit uses to center the window when no bounds are
			// saved.
			jbInit();

			myInit();

			localizeFrame();

		} catch (Exception e) {
			// Any setup exception is only printed, so the constructor still returns a frame that
			// may be partly built.
			e.printStackTrace();
		}
		
		mainToolbar.paintButtons();
	}

	/**
	 * Starts the client: the settings and logging of GUIService, the platform look and feel (the
	 * service's starting choice), the frame with the look chosen in the preferences, then the login
	 * dialog. The JAAS entry "gdsc" comes from -Djava.security.auth.login.config.
	 */
	public static void main(String[] args) {
		// The first call creates the service, so its settings and logging are ready before any
		// window exists.
		GUIService.getService();
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Main frame = new Main();
				// Needs the frame, toolbar and object editor registered with the service.
				GUIService.getService().initPlafFromPrefs();
				frame.setVisible(true);
				// Runs after setVisible so the login dialog has a showing frame as its owner.
				frame.login();
			}
		});
	}

	public void myInit() {
		// Setup size
		GUIService svc = GUIService.getService();

		// Bounds stored by saveState; this is null on a first run, which takes the centering
		// branch.
		Rectangle rec = (Rectangle) svc.localPropsGetValue("main.windowbounds");
		if (rec != null) {
			// XXX What if there is a second monitor? ;-)
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Pulls back a window whose saved corner lies past the screen edge, e.g. x=2000 on a
			// 1920-wide screen becomes 1910, so 10 pixels stay visible.
			if (rec.x > screenSize.width)
				rec.x = screenSize.width - 10;
			if (rec.y > screenSize.height)
				rec.y = screenSize.height - 10;

			setBounds(rec);
		} else {
			// Center on SCREEN
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// This is the 1024x768 set in jbInit; on a 1280x1024 screen the frame is placed at
			// (128,128).
			Dimension frameSize = getSize();
			if (frameSize.height > screenSize.height) {
				frameSize.height = screenSize.height;
			}
			if (frameSize.width > screenSize.width) {
				frameSize.width = screenSize.width;
			}
			setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		}

		// Setup split panel sizes from preferences
		Integer divloc;

		divloc = (Integer) svc.localPropsGetValue("main.splittop.loc");
		if (divloc != null) {
			splitTopBottom.setDividerLocation(divloc.intValue());
			// Also set as the last location so the divider's remembered position matches the saved
			// one.
			splitTopBottom.setLastDividerLocation(divloc.intValue());
		}

		divloc = (Integer) svc.localPropsGetValue("main.splitleft.loc");
		if (divloc != null) {
			splitLeftRight.setDividerLocation(divloc.intValue());
			splitLeftRight.setLastDividerLocation(divloc.intValue());
		}

		// Use a wider divider everywhere except on Mac OS
		if (!svc.isMacOS()) {
			splitLeftRight.setDividerSize(6);
			splitTopBottom.setDividerSize(6);
		}
		
		// Finish up
		mainMenu = new MainMenu(this);
		setJMenuBar(mainMenu);

		// Registering these lets other code reach the frame and panels through the service;
		// initPlafFromPrefs in main runs only after this.
		svc.setMainFrame(this);
		svc.setMainMenu(mainMenu);
		svc.setMainToolbar(mainToolbar);
		svc.setStatusPanel(statusBar);
		svc.setObjectEditorPanel(propPanel);
		svc.setDiagramsPanel(diagramTabbedPane);
		svc.setLogPanel(gglog);
		svc.setGGSCIPanel(ggsci);
		svc.setAlertPanel(alertPanel);
		svc.setObjectPalette(objPalette);

	}

	// Component initialization
	private void jbInit() throws Exception {
		// The icon is loaded from the root of the classpath.
		setIconImage(Toolkit.getDefaultToolkit().createImage(Main.class.getResource("/appicon.gif")));
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		this.setSize(new Dimension(1024, 768));

		// Format and add content items
		contentPane.add(statusBar, BorderLayout.SOUTH);
		
		contentPane.add(mainToolbar, BorderLayout.NORTH);
		
		contentPane.add(splitTopBottom, BorderLayout.CENTER);

		// The order of these adds fixes the tab indexes 0 to 3 that localizeFrame uses; the titles
		// given here are replaced there.
		bottomTabs.add(propPanel, "tab0");
		bottomTabs.add(gglog, "tab1");
		bottomTabs.add(ggsci, "tab3");
		bottomTabs.add(alertPanel, "tab4");

		// The palette on the left gets a quarter of any extra width and the tabs get the rest.
		splitLeftRight.setResizeWeight(0.25);
		splitLeftRight.setOneTouchExpandable(true);
		splitLeftRight.add(objPalette, JSplitPane.LEFT);
		splitLeftRight.add(bottomTabs, JSplitPane.RIGHT);

		// The diagrams on top get 80 percent of any extra height.
		splitTopBottom.setResizeWeight(0.80);
		splitTopBottom.setOneTouchExpandable(true);
		splitTopBottom.setBorder(BorderFactory.createEmptyBorder());
		splitTopBottom.add(diagramTabbedPane, JSplitPane.TOP);
		splitTopBottom.add(splitLeftRight, JSplitPane.BOTTOM);

	}

	public JLabel getInvisibleNodeNotificationLabel() {
		return mainToolbar.getInvisibleNodeNotificationLabel();
	}

	void localizeFrame() {
		// The window title is the localized application name followed by the version string.
		this.setTitle(GUIService.getLocalizedString("APP_TITLE") + " " + Versions.getVersion());
		// Index 0 is the object editor, 1 the log, 2 the GGSCI panel and 3 the alerts panel, as
		// added in jbInit.
		bottomTabs.setTitleAt(0, GUIService.getLocalizedString("PARAM_TAB"));
		bottomTabs.setTitleAt(1, "Oracle GoldenGate Log");
		bottomTabs.setTitleAt(2, GUIService.getLocalizedString("GGSCI_TAB"));
		bottomTabs.setTitleAt(3, "My Alerts");
	}

	// Overridden so we can exit when window is closed
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// The superclass is called first so registered window listeners still see the event before
		// the process exits.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {

			log.debug("Window event is WindowEvent.WINDOW_CLOSING -- calling shutdown() ");
			exitApplication();
		}
	}

	void editCutMenuItem_actionPerformed(ActionEvent e) {

	}

	public MainToolbar getMainToolbar() {
		return this.mainToolbar;
	}

	SwingWorker worker;

	protected void login() {

		GUIService app = GUIService.getService();

		// Cached details from the last login fill in the dialog.
		LoginInfo oldInfo = app.getLocalLoginInfo();
		if (log.isDebugEnabled())
			log.debug("Getting cached login info: " + oldInfo);
		LoginDialog login = new LoginDialog(Main.this, GUIService.getLocalizedString("LOGIN_DIALOG_TITLE"), oldInfo);
		login.setLogoDisplay(LoginDialog.DIRECTOR_LOGO);
		login.show();
		// The choice is read after show() returns; the outcome of the login itself arrives later
		// through the listener ll.
		if (login.isDoLogin()) {
			LoginInfo li = login.getLoginInfo();
			GDSCConnection con = app.getConnection();
			con.login(ll, li, false);
		} else {
			log.info("User cancelled login dialog");
		}

	}

	void showLoginFailed(String message) {
		JOptionPane.showMessageDialog(this, message, "Login Failed", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Logs out of the current server connection.
	 */
	protected void logout() {

		GDSCConnection con = GUIService.getService().getConnection();

		con.logout();
	}

	/**
	 * Displays the about box.
	 */
	protected void showAbout() {

		Main_AboutBox dlg = new Main_AboutBox(this);
		Dimension dlgSize = new Dimension(440, 460);
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		dlg.setSize(dlgSize);
		// Centers the dialog over the frame, e.g. a 1024x768 frame at (0,0) puts the 440x460 box
		// at (292,154).
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);

		dlg.setModal(true);
		dlg.show();

	}

	/**
	 * Displays the preferences.
	 */
	public void showPrefs() {
		// Editing preferences requires an active server session, so this returns early with a
		// notice when none exists.
		if (!GUIService.getService().isLoggedIn()) {
			JOptionPane.showMessageDialog(this, "You must log into a server before you can edit your preferences.");
			return;
		}

		PreferencesDialog pd = new PreferencesDialog(this, "Preferences", false);
		pd.setSize(400, 300);
		pd.show();
	}

	/**
	 * Exits the application.
	 */
	protected void exitApplication() {
		log.debug("Calling System.exit(0)...");
		// Ends the JVM at once with status 0; state is not saved on this path.
		System.exit(0);
	}

	/** The main goal here is to save our current state; window bounds, divider loc's, etc. */
	public void saveState() {
		GUIService serverApp = GUIService.getService();

		Rectangle rec = this.getBounds();
		// The keys and value types, a Rectangle and two Integers, must match what myInit casts
		// them to when it reads them back.
		serverApp.localPropPut("main.windowbounds", rec);

		serverApp.localPropPut("main.splittop.loc", new Integer(splitTopBottom.getDividerLocation()));
		serverApp.localPropPut("main.splitleft.loc", new Integer(splitLeftRight.getDividerLocation()));
	}

}
