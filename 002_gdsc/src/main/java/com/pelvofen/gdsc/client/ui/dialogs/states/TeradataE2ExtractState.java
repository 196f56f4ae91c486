/*
 * Thin BaseWizardState subclass: only the panel and name are supplied, with no overridden
 * transitions.
 */
package com.pelvofen.gdsc.client.ui.dialogs.states;

import com.pelvofen.gdsc.client.ui.wizard.BaseWizardState;
import com.pelvofen.gdsc.client.ui.wizard.WizardPanel;

public class TeradataE2ExtractState extends BaseWizardState
{
	public TeradataE2ExtractState(WizardPanel panel, String name){super(panel, name);}
}
