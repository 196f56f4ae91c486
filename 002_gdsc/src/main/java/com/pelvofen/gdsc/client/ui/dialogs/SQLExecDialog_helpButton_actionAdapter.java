/*
 * Forwards the Help button's action event to the given SQLExecDialog's help handler, which asks
 * GUIService for the sql_exec help.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SQLExecDialog_helpButton_actionAdapter implements ActionListener {
    SQLExecDialog adaptee;

    SQLExecDialog_helpButton_actionAdapter(SQLExecDialog adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.helpButton_actionPerformed(e);
    }
}
