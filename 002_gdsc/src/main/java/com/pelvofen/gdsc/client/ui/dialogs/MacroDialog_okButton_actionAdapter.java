/*
 * Forwards OK button clicks to the MacroDialog it was built with, whose handler clears the
 * cancelled flag and hides.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MacroDialog_okButton_actionAdapter implements ActionListener {
   MacroDialog adaptee;

   MacroDialog_okButton_actionAdapter(MacroDialog adaptee) {
      this.adaptee = adaptee;
   }

   public void actionPerformed(ActionEvent e) {
      adaptee.okButton_actionPerformed(e);
   }
}
