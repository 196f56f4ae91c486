/*
 * Attribute map for a wizard. It accepts writes only for names fixed at construction; any name may
 * be read, and an unset one returns null.
 */
package com.pelvofen.gdsc.client.ui.wizard;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class WizardContextImpl implements WizardContext {
	private static Logger LOGGER = Logger.getLogger(WizardContextImpl.class);
	private HashMap _attributes = new HashMap();
	private List _allowed;

	/**
	 * Creates a wizard context with the given keys
	 */
	public WizardContextImpl(String[] allowedAttributes) {
		// A null array is rejected at once; an empty array builds a context that refuses every
		// write.
		if (allowedAttributes == null) {
			throw new NullPointerException();
		} else {
			_allowed = Arrays.asList(allowedAttributes);
		}
	}

	private boolean isAllowed(String name) {
		return _allowed.contains(name);
	}

	public Object getAttribute(String name) {
		return _attributes.get(name);
	}

	/**
	 * A name outside the allowed list throws WizardException. A repeated name replaces the earlier
	 * value, and null values are stored.
	 */
	public void setAttribute(String name, Object obj) throws WizardException {
		if (isAllowed(name)) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(WizardContainer.LOG_PREFIX + "Add to context[" + name + ',' + obj + ']');
			}
			_attributes.put(name, obj);
		} else {
			throw new WizardException("Parameter," + name + " not allowed in wizard context.");
		}
	}
}
