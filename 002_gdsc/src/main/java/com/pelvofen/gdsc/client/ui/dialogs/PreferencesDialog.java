/*
 * Shows a tabbed preferences dialog with a General tab and a Change Password tab above OK, Cancel
 * and Apply buttons. During construction, jbInit builds the tabs and buttons. myInit then fills in
 * the current username, positions the dialog and loads the saved settings from GUIService local
 * properties. OK and Apply both go through processChanges, which acts only on the tab that is
 * currently selected. The General tab writes the label style and look-and-feel code back to the
 * keys that loadCurrentPrefs reads. The password tab asks the connection's account manager to
 * change the password.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.api.GDSCAccountMan;
import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.panels.ChangePasswordPanel;
import com.pelvofen.gdsc.client.ui.panels.GeneralPrefsPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class PreferencesDialog extends JDialog {

	private static final long serialVersionUID = -3283080307734342774L;
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JTabbedPane tabPanel = new JTabbedPane();
	JPanel changePasswordTab = new JPanel();
	ChangePasswordPanel cpp = new ChangePasswordPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	static boolean alreadyUp = false;
	JPanel buttonPanel = new JPanel();
	JButton okButton = new JButton();
	GeneralPrefsPanel generalPrefs = new GeneralPrefsPanel();
	JButton cancelButton = new JButton();
	JButton applyButton = new JButton();
	FlowLayout flowLayout2 = new FlowLayout();

	/**
	 * Any exception during setup is printed and swallowed, so the caller may get back a partly
	 * built dialog.
	 */
	public PreferencesDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
			myInit();
			pack();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Opens with an empty title and as a modal dialog.
	 */
	public PreferencesDialog(Frame parent) {
		this(parent, "", true);
	}

	/**
	 * Must run after jbInit, because it writes into cpp and generalPrefs. The location is worked
	 * out from the parent's width and height: an 800x600 parent and a 400x300 dialog give (200,
	 * 150).
	 */
	private void myInit() {
		cpp.setUserid(GUIService.getService().getCurrentUsername());
		// center the window
		Rectangle parRect = getParent().getBounds();
		Dimension frameSize = getSize();
		setLocation((parRect.width - frameSize.width) / 2, (parRect.height - frameSize.height) / 2);

		// load in current settings.
		loadCurrentPrefs();
	}

	private void jbInit() throws Exception {
		panel1.setLayout(borderLayout1);
		changePasswordTab.setLayout(borderLayout2);
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		applyButton.setText("Apply");
		applyButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				applyButton_actionPerformed(e);
			}
		});
		buttonPanel.setLayout(flowLayout2);
		flowLayout2.setAlignment(FlowLayout.RIGHT);
		getContentPane().add(panel1);
		panel1.add(tabPanel, BorderLayout.CENTER);
		tabPanel.addTab("General", generalPrefs);
		tabPanel.addTab("Change Password", changePasswordTab);
		changePasswordTab.add(cpp, BorderLayout.CENTER);

		panel1.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		buttonPanel.add(applyButton, null);

	}

	void okButton_actionPerformed(ActionEvent e) {

		if (processChanges()) {
			hide();
		}
	}

	/**
	 * Returns true only when the selected tab's changes were saved. Index 0 is General and index 1
	 * is Change Password, following the addTab order in jbInit; any other index saves nothing. An
	 * incomplete password form, a missing connection or a failed change all return false, so OK
	 * leaves the dialog open.
	 */
	boolean processChanges() {

		// see which tab is open and do the appropriate action.
		int idx = tabPanel.getSelectedIndex();
		if (idx == 0) {
			// --general prefs panel--
			// save changes.
			GUIService svc = GUIService.getService();
			svc.localPropPut("diagram.label.style", new Integer(generalPrefs.getProgLabelSelection()));
			int plafSelect = generalPrefs.getPlafSelection();
			svc.localPropPut("plaf.code", new Integer(generalPrefs.getPlafSelection()));
			// Applies the new look and feel, then refreshes this dialog's own component tree so
			// that the dialog also redraws in it.
			svc.setPlafCode(plafSelect);

			// Update any open diagrams so they get the new appearance
			svc.getDiagramsPanel().refreshActiveDiagramFromNetwork();
			SwingUtilities.updateComponentTreeUI(this);
			invalidate();
			validate();
			repaint();

			return true;
		} else if (idx == 1) {
			// --change password tab--
			if (cpp.isCompleate()) {
				GDSCConnection con = GUIService.getService().getConnection();
				// Without a connection the new password cannot be sent, so the user is told and
				// the dialog stays open.
				if (con == null) {
					JOptionPane.showMessageDialog(this, "Failed to get connection");
					return false;
				}

				try {
					GDSCAccountMan accountMan = con.getAccountMan();
					accountMan.changePassword(cpp.getCurrentPassword(), cpp.getNewPassword());
					JOptionPane.showMessageDialog(this, "Password changed for user: " + cpp.getUserid() + "\n" + "You will need to log out and" + " log back in to continue.", "Save Succeded", JOptionPane.INFORMATION_MESSAGE);
					// Clears the entered passwords once the change went through.
					cpp.reset();
					return true;
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(this, "Failed to change password:\n" + ex.getMessage(), "Save Failed", JOptionPane.ERROR_MESSAGE);
				}
			}
			return false;

		} else {
			return false;
		}

	}

	/**
	 * Reads the Integer values that processChanges stores under the same keys; a missing key
	 * leaves the panel's own default selection in place.
	 */
	void loadCurrentPrefs() {
		GUIService svc = GUIService.getService();
		Integer val = (Integer) svc.localPropsGetValue("diagram.label.style");
		if (val != null) {
			generalPrefs.setProgLabelSelection(val.intValue());
		}
		Integer val2 = (Integer) svc.localPropsGetValue("plaf.code");
		if (val2 != null) {
			generalPrefs.setPlafSelection(val2.intValue());
		}
	}

	void applyButton_actionPerformed(ActionEvent e) {

		// The result is ignored, so Apply never closes the dialog.
		processChanges();
	}

	void cancelButton_actionPerformed(ActionEvent e) {

		hide();
	}
}
