/*
 * Forwards the remove button's action events to AlertHandlerPanel.removeArg_actionPerformed, which
 * deletes every selected argument row from the table.
 */
package com.pelvofen.gdsc.client.ui.panels.alertui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlertHandlerPanel_removeArg_actionAdapter implements ActionListener {
  AlertHandlerPanel adaptee;

  AlertHandlerPanel_removeArg_actionAdapter(AlertHandlerPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.removeArg_actionPerformed(e);
  }
}
