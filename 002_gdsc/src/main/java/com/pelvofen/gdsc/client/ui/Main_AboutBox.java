/*
 * Builds a fixed-size dialog that stacks a logo, the product title, the client version and a
 * server version line, with an OK button that disposes of the dialog. All text is set when the
 * dialog is built, so the server line reflects the login state at that moment.
 */
package com.pelvofen.gdsc.client.ui;

import com.pelvofen.gdsc.common.util.Versions;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The About box of the main client and of the admin tool: the logo, the product name, the client's
 * version and, while logged in, the version the server runs.
 */
public class Main_AboutBox extends JDialog implements ActionListener {

	private static final long serialVersionUID = -3722512432370416117L;

	JPanel rootPanel = new JPanel();
	JPanel textPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JLabel imageLabel = new JLabel();
	JLabel productLabel = new JLabel();
	JLabel versionLabel = new JLabel();
	JLabel serverVersionLabel = new JLabel();
	JButton okButton = new JButton();
	ImageIcon image1;

	public Main_AboutBox(Frame parent) {
		super(parent);
		try {
			jbInit();
			// Packs after the labels are filled, so the dialog is sized to their text; if jbInit
			// throws, pack is skipped and the error is only printed.
			pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		image1 = new ImageIcon(Main_AboutBox.class.getResource("/ggdirector.jpg"));
		setTitle("About");
		setResizable(false);
		imageLabel.setIcon(image1);
		productLabel.setText(GUIService.getLocalizedString("APP_TITLE"));
		versionLabel.setText("Version " + Versions.getStringForUsers());

		GUIService svc = GUIService.getService();
		// While logged out, the server label keeps empty text, so the column shows only the
		// product and the version.
		if (svc.isLoggedIn()) {
			serverVersionLabel.setText("Server " + svc.getConnection().getCurrentServer() + " runs version "
					+ svc.getConnection().getServerVersionForUsers());
		}

		okButton.setText("OK");
		okButton.addActionListener(this);

		rootPanel.setLayout(new BorderLayout());
		rootPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));
		textPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		textPanel.add(productLabel);
		textPanel.add(versionLabel);
		textPanel.add(serverVersionLabel);
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(okButton);

		rootPanel.add(imageLabel, BorderLayout.NORTH);
		rootPanel.add(textPanel, BorderLayout.CENTER);
		rootPanel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(rootPanel);
		// Enter presses OK and so closes the dialog.
		getRootPane().setDefaultButton(okButton);
	}

	/** The admin tool's About box names the admin tool. */
	public void setupAsAdminTool() {
		// Must be called after construction, because jbInit writes the plain title into this same
		// label.
		productLabel.setText(GUIService.getLocalizedString("APP_TITLE") + " Admin Tool");
	}

	public void actionPerformed(ActionEvent e) {
		// OK is the only component this listener is added to; the source check guards the dispose.
		if (e.getSource() == okButton) {
			dispose();
		}
	}
}
