/*
 * Forwards each action event of the category combo to
 * ColumnConversionPanel.categoryCombo_actionPerformed, which refills the function list for the
 * chosen category.
 */
package com.pelvofen.gdsc.client.ui.panels.convert;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColumnConversionPanel_categoryCombo_actionAdapter implements ActionListener {
  ColumnConversionPanel adaptee;

  ColumnConversionPanel_categoryCombo_actionAdapter(ColumnConversionPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.categoryCombo_actionPerformed(e);
  }
}
