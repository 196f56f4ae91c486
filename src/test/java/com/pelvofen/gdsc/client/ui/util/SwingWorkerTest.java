package com.pelvofen.gdsc.client.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SwingWorkerTest
{
	@Test
	public void constructRunsOffTheEventThreadAndFinishedOnItWithTheResult() throws Exception
	{
		final boolean[] constructOnEdt = new boolean[1];
		final boolean[] finishedOnEdt = new boolean[1];
		final Object[] seen = new Object[1];
		final CountDownLatch done = new CountDownLatch(1);
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				constructOnEdt[0] = SwingUtilities.isEventDispatchThread();
				return "succeeded";
			}

			public void finished() {
				finishedOnEdt[0] = SwingUtilities.isEventDispatchThread();
				seen[0] = get();
				done.countDown();
			}
		};
		worker.start();

		assertEquals("succeeded", worker.get());
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertFalse(constructOnEdt[0]);
		assertTrue(finishedOnEdt[0]);
		assertEquals("succeeded", seen[0]);
	}
}
