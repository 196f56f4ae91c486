/*
 * Edits database credentials in a dialog whose panel layout depends on the manager's database
 * family. The caller runs initDialog with the manager profile and starting credentials, shows the
 * dialog, then checks isCancelled before calling getDBCreds, which reads the credentials back from
 * the panel.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.panels.DBCredsPanel;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class DBCredsDialog extends JDialog {
	JPanel panel1 = new JPanel();

	BorderLayout borderLayout1 = new BorderLayout();

	JPanel buttonPanel = new JPanel();

	JButton okButton = new JButton();

	JButton cancelButton = new JButton();

	DBCredsPanel dbCredsPanel = new DBCredsPanel();

	/**
	 * True until OK is pressed; Cancel and closing the window leave it set.
	 */
	boolean cancelled = true;

	public DBCredsDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
			pack();
			// Centred over the owner with integer halves; with no owner the default location
			// stays.
			if (frame != null) {
				Rectangle ownerBounds = frame.getBounds();
				setLocation((int) ownerBounds.getX() + (int) (ownerBounds.getWidth() - getWidth()) / 2,
						(int) ownerBounds.getY() + (int) (ownerBounds.getHeight() - getHeight()) / 2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Initializes the DB Creds dialog.
	 * 
	 * @param mgr
	 *            used to get the DB Product family
	 * @param creds
	 *            what to init the dialog with
	 */
	public void initDialog(GDSCManagerProfile mgr, GDSCDBCreds creds) {
		// Calls equals on the family, so a null family throws NullPointerException.
		String dbFamily = mgr.getDatabaseFamily();
		// Oracle or NSK selects mode 2, DB2 or Sybase mode 0, and any other family mode 1.
		if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_ORACLE)
				|| dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_NSK)) {
			dbCredsPanel.setDbCredsMode(2);
		} else if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_DB2)
				|| dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_SYBASE)) {
			dbCredsPanel.setDbCredsMode(0);
		} else {
			dbCredsPanel.setDbCredsMode(1);
		}
		dbCredsPanel.setDBCreds(creds);
	}

	/**
	 * returns if the dialog was cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * 
	 * @return DBCreds used by the dialog
	 */
	public GDSCDBCreds getDBCreds() {
		// Reads whatever is currently in the panel, so edits made before a cancel are returned
		// too; check isCancelled first.
		return dbCredsPanel.getDBCreds();
	}

	public DBCredsDialog() {
		this(null, "", false);
	}

	private void jbInit() throws Exception {
		panel1.setLayout(borderLayout1);
		okButton.setText("OK");
		okButton.addActionListener(new DBCredsDialog_okButton_actionAdapter(this));
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new DBCredsDialog_cancelButton_actionAdapter(this));
		getContentPane().add(panel1);
		panel1.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		dbCredsPanel.setShowBorder(false);
		panel1.add(dbCredsPanel, BorderLayout.CENTER);
	}

	void okButton_actionPerformed(ActionEvent e) {
		// Hides without disposing, so getDBCreds still works afterwards.
		cancelled = false;
		hide();
	}

	void cancelButton_actionPerformed(ActionEvent e) {
		hide();
	}
}
