/*
 * Unchecked WizardException that a state throws from next to block leaving it.
 */
package com.pelvofen.gdsc.client.ui.wizard;

public class WizardCannotTransitionException extends WizardException {
	private static final long serialVersionUID = -3730079605561345739L;

	public WizardCannotTransitionException(String msg) {
		super(msg);
	}
}
