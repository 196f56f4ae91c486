/*
 * Forwards the email option's action events to AlertHandlerPanel.optionEmail_actionPerformed,
 * which enables test sending and loads the email handler's arguments.
 */
package com.pelvofen.gdsc.client.ui.panels.alertui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlertHandlerPanel_optionEmail_actionAdapter implements ActionListener {
  AlertHandlerPanel adaptee;

  AlertHandlerPanel_optionEmail_actionAdapter(AlertHandlerPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.optionEmail_actionPerformed(e);
  }
}
