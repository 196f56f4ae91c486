/*
 * Wraps an SQLExecPanel in a dialog with Help, OK and Cancel buttons for editing a parameter
 * string. Callers load text with setParamString, show the dialog, then read getParamString and
 * check isCancelled, which is false only after OK was pressed. Button clicks reach the handlers
 * through three small adapter classes.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.panels.SQLExecPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class SQLExecDialog extends JDialog {

	private static final long serialVersionUID = -6436147591399471589L;
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Starts true, and only the OK handler sets it false, so closing by Cancel or by the window
	 * frame reads as cancelled.
	 */
	boolean cancelled = true;
	JPanel buttonPanel = new JPanel();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	SQLExecPanel sqlexecPanel = new SQLExecPanel();
	JButton helpButton = new JButton();

	public SQLExecDialog(Frame frame, String title, boolean modal) {
		super(frame, title, modal);
		try {
			jbInit();
			pack();
			// center on the parent window.
			if (frame != null) {
				final Rectangle ownerBounds = frame.getBounds();
				setLocation((int) ownerBounds.getX() + (int) (ownerBounds.getWidth() - getWidth()) / 2, (int) ownerBounds.getY() + (int) (ownerBounds.getHeight() - getHeight()) / 2);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public SQLExecDialog() {
		this(null, "", false);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Load in a parameter string. An empty string is ignored.
	 * 
	 * @param paramStr
	 */
	public void setParamString(String paramStr) {
		// paramStr must not be null; an empty string leaves the panel's current value untouched.
		if (paramStr.equals("")) {
			return;
		}
		sqlexecPanel.setValue(paramStr);
	}

	/**
	 * Return the parameter string.
	 * 
	 * @return the parameter string from the panel
	 */
	public String getParamString() {
		return sqlexecPanel.getValue();
	}

	private void jbInit() throws Exception {
		panel1.setLayout(borderLayout1);
		okButton.setText("OK");
		okButton.addActionListener(new SQLExecDialog_okButton_actionAdapter(this));
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new SQLExecDialog_cancelButton_actionAdapter(this));
		helpButton.setText("Help");
		helpButton.addActionListener(new SQLExecDialog_helpButton_actionAdapter(this));
		getContentPane().add(panel1);
		panel1.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(helpButton, null);
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		panel1.add(sqlexecPanel, BorderLayout.CENTER);
	}

	void okButton_actionPerformed(ActionEvent e) {

		// the OK button was pressed. Keep the changes.
		cancelled = false;
		hide();

	}

	void cancelButton_actionPerformed(ActionEvent e) {

		hide();
	}

	public static void main(String[] args) {

		// Because the dialog is modal, show() blocks until OK or Cancel hides it, so the value
		// read next is the edited one.
		SQLExecDialog dlg = new SQLExecDialog(null, "TEST", true);
		dlg.setSize(600, 550);
		dlg.setParamString("(ID lookup, QUERY \"select desc_col into desc_param from lookup_table where code_col = :code_param\", PARAMS (code_param = account_code), AFTERFILTER, " + "error ignore, exec sourcerow, parambufsize 1024, trace error, allparams optional)");

		dlg.show();
		String prm = dlg.getParamString();

		System.out.println(prm);
		dlg.setParamString(prm);

		System.exit(0);
	}

	void helpButton_actionPerformed(ActionEvent e) {

		// Asks GUIService to show help under the key sql_exec, with this dialog passed along.
		GUIService.getService().showHelp("sql_exec", this);
	}
}
