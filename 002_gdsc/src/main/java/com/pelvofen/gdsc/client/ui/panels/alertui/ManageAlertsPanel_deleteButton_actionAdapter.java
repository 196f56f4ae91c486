/*
 * Passes the Delete button's action events to the panel's deleteButton_actionPerformed, which
 * deletes the selected saved alert.
 */
package com.pelvofen.gdsc.client.ui.panels.alertui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManageAlertsPanel_deleteButton_actionAdapter implements ActionListener {
	ManageAlertsPanel adaptee;

	ManageAlertsPanel_deleteButton_actionAdapter(ManageAlertsPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.deleteButton_actionPerformed(e);
	}
}
