/*
 * Builds a non-floating Swing toolbar of flat buttons for session, diagram and node commands, plus
 * a right-aligned notice label that starts hidden. Each button's action listener forwards to a
 * handler method, which calls the main frame or the diagrams panel, fetched from GUIService at
 * click time. Enabled states are set in one place, updateButtons, which recomputes every button
 * from the loggedIn flag and the current diagram's node selection. The login callbacks set that
 * flag, and the diagram change callbacks only trigger the recomputation, so the toolbar stays in
 * step only while it is registered as both kinds of listener.
 */
package com.pelvofen.gdsc.client.ui;

import com.pelvofen.gdsc.client.ui.appearance.FlatButton;
import com.pelvofen.gdsc.client.ui.event.DiagramPanelChangeEvent;
import com.pelvofen.gdsc.client.ui.event.DiagramPanelChangeListener;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * The main frame's toolbar: login and logout, new and open diagram, refresh, and start, stop,
 * restart and kill of the nodes selected in the current diagram. It also holds the label that tells
 * the current diagram has hidden objects; DiagramTabbedPane hands that label to the diagram shown.
 */
public class MainToolbar extends JToolBar implements LoginListener, DiagramPanelChangeListener {

	private static final long serialVersionUID = 2319540286349916823L;

	/**
	 * Set only by the login callbacks; it starts false, so a fresh toolbar enables only Login.
	 */
	boolean loggedIn = false;

	FlatButton loginButton = new FlatButton();
	FlatButton logoutButton = new FlatButton();
	FlatButton newDiagramButton = new FlatButton();
	FlatButton openDiagramButton = new FlatButton();
	FlatButton refreshButton = new FlatButton();
	FlatButton startButton = new FlatButton();
	FlatButton stopButton = new FlatButton();
	FlatButton restartButton = new FlatButton();
	FlatButton killButton = new FlatButton();
	JLabel invisibleNodeLabel = new JLabel();

	/**
	 * Holds the same buttons as the fields above, and paintButtons walks this array, so a new
	 * button must be added here as well as to the toolbar.
	 */
	FlatButton[] buttons = { loginButton, logoutButton, newDiagramButton, openDiagramButton, refreshButton,
			startButton, stopButton, restartButton, killButton };

