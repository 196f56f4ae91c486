/*
 * Forwards the custom option's action events to AlertHandlerPanel.optionCustom_actionPerformed,
 * which disables test sending and loads the custom class's arguments.
 */
package com.pelvofen.gdsc.client.ui.panels.alertui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AlertHandlerPanel_optionCustom_actionAdapter implements ActionListener {
  AlertHandlerPanel adaptee;

  AlertHandlerPanel_optionCustom_actionAdapter(AlertHandlerPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.optionCustom_actionPerformed(e);
  }
}
