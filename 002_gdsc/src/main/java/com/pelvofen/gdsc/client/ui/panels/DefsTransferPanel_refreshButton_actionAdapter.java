/*
 * Relays clicks on the refresh button to refreshButton_actionPerformed on the one panel it was
 * given at construction.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefsTransferPanel_refreshButton_actionAdapter implements
  ActionListener {
  DefsTransferPanel adaptee;

  DefsTransferPanel_refreshButton_actionAdapter(DefsTransferPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.refreshButton_actionPerformed(e);
  }
}
