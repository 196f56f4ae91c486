/*
 * Checked exception carrying only a message, declared for monitor agent configuration failures.
 */
package com.pelvofen.gdsc.server.net.monitor;

public class MonitorAgentConfigException extends Exception {

	private static final long serialVersionUID = -8789182433371148796L;

	public MonitorAgentConfigException(String msg) {
		super(msg);
	}

}
