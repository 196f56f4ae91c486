/*
 * Relays each Help button action event to AddTaskDialog.helpButton_actionPerformed, which opens
 * the "load_task" help topic for that dialog.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddTaskDialog_helpButton_actionAdapter implements ActionListener {
  AddTaskDialog adaptee;

  AddTaskDialog_helpButton_actionAdapter(AddTaskDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.helpButton_actionPerformed(e);
  }
}
