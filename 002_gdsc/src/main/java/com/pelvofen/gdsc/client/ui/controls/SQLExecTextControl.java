/*
 * Shows the SQLEXEC option text in a field next to a "..." button. The button opens a modal
 * SQLExecDialog seeded with the current text and writes back the dialog's result unless it was
 * cancelled. The constructor's flag decides whether the field can also be typed in.
 */
package com.pelvofen.gdsc.client.ui.controls;

import com.pelvofen.gdsc.client.ui.dialogs.SQLExecDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One line of SQLEXEC options, "(ID lookup, QUERY ..., PARAMS (...), ...)", with a button that
 * opens the SQLEXEC builder on it. When the text is not editable it can only be changed through
 * the builder.
 */
public class SQLExecTextControl extends JPanel implements DictionaryEditControl {
	private static final long serialVersionUID = 2186441063412745062L;
	BorderLayout borderLayout1 = new BorderLayout();
	JTextField text = new JTextField();
	JButton builderButton = new JButton();

	public SQLExecTextControl(boolean textEditable) {
		try {
			jbInit();
			// Applied after jbInit and skipped if jbInit throws, in which case the field stays
			// editable.
			text.setEditable(textEditable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getStringValue() {
		return text.getText();
	}

	public void setStringValue(String value) {
		text.setText(value);
		// Moves the caret to the start, so a long option string shows its beginning instead of its
		// end.
		text.setCaretPosition(0);
	}

	void builderButton_actionPerformed(ActionEvent e) {
		// The true argument makes the dialog modal, so show blocks until the builder closes, and
		// its result can be read right afterwards.
		SQLExecDialog dlg = new SQLExecDialog(JOptionPane.getFrameForComponent(this), "SQLEXEC Builder", true);
		dlg.setSize(600, 550);
		// The current text is handed to the builder with surrounding blanks trimmed.
		dlg.setParamString(text.getText().trim());
		dlg.show();
		// A cancelled builder leaves the text unchanged.
		if (!dlg.isCancelled()) {
			setStringValue(dlg.getParamString());
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		text.setPreferredSize(new Dimension(200, 21));
		builderButton.setText("...");
		builderButton.setToolTipText("Open the SQLEXEC builder");
		builderButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				builderButton_actionPerformed(e);
			}
		});
		this.add(text, BorderLayout.CENTER);
		this.add(builderButton, BorderLayout.EAST);
	}
}
