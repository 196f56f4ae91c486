/*
 * Passes each received action event unchanged to dbcredsButton_actionPerformed on the
 * MapEditorPanel given to its constructor, keeping no other state.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MapEditorPanel_dbcredsButton_actionAdapter implements ActionListener
{
  MapEditorPanel adaptee;

  MapEditorPanel_dbcredsButton_actionAdapter(MapEditorPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.dbcredsButton_actionPerformed(e);
  }
}
