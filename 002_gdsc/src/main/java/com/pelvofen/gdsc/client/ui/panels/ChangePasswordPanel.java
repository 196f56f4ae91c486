package com.pelvofen.gdsc.client.ui.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The current password, a new one and its confirmation for one user id.
 */
public class ChangePasswordPanel extends JPanel {
	private static final long serialVersionUID = -1042386651040117787L;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel userLabel = new JLabel();
	JLabel useridText = new JLabel();
	JLabel currentLabel = new JLabel();
	JPasswordField currentText = new JPasswordField(15);
	JLabel newLabel = new JLabel();
	JPasswordField newText = new JPasswordField(15);
	JLabel confirmLabel = new JLabel();
	JPasswordField confirmText = new JPasswordField(15);
	String userid;

	public ChangePasswordPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUserid(String userid) {
		this.userid = userid;
		useridText.setText(userid);
	}

	public String getUserid() {
		return userid;
	}

	public String getCurrentPassword() {
		return new String(currentText.getPassword());
	}

	public String getNewPassword() {
		return new String(newText.getPassword());
	}

	/**
	 * True when all three fields are filled and the confirmation matches; otherwise tells the user
	 * what is wrong and gives false.
	 */
	public boolean isCompleate() {
		String msg = null;
		if (currentText.getPassword().length == 0) {
			msg = "Please enter your current password.";
		} else if (newText.getPassword().length == 0) {
			msg = "Please enter a new password.";
		} else if (!getNewPassword().equals(new String(confirmText.getPassword()))) {
			msg = "The new password and its confirmation do not match.";
		}
		if (msg != null) {
			JOptionPane.showMessageDialog(this, msg, "Change Password", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public void reset() {
		currentText.setText("");
		newText.setText("");
		confirmText.setText("");
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		userLabel.setText("User:");
		currentLabel.setText("Current password:");
		newLabel.setText("New password:");
		confirmLabel.setText("Confirm new password:");
		JLabel[] labels = {userLabel, currentLabel, newLabel, confirmLabel};
		java.awt.Component[] fields = {useridText, currentText, newText, confirmText};
		for (int i = 0; i < labels.length; i++) {
			this.add(labels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
			this.add(fields[i], new GridBagConstraints(1, i, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
		}
	}
}
