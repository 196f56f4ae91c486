/*
 * Forwards Help clicks on a TrandataExtraDialog to its package-private helpButton_actionPerformed,
 * which asks GUIService to show the tran_data_extra help topic.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrandataExtraDialog_helpButton_actionAdapter implements ActionListener {
  TrandataExtraDialog adaptee;

  TrandataExtraDialog_helpButton_actionAdapter(TrandataExtraDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.helpButton_actionPerformed(e);
  }
}
