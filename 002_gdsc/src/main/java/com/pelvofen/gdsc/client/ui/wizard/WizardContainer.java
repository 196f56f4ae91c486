/*
 * Contract for driving a wizard. Callers register named states and a decision per state, choose
 * the initial state, then move with start, next, back, finish and cancel. The enable methods
 * report the current state's buttons.
 */
package com.pelvofen.gdsc.client.ui.wizard;

public interface WizardContainer {

	static final String LOG_PREFIX = "-Wizard Framework-";

	void setWizardStates(WizardState[] states);

	void setInitialState(String name);

	WizardState getCurrentState();

	WizardContext getContext();

	int getCurrentIndex();

	void start() throws WizardException;

	void next() throws WizardException;

	void back() throws WizardException;

	void finish() throws WizardException;

	void cancel() throws WizardException;

	boolean enableFinish();

	boolean enableNext();

	boolean enableBack();

	boolean enableCancel();

	void setDecision(String name, WizardDecision decision);
}
