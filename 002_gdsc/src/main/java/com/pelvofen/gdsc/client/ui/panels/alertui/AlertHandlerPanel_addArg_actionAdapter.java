/*
 * Forwards the add button's action events, wired in AlertHandlerPanel.jbInit, to the panel's
 * addArg_actionPerformed, which appends a blank argument row.
 */
package com.pelvofen.gdsc.client.ui.panels.alertui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlertHandlerPanel_addArg_actionAdapter implements ActionListener {
  AlertHandlerPanel adaptee;

  AlertHandlerPanel_addArg_actionAdapter(AlertHandlerPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.addArg_actionPerformed(e);
  }
}
