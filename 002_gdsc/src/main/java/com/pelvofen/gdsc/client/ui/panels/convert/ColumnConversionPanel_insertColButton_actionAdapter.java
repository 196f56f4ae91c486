/*
 * Forwards each click of the source-column Insert button to
 * ColumnConversionPanel.insertColButton_actionPerformed, which puts the selected column name at
 * the formula caret.
 */
package com.pelvofen.gdsc.client.ui.panels.convert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnConversionPanel_insertColButton_actionAdapter implements ActionListener {
  ColumnConversionPanel adaptee;

  ColumnConversionPanel_insertColButton_actionAdapter(ColumnConversionPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.insertColButton_actionPerformed(e);
  }
}
