/*
 * Forwards the conversion button's action events to
 * ColMapEditorPanel.convertButton_actionPerformed, passing the event through unchanged.
 */
package com.pelvofen.gdsc.client.ui.panels.mapui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColMapEditorPanel_convertButton_actionAdapter
    implements ActionListener {
  ColMapEditorPanel adaptee;
  ColMapEditorPanel_convertButton_actionAdapter(ColMapEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.convertButton_actionPerformed(e);
  }
}
