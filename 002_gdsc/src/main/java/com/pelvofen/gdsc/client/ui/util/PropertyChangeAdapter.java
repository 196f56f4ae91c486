/*
 * Abstract base that only re-declares propertyChange, so subclasses must implement it.
 */
package com.pelvofen.gdsc.client.ui.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class PropertyChangeAdapter implements PropertyChangeListener {
	public abstract void propertyChange(PropertyChangeEvent evt);
}
