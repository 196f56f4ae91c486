/*
 * Swing administration window that, after a login, edits user accounts, data-source hosts with
 * their access lists, monitor agent settings and host-name suffixes on a remote server, through
 * manager objects taken from the shared GUIService connection. Construction runs jbInit to build
 * the widgets, then myInit to bind the table models and place the window. The tabs stay hidden
 * until the login listener reports success. loginOk then fetches the managers, fills the tables
 * and shows the tabs. Tab switches refresh the visible tab through stateChanged, and data sources
 * can be exported to, and imported from, files in XMLEncoder format.
 */
package com.pelvofen.gdsc.client.admin;

import com.borland.jbcl.layout.BoxLayout2;
import com.pelvofen.gdsc.client.api.GDSCAccessController;
import com.pelvofen.gdsc.client.api.GDSCAccountMan;
import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.client.api.GDSCHostInfoMan;
import com.pelvofen.gdsc.client.api.GDSCMonitorAgentController;
import com.pelvofen.gdsc.client.api.GDSCUISupportMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.LoginDialog;
import com.pelvofen.gdsc.client.ui.panels.AccountEditPanel;
import com.pelvofen.gdsc.client.ui.panels.HostInfoPanel;
import com.pelvofen.gdsc.common.account.model.GDSCAccount;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCMonitorAgentSettings;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.security.GDSCACL;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.XMLEncoder;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Registers itself as the tab pane's ChangeListener, so stateChanged runs on every tab switch and
 * reloads what that tab shows.
 */
