/*
 * Forwards the "Filter on select" checkbox's action events to LogPanel's package-private handler
 * for the panel passed to its constructor.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogPanel_filterSelectCheck_actionAdapter implements ActionListener {
  LogPanel adaptee;

  LogPanel_filterSelectCheck_actionAdapter(LogPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.filterSelectCheck_actionPerformed(e);
  }
}
