/*
 * Forwards each help button action event to DictionaryDialog.helpButton_actionPerformed, which
 * opens the help topic chosen when the dictionary was set up.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DictionaryDialog_helpButton_actionAdapter implements ActionListener {

	DictionaryDialog adaptee;

	DictionaryDialog_helpButton_actionAdapter(DictionaryDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.helpButton_actionPerformed(e);
	}
}
