/*
 * Routes clicks on the Get Info button to TrandataPanel.tablesButton_actionPerformed, which
 * reloads the table list. The panel registers this adapter in jbInit.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrandataPanel_tablesButton_actionAdapter implements ActionListener {
  TrandataPanel adaptee;

  TrandataPanel_tablesButton_actionAdapter(TrandataPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.tablesButton_actionPerformed(e);
  }
}
