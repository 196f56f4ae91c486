/*
 * Forwards the OK button's action event to the given SQLExecDialog, whose handler clears its
 * cancelled flag and hides it.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SQLExecDialog_okButton_actionAdapter implements ActionListener {
    SQLExecDialog adaptee;

    SQLExecDialog_okButton_actionAdapter(SQLExecDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.okButton_actionPerformed(e);
    }
}
