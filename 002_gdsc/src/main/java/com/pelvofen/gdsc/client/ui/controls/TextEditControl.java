/*
 * Wraps one JTextField in a panel so it fills the panel's centre; text goes in and out unchanged,
 * and focus requests are queued on the event thread.
 */
package com.pelvofen.gdsc.client.ui.controls;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * One-line text editor.
 */
public class TextEditControl extends JPanel implements DictionaryEditControl {
	private static final long serialVersionUID = -2651930163471036185L;
	BorderLayout borderLayout1 = new BorderLayout();
	JTextField text = new JTextField();

	public TextEditControl() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getStringValue() {
		return text.getText();
	}

	/**
	 * Null clears the field.
	 */
	public void setStringValue(String value) {
		text.setText(value);
	}

	/**
	 * Only the inner field changes; the panel stays as it is.
	 */
	public void setEditable(boolean editable) {
		text.setEditable(editable);
	}

	/**
	 * The focus request waits until the control has been added and laid out.
	 */
	public void focusFirstComponent() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				text.requestFocusInWindow();
			}
		});
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		// Gives the field a default width of 200 and height 21 in layouts that honour preferred
		// sizes.
		text.setPreferredSize(new Dimension(200, 21));
		this.add(text, BorderLayout.CENTER);
	}
}
