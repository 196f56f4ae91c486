package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.common.model.GDSCDBCreds;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Database login: data source, user id and password. The mode follows the database family
 * (ConfigurationKB.getDBCredsModeFor): 2 (Oracle, NSK) has no data source field; 1 and 4 (ODBC
 * style) name it a DSN; every other mode names it a database.
 */
public class DBCredsPanel extends JPanel {
	private static final long serialVersionUID = -4419962567330245418L;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	TitledBorder titledBorder1;
	JLabel dsnLabel = new JLabel();
	JTextField dsnText = new JTextField();
	JLabel userLabel = new JLabel();
	JTextField userText = new JTextField();
	JLabel pwdLabel = new JLabel();
	JPasswordField pwdText = new JPasswordField();
	int dbCredsMode = 0;
	/**
	 * Kept from the last setDBCreds, since the panel does not edit it.
	 */
	String encryptKey = null;

	public DBCredsPanel() {
		try {
			jbInit();
			setDbCredsMode(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getDbCredsMode() {
		return dbCredsMode;
	}

	public void setDbCredsMode(int mode) {
		dbCredsMode = mode;
		boolean showDsn = (mode != 2);
		dsnLabel.setVisible(showDsn);
		dsnText.setVisible(showDsn);
		if (mode == 1 || mode == 4) {
			dsnLabel.setText("Data Source (DSN):");
		} else {
			dsnLabel.setText("Database:");
		}
		validate();
	}

	/**
	 * Null clears the fields.
	 */
	public void setDBCreds(GDSCDBCreds creds) {
		if (creds == null) {
			setSourceDB("");
			setUserName("");
			setPassword("");
			encryptKey = null;
			return;
		}
		setSourceDB(creds.getDSN());
		setUserName(creds.getUsername());
		setPassword(creds.getPassword());
		encryptKey = creds.getEncryptKey();
	}

	/**
	 * In mode 2 the data source is always empty, whatever the hidden field holds.
	 */
	public GDSCDBCreds getDBCreds() {
		String dsn = (dbCredsMode == 2) ? "" : dsnText.getText();
		return new GDSCDBCreds(dsn, userText.getText(), new String(pwdText.getPassword()), encryptKey);
	}

	public void setSourceDB(String dsn) {
		dsnText.setText(dsn);
	}

	public void setUserName(String user) {
		userText.setText(user);
	}

	public void setPassword(String pwd) {
		pwdText.setText(pwd);
	}

	/**
	 * Throws with the message to show when a field the mode needs is empty.
	 */
	public boolean inputIsValid() throws Exception {
		if (dsnText.isVisible() && dsnText.getText().trim().length() == 0) {
			throw new Exception("Please enter the " + (dbCredsMode == 1 || dbCredsMode == 4 ? "data source name" : "database name") + ".");
		}
		if (userText.getText().trim().length() == 0) {
			throw new Exception("Please enter the database user id.");
		}
		return true;
	}

	public void setShowBorder(boolean show) {
		setBorder(show ? titledBorder1 : BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		Component[] c = getComponents();
		for (int i = 0; i < c.length; i++) {
			c[i].setEnabled(enabled);
		}
	}

	private void jbInit() throws Exception {
		titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Database Login:");
		this.setLayout(gridBagLayout1);
		this.setBorder(titledBorder1);
		userLabel.setText("User ID:");
		pwdLabel.setText("Password:");
		dsnText.setPreferredSize(new Dimension(120, 21));
		userText.setPreferredSize(new Dimension(120, 21));
		pwdText.setPreferredSize(new Dimension(120, 21));
		this.add(dsnLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
		this.add(dsnText, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 5), 0, 0));
		this.add(userLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
		this.add(userText, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 5), 0, 0));
		this.add(pwdLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
		this.add(pwdText, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 5), 0, 0));
	}
}
