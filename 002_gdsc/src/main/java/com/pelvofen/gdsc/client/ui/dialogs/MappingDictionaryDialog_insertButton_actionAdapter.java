/*
 * Forwards Insert or Change button clicks to the owning MappingDictionaryDialog, which passes the
 * entry panel's value on to its listener.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MappingDictionaryDialog_insertButton_actionAdapter implements ActionListener {
  MappingDictionaryDialog adaptee;

  MappingDictionaryDialog_insertButton_actionAdapter(MappingDictionaryDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.insertButton_actionPerformed(e);
  }
}
