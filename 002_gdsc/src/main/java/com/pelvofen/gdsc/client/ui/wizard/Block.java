/*
 * Callback that maps one object to another.
 */
package com.pelvofen.gdsc.client.ui.wizard;

public interface Block {
	Object getObject(Object obj);
}
