/*
 * Forwards the add-column button's action events to ColMapEditorPanel.addColumn_actionPerformed,
 * passing the event through unchanged.
 */
package com.pelvofen.gdsc.client.ui.panels.mapui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColMapEditorPanel_addColumn_actionAdapter
    implements ActionListener {
  ColMapEditorPanel adaptee;
  ColMapEditorPanel_addColumn_actionAdapter(ColMapEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.addColumn_actionPerformed(e);
  }
}
