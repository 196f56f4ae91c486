/*
 * Forwards host selector action events to NewRmtTaskPanel.hostSelect_actionPerformed, which hands
 * the selected profile to the fields panel.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewRmtTaskPanel_hostSelect_actionAdapter implements ActionListener {
  NewRmtTaskPanel adaptee;

  NewRmtTaskPanel_hostSelect_actionAdapter(NewRmtTaskPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.hostSelect_actionPerformed(e);
  }
}
