/*
 * Forwards the remove-column button's action events to
 * ColMapEditorPanel.removeColumn_actionPerformed, passing the event through unchanged.
 */
package com.pelvofen.gdsc.client.ui.panels.mapui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColMapEditorPanel_removeColumn_actionAdapter
    implements ActionListener {
  ColMapEditorPanel adaptee;
  ColMapEditorPanel_removeColumn_actionAdapter(ColMapEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.removeColumn_actionPerformed(e);
  }
}
