/*
 * Forwards Help button clicks to the wizard's buttonHelp_actionPerformed handler, which picks the
 * help topic for the current step.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewAddExtractWizard_buttonHelp_actionAdapter implements ActionListener {
    NewAddExtractWizard adaptee;

    NewAddExtractWizard_buttonHelp_actionAdapter(NewAddExtractWizard adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.buttonHelp_actionPerformed(e);
    }
}
