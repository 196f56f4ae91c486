/*
 * Forwards each action event from the host selector to the adaptee's hostSelect_actionPerformed,
 * keeping the handling logic inside NewFilePanel.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewFilePanel_hostSelect_actionAdapter implements ActionListener {
	
    NewFilePanel adaptee;
    
    NewFilePanel_hostSelect_actionAdapter(NewFilePanel adaptee) {
	this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e) {
	adaptee.hostSelect_actionPerformed(e);
    }
}
