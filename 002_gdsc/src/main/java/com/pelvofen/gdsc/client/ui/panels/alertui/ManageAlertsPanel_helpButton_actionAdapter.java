/*
 * Passes the Help button's action events to the panel's helpButton_actionPerformed, which opens
 * the alert editing help.
 */
package com.pelvofen.gdsc.client.ui.panels.alertui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManageAlertsPanel_helpButton_actionAdapter implements ActionListener {
	ManageAlertsPanel adaptee;

	ManageAlertsPanel_helpButton_actionAdapter(ManageAlertsPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.helpButton_actionPerformed(e);
	}
}
