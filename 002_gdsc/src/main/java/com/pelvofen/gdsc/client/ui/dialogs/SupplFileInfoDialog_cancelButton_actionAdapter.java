/*
 * Forwards Cancel clicks on a SupplFileInfoDialog to its package-private
 * cancelButton_actionPerformed, which hides the dialog while leaving it marked as cancelled.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SupplFileInfoDialog_cancelButton_actionAdapter implements ActionListener {
  SupplFileInfoDialog adaptee;

  SupplFileInfoDialog_cancelButton_actionAdapter(SupplFileInfoDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cancelButton_actionPerformed(e);
  }
}
