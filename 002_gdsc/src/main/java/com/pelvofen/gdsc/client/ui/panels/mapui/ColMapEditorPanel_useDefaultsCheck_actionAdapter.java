/*
 * Forwards the Use Defaults checkbox's action events to
 * ColMapEditorPanel.useDefaultsCheck_actionPerformed, passing the event through unchanged.
 */
package com.pelvofen.gdsc.client.ui.panels.mapui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColMapEditorPanel_useDefaultsCheck_actionAdapter
    implements ActionListener {
  ColMapEditorPanel adaptee;
  ColMapEditorPanel_useDefaultsCheck_actionAdapter(ColMapEditorPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.useDefaultsCheck_actionPerformed(e);
  }
}
