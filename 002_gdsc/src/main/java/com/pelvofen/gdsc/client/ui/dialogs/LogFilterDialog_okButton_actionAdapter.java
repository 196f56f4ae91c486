/*
 * Routes each OK button action event to LogFilterDialog.okButton_actionPerformed, which checks the
 * page size before clearing the cancelled flag.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogFilterDialog_okButton_actionAdapter implements ActionListener {

	LogFilterDialog adaptee;

	LogFilterDialog_okButton_actionAdapter(LogFilterDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.okButton_actionPerformed(e);
	}
}
