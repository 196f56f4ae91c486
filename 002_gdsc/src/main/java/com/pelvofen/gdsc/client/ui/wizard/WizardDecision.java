/*
 * Chooses the name of the state that follows the given one.
 */
package com.pelvofen.gdsc.client.ui.wizard;

public interface WizardDecision {
	String transition(WizardState currentState, WizardContext ctx) throws WizardException;
}
