package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.common.account.model.GDSCAccount;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Edits one account. In admin mode the user id can be typed (a new account, or one to look up);
 * otherwise it is shown read-only. Password fields left empty keep the account's password.
 */
public class AccountEditPanel extends JPanel {
	private static final long serialVersionUID = 4863522437716400617L;
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel fieldsPanel = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JTextField useridText = new JTextField(15);
	JTextField firstNameText = new JTextField(15);
	JTextField middleNameText = new JTextField(15);
	JTextField lastNameText = new JTextField(15);
	JTextField emailText = new JTextField(20);
	JTextField phoneText = new JTextField(15);
	JPasswordField passwordText = new JPasswordField(15);
	JPasswordField confirmText = new JPasswordField(15);
	GDSCAccount account = new GDSCAccount();
	boolean adminMode;

	public AccountEditPanel(boolean adminMode) {
		try {
			jbInit();
			setAdminMode(adminMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAdminMode(boolean adminMode) {
		this.adminMode = adminMode;
		useridText.setEditable(adminMode);
	}

	public void setAccount(GDSCAccount account) {
		this.account = (account == null) ? new GDSCAccount() : account;
		useridText.setText(this.account.getUserid());
		firstNameText.setText(this.account.getFirstName());
		middleNameText.setText(this.account.getMiddleName());
		lastNameText.setText(this.account.getLastName());
		emailText.setText(this.account.getEmail());
		phoneText.setText(this.account.getPhone());
		passwordText.setText("");
		confirmText.setText("");
	}

	/**
	 * A new account object with the fields as typed; the password hash is the typed password's,
	 * or the one the account came with when none was typed.
	 */
	public GDSCAccount getAccount() {
		GDSCAccount a = new GDSCAccount();
		a.setUserid(useridText.getText().trim());
		a.setFirstName(firstNameText.getText().trim());
		a.setMiddleName(middleNameText.getText().trim());
		a.setLastName(lastNameText.getText().trim());
		a.setEmail(emailText.getText().trim());
		a.setPhone(phoneText.getText().trim());
		if (passwordText.getPassword().length > 0) {
			a.setPassword(new String(passwordText.getPassword()));
		} else {
			a.setPasswordHash(account.getPasswordHash());
		}
		return a;
	}

	/**
	 * Needs a user id, and a password for an account that has none yet; a typed password must
	 * match its confirmation. Tells the user what is missing.
	 */
	public boolean inputIsValid() {
		String msg = null;
		if (useridText.getText().trim().length() == 0) {
			msg = "Please enter a user id.";
		} else if (passwordText.getPassword().length == 0 && account.getPasswordHash() == null) {
			msg = "Please enter a password for the new account.";
		} else if (!new String(passwordText.getPassword()).equals(new String(confirmText.getPassword()))) {
			msg = "The password and its confirmation do not match.";
		}
		if (msg != null) {
			JOptionPane.showMessageDialog(this, msg, "Account", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	public void requestFocus() {
		if (useridText.isEditable()) {
			useridText.requestFocus();
		} else {
			firstNameText.requestFocus();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		fieldsPanel.setLayout(gridBagLayout1);
		String[] labels = {"User ID:", "First name:", "Middle name:", "Last name:", "Email:", "Phone:",
				"Password:", "Confirm password:"};
		Component[] fields = {useridText, firstNameText, middleNameText, lastNameText, emailText, phoneText,
				passwordText, confirmText};
		for (int i = 0; i < labels.length; i++) {
			fieldsPanel.add(new JLabel(labels[i]), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 3, 10), 0, 0));
			fieldsPanel.add(fields[i], new GridBagConstraints(1, i, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 5), 0, 0));
		}
		this.add(fieldsPanel, BorderLayout.CENTER);
	}
}
