/*
 * Extractor wizard step: finish is refused until the panel's input is valid, Back is disabled, and
 * next records the panel's extract name in the shared wizard context under EXTRACT_NAME.
 */
package com.pelvofen.gdsc.client.ui.dialogs.states;

import com.pelvofen.gdsc.client.ui.dialogs.WizardArtifactNames;
import com.pelvofen.gdsc.client.ui.panels.newobject.NewExtractorPanel;
import com.pelvofen.gdsc.client.ui.wizard.BaseWizardState;
import com.pelvofen.gdsc.client.ui.wizard.WizardCannotTransitionException;
import com.pelvofen.gdsc.client.ui.wizard.WizardContext;

public class CaptureState extends BaseWizardState
{
	public CaptureState(NewExtractorPanel panel, String name)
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
	
	public boolean enableBack()
	{
		return false;
	}
	
	public void next(WizardContext ctx)
	{
		super.next(ctx);
		// The cast matches the NewExtractorPanel the constructor takes; if super.next throws, the
		// extract name is never recorded.
		NewExtractorPanel extPanel = (NewExtractorPanel)_panel;
		ctx.setAttribute(WizardArtifactNames.EXTRACT_NAME, extPanel.getExtractName() );
	}
	
}
