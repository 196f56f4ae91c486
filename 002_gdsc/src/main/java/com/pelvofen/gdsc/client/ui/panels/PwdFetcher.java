/*
 * Modal dialog that asks for a password, with a masked field and OK and Cancel buttons. Both
 * buttons hide the dialog. OK clears the cancelled flag and Cancel sets it, so once a caller
 * regains control after showing the dialog, it can check cancelled and then read getPassword.
 * setPassword can prefill the field before the dialog is shown.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Used to fetch a password from the operator
 * 
 *  
 */
public class PwdFetcher extends JDialog {

	private static final long serialVersionUID = 1894535438845480058L;
	/**
	 * Starts true, so a dialog closed any way other than through OK reads as cancelled.
	 */
	protected boolean cancelled = true;
	private JLabel passLabel = new JLabel();
	/**
	 * Declared as a JTextField but built as a JPasswordField, so typed characters are masked while
	 * getText still returns the entered text.
	 */
	private JTextField pwd = new JPasswordField();
	private JPanel passPanel = new JPanel();
	private JButton okButton = new JButton();
	private JButton cancelButton = new JButton();
	private JPanel buttonPanel = new JPanel();

	public PwdFetcher(JFrame parent) {
		super(parent, "Enter Password", true);
		if (parent != null) {
			Rectangle ownerBounds = parent.getBounds();
			// Offsets the dialog from the parent's bounds by half the size difference: for a
			// parent at (100, 50) sized 800 by 600 and a dialog w by h, x = 100 + (800 - w) / 2
			// and y = 50 + (600 - h) / 2.
			setLocation((int) ownerBounds.getX() + (int) (ownerBounds.getWidth() - this.getWidth()) / 2, (int) ownerBounds.getY() + (int) (ownerBounds.getHeight() - this.getHeight()) / 2);
		}

		init();
	}

	protected void init() {
		this.getContentPane().setLayout(new BorderLayout());

		passLabel.setText("Password");
		// Fixing the field at 100 by 21 gives it a visible width in the FlowLayout even while it
		// is empty.
		pwd.setMinimumSize(new Dimension(100, 21));
		pwd.setPreferredSize(new Dimension(100, 21));
		passPanel.setLayout(new FlowLayout());
		passPanel.add(passLabel);
		passPanel.add(pwd);

		buttonPanel.setLayout(new FlowLayout());
		okButton.setText("OK");
		cancelButton.setText("Cancel");
		okButton.addActionListener(new ActionListener() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent arg0) {
				cancelled = false;
				hide();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
			 */
			public void actionPerformed(ActionEvent arg0) {
				cancelled = true;
				hide();
			}
		});

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().add(passPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * @param pwdText
	 */
	public void setPassword(String pwdText) {
		pwd.setText(pwdText);
	}

	public String getPassword() {
		return pwd.getText();
	}

}
