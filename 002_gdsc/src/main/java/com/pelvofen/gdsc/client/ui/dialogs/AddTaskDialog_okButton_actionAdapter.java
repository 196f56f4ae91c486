/*
 * Relays each OK button action event to AddTaskDialog.okButton_actionPerformed, which clears the
 * cancelled flag and then hides the dialog.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddTaskDialog_okButton_actionAdapter implements ActionListener {
  AddTaskDialog adaptee;

  AddTaskDialog_okButton_actionAdapter(AddTaskDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}
