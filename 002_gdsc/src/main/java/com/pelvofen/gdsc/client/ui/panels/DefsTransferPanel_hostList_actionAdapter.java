/*
 * Relays action events from the target host combo to hostList_actionPerformed on the one panel it
 * was given.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DefsTransferPanel_hostList_actionAdapter implements
  ActionListener {
  DefsTransferPanel adaptee;

  DefsTransferPanel_hostList_actionAdapter(DefsTransferPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.hostList_actionPerformed(e);
  }
}
