/*
 * Routes each cancel button action event to LogFilterDialog.cancelButton_actionPerformed, which
 * hides the dialog and leaves its cancelled flag as it was.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogFilterDialog_cancelButton_actionAdapter implements ActionListener {

	LogFilterDialog adaptee;

	LogFilterDialog_cancelButton_actionAdapter(LogFilterDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cancelButton_actionPerformed(e);
	}
}
