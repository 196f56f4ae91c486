/*
 * Forwards clicks on any mapping-type radio button to the dialog, which reads the clicked button's
 * label and loads that dictionary entry.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MappingDictionaryDialog_selectionButtons_actionAdapter implements ActionListener {
  MappingDictionaryDialog adaptee;

  MappingDictionaryDialog_selectionButtons_actionAdapter(MappingDictionaryDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.selectionButtons_actionPerformed(e);
  }
}
