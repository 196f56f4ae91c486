/*
 * Passes each received action event unchanged to changeButton_actionPerformed on the
 * MapEditorPanel given to its constructor, keeping no other state.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MapEditorPanel_changeButton_actionAdapter implements ActionListener
{
  MapEditorPanel adaptee;

  MapEditorPanel_changeButton_actionAdapter(MapEditorPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.changeButton_actionPerformed(e);
  }
}
