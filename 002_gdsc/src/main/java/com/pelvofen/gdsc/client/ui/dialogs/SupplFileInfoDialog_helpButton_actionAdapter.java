/*
 * Forwards Help clicks on a SupplFileInfoDialog to its package-private helpButton_actionPerformed,
 * letting the dialog ask GUIService for its help topic.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SupplFileInfoDialog_helpButton_actionAdapter implements ActionListener {
  SupplFileInfoDialog adaptee;

  SupplFileInfoDialog_helpButton_actionAdapter(SupplFileInfoDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.helpButton_actionPerformed(e);
  }
}
