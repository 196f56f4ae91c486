/*
 * Forwards Help button clicks to the owning MappingDictionaryDialog, which opens the help topic
 * for the mapping dictionary chooser.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MappingDictionaryDialog_helpButton_actionAdapter implements ActionListener {
  MappingDictionaryDialog adaptee;

  MappingDictionaryDialog_helpButton_actionAdapter(MappingDictionaryDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.helpButton_actionPerformed(e);
  }
}
