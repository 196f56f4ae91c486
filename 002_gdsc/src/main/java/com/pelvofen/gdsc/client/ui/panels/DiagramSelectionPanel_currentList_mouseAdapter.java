/*
 * Passes mouse clicks on the diagram list to currentList_mouseClicked, which relays them to the
 * panel's listeners.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DiagramSelectionPanel_currentList_mouseAdapter extends MouseAdapter {
  DiagramSelectionPanel adaptee;

  DiagramSelectionPanel_currentList_mouseAdapter(DiagramSelectionPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void mouseClicked(MouseEvent e) {
    adaptee.currentList_mouseClicked(e);
  }
}
