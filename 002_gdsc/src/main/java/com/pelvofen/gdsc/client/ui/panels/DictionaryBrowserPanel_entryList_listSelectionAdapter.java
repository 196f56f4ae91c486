/*
 * Forwards every selection change on the browser panel's entry list to that panel's
 * entryList_valueChanged, passing the Swing event through unchanged.
 */
package com.pelvofen.gdsc.client.ui.panels;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class DictionaryBrowserPanel_entryList_listSelectionAdapter implements javax.swing.event.ListSelectionListener {
  DictionaryBrowserPanel adaptee;

  DictionaryBrowserPanel_entryList_listSelectionAdapter(DictionaryBrowserPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void valueChanged(ListSelectionEvent e) {
    adaptee.entryList_valueChanged(e);
  }
}
