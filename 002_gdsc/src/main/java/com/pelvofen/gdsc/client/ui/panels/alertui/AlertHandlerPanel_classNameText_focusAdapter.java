/*
 * Forwards the class field's focus-lost events to AlertHandlerPanel.classNameText_focusLost, which
 * reloads the argument table for the typed class.
 */
package com.pelvofen.gdsc.client.ui.panels.alertui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class AlertHandlerPanel_classNameText_focusAdapter extends FocusAdapter {
  AlertHandlerPanel adaptee;

  AlertHandlerPanel_classNameText_focusAdapter(AlertHandlerPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void focusLost(FocusEvent e) {
    adaptee.classNameText_focusLost(e);
  }
}
