/*
 * Forwards OK clicks on a TextAreaDialog to its okButton_actionPerformed, which records that OK
 * was chosen and then hides the dialog.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextAreaDialog_okButton_actionAdapter implements ActionListener {
  TextAreaDialog adaptee;

  TextAreaDialog_okButton_actionAdapter(TextAreaDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}
