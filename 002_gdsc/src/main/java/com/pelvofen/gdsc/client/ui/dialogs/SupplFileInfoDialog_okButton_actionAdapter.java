/*
 * Forwards OK clicks on a SupplFileInfoDialog to its okButton_actionPerformed, which clears the
 * cancelled flag and then hides the dialog.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SupplFileInfoDialog_okButton_actionAdapter implements ActionListener {
  SupplFileInfoDialog adaptee;

  SupplFileInfoDialog_okButton_actionAdapter(SupplFileInfoDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}
