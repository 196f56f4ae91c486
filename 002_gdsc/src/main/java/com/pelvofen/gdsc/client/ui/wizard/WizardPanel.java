package com.pelvofen.gdsc.client.ui.wizard;

/**
 * View and data behind one wizard step.
 */
public interface WizardPanel {
	/**
	 * Called to prepare the wizard wizardpanel.
	 */
	void prepare(WizardContext ctx);


	/**
	 * Whether the panel behind is valid
	 */
	boolean inputIsValid();


	/**
	 * Finalizes the panel.
	 */
	void prepareFinish(WizardContext ctx) throws WizardException;
	/**
	 * Called after prepareFinish has run on every state in the path.
	 */
	void finish(WizardContext ctx) throws WizardException;
}
