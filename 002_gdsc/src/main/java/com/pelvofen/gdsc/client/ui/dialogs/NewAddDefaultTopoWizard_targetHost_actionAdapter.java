/*
 * Forwards each selection event from the wizard's target host selector to
 * targetHost_actionPerformed, which stores the chosen target profile and passes it to the queue
 * and replicator panels.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewAddDefaultTopoWizard_targetHost_actionAdapter
  implements ActionListener
{
  NewAddDefaultTopoWizard adaptee;

  NewAddDefaultTopoWizard_targetHost_actionAdapter(NewAddDefaultTopoWizard adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.targetHost_actionPerformed(e);
  }
}
