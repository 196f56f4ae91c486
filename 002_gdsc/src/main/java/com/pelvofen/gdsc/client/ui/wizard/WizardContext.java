package com.pelvofen.gdsc.client.ui.wizard;

public interface WizardContext {
	/**
	 * Returns the object given the key
	 */
	Object getAttribute(String name);

	/**
	 * Puts the object given the key
	 */
	void setAttribute(String name, Object object) throws WizardException;
}
