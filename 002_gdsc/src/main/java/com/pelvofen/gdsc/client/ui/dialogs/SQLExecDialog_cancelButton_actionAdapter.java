/*
 * Forwards the Cancel button's action event to the handler on the SQLExecDialog passed in, which
 * hides that dialog.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SQLExecDialog_cancelButton_actionAdapter implements ActionListener {
    SQLExecDialog adaptee;

    SQLExecDialog_cancelButton_actionAdapter(SQLExecDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.cancelButton_actionPerformed(e);
    }
}
