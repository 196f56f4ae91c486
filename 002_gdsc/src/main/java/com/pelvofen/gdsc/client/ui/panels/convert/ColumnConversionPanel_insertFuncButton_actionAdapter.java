/*
 * Forwards each action event it receives to insertFuncButton_actionPerformed on the
 * ColumnConversionPanel given at construction, so that panel's handler serves as the button's
 * listener.
 */
package com.pelvofen.gdsc.client.ui.panels.convert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnConversionPanel_insertFuncButton_actionAdapter implements
ActionListener {
    ColumnConversionPanel adaptee;

    ColumnConversionPanel_insertFuncButton_actionAdapter(
            ColumnConversionPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.insertFuncButton_actionPerformed(e);
    }
}
