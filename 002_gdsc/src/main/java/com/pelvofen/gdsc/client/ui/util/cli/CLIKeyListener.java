/*
 * Tells whether an intercepted key's original editing action should still run.
 */
package com.pelvofen.gdsc.client.ui.util.cli;

public interface CLIKeyListener {
	public boolean interceptedKey(int monitoredKey, String actionCommand);
}
