/*
 * Forwards OK clicks on a TrandataExtraDialog to its okButton_actionPerformed, which clears the
 * cancelled flag before hiding the dialog.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrandataExtraDialog_okButton_actionAdapter implements ActionListener {
  TrandataExtraDialog adaptee;

  TrandataExtraDialog_okButton_actionAdapter(TrandataExtraDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}
