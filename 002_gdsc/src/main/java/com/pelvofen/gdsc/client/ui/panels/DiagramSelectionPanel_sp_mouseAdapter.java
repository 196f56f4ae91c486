/*
 * A mouse adapter that holds the panel but overrides no methods, so it ignores every event.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.event.MouseAdapter;

class DiagramSelectionPanel_sp_mouseAdapter extends MouseAdapter {
  DiagramSelectionPanel adaptee;

  DiagramSelectionPanel_sp_mouseAdapter(DiagramSelectionPanel adaptee) {
    this.adaptee = adaptee;
  }

}
