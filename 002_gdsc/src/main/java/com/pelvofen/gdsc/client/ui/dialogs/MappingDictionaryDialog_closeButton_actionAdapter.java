/*
 * Forwards Done button clicks to the owning MappingDictionaryDialog, whose handler marks the
 * dialog cancelled and then hides it.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MappingDictionaryDialog_closeButton_actionAdapter implements ActionListener {
  MappingDictionaryDialog adaptee;

  MappingDictionaryDialog_closeButton_actionAdapter(MappingDictionaryDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.closeButton_actionPerformed(e);
  }
}
