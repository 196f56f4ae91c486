/*
 * Forwards each action event from the dialog's close button to
 * DictionaryDialog.closeButton_actionPerformed, which marks the dialog cancelled and hides it.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DictionaryDialog_closeButton_actionAdapter implements ActionListener {

	DictionaryDialog adaptee;

	DictionaryDialog_closeButton_actionAdapter(DictionaryDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.closeButton_actionPerformed(e);
	}
}
