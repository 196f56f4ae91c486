/*
 * Decision that returns the same fixed target name whatever the current state or context.
 */
package com.pelvofen.gdsc.client.ui.wizard;

public class SimpleWizardDecision implements WizardDecision {
	private String _targetState;

	public SimpleWizardDecision(String target) {
		_targetState = target;
	}

	public String transition(WizardState currentState, WizardContext ctx) throws WizardException {
		return _targetState;
	}

}
