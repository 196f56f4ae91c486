package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.util.ConfigurationKB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Runs INFO, ADD, DELETE or CLEANUP CHECKPOINTTABLE on a manager's database with the typed
 * login, and shows each reply below the last.
 */
public class CheckpointTablePanel extends JPanel {
	private static final long serialVersionUID = -3032939426815853212L;
	static Logger log = Logger.getLogger(CheckpointTablePanel.class);
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel topPanel = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	DBCredsPanel dbcredsPanel = new DBCredsPanel();
	JLabel tableLabel = new JLabel();
	JTextField tableText = new JTextField(20);
	JPanel buttonPanel = new JPanel();
	JButton infoButton = new JButton();
	JButton addButton = new JButton();
	JButton deleteButton = new JButton();
	JButton cleanupButton = new JButton();
	JScrollPane resultScroll = new JScrollPane();
	JTextArea resultText = new JTextArea();
	GDSCManagerProfile mgr;

	public CheckpointTablePanel(GDSCDBCreds creds, GDSCManagerProfile mgr) {
		this.mgr = mgr;
		try {
			jbInit();
			dbcredsPanel.setDbCredsMode(ConfigurationKB.getDBCredsModeFor(mgr));
			dbcredsPanel.setDBCreds(creds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void runAction(String action) {
		if (tableText.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(this, "Please enter the name of the checkpoint table.",
					"Missing Table Name", JOptionPane.ERROR_MESSAGE);
			return;
		}
		try {
			dbcredsPanel.inputIsValid();
		} catch (Exception ee) {
			JOptionPane.showMessageDialog(this, ee.getMessage(), "Error Message", JOptionPane.ERROR_MESSAGE);
			return;
		}
		GUIService.spinCursor(this);
		try {
			String reply = GUIService.getService().getConnection().getNetInfoMan().checkpointTable(mgr.getHost(),
					mgr.getPort(), dbcredsPanel.getDBCreds(), tableText.getText().trim(), action);
			resultText.append(action + " CHECKPOINTTABLE " + tableText.getText().trim() + "\n");
			resultText.append((reply == null ? "" : reply) + "\n\n");
		} catch (Exception e) {
			log.error("Checkpoint table " + action + " failed", e);
			JOptionPane.showMessageDialog(this, "Unable to " + action + " the checkpoint table because: \n"
					+ e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			GUIService.normalCursor(this);
		}
	}

	private void actionButton(JButton b, final String action, String text) {
		b.setText(text);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runAction(action);
			}
		});
		buttonPanel.add(b, null);
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		topPanel.setLayout(gridBagLayout1);
		tableLabel.setText("Checkpoint table:");
		actionButton(infoButton, "INFO", "Info");
		actionButton(addButton, "ADD", "Add");
		actionButton(deleteButton, "DELETE", "Delete");
		actionButton(cleanupButton, "CLEANUP", "Cleanup");
		resultText.setEditable(false);
		resultText.setMargin(new Insets(5, 5, 5, 5));
		resultScroll.setBorder(new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Results:"));
		resultScroll.getViewport().add(resultText, null);
		topPanel.add(dbcredsPanel, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
		topPanel.add(tableLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		topPanel.add(tableText, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		this.add(topPanel, BorderLayout.NORTH);
		this.add(resultScroll, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);
	}
}
