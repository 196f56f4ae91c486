/*
 * Passes each received action event unchanged to tablesButton_actionPerformed on the
 * MapEditorPanel given to its constructor, keeping no other state.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MapEditorPanel_tablesButton_actionAdapter implements ActionListener
{
  MapEditorPanel adaptee;

  MapEditorPanel_tablesButton_actionAdapter(MapEditorPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.tablesButton_actionPerformed(e);
  }
}
