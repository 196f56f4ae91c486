package com.pelvofen.gdsc.client.ui.util;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own, then finished() on the event thread. This is the
 * stand-alone helper of the Swing tutorials, not javax.swing.SwingWorker: subclass it, override
 * construct() and finished(), and call start().
 */
public abstract class SwingWorker {

	private Object value;

	private Thread thread;

	public SwingWorker() {
		thread = new Thread(new Runnable() {
			public void run() {
				setValue(construct());
				// finished() runs only when construct() returned normally.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						finished();
					}
				});
			}
		});
	}

	/** The work to do off the event thread; its result is what get() returns. */
	public abstract Object construct();

	/** Runs on the event thread after construct() has returned. */
	public void finished() {
	}

	/** Waits for construct() to end and returns its result, or null when interrupted. */
	public Object get() {
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		return getValue();
	}

	public void start() {
		thread.start();
	}

	private synchronized Object getValue() {
		return value;
	}

	private synchronized void setValue(Object x) {
		value = x;
	}
}
