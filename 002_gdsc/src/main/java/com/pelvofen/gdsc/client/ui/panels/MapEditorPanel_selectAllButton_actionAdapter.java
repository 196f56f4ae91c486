/*
 * Calls selectAllButton_actionPerformed on the given MapEditorPanel for each event, passing a flag
 * that starts true and flips after every call.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MapEditorPanel_selectAllButton_actionAdapter implements ActionListener
{
  MapEditorPanel adaptee;
  
  boolean select = true;

  MapEditorPanel_selectAllButton_actionAdapter(MapEditorPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.selectAllButton_actionPerformed(e, select);
    select = !select;
  }
}
