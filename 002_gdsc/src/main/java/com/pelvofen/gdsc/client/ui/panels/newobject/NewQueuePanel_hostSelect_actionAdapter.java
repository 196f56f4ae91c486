/*
 * Forwards each action event from the host selector to the adaptee's hostSelect_actionPerformed,
 * keeping the handling logic inside NewQueuePanel.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewQueuePanel_hostSelect_actionAdapter implements ActionListener {
	
    NewQueuePanel adaptee;
    
    NewQueuePanel_hostSelect_actionAdapter(NewQueuePanel adaptee) {
	this.adaptee = adaptee;
    }
    
    public void actionPerformed(ActionEvent e) {
	adaptee.hostSelect_actionPerformed(e);
    }
}