	public MainToolbar() {
		try {
			// A failure here is only printed; the toolbar keeps whatever was added before the
			// failure, and updateButtons still runs.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after jbInit, so the first enabled states match the logged-out state, in which only
		// Login is on.
		updateButtons();
	}

	private void jbInit() throws Exception {
		setupButton(loginButton, "/toolbar/login.gif", "Login", "Log into a server");
		setupButton(logoutButton, "/toolbar/logout.gif", "Logout", "Log out of the server");
		setupButton(newDiagramButton, "/toolbar/newdiagram.gif", "New", "Create a new diagram");
		setupButton(openDiagramButton, "/toolbar/opendiagram.gif", "Open", "Open a diagram");
		setupButton(refreshButton, "/toolbar/refresh.gif", "Refresh", "Refresh the diagram from the network");
		setupButton(startButton, "/toolbar/start.gif", "Start", "Start the selected processes");
		setupButton(stopButton, "/toolbar/stop.gif", "Stop", "Stop the selected processes");
		setupButton(restartButton, "/toolbar/restart.gif", "Restart", "Restart the selected processes or managers");
		setupButton(killButton, "/toolbar/kill.gif", "Kill", "Kill the selected processes");

		loginButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loginButton_actionPerformed(e);
			}
		});
		logoutButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				logoutButton_actionPerformed(e);
			}
		});
		newDiagramButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newDiagramButton_actionPerformed(e);
			}
		});
		openDiagramButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openDiagramButton_actionPerformed(e);
			}
		});
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshButton_actionPerformed(e);
			}
		});
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startButton_actionPerformed(e);
			}
		});
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopButton_actionPerformed(e);
			}
		});
		restartButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				restartButton_actionPerformed(e);
			}
		});
		killButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				killButton_actionPerformed(e);
			}
		});

		invisibleNodeLabel.setIcon(new ImageIcon(MainToolbar.class.getResource("/hidewarn.gif")));
		invisibleNodeLabel.setText("This diagram has hidden objects");
		// Starts hidden; this class never shows it and only hands it out through
		// getInvisibleNodeNotificationLabel.
		invisibleNodeLabel.setVisible(false);

		setFloatable(false);
		add(loginButton);
		add(logoutButton);
		addSeparator();
		add(newDiagramButton);
		add(openDiagramButton);
		add(refreshButton);
		addSeparator();
		add(startButton);
		add(stopButton);
		add(restartButton);
		add(killButton);
		// The glue takes the spare width and pushes the notice label to the far end of the
		// toolbar.
		add(Box.createHorizontalGlue());
		add(invisibleNodeLabel);
	}

	/**
	 * Puts the icon above its centred caption; the image path is looked up from the root of the
	 * classpath.
	 */
	private void setupButton(FlatButton button, String image, String text, String tip) {
		button.setIcon(new ImageIcon(MainToolbar.class.getResource(image)));
		button.setText(text);
		button.setToolTipText(tip);
		button.setVerticalTextPosition(SwingConstants.BOTTOM);
		button.setHorizontalTextPosition(SwingConstants.CENTER);
	}

	public JLabel getInvisibleNodeNotificationLabel() {
		return invisibleNodeLabel;
	}

	/** Puts every button back in its normal look, e.g. after the look and feel changed. */
	public void paintButtons() {
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].paintNormalState();
		}
	}

	/**
	 * Login and logout follow the login state; refresh needs a diagram shown, and the process
	 * buttons nodes selected in it.
	 */
	void updateButtons() {
		DiagramPanel cur = null;
		// The toolbar is built before the diagrams panel is registered with the service.
		DiagramTabbedPane diagrams = GUIService.getService().getDiagramsPanel();
		if (diagrams != null) {
			cur = diagrams.getCurrentDiagram();
		}
		// The process buttons need all three conditions: logged in, a diagram shown and at least
		// one node selected in it. For example, logged in with an open diagram but an empty
		// selection leaves Refresh on and Start, Stop, Restart and Kill off.
		boolean selection = loggedIn && cur != null && !cur.getSelectedNodes().isEmpty();

		loginButton.setEnabled(!loggedIn);
		logoutButton.setEnabled(loggedIn);
		newDiagramButton.setEnabled(loggedIn);
		openDiagramButton.setEnabled(loggedIn);
		refreshButton.setEnabled(loggedIn && cur != null);
		startButton.setEnabled(selection);
		stopButton.setEnabled(selection);
		restartButton.setEnabled(selection);
		killButton.setEnabled(selection);
	}

	void loginButton_actionPerformed(ActionEvent e) {
		// the modal dialog takes the mouse before the button sees it leave
		paintButtons();
		GUIService.getService().getMainFrame().login();
	}

	void logoutButton_actionPerformed(ActionEvent e) {
		GUIService.getService().getMainFrame().logout();
	}

	void newDiagramButton_actionPerformed(ActionEvent e) {
		// the modal dialog takes the mouse before the button sees it leave
		paintButtons();
		GUIService.getService().getDiagramsPanel().createNewDiagram();
	}

	void openDiagramButton_actionPerformed(ActionEvent e) {
		// the modal dialog takes the mouse before the button sees it leave
		paintButtons();
		GUIService.getService().getDiagramsPanel().openDiagram();
	}

	void refreshButton_actionPerformed(ActionEvent e) {
		GUIService.getService().getDiagramsPanel().refreshActiveDiagramFromNetwork();
	}

	void startButton_actionPerformed(ActionEvent e) {
		// The null check covers a click while no diagram is shown, a case in which updateButtons
		// otherwise keeps these buttons disabled.
		DiagramPanel cur = GUIService.getService().getDiagramsPanel().getCurrentDiagram();
		if (cur != null) {
			cur.startSelectedNodes();
		}
	}

	void stopButton_actionPerformed(ActionEvent e) {
		DiagramPanel cur = GUIService.getService().getDiagramsPanel().getCurrentDiagram();
		if (cur != null) {
			cur.stopSelectedNodes();
		}
	}

	void restartButton_actionPerformed(ActionEvent e) {
		DiagramPanel cur = GUIService.getService().getDiagramsPanel().getCurrentDiagram();
		if (cur != null) {
			cur.restartSelectedNodes();
		}
	}

	void killButton_actionPerformed(ActionEvent e) {
		DiagramPanel cur = GUIService.getService().getDiagramsPanel().getCurrentDiagram();
		if (cur != null) {
			cur.killSelectedNodes();
		}
	}

	/**
	 * Every login outcome recomputes the buttons; a failure also clears the flag, so Login stays
	 * enabled for another try.
	 */
	public void loginSucceded(LoginInfo li, Object session) {
		loggedIn = true;
		updateButtons();
	}

	public void loginFailed(LoginInfo li, String message) {
		loggedIn = false;
		updateButtons();
	}

	public void logoutSucceded() {
		loggedIn = false;
		updateButtons();
	}

	/**
	 * Each diagram event, from a selection change to a tab switch, can change only Refresh and the
	 * process buttons, so all four events simply recompute the whole set.
	 */
	public void nodeSelectionChanged(DiagramPanelChangeEvent evt) {
		updateButtons();
	}

	public void diagramOpened(DiagramPanelChangeEvent evt) {
		updateButtons();
	}

	public void diagramClosed(DiagramPanelChangeEvent evt) {
		updateButtons();
	}

	public void diagramActivate(DiagramPanelChangeEvent evt) {
		updateButtons();
	}
}
