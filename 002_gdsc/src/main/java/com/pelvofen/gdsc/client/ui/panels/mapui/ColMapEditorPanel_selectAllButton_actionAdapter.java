/*
 * Forwards the select-all button's action events to
 * ColMapEditorPanel.selectAllButton_actionPerformed, passing the event through unchanged.
 */
package com.pelvofen.gdsc.client.ui.panels.mapui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColMapEditorPanel_selectAllButton_actionAdapter
    implements ActionListener {
  ColMapEditorPanel adaptee;
  ColMapEditorPanel_selectAllButton_actionAdapter(ColMapEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.selectAllButton_actionPerformed(e);
  }
}
