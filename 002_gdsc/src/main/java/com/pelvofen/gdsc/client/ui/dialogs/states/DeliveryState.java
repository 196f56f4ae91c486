/*
 * Final wizard step: Next is disabled, and finish throws WizardCannotTransitionException until the
 * panel reports valid input, only then running the base finish.
 */
package com.pelvofen.gdsc.client.ui.dialogs.states;

import com.pelvofen.gdsc.client.ui.wizard.BaseWizardState;
import com.pelvofen.gdsc.client.ui.wizard.WizardCannotTransitionException;
import com.pelvofen.gdsc.client.ui.wizard.WizardContext;
import com.pelvofen.gdsc.client.ui.wizard.WizardPanel;

public class DeliveryState extends BaseWizardState
{
	public DeliveryState(WizardPanel panel, String name)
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
	
	public boolean enableNext()
	{
		return false;
	}
	
	
}
