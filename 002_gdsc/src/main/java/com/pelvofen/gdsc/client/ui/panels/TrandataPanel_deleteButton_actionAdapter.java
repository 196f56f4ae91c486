/*
 * Routes clicks on the Del Trandata button to TrandataPanel.deleteButton_actionPerformed. The
 * panel creates and registers this adapter in jbInit, passing itself.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrandataPanel_deleteButton_actionAdapter implements ActionListener {
  TrandataPanel adaptee;

  TrandataPanel_deleteButton_actionAdapter(TrandataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.deleteButton_actionPerformed(e);
  }
}
