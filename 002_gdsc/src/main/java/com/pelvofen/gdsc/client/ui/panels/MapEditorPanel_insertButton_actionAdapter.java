/*
 * Passes each received action event unchanged to insertButton_actionPerformed on the
 * MapEditorPanel given to its constructor, keeping no other state.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MapEditorPanel_insertButton_actionAdapter implements ActionListener
{
  MapEditorPanel adaptee;

  MapEditorPanel_insertButton_actionAdapter(MapEditorPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.insertButton_actionPerformed(e);
  }
}
