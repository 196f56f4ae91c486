/*
 * Forwards Help clicks to the column conversion dialog, which opens the column_convert help topic.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnConversionDialog_helpButton_actionAdapter implements
	ActionListener {
    ColumnConversionDialog adaptee;

    ColumnConversionDialog_helpButton_actionAdapter(
	    ColumnConversionDialog adaptee) {
	this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
	adaptee.helpButton_actionPerformed(e);
    }
}
