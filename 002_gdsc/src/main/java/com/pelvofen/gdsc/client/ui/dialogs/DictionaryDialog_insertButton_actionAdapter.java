/*
 * Forwards each insert button action event to DictionaryDialog.insertButton_actionPerformed, which
 * hands the selection to the listener and may hide the dialog.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DictionaryDialog_insertButton_actionAdapter implements ActionListener {

	DictionaryDialog adaptee;

	DictionaryDialog_insertButton_actionAdapter(DictionaryDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.insertButton_actionPerformed(e);
	}
}
