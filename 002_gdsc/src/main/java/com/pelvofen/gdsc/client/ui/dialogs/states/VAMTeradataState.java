/*
 * Supplies only a panel and name to BaseWizardState; no transition method is overridden here.
 */
package com.pelvofen.gdsc.client.ui.dialogs.states;

import com.pelvofen.gdsc.client.ui.wizard.BaseWizardState;
import com.pelvofen.gdsc.client.ui.wizard.WizardPanel;

public class VAMTeradataState extends BaseWizardState
{
	public VAMTeradataState(WizardPanel panel, String name){super(panel, name);}
}
