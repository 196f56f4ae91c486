/*
 * Routes each help button action event to LogFilterDialog.helpButton_actionPerformed, which opens
 * the fixed log_filter help topic over the dialog.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogFilterDialog_helpButton_actionAdapter implements ActionListener {

	LogFilterDialog adaptee;

	LogFilterDialog_helpButton_actionAdapter(LogFilterDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.helpButton_actionPerformed(e);
	}
}
