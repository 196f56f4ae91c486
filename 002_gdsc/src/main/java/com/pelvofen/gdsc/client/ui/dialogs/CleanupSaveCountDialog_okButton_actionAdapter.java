/*
 * Forwards OK button clicks to the cleanup dialog's OK handler, which clears the cancelled flag
 * and hides the dialog.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CleanupSaveCountDialog_okButton_actionAdapter implements
	ActionListener {
    CleanupSaveCountDialog adaptee;

    CleanupSaveCountDialog_okButton_actionAdapter(CleanupSaveCountDialog adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.okButton_actionPerformed(e);
    }
}
