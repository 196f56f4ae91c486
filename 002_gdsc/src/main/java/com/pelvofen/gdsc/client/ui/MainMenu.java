/*
 * Builds the frame's menu bar and turns each menu choice into a call on the Main frame or on the
 * GUIService panels. The bar listens for login events and passes the new state to every item in
 * loginItems, while Exit and About remain usable whatever the login state. The Show Hidden Objects
 * check is not driven by login events. It is refreshed each time the Diagram menu opens, from the
 * login flag and the current diagram.
 */
package com.pelvofen.gdsc.client.ui;

import com.pelvofen.gdsc.client.ui.util.GGMainMenuItem;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The main frame's menu bar. Its GGMainMenuItems follow the login state: login while logged out,
 * everything else while logged in.
 */
public class MainMenu extends JMenuBar implements LoginListener {

	private static final long serialVersionUID = -4455360874105123127L;

	/**
	 * Target of the File and Help actions: login, logout, preferences, exit and about.
	 */
	Main frame;

	/**
	 * Set only by setLoginStatus, and read only when the Diagram menu opens, to decide whether
	 * Show Hidden Objects is enabled.
	 */
	boolean loggedIn = false;

	JMenu fileMenu = new JMenu();
	/**
	 * Only the login item is built with false; every other GGMainMenuItem gets true, matching the
	 * split between the logged-out item and the logged-in items.
	 */
	GGMainMenuItem loginMenuItem = new GGMainMenuItem(false);
	GGMainMenuItem logoutMenuItem = new GGMainMenuItem(true);
	GGMainMenuItem prefsMenuItem = new GGMainMenuItem(true);
	JMenuItem exitMenuItem = new JMenuItem();

	JMenu editMenu = new JMenu();
	GGMainMenuItem cutMenuItem = new GGMainMenuItem(true);
	GGMainMenuItem copyMenuItem = new GGMainMenuItem(true);
	GGMainMenuItem pasteMenuItem = new GGMainMenuItem(true);

	JMenu diagramMenu = new JMenu();
	GGMainMenuItem newDiagramMenuItem = new GGMainMenuItem(true);
	GGMainMenuItem openDiagramMenuItem = new GGMainMenuItem(true);
	GGMainMenuItem hideDiagramMenuItem = new GGMainMenuItem(true);
	GGMainMenuItem deleteDiagramMenuItem = new GGMainMenuItem(true);
	GGMainMenuItem refreshNetworkMenuItem = new GGMainMenuItem(true);
	GGMainMenuItem refreshServerMenuItem = new GGMainMenuItem(true);
	/**
	 * A plain check box rather than a GGMainMenuItem, so login events never reach it;
	 * diagramMenu_menuSelected sets its state instead.
	 */
	JCheckBoxMenuItem showHiddenMenuItem = new JCheckBoxMenuItem();

	JMenu helpMenu = new JMenu();
	JMenuItem aboutMenuItem = new JMenuItem();

	/**
	 * Field initializers run in textual order, so this array must stay below the items it lists,
	 * or it would hold nulls. It holds all 12 GGMainMenuItems and leaves out exit, about and
	 * show-hidden.
	 */
	GGMainMenuItem[] loginItems = { loginMenuItem, logoutMenuItem, prefsMenuItem, cutMenuItem, copyMenuItem,
			pasteMenuItem, newDiagramMenuItem, openDiagramMenuItem, hideDiagramMenuItem, deleteDiagramMenuItem,
			refreshNetworkMenuItem, refreshServerMenuItem };

