/*
 * Routes clicks on the Add Trandata button to TrandataPanel.addButton_actionPerformed. The panel
 * registers this adapter in jbInit, passing itself.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrandataPanel_addButton_actionAdapter implements ActionListener {
  TrandataPanel adaptee;

  TrandataPanel_addButton_actionAdapter(TrandataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.addButton_actionPerformed(e);
  }
}
