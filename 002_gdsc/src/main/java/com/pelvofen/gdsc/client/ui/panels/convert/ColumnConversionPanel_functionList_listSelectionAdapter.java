/*
 * Forwards each selection change of the function list to
 * ColumnConversionPanel.functionList_valueChanged, which shows the selected function's signature
 * and help in the hint panel.
 */
package com.pelvofen.gdsc.client.ui.panels.convert;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ColumnConversionPanel_functionList_listSelectionAdapter implements ListSelectionListener {
  ColumnConversionPanel adaptee;

  ColumnConversionPanel_functionList_listSelectionAdapter(ColumnConversionPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void valueChanged(ListSelectionEvent e) {
    adaptee.functionList_valueChanged(e);
  }
}
