/*
 * Passes the Save button's action events to the panel's saveButton_actionPerformed, which saves
 * the form or shows an error.
 */
package com.pelvofen.gdsc.client.ui.panels.alertui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManageAlertsPanel_saveButton_actionAdapter implements ActionListener {
	ManageAlertsPanel adaptee;

	ManageAlertsPanel_saveButton_actionAdapter(ManageAlertsPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.saveButton_actionPerformed(e);
	}
}
