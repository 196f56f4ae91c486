/*
 * Forwards each action event from the wizard's Help button to buttonHelp_actionPerformed, which
 * shows the help topic picked by the current step index.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewAddDefaultTopoWizard_buttonHelp_actionAdapter
  implements ActionListener
{
  NewAddDefaultTopoWizard adaptee;

  NewAddDefaultTopoWizard_buttonHelp_actionAdapter(NewAddDefaultTopoWizard adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.buttonHelp_actionPerformed(e);
  }
}
