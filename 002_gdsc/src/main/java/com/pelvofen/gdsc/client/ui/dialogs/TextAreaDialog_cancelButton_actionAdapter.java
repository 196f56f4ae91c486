/*
 * Forwards Cancel clicks on a TextAreaDialog to its package-private cancelButton_actionPerformed,
 * which hides the dialog and leaves it marked cancelled.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextAreaDialog_cancelButton_actionAdapter implements ActionListener {
  TextAreaDialog adaptee;

  TextAreaDialog_cancelButton_actionAdapter(TextAreaDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cancelButton_actionPerformed(e);
  }
}
