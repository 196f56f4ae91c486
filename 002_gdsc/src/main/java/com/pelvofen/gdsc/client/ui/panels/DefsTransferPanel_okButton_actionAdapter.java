/*
 * Relays clicks on the transfer button to okButton_actionPerformed on the one panel it was given
 * at construction.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefsTransferPanel_okButton_actionAdapter implements ActionListener {
  DefsTransferPanel adaptee;

  DefsTransferPanel_okButton_actionAdapter(DefsTransferPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}
