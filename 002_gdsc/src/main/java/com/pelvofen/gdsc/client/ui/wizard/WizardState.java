package com.pelvofen.gdsc.client.ui.wizard;

/**
 * A single state of the wizard.
 */
public interface WizardState {

	/**
	 * Returns the name of the state
	 */
	String getName();

	/**
	 * Prepares to go into an the new state
	 */
	void prepare(WizardContext ctx) throws WizardException;

	/**
	 * Prepares to finish. Called before finish is called on this instance
	 */
	void prepareFinish(WizardContext ctx) throws WizardException;

	/**
	 * Called when leaving this state for the next one
	 */
	void next(WizardContext ctx) throws WizardException;

	/**
	 * Called from the next state, wanting to go to this state
	 */
	void prev(WizardContext ctx) throws WizardException;

	/**
	 * Finishes the given state Called once the last state has been called
	 */
	void finish(WizardContext ctx) throws WizardException;

	/**
	 * Cancels out of everything
	 */
	void cancel(WizardContext ctx) throws WizardException;

	/**
	 * Determines if the finish button should be clickable
	 */
	boolean enableFinish();

	/**
	 * Determines if the back button should be clickable
	 */
	boolean enableBack();

	/**
	 * Determines if the next button should be clickable
	 */
	boolean enableNext();

	/**
	 * Determines if the cancel button should be clickable
	 */
	boolean enableCancel();
}