	public MainMenu(Main frame) {
		this.frame = frame;
		try {
			// Any exception while building is printed and swallowed, so the constructor always
			// returns, possibly with a partly built bar.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		fileMenu.setText("File");
		loginMenuItem.setText("Login...");
		// Each listener only forwards to a package-private handler below, so every menu action
		// lives in a named method.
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
		prefsMenuItem.setText("Preferences...");
		prefsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				prefsMenuItem_actionPerformed(e);
			}
		});
		exitMenuItem.setText("Exit");
		exitMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exitMenuItem_actionPerformed(e);
			}
		});

		editMenu.setText("Edit");
		cutMenuItem.setText("Cut");
		cutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cutMenuItem_actionPerformed(e);
			}
		});
		copyMenuItem.setText("Copy");
		copyMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				copyMenuItem_actionPerformed(e);
			}
		});
		pasteMenuItem.setText("Paste");
		pasteMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pasteMenuItem_actionPerformed(e);
			}
		});

		diagramMenu.setText("Diagram");
		// The show-hidden check follows the diagram that is current when the menu opens.
		diagramMenu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				diagramMenu_menuSelected(e);
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		newDiagramMenuItem.setText("New Diagram...");
		newDiagramMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newDiagramMenuItem_actionPerformed(e);
			}
		});
		openDiagramMenuItem.setText("Open Diagram...");
		openDiagramMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openDiagramMenuItem_actionPerformed(e);
			}
		});
		hideDiagramMenuItem.setText("Close Diagram");
		hideDiagramMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hideDiagramMenuItem_actionPerformed(e);
			}
		});
		deleteDiagramMenuItem.setText("Delete Diagram...");
		deleteDiagramMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteDiagramMenuItem_actionPerformed(e);
			}
		});
		refreshNetworkMenuItem.setText("Refresh from Network");
		refreshNetworkMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshNetworkMenuItem_actionPerformed(e);
			}
		});
		refreshServerMenuItem.setText("Refresh from Server");
		refreshServerMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshServerMenuItem_actionPerformed(e);
			}
		});
		showHiddenMenuItem.setText("Show Hidden Objects");
		// Stays disabled until a logged-in user opens the Diagram menu while a diagram is current.
		showHiddenMenuItem.setEnabled(false);
		showHiddenMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showHiddenMenuItem_actionPerformed(e);
			}
		});

		helpMenu.setText("Help");
		aboutMenuItem.setText("About");
		aboutMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				aboutMenuItem_actionPerformed(e);
			}
		});

		fileMenu.add(loginMenuItem);
		fileMenu.add(logoutMenuItem);
		fileMenu.addSeparator();
		fileMenu.add(prefsMenuItem);
		fileMenu.addSeparator();
		fileMenu.add(exitMenuItem);
		editMenu.add(cutMenuItem);
		editMenu.add(copyMenuItem);
		editMenu.add(pasteMenuItem);
		diagramMenu.add(newDiagramMenuItem);
		diagramMenu.add(openDiagramMenuItem);
		diagramMenu.add(hideDiagramMenuItem);
		diagramMenu.add(deleteDiagramMenuItem);
		diagramMenu.addSeparator();
		diagramMenu.add(refreshNetworkMenuItem);
		diagramMenu.add(refreshServerMenuItem);
		diagramMenu.addSeparator();
		diagramMenu.add(showHiddenMenuItem);
		helpMenu.add(aboutMenuItem);
		// The order of these adds sets the left-to-right order of the menus: File, Edit, Diagram,
		// Help.
		add(fileMenu);
		add(editMenu);
		add(diagramMenu);
		add(helpMenu);
	}

	/**
	 * Records the state for the show-hidden check and hands it to every item in loginItems; the
	 * items themselves decide whether they are enabled.
	 */
	void setLoginStatus(boolean loginStatus) {
		loggedIn = loginStatus;
		for (int i = 0; i < loginItems.length; i++) {
			loginItems[i].setLoginStatus(loginStatus);
		}
	}

	void loginMenuItem_actionPerformed(ActionEvent e) {
		frame.login();
	}

	void logoutMenuItem_actionPerformed(ActionEvent e) {
		frame.logout();
	}

	void prefsMenuItem_actionPerformed(ActionEvent e) {
		frame.showPrefs();
	}

	void exitMenuItem_actionPerformed(ActionEvent e) {
		frame.exitApplication();
	}

	void cutMenuItem_actionPerformed(ActionEvent e) {
		// The Edit actions always work on the object editor panel's selection and clipboard, not
		// on whichever component has the focus.
		GUIService.getService().getObjectEditorPanel().cutSelectionToClipboard();
	}

	void copyMenuItem_actionPerformed(ActionEvent e) {
		GUIService.getService().getObjectEditorPanel().copySelectionToClipboard();
	}

	void pasteMenuItem_actionPerformed(ActionEvent e) {
		GUIService.getService().getObjectEditorPanel().pasteSelectionFromClipboard();
	}

	/**
	 * Example: when logged out with a diagram that shows hidden objects, the item is disabled but
	 * checked; with no current diagram, it is disabled and unchecked whatever the login state.
	 */
	void diagramMenu_menuSelected(MenuEvent e) {
		DiagramPanel cur = GUIService.getService().getDiagramsPanel().getCurrentDiagram();
		showHiddenMenuItem.setEnabled(loggedIn && cur != null);
		showHiddenMenuItem.setSelected(cur != null && cur.isShowHidden());
	}

	void newDiagramMenuItem_actionPerformed(ActionEvent e) {
		// All the diagram actions go to the diagrams panel of GUIService.
		GUIService.getService().getDiagramsPanel().createNewDiagram();
	}

	void openDiagramMenuItem_actionPerformed(ActionEvent e) {
		GUIService.getService().getDiagramsPanel().openDiagram();
	}

	void hideDiagramMenuItem_actionPerformed(ActionEvent e) {
		GUIService.getService().getDiagramsPanel().hideCurrentDiagram();
	}

	void deleteDiagramMenuItem_actionPerformed(ActionEvent e) {
		GUIService.getService().getDiagramsPanel().deleteCurrentDiagram();
	}

	void refreshNetworkMenuItem_actionPerformed(ActionEvent e) {
		GUIService.getService().getDiagramsPanel().refreshActiveDiagramFromNetwork();
	}

	void refreshServerMenuItem_actionPerformed(ActionEvent e) {
		GUIService.getService().getDiagramsPanel().refreshActiveDiagramFromServer();
	}

	void showHiddenMenuItem_actionPerformed(ActionEvent e) {
		DiagramPanel cur = GUIService.getService().getDiagramsPanel().getCurrentDiagram();
		// With no current diagram, the click changes only the check box.
		if (cur == null) {
			return;
		}
		// A JCheckBoxMenuItem toggles its selection before it fires the action, so isSelected
		// already holds the new choice.
		cur.setShowHidden(showHiddenMenuItem.isSelected());
	}

	void aboutMenuItem_actionPerformed(ActionEvent e) {
		frame.showAbout();
	}

	public void loginSucceded(LoginInfo li, Object session) {
		// The login info and session are not used; the menu only needs the outcome.
		setLoginStatus(true);
	}

	public void loginFailed(LoginInfo li, String message) {
		// A failed login is handled like a logout and puts the items back into the logged-out
		// state.
		setLoginStatus(false);
	}

	public void logoutSucceded() {
		setLoginStatus(false);
	}
}
