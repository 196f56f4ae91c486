/*
 * Passes each received action event unchanged to removeTableButton_actionPerformed on the
 * MapEditorPanel given to its constructor, keeping no other state.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MapEditorPanel_removeTableButton_actionAdapter implements ActionListener
{
  MapEditorPanel adaptee;

  MapEditorPanel_removeTableButton_actionAdapter(MapEditorPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.removeTableButton_actionPerformed(e);
  }
}
