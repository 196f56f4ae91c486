/*
 * Forwards Cancel button clicks to the handler on the MacroDialog it was built with, which hides
 * the dialog.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroDialog_cancelButton_actionAdapter implements ActionListener {
   MacroDialog adaptee;

   MacroDialog_cancelButton_actionAdapter(MacroDialog adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      adaptee.cancelButton_actionPerformed(e);
   }
}
