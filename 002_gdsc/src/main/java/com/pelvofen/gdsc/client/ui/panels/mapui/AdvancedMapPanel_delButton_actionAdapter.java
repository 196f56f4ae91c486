/*
 * Forwards each action event from the delete button to delButton_actionPerformed on the
 * AdvancedMapPanel given at construction.
 */
package com.pelvofen.gdsc.client.ui.panels.mapui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdvancedMapPanel_delButton_actionAdapter implements ActionListener {
    AdvancedMapPanel adaptee;

    AdvancedMapPanel_delButton_actionAdapter(AdvancedMapPanel adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.delButton_actionPerformed(e);
    }
}
