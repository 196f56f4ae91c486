/*
 * Forwards Cancel clicks on a TrandataExtraDialog to its package-private
 * cancelButton_actionPerformed, which hides the dialog and leaves it marked cancelled.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrandataExtraDialog_cancelButton_actionAdapter implements ActionListener {
  TrandataExtraDialog adaptee;

  TrandataExtraDialog_cancelButton_actionAdapter(TrandataExtraDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cancelButton_actionPerformed(e);
  }
}