public class Main
		extends JFrame
		implements ChangeListener {

	/**
	 * These models live as long as the frame. myInit binds them to their tables once, and loginOk
	 * and the edit handlers refill them, so each table keeps the same model across logins.
	 */
	HostTableModel hostTableModel = new HostTableModel();
	SuffixTableModel suffixTableModel = new SuffixTableModel();

	static Logger log = Logger.getLogger(Main.class);
	AccountTableModel accountTableModel = new AccountTableModel();

	/**
	 * These managers stay null until loginOk assigns them from the connection. The handlers below
	 * call them without null checks and depend on a login having succeeded first.
	 */
	GDSCAccountMan accountManager = null;
	GDSCUISupportMan uiSupportMan = null;
	GDSCHostInfoMan hostManager = null;
	GDSCAccessController accessController = null;

	/**
	 * Passed to GDSCConnection.login, which reports its result here. Success goes to loginOk and
	 * failure to loginFail. The connection's session object is not forwarded: a fixed string is
	 * passed in its place, and loginOk never reads that argument.
	 */
	LoginListener ll = new LoginListener() {
		public void loginSucceded(LoginInfo li, Object session) {
			loginOk(li, "Logged in");
		}

		public void loginFailed(LoginInfo li, String message) {
			loginFail(li, message);
		}

		// Nothing to do here because logoutMenuItem_actionPerformed hides the tabs and resets the
		// menu itself.
		public void logoutSucceded() {
			// NO - Op
		}
		;
	};

	HostInfoPanel hostEditPanel = new HostInfoPanel();

	/**
	 * One verifier instance checks all four numeric text fields: go-back hours, host wait, log
	 * purge and ignore minutes.
	 */
	NumberInputVerifier numVerifier = new NumberInputVerifier();

	JPanel contentPane;
	/**
	 * Import and export share this chooser, so each dialog opens in whatever directory the other
	 * one last used.
	 */
	JFileChooser fileChooser = new JFileChooser();
	JPanel hostInfoTitlePanel = new JPanel();
	JPanel suffixTitlePanel = new JPanel();
	JMenuBar jMenuBar1 = new JMenuBar();
	JMenu jMenuFile = new JMenu();
	JMenuItem jMenuFileExit = new JMenuItem();
	JMenu jMenuHelp = new JMenu();
	JMenuItem jMenuHelpAbout = new JMenuItem();
	BorderLayout borderLayout1 = new BorderLayout();
	JTabbedPane jTabbedPane1 = new JTabbedPane();
	JPanel hostInfoPanel = new JPanel();
	JPanel monAgentPanel = new JPanel();
	JPanel suffixPanel = new JPanel();
	JPanel jPanel3 = new JPanel();
	JButton submitHostTableButton = new JButton();
	JButton delHostButton = new JButton();
	JButton addHostButton = new JButton();
	JButton cancelHostTableButton = new JButton();
	JButton delSuffixButton = new JButton();
	JButton addSuffixButton = new JButton();
	JPanel suffixButtonPanel = new JPanel();
	JPanel suffixHeader = new JPanel();
	JScrollPane jScrollPane2 = new JScrollPane();
	JTable suffixTable = new JTable();
	JMenuItem logoutMenuItem = new JMenuItem();
	JMenuItem loginMenuItem = new JMenuItem();
	JMenu jMenu1 = new JMenu();
	JMenuItem refreshMenuItem = new JMenuItem();
	JPanel acntPanel = new JPanel();
	BorderLayout borderLayout5 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	AccountEditPanel accountEditPanel = new AccountEditPanel(true);
	JScrollPane acntListScrollPane = new JScrollPane();
	JTable accountTable = new JTable();
	Border border1;
	TitledBorder titledBorder1;
	Border border2;
	TitledBorder titledBorder2;
	Border border3;
	TitledBorder titledBorder3;
	JMenuItem importManagerMenuItem = new JMenuItem();
	JMenuItem exportManagerMenuItem = new JMenuItem();
	JScrollPane jScrollPane1 = new JScrollPane();
	JTable hostTable = new JTable();
	TitledBorder titledBorder4;
	TitledBorder titledBorder5;
	BorderLayout borderLayout2 = new BorderLayout();
	JButton saveManagerB = new JButton();
	JButton delManagerB = new JButton();
	JButton addManagerB = new JButton();
	BorderLayout borderLayout3 = new BorderLayout();
	BorderLayout borderLayout4 = new BorderLayout();
	JPanel monTitlePanel = new JPanel();
	JPanel monButtonPanel = new JPanel();
	BorderLayout borderLayout7 = new BorderLayout();
	Border border4;
	TitledBorder titledBorder6;
	JButton monRefreashB = new JButton();
	JButton monStartB = new JButton();
	JButton monStopB = new JButton();
	JButton monStartAllB = new JButton();
	JButton monStopAllB = new JButton();
	BoxLayout2 boxLayout23 = new BoxLayout2();
	JScrollPane jScrollPane3 = new JScrollPane();
	BorderLayout borderLayout8 = new BorderLayout();
	JPanel jPanel4 = new JPanel();
	JTable monAgentTable = new JTable();
	JPanel monAgentSettingsPanel = new JPanel();

	TitledBorder titledBorder7;
	JPanel settingsPanel = new JPanel();
	JPanel settingsButtonPanel = new JPanel();
	JTextField goBackHoursTF = new JTextField();
	BorderLayout borderLayout9 = new BorderLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JTextField logPurgeTF = new JTextField();
	JLabel jLabel3 = new JLabel();
	JTextField hostWaitTF = new JTextField();
	JButton saveAndRestartButton = new JButton();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JPanel jPanel6 = new JPanel();
	JButton saveAccountChangesButton = new JButton();
	JPanel jPanel7 = new JPanel();
	JButton delAccount = new JButton();
	FlowLayout flowLayout1 = new FlowLayout();
	JButton accountClear = new JButton();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	JPanel jPanel2 = new JPanel();
	JPanel jPanel8 = new JPanel();
	JMenuItem helpMenuItem = new JMenuItem();
	JMenuItem helpUserAccounts = new JMenuItem();
	JMenuItem helpDataSources = new JMenuItem();
	JMenuItem helpMonAgent = new JMenuItem();
	JMenuItem helpSuffix = new JMenuItem();
	JCheckBox ignoreOldAlerts = new JCheckBox();
	JTextField ignoreMinutes = new JTextField();

	//Construct the frame
	public Main() {
		// Enables window events so processWindowEvent receives WINDOW_CLOSING and can send the
		// close through the exit path.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			// jbInit must run before myInit, because myInit sets models on tables and sizes a
			// frame that jbInit created. An exception is printed, and the frame is still returned
			// half built.
			jbInit();
			myInit();

			// Keeps the frame at least MINSIZE. If the user drags it to 500x700, the width snaps
			// back to 600 and setSize(600, 700) is called; the height is left as is.
			addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent cevt) {
					int width = getWidth();
					int height = getHeight();
					boolean resize = false;
					if (width < MINSIZE.getWidth()) {
						width = (int) MINSIZE.getWidth();
						resize = true;
					}
					if (height < MINSIZE.getHeight()) {
						height = (int) MINSIZE.getHeight();
						resize = true;
					}

					if (resize) {
						setSize(width, height);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the admin tool: the settings and logging of GUIService, the platform look and feel,
	 * the frame, then the login dialog (admin rights required). The JAAS entry "gdsc" comes from
	 * -Djava.security.auth.login.config.
	 */
	public static void main(String[] args) {
		GUIService.getService();
		try {
			// The look and feel is set before any frame is created, so every component picks it
			// up. If it fails, the default look and feel stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// The frame is built and shown on the event thread, and the login dialog opens at once.
		// The null event is fine because the login handler never reads its argument.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Main frame = new Main();
				frame.setVisible(true);
				frame.loginMenuItem_actionPerformed(null);
			}
		});
	}

	//Component initialization
	private void jbInit()
			throws Exception {
		ignoreOldAlerts.setText("Ignore Alert Events Older Than (Minutes):");
		// The minutes field is enabled only while the checkbox is ticked. loadMonitorAgentSettings
		// applies the same rule when it fills the fields from the server.
		ignoreOldAlerts.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ignoreMinutes.setEnabled(ignoreOldAlerts.isSelected());
			}
		});
		ignoreMinutes.setInputVerifier(numVerifier);
		ignoreOldAlerts.setToolTipText("Events that are older than this many minutes will not be processed by the alert handlers.");
		contentPane = (JPanel) this.getContentPane();
		border1 = BorderFactory.createEtchedBorder(Color.white, new Color(140, 140, 140));
		titledBorder1 = new TitledBorder(border1, "GDSCManager Hosts and Ports");
		border2 = BorderFactory.createEtchedBorder(Color.white, new Color(140, 140, 140));
		titledBorder2 = new TitledBorder(border2, "Domain Suffixes for Resolving Host Names");
		border3 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(140, 140, 140));
		titledBorder3 = new TitledBorder(border3, "User Management");
		titledBorder4 = new TitledBorder("");
		titledBorder5 = new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(140, 140, 140)),
				"Manager Information");
		border4 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(140, 140, 140));
		titledBorder6 = new TitledBorder(BorderFactory.createEmptyBorder(),"Monitor and Manager Status");
		titledBorder7 = new TitledBorder(BorderFactory.createEmptyBorder(),"Monitor Agent Settings");
		contentPane.setLayout(borderLayout1);
		// This starting size is what myInit centers when no saved bounds exist.
		this.setSize(new Dimension(765, 633));
		this.setTitle("Oracle GoldenGate Director Administrator Tool");
		jMenuFile.setText("File");
		jMenuFileExit.setText("Exit");
		jMenuFileExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuFileExit_actionPerformed(e);
			}
		});
		jMenuHelp.setText("Help");
		jMenuHelp.add(helpMenuItem);
		helpMenuItem.setText("Help Contents");
		// Each help item opens one fixed topic through GUIService.showAdminHelp.
		helpMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GUIService.getService().showAdminHelp("welcome_to_goldengate_director_administrator_htm", null);
			}
		});
		jMenuHelp.addSeparator();
		jMenuHelp.add(helpUserAccounts);
		helpUserAccounts.setText("Accounts");
		helpUserAccounts.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GUIService.getService().showAdminHelp("managing_user_accounts_htm", null);
			}
		});
		jMenuHelp.add(helpDataSources);
		helpDataSources.setText("Data Sources");
		helpDataSources.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GUIService.getService().showAdminHelp("managing_data_sources_htm", null);
			}
		});
		jMenuHelp.add(helpMonAgent);
		helpMonAgent.setText("Monitor Agent");
		helpMonAgent.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GUIService.getService().showAdminHelp("configuring_the_monitor_agent_htm", null);
			}
		});
		jMenuHelp.add(helpSuffix);
		helpSuffix.setText("Default Suffix");
		helpSuffix.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GUIService.getService().showAdminHelp("setting_default_suffixes_htm", null);
			}
		});
		jMenuHelp.addSeparator();
		jMenuHelpAbout.setText("About");
		jMenuHelpAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jMenuHelpAbout_actionPerformed(e);
			}
		});
		hostInfoPanel.setLayout(borderLayout2);
		delSuffixButton.setText("Delete");
		delSuffixButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				delSuffixButton_actionPerformed(e);
			}
		});
		addSuffixButton.setText("Add");
		addSuffixButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addSuffixButton_actionPerformed(e);
			}
		});
		suffixPanel.setLayout(borderLayout3);
		loginMenuItem.setText("Login");
		loginMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loginMenuItem_actionPerformed(e);
			}
		});
		logoutMenuItem.setText("Logout");
		logoutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				logoutMenuItem_actionPerformed(e);
			}
		});
		suffixHeader.setLayout(gridBagLayout3);
		hostInfoPanel.setAlignmentX( (float) .5);
		hostInfoPanel.setAlignmentY( (float) .9);
		jMenu1.setText("Edit");
		refreshMenuItem.setText("Refresh");
		refreshMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshMenuItem_actionPerformed(e);
			}
		});
		acntPanel.setLayout(borderLayout5);
		accountEditPanel.setAlignmentX( (float) .8);
		// Focus runs from the account edit panel to Save and then, set further down, to New /
		// Clear.
		accountEditPanel.setNextFocusableComponent(saveAccountChangesButton);
		jPanel1.setLayout(gridBagLayout2);
		acntListScrollPane.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				acntListScrollPane_mouseClicked(e);
			}

			public void mouseReleased(MouseEvent e) {
				acntListScrollPane_mouseReleased(e);
			}
		});
		// Clicking an account row loads that account into the edit panel. Clicks on the
		// surrounding scroll pane go to separate handlers.
		accountTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				accountTable_mouseClicked(e);
			}
		});
		// Clicking a host row loads the host and its access list into the edit panel, using the
		// table's current selection.
		hostTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				hostTable_mouseClicked(e);
			}
		});
		jPanel1.setBorder(titledBorder3);
		importManagerMenuItem.setText("Import Data Sources");
		importManagerMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				importManageMenuItem_actionPerformed(e);
			}
		});
		exportManagerMenuItem.setText("Export Data Sources");
		exportManagerMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportManagerMenuItem_actionPerformed(e);
			}
		});
		hostInfoTitlePanel.setBorder(null);
		hostInfoTitlePanel.setDebugGraphicsOptions(0);
		hostInfoTitlePanel.setDoubleBuffered(true);
		hostInfoTitlePanel.setToolTipText("");
		hostInfoTitlePanel.setLayout(gridBagLayout4);
		saveManagerB.setText("Save");
		saveManagerB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveManagerB_actionPerformed(e);
			}
		});
		delManagerB.setText("Delete");
		delManagerB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				delManagerB_actionPerformed(e);
			}
		});
		addManagerB.setText("New / Clear");
		addManagerB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addManagerB_actionPerformed(e);
			}
		});
		suffixPanel.setBorder(null);
		suffixTitlePanel.setLayout(borderLayout4);
		monAgentPanel.setLayout(borderLayout7);
		monTitlePanel.setBorder(titledBorder6);
		monTitlePanel.setLayout(borderLayout8);
		monStartB.setToolTipText("Start the selected monitors.");
		monStartB.setText("Start Selected Monitor");
		monStartB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				monStartB_actionPerformed(e);
			}
		});
		monStopB.setToolTipText("Stop the selected monitors.");
		monStopB.setText("Stop Selected Monitor");
		monStopB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				monStopB_actionPerformed(e);
			}
		});
		monStartAllB.setToolTipText("Effectively restarts all the monitors.");
		monStartAllB.setText("Start All");
		monStartAllB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				monStartAllB_actionPerformed(e);
			}
		});
		monStopAllB.setToolTipText("Stop all the monitors.");
		monStopAllB.setText("Stop All");
		monStopAllB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				monStopAllB_actionPerformed(e);
			}
		});
		monButtonPanel.setLayout(boxLayout23);
		monAgentSettingsPanel.setBorder(titledBorder7);
		monAgentSettingsPanel.setLayout(borderLayout9);
		settingsPanel.setLayout(gridBagLayout1);
		jLabel1.setText("Go Back Hours");
		jLabel1.setToolTipText("Number of hours to go back for events when initially connecting to a host that director has\nno historical events from.  See Log Purge Hours.");
		jLabel2.setText("Host Wait Seconds");
		jLabel2.setToolTipText("How long the host is told to wait before sending us a response if there are no events.");
		jLabel3.setText("Log Purge Hours");
		jLabel3.setToolTipText("Number of hours that events can age in the Director consolidated event log.");
		saveAndRestartButton.setToolTipText("Saves the settings and restarts any running monitors.");
		saveAndRestartButton.setText("Save And Restart");
		saveAndRestartButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAndRestartButton_actionPerformed(e);
			}
		});
		goBackHoursTF.setMinimumSize(new Dimension(8, 150));
		goBackHoursTF.setInputVerifier(numVerifier);
		goBackHoursTF.setText("");
		hostWaitTF.setMinimumSize(new Dimension(8, 150));
		hostWaitTF.setInputVerifier(numVerifier);
		hostWaitTF.setText("");
		logPurgeTF.setMinimumSize(new Dimension(8, 150));
		logPurgeTF.setInputVerifier(numVerifier);
		logPurgeTF.setText("");
		saveAccountChangesButton.setNextFocusableComponent(accountClear);
		saveAccountChangesButton.setText("Save");
		saveAccountChangesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAccountChangesButton_actionPerformed(e);
			}
		});
		delAccount.setText("Delete");
		delAccount.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				delAccount_actionPerformed(e);
			}
		});
		jPanel7.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.CENTER);
		accountClear.setText("New / Clear");
		accountClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				accountClear_actionPerformed(e);
			}
		});
		// The table and the host edit panel share row 0 with column weights 2 and 3. So 500 pixels
		// of spare width give the table 200 and the panel 300, and the table also gets 300 pixels
		// of internal padding.
		hostInfoTitlePanel.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 2.0, 1.0
																	, GridBagConstraints.CENTER,
																	GridBagConstraints.BOTH,
																	new Insets(0,
			0, 0, 0), 300, 0));
		hostInfoTitlePanel.add(hostEditPanel, new GridBagConstraints(1, 0, 1, 1, 3.0, 1.0
																	 , GridBagConstraints.CENTER,
																	 GridBagConstraints.BOTH,
																	 new Insets(0,
			0, 0, 0), 0, 0));
		hostInfoTitlePanel.add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
															   , GridBagConstraints.CENTER,
															   GridBagConstraints.VERTICAL,
															   new Insets(0, 0,
				 0, 0), 0, 0));
		jPanel2.add(delManagerB, null);
		hostInfoTitlePanel.add(jPanel8, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
															   , GridBagConstraints.CENTER,
															   GridBagConstraints.VERTICAL,
															   new Insets(0, 0,
				 0, 0), 0, 0));
		jPanel8.add(saveManagerB, null);
		jPanel8.add(addManagerB, null);
		jScrollPane1.getViewport().add(hostTable, null);
		hostInfoPanel.add(hostInfoTitlePanel, BorderLayout.CENTER);
		// Tab order is Accounts, Data Sources, Monitor Agent, Default Suffix. stateChanged
		// compares the selected component rather than the index, so reordering these lines does
		// not break it.
		jTabbedPane1.add("Accounts", acntPanel);
		jTabbedPane1.add("Data Sources", hostInfoPanel);
		jTabbedPane1.add("Monitor Agent", monAgentPanel);
		monAgentPanel.add(monTitlePanel, BorderLayout.CENTER);
		monTitlePanel.add(jScrollPane3, BorderLayout.CENTER);
		jScrollPane3.getViewport().add(monAgentTable, null);
		monAgentPanel.add(monButtonPanel, BorderLayout.SOUTH);
		jTabbedPane1.add("Default Suffix", suffixPanel);
		// The listener is added after all four tabs, so adding them (which moves the selection
		// from none to index 0) fires no stateChanged before login.
		jTabbedPane1.addChangeListener(this);
		jMenuFile.add(loginMenuItem);
		jMenuFile.add(logoutMenuItem);
		jMenuFile.addSeparator();
		jMenuFile.add(importManagerMenuItem);
		jMenuFile.add(exportManagerMenuItem);
		jMenuFile.addSeparator();
		jMenuFile.add(jMenuFileExit);
		jMenuHelp.add(jMenuHelpAbout);
		jMenuBar1.add(jMenuFile);
		jMenuBar1.add(jMenu1);
		jMenuBar1.add(jMenuHelp);
		this.setJMenuBar(jMenuBar1);
		// The suffix table is centered with a 20-pixel margin on each side and stretches only
		// vertically.
		suffixHeader.add(jScrollPane2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
															  , GridBagConstraints.CENTER,
															  GridBagConstraints.VERTICAL,
															  new Insets(20, 20,
				 20, 20), 0, 0));
		jScrollPane2.getViewport().add(suffixTable, null);
		suffixPanel.add(suffixButtonPanel, BorderLayout.SOUTH);
		suffixButtonPanel.add(addSuffixButton, null);
		suffixButtonPanel.add(delSuffixButton, null);
		suffixPanel.add(suffixTitlePanel, BorderLayout.CENTER);
		suffixTitlePanel.add(suffixHeader, BorderLayout.CENTER);
		jMenu1.add(refreshMenuItem);
		// Account grid: the list and the edit panel share row 0 with equal weight. Row 1 holds
		// Delete under the list and Save with New / Clear under the panel.
		jPanel1.add(acntListScrollPane,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					   GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		acntListScrollPane.getViewport().add(accountTable);
		jPanel1.add(accountEditPanel,
					new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
					   GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jPanel6, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
													, GridBagConstraints.CENTER,
													GridBagConstraints.NONE,
													new Insets(0, 0, 0, 0), 0, 0));
		jPanel6.add(saveAccountChangesButton, null);
		jPanel6.add(accountClear, null);
		acntPanel.add(jPanel1, BorderLayout.CENTER);
		contentPane.add(jTabbedPane1, BorderLayout.CENTER);
		contentPane.setMinimumSize(new Dimension(400,800));
		// In the monitor button row, the bare JPanels act as spacers. They separate the
		// selected-row buttons from the start-all and stop-all pair.
		monButtonPanel.add(jPanel4, null);
		monButtonPanel.add(monStartB, null);
		monButtonPanel.add(monStopB, null);
		monButtonPanel.add(new JPanel(), null);
		monButtonPanel.add(monStartAllB, null);
		monButtonPanel.add(monStopAllB, null);
		monButtonPanel.add(new JPanel(), null);

		monAgentPanel.add(monAgentSettingsPanel, BorderLayout.NORTH);
		monAgentSettingsPanel.add(settingsPanel, BorderLayout.CENTER);
		monAgentSettingsPanel.add(settingsButtonPanel, BorderLayout.SOUTH);
		settingsButtonPanel.add(saveAndRestartButton, null);
		// Settings grid: labels sit right-aligned in column 1 and fields left-aligned in column 2,
		// each field widened by 70 pixels of padding. The ignore checkbox spans columns 0 and 1 in
		// row 3, beside its minutes field.
		settingsPanel.add(jLabel1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0, 0, 0,
			4), 0, 0));
		settingsPanel.add(goBackHoursTF, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(4, 0, 4,
			0), 70, 0));
		settingsPanel.add(jLabel2, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
			, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0, 0, 0,
			4), 0, 0));
		settingsPanel.add(hostWaitTF, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(4, -1, 4,
			1), 70, 0));
		settingsPanel.add(jLabel3, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
			, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0, 0, 0,
			4), 0, 0));
		settingsPanel.add(logPurgeTF, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(4, 0, 4,
			0), 70, 0));
		settingsPanel.add(ignoreOldAlerts, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
			, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0, 0, 0,
			4), 0, 0));

		settingsPanel.add(ignoreMinutes, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(4, 0, 4,
			0), 70, 0));
		jPanel1.add(jPanel7, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0,
			0), 0, 0));
		jPanel7.add(delAccount, null);
		// Accounts is already selected, since adding the first tab selected it, so this call fires
		// no change event.
		jTabbedPane1.setSelectedIndex(0);
	}

	/**
	 * Hides the tabs until a login succeeds, binds the three long-lived models and gives the
	 * account panel a blank account. It then restores the window bounds saved at the last exit, or
	 * centers the window.
	 */
	public void myInit() {
		jTabbedPane1.setVisible(false);
		hostTable.setModel(hostTableModel);
		suffixTable.setModel(suffixTableModel);
		accountTable.setModel(accountTableModel);
		accountEditPanel.setAdminMode(true);
		accountEditPanel.setAccount(new GDSCAccount());

		GUIService serverApp = GUIService.getService();
		// Bounds saved by jMenuFileExit_actionPerformed are read back here. An origin beyond the
		// screen is pulled to 10 pixels inside the edge: with a 1920-wide screen, a saved x of
		// 2500 becomes 1910. Negative origins are left as saved.
		Rectangle rec = (Rectangle) serverApp.localPropsGetValue("admin.windowbounds");
		if (rec != null) {
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			if (rec.x > screenSize.width) {
				rec.x = screenSize.width - 10;
			}
			if (rec.y > screenSize.height) {
				rec.y = screenSize.height - 10;
			}
			setBounds(rec);
		}
		else {
			//Center the window
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Centering works on the clamped size. A 765x633 frame on a 1920x1080 screen lands at
			// (577, 223), with integer division dropping the halves.
			Dimension frameSize = this.getSize();
			if (frameSize.height > screenSize.height) {
				frameSize.height = screenSize.height;
			}
			if (frameSize.width > screenSize.width) {
				frameSize.width = screenSize.width;
			}
			this.setLocation( (screenSize.width - frameSize.width) / 2,
							 (screenSize.height - frameSize.height) / 2);
		}
		validate();
	}

	/**
	 * Logs out, saves the current bounds for the next start's myInit and ends the JVM. Closing the
	 * window comes through here too.
	 */
	public void jMenuFileExit_actionPerformed(ActionEvent e) {
		GUIService serverApp = GUIService.getService();
		serverApp.getConnection().logout();
		Rectangle rec = getBounds();
		serverApp.localPropPut("admin.windowbounds", rec);
		System.exit(0);
	}

	/**
	 * Centers the modal About box over the frame. A 400x300 dialog over a 765x633 frame at (100,
	 * 100) lands at (282, 266).
	 */
	public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
		com.pelvofen.gdsc.client.ui.Main_AboutBox dlg = new com.pelvofen.gdsc.client.ui.Main_AboutBox(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		dlg.setupAsAdminTool();
		dlg.setLocation( (frmSize.width - dlgSize.width) / 2 + loc.x,
						(frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.show();
	}

	//Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e) {
		// The superclass handles the event first. On closing, the exit path runs, and its
		// System.exit stops the window from merely hiding.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			jMenuFileExit_actionPerformed(null);
		}
	}

	/**
	 * true means a session is active or being attempted, so Login is disabled and Logout enabled;
	 * false does the reverse.
	 */
	private void toggleLoginMenuItemState(boolean isLogin) {
		loginMenuItem.setEnabled(!isLogin);
		logoutMenuItem.setEnabled(isLogin);
	}

	/**
	 * Shows the login dialog prefilled with the last local login info. If its status is
	 * STATUS_LOGIN, it starts an asynchronous login whose outcome arrives through ll. The menu is
	 * switched to logged-in before the dialog opens, so a second Login cannot start while one is
	 * pending. The status and info are read as soon as show() returns.
	 */
	void loginMenuItem_actionPerformed(ActionEvent e) {
		GUIService svc = GUIService.getService();
		log.debug("Setting login info: " + svc.getLocalLoginInfo());
		LoginInfo oldInfo = svc.getLocalLoginInfo();
		toggleLoginMenuItemState(true);
		LoginDialog login = new LoginDialog(this,GUIService.getLocalizedString("LOGIN_DIALOG_TITLE"), oldInfo);

		login.setLogoDisplay(LoginDialog.DIRECTOR_LOGO);
		login.show();
		LoginInfo li = login.getLoginInfo();

		if (LoginDialog.STATUS_LOGIN.equals(login.getStatus())) {
			GDSCConnection con = svc.getConnection();
			con.login(ll, li, true);
		}
		else {
			log.info("User canceled login");
			// When cancel is pressed with no session, loginFail runs with a null message: no error
			// box, but the tabs are hidden and Login is enabled again.
			if (!svc.isLoggedIn()) {
				//Hit cancel without doing anything?
				loginFail(li, null);
			}
		}
	}

	/**
	 * Ends the server session and hides the tabs. The managers and table contents stay in memory
	 * until the next loginOk replaces them.
	 */
	void logoutMenuItem_actionPerformed(ActionEvent e) {
		//Logout
		GUIService app = GUIService.getService();
		GDSCConnection appConnection = app.getConnection();
		appConnection.logout();
		jTabbedPane1.setVisible(false);
		//disable global logout
		toggleLoginMenuItemState(false);
	}

	/**
	 * Runs after the connection reports success. It takes the four managers, then loads accounts,
	 * suffixes, hosts, a fresh monitor model and the monitor settings, in that order. The first
	 * failure skips the rest and is only logged, and the tabs are shown anyway, possibly partly
	 * filled.
	 */
	void loginOk(LoginInfo info, Object session) {
		log.info("Logged in with: " + info.toString());
		toggleLoginMenuItemState(true);
		GUIService service = GUIService.getService();
		GDSCConnection connection = service.getConnection();
		try {
			accountManager = connection.getAccountMan();
			uiSupportMan = connection.getUISupportMan();
			hostManager = connection.getHostInfoMan();
			accessController = connection.getAccessController();

			//setup the account table
			accountTableModel.setAccounts(accountManager.getAllAccounts());
			suffixTableModel.setSuffixes(hostManager.getAllSuffixes());
			reloadHostTable();

			// A new monitor model is made for each login. setParent hands it the table it drives,
			// and loginFail disconnects it later.
			MonitorHostTableModel tm = new MonitorHostTableModel();
			monAgentTable.setModel(tm);
			tm.setParent(monAgentTable);
			loadMonitorAgentSettings();
		}
		catch (Exception e) {
			log.error("Couldn't load table models from app server",e);
		}
		jTabbedPane1.setVisible(true);
		jTabbedPane1.setEnabled(true);
	}

	/**
	 * Shows the message only when there is one. It disconnects the monitor model if one was bound,
	 * blanks the three numeric settings fields, hides the tabs and enables Login again.
	 */
	void loginFail(LoginInfo info, String message) {
		if (message != null) {
			JOptionPane.showMessageDialog(this, message, "Login Failed",JOptionPane.ERROR_MESSAGE);
		}
		if(monAgentTable.getModel() instanceof MonitorHostTableModel){
			MonitorHostTableModel tm = (MonitorHostTableModel)monAgentTable.getModel();
			tm.disconnect();
		}
		clearMonitorAgentSettings();

		jTabbedPane1.setVisible(false);
		jTabbedPane1.setEnabled(false);
		toggleLoginMenuItemState(false);
		validate();
	}

	void refreshMenuItem_actionPerformed(ActionEvent e) {
		log.info("Refresh which ever panel is showing");
	}

	void acntListScrollPane_mouseClicked(MouseEvent e) {

	}

	void acntListScrollPane_mouseReleased(MouseEvent e) {

	}

	/**
	 * getSelectedRow is -1 with no selection, and the null check handles a row with no account. An
	 * existing account is shown with admin mode off, while blank accounts throughout get admin
	 * mode on.
	 */
	void accountTable_mouseClicked(MouseEvent e) {
		int row = accountTable.getSelectedRow();
		GDSCAccount acnt = accountTableModel.getAccountAt(row);
		if (acnt != null) {
			accountEditPanel.setAdminMode(false);
			accountEditPanel.setAccount(acnt);
		}
	}

	void hostTable_mouseClicked(MouseEvent e) {
		setHostEditPanelInfo();
	}

	public void setHostEditPanelInfo() {
		int row = hostTable.getSelectedRow();
		setHostEditPanelInfo(row);
	}

	/**
	 * A negative row means no selection: admin mode goes on and the panel keeps its current
	 * fields. For a known host, its access list is fetched by the manager URI built from fqdn and
	 * port. If that fetch fails, the panel gets a null ACL. A row with no host resets the panel to
	 * a blank entry.
	 */
	public void setHostEditPanelInfo(int row) {
		if (row < 0) {
			hostEditPanel.setAdminMode(true);
			hostEditPanel.requestFocus();
			return;
		}
		GDSCHostInfo hi = hostTableModel.getHostInfoAt(row);
		if (hi != null) {
			hostEditPanel.setHostInfo(hi);
			hostEditPanel.setAdminMode(false);
			//get the ACL
			try{
				GDSCACL acl = accessController.getACL( GDSCURI.getManagerURI(hi.getFqdn(),hi.getPort()));
				hostEditPanel.setACL(acl);
			}
			catch (Exception ex){
				log.info("Failed to get an ACL for the host: "+hi.getFqdn()+":"+hi.getPort()+".  Will assign a new one");
				hostEditPanel.setACL(null);
			}
		}
		else {
			hostEditPanel.reset();
			hostEditPanel.setAdminMode(true);
			hostEditPanel.requestFocus();
		}
	}

	/**
	 * Refreshes the tab that just became visible. The data-source tab reloads its owner, platform
	 * and database lists and then shows the selected host. The monitor tab reloads every row. The
	 * account tab shows the selected account, or a blank one, with admin mode on, unlike a row
	 * click, which turns it off.
	 */
	public void stateChanged(ChangeEvent ce) {
		//get the host info for the value selected.
		if (jTabbedPane1.getSelectedComponent().equals(hostInfoPanel)) {
			hostEditPanel.setOwnerList(getUserList());
			hostEditPanel.setPlatformList(getPlatformList());
			hostEditPanel.setDBList(getDBList());
			setHostEditPanelInfo();
		}
		else if (jTabbedPane1.getSelectedComponent().equals(monAgentPanel)) {
		// do monitor panel stuff

			if(monAgentTable.getModel() instanceof MonitorHostTableModel){
				MonitorHostTableModel tm = (MonitorHostTableModel)monAgentTable.getModel();
				tm.reloadAll();
			}
		}
		else if (jTabbedPane1.getSelectedComponent().equals(acntPanel)) {
			accountEditPanel.setAdminMode(true);

			if (accountTable.getSelectedRow() >= 0) {
				accountEditPanel.setAccount(accountTableModel.getAccountAt(accountTable.getSelectedRow()));
			}
			else {
				accountEditPanel.setAccount(new GDSCAccount());
			}
		}
	}

	/**
	 * The empty string at index 0 gives the owner drop-down a blank first choice. For userids a
	 * and b the list is ["", a, b]. On failure the list is empty and only the error is logged.
	 */
	Collection getUserList() {
		try {
			ArrayList al = new ArrayList(accountManager.getUserids());
			al.add(0, "");
			return al;
		}
		catch (Exception e) {
			log.error("Couldn't get a list of userids for the host info drop down list: " +
					  e.getMessage());
			return new ArrayList();
		}
	}

	Collection getPlatformList() {
		return GDSCManagerProfile.getAllPlatforms();
	}

	Collection getDBList() {
		return GDSCManagerProfile.getAllDatabases();
	}

	/**
	 * Replaces the host table with the server's current list. Delete and save call it in their
	 * finally blocks, so the table matches the server even after a failed edit.
	 */
	void reloadHostTable() {
		try {
			Collection col = hostManager.getAllHosts();
			hostTableModel.setHosts(col);
		}
		catch (Exception e) {
			log.error("Problem loading host info",e);
			JOptionPane.showMessageDialog(this, "Couldn't connect to app server for host info.\n" +
										  e.getMessage());

		}
	}

	/**
	 * Does nothing on cancel (null) or on input that is blank after trimming. After a successful
	 * add, the whole suffix list is fetched again rather than the new suffix being appended
	 * locally.
	 */
	void addSuffixButton_actionPerformed(ActionEvent e) {
		String nsuf = JOptionPane.showInputDialog("Enter New Suffix");
		if (nsuf == null || "".equals(nsuf.trim())) {
			return;
		}

		try {
			if (log.isDebugEnabled()) {
				log.debug("Attempt to save " + nsuf);
			}
			hostManager.addSuffix(nsuf);
			suffixTableModel.setSuffixes(hostManager.getAllSuffixes());
		}
		catch (Exception ex) {
			JOptionPane.showMessageDialog(this,
										  "Couldn't save selected host info entry.\n" +
										  ex.getMessage(), "Error",
										  JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Only the lowest selected row is deleted, with the name read from column 0. The server
	 * removal comes first, and the local row is removed only if it succeeded.
	 */
	void delSuffixButton_actionPerformed(ActionEvent e) {
		if (suffixTable.getSelectedRowCount() == 0) {
			return;
		}
		int sel = suffixTable.getSelectedRow();
		String name = (String)suffixTable.getValueAt(sel, 0);
		if (JOptionPane.showConfirmDialog(this,
										  "Are you sure you want to permanently delete " +
										  name + "?",
										  "Confirm Delete",
										  JOptionPane.YES_NO_OPTION,
										  JOptionPane.QUESTION_MESSAGE) ==
			JOptionPane.YES_OPTION) {
			try {
				if (log.isDebugEnabled()) {
					log.debug("Attempt to delete " + name);
				}
				hostManager.removeSuffix(name);
				suffixTableModel.deleteRow(sel);
			}
			catch (Exception ex) {
				JOptionPane.showMessageDialog(this,
											  "Couldn't delete selected suffix entry.\n" +
											  ex.getMessage(), "Error",
											  JOptionPane.ERROR_MESSAGE);
			}
		}

	}

	/**
	 * Reads hosts with readHosts and checks that each entry is a GDSCHostInfo. It then sends them
	 * to the server one by one. A host the server rejects is logged and removed from the
	 * collection through the iterator. The host table then shows only the hosts that were
	 * imported, not the server's full list, until the next reload.
	 */
	void importManageMenuItem_actionPerformed(ActionEvent e) {
		int retval = fileChooser.showOpenDialog(this);
		if (retval == JFileChooser.APPROVE_OPTION) {
			Collection col = null;
			File infile = fileChooser.getSelectedFile();
			if (!infile.exists()) {
				JOptionPane.showMessageDialog(this,
											  "File " + infile.getName() +
											  " does not exsist.");
				return;
			}

			try {
				try {
					col = readHosts(infile);
				}
				catch (Exception parseex) {
					throw new Exception("File does not contain correct data format:" +
										infile.getName());
				}

				//verify the data is of the type we want.
				Iterator it = col.iterator();
				while (it.hasNext()) {
					Object o = it.next();
					if (! (o instanceof GDSCHostInfo)) {
						throw new Exception(
								"Does not contain the correct data format");
					}
					log.debug("Loaded: " + o.toString());
				}

				//write all the data to the server
				it = col.iterator();
				while (it.hasNext()) {
					GDSCHostInfo current = (GDSCHostInfo) it.next();
					try {
						hostManager.setHostInfo(current);
					}
					catch (Exception ee) {
						log.info("Didn't add manager " +
										current.getFqdn() + ":" + current.getPort() + ". Because: "+ee.getMessage());
						//remove it from the collection so the table isn't updated with this item.
						it.remove();
					}
				}

				//update the table
				hostTableModel.setHosts(col);
			}
			catch (Exception ex) {
				JOptionPane.showMessageDialog(this,
											  "Could not load the Manager list from file: " +
											  ex.getMessage());
			}

		}
	}

	/**
	 * Reads the data sources from a file that the export wrote with XMLEncoder. The file is read
	 * as data, not run as XMLDecoder would: only GDSCHostInfo objects are made, and only their
	 * string, int and boolean properties are set.
	 */
	static Collection readHosts(File infile) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// The parse fails on any DOCTYPE declaration, so a file cannot pull in external entities
		// or a DTD.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		// getElementsByTagName returns every nested object element in document order. An object
		// element nested inside a host is also listed and fails the class check below.
		NodeList objects = factory.newDocumentBuilder().parse(infile).getElementsByTagName("object");
		// The bean property list is built once and reused for every host and every setter element.
		PropertyDescriptor[] props = Introspector.getBeanInfo(GDSCHostInfo.class).getPropertyDescriptors();
		ArrayList hosts = new ArrayList();
		// The first object is the exported list itself.
		for (int i = 1; i < objects.getLength(); i++) {
			Element object = (Element) objects.item(i);
			if (!GDSCHostInfo.class.getName().equals(object.getAttribute("class"))) {
				throw new Exception("Does not contain the correct data format");
			}
			GDSCHostInfo host = new GDSCHostInfo();
			// Each void element under a host object is one property assignment.
			NodeList sets = object.getElementsByTagName("void");
			for (int j = 0; j < sets.getLength(); j++) {
				Element set = (Element) sets.item(j);
				// The first child element carries the value. For example, <void
				// property="x"><int>42</int></void> resolves to the writable property x and calls
				// its setter with Integer 42.
				Element value = (Element) set.getElementsByTagName("*").item(0);
				PropertyDescriptor prop = null;
				// Only properties with a setter qualify, so a read-only property name fails the
				// check below.
				for (int k = 0; k < props.length; k++) {
					if (props[k].getName().equals(set.getAttribute("property")) && props[k].getWriteMethod() != null) {
						prop = props[k];
					}
				}
				// An unknown property name or a void element without a value element rejects the
				// whole file, not just that host.
				if (prop == null || value == null) {
					throw new Exception("Does not contain the correct data format");
				}
				String tag = value.getTagName();
				String text = value.getTextContent();
				Object arg = null;
				// int goes through Integer.valueOf, which throws on non-numeric text. boolean goes
				// through Boolean.valueOf, so any text other than true, in any case, gives false.
				// string keeps the raw text and null passes null. Any other tag rejects the file.
				if (tag.equals("int")) {
					arg = Integer.valueOf(text);
				}
				else if (tag.equals("boolean")) {
					arg = Boolean.valueOf(text);
				}
				else if (tag.equals("string")) {
					arg = text;
				}
				else if (!tag.equals("null")) {
					throw new Exception("Does not contain the correct data format");
				}
				// Passing null to a setter that takes a primitive makes invoke throw, which also
				// ends the read.
				prop.getWriteMethod().invoke(host, new Object[] { arg });
			}
			hosts.add(host);
		}
		return hosts;
	}

	/**
	 * Fetches the current hosts from the server and writes them as one collection with XMLEncoder,
	 * the format readHosts reads back. close() flushes and closes the file stream.
	 */
	void exportManagerMenuItem_actionPerformed(ActionEvent e) {
		int retval = fileChooser.showSaveDialog(this);
		if (retval == JFileChooser.APPROVE_OPTION) {
			Collection hosts = null;
			File outfile = fileChooser.getSelectedFile();

			//Get up to date data from the server.
			try {
				hosts = hostManager.getAllHosts();
			}
			catch (Exception ex) {
				JOptionPane.showMessageDialog(this,
											  "Failed to load the manager information from the server: " +
											  ex.getMessage());
			}
			//Add them to an XML file
			try {
				XMLEncoder enc = new XMLEncoder(new FileOutputStream(outfile));
				enc.writeObject(hosts);
				enc.close();
			}
			catch (Exception ex) {
				JOptionPane.showMessageDialog(this,
											  "Failed to write the manager information to the file: " +
											  ex.getMessage());
			}
		}

	}

	/**
	 * Blanks the host edit panel for a new entry without changing the table selection.
	 */
	void addManagerB_actionPerformed(ActionEvent e) {
		hostEditPanel.reset();
		hostEditPanel.setAdminMode(true);
		hostEditPanel.requestFocus();
	}

	/**
	 * Deletes the host from the server, then its table row, then its access-list resource. If
	 * removeResource fails, the host is already gone. The finally block always reloads the table
	 * from the server, so the view matches whatever the server kept.
	 */
	void delManagerB_actionPerformed(ActionEvent e) {
		if (hostTable.getSelectedRowCount() == 0) {
			return;
		}
		int sel = hostTable.getSelectedRow();
		GDSCHostInfo hi = hostTableModel.getHostInfoAt(sel);
		if (hi == null) {
			return;
		}

		if (JOptionPane.showConfirmDialog(this,
										  "Are you sure you want to permanently delete " +
										  hi.getFqdn() + ":" + hi.getPort() + "?",
										  "Confirm Delete",
										  JOptionPane.YES_NO_OPTION,
										  JOptionPane.QUESTION_MESSAGE) ==
			JOptionPane.YES_OPTION) {
			try {
				if (log.isDebugEnabled()) {
					log.debug("Attempt to delete " + hi.getFqdn() + ":" +
							  hi.getPort());
				}
				hostManager.removeHostInfo(hi.getFqdn(), hi.getPort());
				hostTableModel.deleteRow(sel);
				accessController.removeResource(GDSCURI.getManagerURI(hi.getFqdn(),hi.getPort()));
				hostEditPanel.reset();
				hostEditPanel.setAdminMode(true);
			}
			catch (Exception ex) {
				JOptionPane.showMessageDialog(this,
											  "Couldn't delete selected host info entry.\n" +
											  ex.getMessage(), "Error",
											  JOptionPane.ERROR_MESSAGE);
			}
			finally {
				hostEditPanel.requestFocus();
				reloadHostTable();
			}
		}
	}

	/**
	 * Reads the host and its ACL from the panel. A GDSCException there means required fields are
	 * missing: it is shown, and the panel is left unchanged for correction.
	 */
	void saveManagerB_actionPerformed(ActionEvent e) {
		GDSCHostInfo hi = null;
		GDSCACL acl = null;
		try {
			hi = hostEditPanel.getHostInfo();
			acl = hostEditPanel.getACL();
		}
		catch (GDSCException ex) {
			JOptionPane.showMessageDialog(this,
										  ex.getMessage(), "Required Fields",
										  JOptionPane.ERROR_MESSAGE);
			return;
		}

		// An IP address, or a name without a dot such as db1, asks for confirmation, while
		// db1.corp passes. Only an explicit No stops the save; closing the dialog counts as yes.
		if(hostEditPanel.isHostIPAddr()){
			int result = JOptionPane.showConfirmDialog(
					this,
					"Using an IP address for the FQDN is allowed but NOT recommended.\n"+
					"If the host ip address changes all the diagrams will have to be recreated\n"+
					"and your processes reconfigured.\n\n"+
					"Use of a DNS and Fully Qualified Domain Name will avoid these issues.\n\n"+
					"Are you sure you want to keep the IP address as your FQDN?",
					"Keep the IP as your FQDN?",
					JOptionPane.YES_NO_OPTION);
			if(result == JOptionPane.NO_OPTION){
				return;
			}
		}
		else if(hi.getFqdn().indexOf(".")<0){
			int result = JOptionPane.showConfirmDialog(
					this,
					"It is recomended that you do NOT use a short hostname.\n\n"+
					"A Fully Quallified Domain Name will allow Director to work optimally.\n\n"+
					"Are you sure you want to keep the short hostname as your FQDN?",
					"Keep short hostname?",
					JOptionPane.YES_NO_OPTION);
			if(result == JOptionPane.NO_OPTION){
				return;
			}
		}

		// A non-null ACL creates the manager resource with the ACL's owner if the resource is
		// absent, then sets the ACL. A null ACL removes any existing resource. The finally block
		// always resets the panel and reloads the table, even after the return in the catch.
		try {
			hostManager.setHostInfo(hi);
			GDSCURI man = GDSCURI.getManagerURI(hi.getFqdn(),hi.getPort());
			//set and update the ACLs
			if (acl != null) {
				if (!accessController.isResourceFor(man)) {
					accessController.addResource(GDSCURI.getManagerURI(hi.getFqdn(), hi.getPort()), acl.getOwner());
				}
				accessController.setACL(man, acl);
			}
			else {
				if (accessController.isResourceFor(man)) {
					//remove ACL and the resource.
					accessController.removeResource(man);
				}
			}
		}
		catch (GDSCException ae) {
			JOptionPane.showMessageDialog(this,
										  "Failed to save host info\n" +
										  ae.getMessage(), "Save failed",
										  JOptionPane.ERROR_MESSAGE);
			return;
		}
		finally {
			hostEditPanel.reset();
			hostEditPanel.setAdminMode(true);
			hostEditPanel.requestFocus();
			reloadHostTable();
		}
	}

	void monRefreashB_actionPerformed(ActionEvent e) {
		// Each monitor action checks the model type, because the table keeps its default model
		// until the first loginOk.
		if (monAgentTable.getModel() instanceof MonitorHostTableModel) {
			MonitorHostTableModel tm = (MonitorHostTableModel)monAgentTable.
									   getModel();
			tm.reloadAll();
		}

	}

	void monStartB_actionPerformed(ActionEvent e) {
		if (monAgentTable.getSelectedRowCount() == 0){
			return;
		}
		// The selected row indices go straight to the model, which acts on those rows.
		int[] rows = monAgentTable.getSelectedRows();
		if (monAgentTable.getModel() instanceof MonitorHostTableModel) {
			MonitorHostTableModel tm = (MonitorHostTableModel)monAgentTable.
									   getModel();
			tm.start(rows);
		}
	}

	void monStopB_actionPerformed(ActionEvent e) {
		if (monAgentTable.getSelectedRowCount() == 0){
			return;
		}
		int[] rows = monAgentTable.getSelectedRows();
		if (monAgentTable.getModel() instanceof MonitorHostTableModel) {
			MonitorHostTableModel tm = (MonitorHostTableModel)monAgentTable.
									   getModel();
			tm.stop(rows);
		}
	}

	void monStartAllB_actionPerformed(ActionEvent e) {
		if (monAgentTable.getModel() instanceof MonitorHostTableModel) {
			MonitorHostTableModel tm = (MonitorHostTableModel)monAgentTable.
									   getModel();
			tm.startAll();
		}

	}

	void monStopAllB_actionPerformed(ActionEvent e) {
		if (monAgentTable.getModel() instanceof MonitorHostTableModel) {
			MonitorHostTableModel tm = (MonitorHostTableModel)monAgentTable.
									   getModel();
			tm.stopAll();
		}
	}

	/**
	 * Blanks only the three numeric fields. The ignore checkbox and its minutes field keep their
	 * last values.
	 */
	void clearMonitorAgentSettings(){
		goBackHoursTF.setText("");
		hostWaitTF.setText("");
		logPurgeTF.setText("");
	}

	/**
	 * Fills the fields from the server's current settings. The minutes field's enabled state is
	 * set to match the checkbox, the same rule as the checkbox listener. Any failure is shown in a
	 * dialog and leaves the fields as they were.
	 */
	void loadMonitorAgentSettings(){
		try{
			GDSCMonitorAgentController controller
					= GUIService.getService().getConnection().getMonitorAgentController();
			GDSCMonitorAgentSettings settings = controller.getMonitorAgentSettings();
			goBackHoursTF.setText(""+settings.getGoBackHours());
			hostWaitTF.setText(""+settings.getHostWaitSecs());
			logPurgeTF.setText(""+settings.getLogPurgeHours());
			ignoreOldAlerts.setSelected(settings.isIgnoreOldAlertEvents());
			ignoreMinutes.setText(""+settings.getIgnoreMinutes());
			ignoreMinutes.setEnabled(ignoreOldAlerts.isSelected());
		}
		catch(Exception e){
			JOptionPane.showMessageDialog(this,
										  "Failed to load settings: " +
										  e.getMessage());
		}
	}

	/**
	 *
	 * @return false if the save failed
	 */
	boolean saveMonitorAgentSettings(){
		try{
			GDSCMonitorAgentSettings settings = new GDSCMonitorAgentSettings();
			settings.setGoBackHours(Integer.parseInt(goBackHoursTF.getText()));
			settings.setHostWaitSecs(Integer.parseInt(hostWaitTF.getText()));
			settings.setLogPurgeHours(Integer.parseInt(logPurgeTF.getText()));
			settings.setIgnoreOldAlertEvents(ignoreOldAlerts.isSelected());
			settings.setIgnoreMinutes(Integer.parseInt(ignoreMinutes.getText()));

			GDSCMonitorAgentController controller =
					GUIService.getService().getConnection().getMonitorAgentController();
			controller.setMonitorAgentSettings(settings);
			return true;
		}
		catch(Exception e){
			JOptionPane.showMessageDialog(this,
										  "Failed to save settings: " +
										  e.getMessage());
			return false;
		}
	}

	/**
	 * Restarts only the monitors the model reports as running. Without a monitor model, it does
	 * nothing.
	 */
	void restartRunningManagers(){
		if(monAgentTable.getModel() instanceof MonitorHostTableModel){
			MonitorHostTableModel model = (MonitorHostTableModel)monAgentTable.getModel();
			model.restartRunningMonitors();
		}
	}

	void getCurrentButton_actionPerformed(ActionEvent e) {
		loadMonitorAgentSettings();
	}

	/**
	 * The restart happens only after a successful save, so monitors never restart with settings
	 * the server did not accept.
	 */
	void saveAndRestartButton_actionPerformed(ActionEvent e) {
		if(saveMonitorAgentSettings()){
			restartRunningManagers();
		}
	}

	void showLoginFailed(String message) {
		JOptionPane.showMessageDialog(this, message, "Login Failed",
									  JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Returns silently with no selection, or when the account has no userid. After the server
	 * removes the account, its local row is deleted. The finally block blanks the edit panel
	 * whether or not the delete succeeded.
	 */
	void delAccount_actionPerformed(ActionEvent e) {
		int row = accountTable.getSelectedRow();
		GDSCAccount current = accountTableModel.getAccountAt(row);
		if (current == null || current.getUserid() == null ||
			current.getUserid().length() <= 0) {
			return;
		}

		int result = JOptionPane.showConfirmDialog(this,
			 "Are you sure you want to permanently delete the account " +
			 current.getUserid() + "?", "Confirm Delete",
			 JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		if (result == JOptionPane.YES_OPTION) {
			log.debug("removing account: " + current);
			try {
				accountManager.removeAccount(current.getUserid());
				accountTableModel.deleteRow(row);
			}
			catch (Exception ae) {
				JOptionPane.showMessageDialog(this,
											  "Failed to delete account\n" +
											  ae.getMessage(), "Delete failed",
											  JOptionPane.ERROR_MESSAGE);
				return;
			}
			finally {
				accountEditPanel.setAdminMode(true);
				accountEditPanel.setAccount(new GDSCAccount());
				accountEditPanel.requestFocus();
			}
		}

	}

	/**
	 * Saves only when the panel accepts its input and a userid is present. Whether this is a new
	 * account is decided from the server's userid list at save time. An existing userid is
	 * updated. A new one is added with the User role, appended to the local table and given a
	 * default diagram stage. The panel is blanked afterwards in every case.
	 */
	void saveAccountChangesButton_actionPerformed(ActionEvent e) {
		if (accountEditPanel.inputIsValid()) {
			GDSCAccount current = accountEditPanel.getAccount();
			if (current == null || current.getUserid() == null ||
				current.getUserid().length() <= 0) {
				return;
			}

			log.debug("saving account: " + current);
			try {
				Collection col = accountManager.getUserids();
				if (col.contains(current.getUserid())) {
					//edit user
					accountManager.setAccount(current);
				}
				else {
					//add user
					accountManager.addAccount(current, "User");
					//update local table afterwards.
					accountTableModel.addAccount(current);
					//create a default user page
					uiSupportMan.addUserStage(current.getUserid(),
							"Default Diagram");
				}
			}
			catch (Exception ae) {
				JOptionPane.showMessageDialog(this,
											  "Failed to save account\n" +
											  ae.getMessage(), "Save failed",
											  JOptionPane.ERROR_MESSAGE);
				return;
			}
			finally {
				accountEditPanel.setAdminMode(true);
				accountEditPanel.setAccount(new GDSCAccount());
				accountEditPanel.requestFocus();
			}
		}
	}

	/**
	 * Blanks the account panel for a new entry and puts focus in it.
	 */
	void accountClear_actionPerformed(ActionEvent e) {
		accountEditPanel.setAdminMode(true);
		accountEditPanel.setAccount(new GDSCAccount());
		accountEditPanel.requestFocus();
	}

	/**
	 * Floor for the resize listener in the constructor. As a static final field, it is initialised
	 * when the class loads, before any frame exists.
	 */
	private final static Dimension MINSIZE = new Dimension(600, 600);
}
