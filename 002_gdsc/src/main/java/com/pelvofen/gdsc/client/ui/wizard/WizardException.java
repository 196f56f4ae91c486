/*
 * Unchecked wizard failure built on commons-lang's NestableRuntimeException, so it can wrap a
 * cause and need not be caught despite throws clauses.
 */
package com.pelvofen.gdsc.client.ui.wizard;

import org.apache.commons.lang.exception.NestableRuntimeException;

/**
 * A generic exception for the wizard.
 */
public class WizardException extends NestableRuntimeException {
	private static final long serialVersionUID = -5562876194033011807L;

	public WizardException(String msg) {
		super(msg);
	}

	public WizardException(Throwable t) {
		super(t);
	}

	public WizardException(String msg, Throwable t) {
		super(msg, t);
	}
}
