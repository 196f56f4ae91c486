package com.pelvofen.gdsc.client.ui.wizard;

/**
 * The base adapter
 */
public class WizardStateAdapter implements WizardState {
	private String _name;

	public WizardStateAdapter(String name) {
		setName(name);
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public void prepare(WizardContext ctx) throws WizardException {
		
	}
	/**
	 * Moves on to the next state
	 */
	public void next(WizardContext ctx) throws WizardException {
	}

	/**
	 * Goes to the prev state
	 */
	public void prev(WizardContext ctx) throws WizardException {
		// do nothing
	}

	/**
	 * Finishes the panel
	 */
	public void finish(WizardContext ctx) throws WizardException {
		// do nothing
	}

	/**
	 * Cancels the panel without looking back
	 */
	public void cancel(WizardContext ctx) throws WizardException {
		// do nothing
	}

	/**
	 * Prepares the state
	 */
	public void prepare() throws WizardException {
		// do nothing
	}

	public void prepareFinish(WizardContext ctx) throws WizardException {
		// do nothing
	}

	public boolean enableFinish() {
		return false;
	}

	public boolean enableBack() {
		return true;
	}

	public boolean enableCancel() {
		return true;
	}

	/**
	 * Returning true here keeps the loop in finish calling next, so the last state must override
	 * this to return false.
	 */
	public boolean enableNext() {
		return true;
	}
}
