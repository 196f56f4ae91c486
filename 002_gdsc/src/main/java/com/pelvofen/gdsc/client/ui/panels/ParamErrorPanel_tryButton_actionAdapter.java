/*
 * Relays each action event from the Try Again button to the ParamErrorPanel given at construction,
 * by calling its tryButton_actionPerformed.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParamErrorPanel_tryButton_actionAdapter implements
		ActionListener {
	ParamErrorPanel adaptee;

	ParamErrorPanel_tryButton_actionAdapter(ParamErrorPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.tryButton_actionPerformed(e);
	}
}
