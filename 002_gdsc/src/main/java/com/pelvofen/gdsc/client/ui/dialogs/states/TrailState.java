/*
 * Wizard step whose finish throws WizardCannotTransitionException while its panel reports invalid
 * input, then defers to BaseWizardState; next and back keep the base behaviour.
 */
package com.pelvofen.gdsc.client.ui.dialogs.states;

import com.pelvofen.gdsc.client.ui.wizard.BaseWizardState;
import com.pelvofen.gdsc.client.ui.wizard.WizardCannotTransitionException;
import com.pelvofen.gdsc.client.ui.wizard.WizardContext;
import com.pelvofen.gdsc.client.ui.wizard.WizardPanel;

public class TrailState extends BaseWizardState
{
	public TrailState(WizardPanel panel, String name)
	{
		super(panel, name);
	}
	
	public void finish(WizardContext ctx)
	{
		if ( ! _panel.inputIsValid() )
		{
			throw new WizardCannotTransitionException("Panel is not complete");
		}
		super.finish(ctx);
	}
}
