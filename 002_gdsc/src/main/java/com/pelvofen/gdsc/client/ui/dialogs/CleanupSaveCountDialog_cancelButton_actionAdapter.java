/*
 * Forwards Cancel button clicks to the cleanup dialog's cancel handler, which hides the dialog and
 * leaves its cancelled flag set.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CleanupSaveCountDialog_cancelButton_actionAdapter implements
	ActionListener {
    CleanupSaveCountDialog adaptee;

    CleanupSaveCountDialog_cancelButton_actionAdapter(CleanupSaveCountDialog adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.cancelButton_actionPerformed(e);
    }
}
