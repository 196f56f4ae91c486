/*
 * Forwards each action event it receives to the typeCombo_actionPerformed method of the
 * ManageAlertsPanel it was built with, which is its only state.
 */
package com.pelvofen.gdsc.client.ui.panels.alertui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ManageAlertsPanel_typeCombo_actionAdapter implements ActionListener {
  ManageAlertsPanel adaptee;

  ManageAlertsPanel_typeCombo_actionAdapter(ManageAlertsPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.typeCombo_actionPerformed(e);
  }
}
