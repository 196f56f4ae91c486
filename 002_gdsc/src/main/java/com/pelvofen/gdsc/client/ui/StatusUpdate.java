package com.pelvofen.gdsc.client.ui;

/**
 * Shows a message in the main frame's status bar. GUIService.updateStatusbar hands it to the event
 * thread, so any thread may post a message.
 */
public class StatusUpdate implements Runnable {

	String msg;

	public StatusUpdate(String msg) {
		this.msg = msg;
	}

	/**
	 * Runs on the event thread; the status panel is looked up at run time, not when the message is
	 * posted.
	 */
	public void run() {
		GUIService.getService().getStatusPanel().setStatus(msg);
	}
}
