/*
 * Wizard state backed by a WizardPanel: prepare, prepareFinish and finish pass straight to the
 * panel, and cancel does nothing.
 */
package com.pelvofen.gdsc.client.ui.wizard;

public abstract class BaseWizardState extends WizardStateAdapter {
	protected WizardPanel _panel;

	public BaseWizardState(WizardPanel panel, String name) {
		super(name);
		_panel = panel;
	}

	public void cancel(WizardContext ctx) {
	}

	/**
	 * Goes to the next screen
	 */
	public void next(WizardContext ctx) {
		// Because the exception is unchecked, it leaves the container's next before any decision
		// runs, so the state stack stays as it was.
		if (!_panel.inputIsValid())
			throw new WizardCannotTransitionException("Panel is not complete");
	}

	/**
	 * Prepare the panel for use
	 */
	public void prepare(WizardContext ctx) {
		_panel.prepare(ctx);
	}

	public void finish(WizardContext ctx) throws WizardException {
		_panel.finish(ctx);
	}

	public void prepareFinish(WizardContext ctx) throws WizardException {
		_panel.prepareFinish(ctx);
	}
}
