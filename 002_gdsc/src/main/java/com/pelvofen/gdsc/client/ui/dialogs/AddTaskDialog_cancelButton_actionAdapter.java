/*
 * Relays each Cancel button action event to AddTaskDialog.cancelButton_actionPerformed, which
 * hides the dialog and leaves it marked as cancelled.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddTaskDialog_cancelButton_actionAdapter implements ActionListener {
  AddTaskDialog adaptee;

  AddTaskDialog_cancelButton_actionAdapter(AddTaskDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cancelButton_actionPerformed(e);
  }
}
