/*
 * Relays each host combo action event to AddTaskDialog.hostList_actionPerformed, so the target
 * panel is reconfigured for the host selected.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddTaskDialog_hostList_actionAdapter implements ActionListener {
  AddTaskDialog adaptee;

  AddTaskDialog_hostList_actionAdapter(AddTaskDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.hostList_actionPerformed(e);
  }
}
