/*
 * Forwards each ActionEvent it receives to toggleTest_actionPerformed on the DictEditControls
 * instance given at construction.
 */
package com.pelvofen.gdsc.client.testing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DictEditControls_toggleTest_actionAdapter implements ActionListener {
  DictEditControls adaptee;

  DictEditControls_toggleTest_actionAdapter(DictEditControls adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.toggleTest_actionPerformed(e);
  }
}
