/*
 * Passes the alert selector's action events to the panel's selectCombo_actionPerformed, which
 * loads the chosen alert into the form.
 */
package com.pelvofen.gdsc.client.ui.panels.alertui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManageAlertsPanel_selectCombo_actionAdapter implements ActionListener {
	ManageAlertsPanel adaptee;

	ManageAlertsPanel_selectCombo_actionAdapter(ManageAlertsPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.selectCombo_actionPerformed(e);
	}
}
