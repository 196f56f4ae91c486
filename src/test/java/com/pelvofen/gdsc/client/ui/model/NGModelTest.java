package com.pelvofen.gdsc.client.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelvofen.gdsc.ServerFixture;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.stubs.manager.ManagerStandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The diagram model against the server: a manager's graph becomes nodes and edges, the nodes take
 * the status messages of the state topic, a reload drops the nodes of objects gone from the
 * manager but keeps them while the manager cannot be read, and an object added through the server
 * is in the next load.
 */
public class NGModelTest
{
	static ManagerStandIn manager;
	static Connection mgr;
	static GDSCURI manURI;
	/**
	 * Each change event the model reports, kept for the removal check; the list is synchronized
	 * because the listener adds to it and the test reads it inside onEdt.
	 */
	static List events = Collections.synchronizedList(new ArrayList());

	@BeforeClass
	public static void start() throws Exception
	{
		System.setProperty("user.home", "target/test-home");
		ServerFixture.start();
		manager = ManagerStandIn.start("127.0.0.1", 0, null);
		int port = manager.getPort();
		manURI = GDSCURI.getManagerURI("127.0.0.1", port);
		mgr = new Connection("127.0.0.1", port);
		// Sets up capture EXTNG writing trail ./dirdat/ng and delivery REPNG reading that trail,
		// the chain the test later finds as nodes.
		mgr.ggsciCmd("ADD EXTRACT EXTNG, TRANLOG, BEGIN NOW");
		mgr.ggsciPutFile("PARAMS EXTNG", "EXTRACT EXTNG\nUSERID gg, PASSWORD gg\nEXTTRAIL ./dirdat/ng\nTABLE scott.emp;\n", true);
		mgr.ggsciCmd("ADD EXTTRAIL ./dirdat/ng, EXTRACT EXTNG");
		mgr.ggsciCmd("ADD REPLICAT REPNG, EXTTRAIL ./dirdat/ng");
		mgr.ggsciPutFile("PARAMS REPNG", "REPLICAT REPNG\nUSERID gg, PASSWORD gg\nASSUMETARGETDEFS\nMAP scott.emp, TARGET scott.emp;\n", true);

		logInWithDataSource(port, "ngsrc");
	}

	@AfterClass
	public static void stop()
	{
		GUIService.getService().getConnection().logout();
		manager.stop();
	}

	@Test
	public void nodesComeFromTheGraphAndFollowTheStateTopic() throws Exception
	{
		final NGModel model = new NGModel();
		model.setNGModelChangeListener(new NGModelChangeListener() {
			public void onNGModelChange(NGModelChangeEvent e) {
				events.add(e);
				// as the diagram does with each node it shows
				if (e.getChangeAction() == 2)
					((NGNode) e.getChangedObject()).startListening();
			}
		});
		model.startListening();
		model.loadGraphAt(manURI);

		final GDSCURI ext = GDSCURI.getExtractURI("127.0.0.1", manager.getPort(), "EXTNG");
		final GDSCURI rep = GDSCURI.getReplicatURI("127.0.0.1", manager.getPort(), "REPNG");
		final GDSCURI trail = GDSCURI.getQueueURI("127.0.0.1", manager.getPort(), "./dirdat/ng");
		// The load is polled for rather than read at once; the condition returns "" once both
		// nodes exist and null before that.
		waitFor(new Callable() {
			public Object call() { return model.getNGNode(ext) != null && model.getNGNode(rep) != null ? "" : null; }
		});
		// An assertion failing inside call is caught by the FutureTask, so onEdt reports it as an
		// ExecutionException.
		onEdt(new Callable() {
			public Object call() {
				NGNode man = model.getNGNode(manURI);
				NGNode e = model.getNGNode(ext);
				NGNode r = model.getNGNode(rep);
				NGNode t = model.getNGNode(trail);
				assertNotNull(man);
				assertNotNull(t);
				// manager -> capture -> map -> trail -> delivery -> map -> manager
				assertEquals(1, model.getEdgesStartingAt(man).size());
				assertSame(e, ((Edge) model.getEdgesStartingAt(man).iterator().next()).getTo());
				NGNode extMap = ((Edge) model.getEdgesStartingAt(e).iterator().next()).getTo();
				assertTrue(extMap.getURI().isMapping());
				assertSame(e, model.findParentNode(extMap, true, false));
				assertSame(man, model.findParentNode(r, false, true));
				assertSame(r, model.findParentNode(r, true, false));
				assertTrue(model.findEndPointsFrom(e).contains(man));
				// Two map nodes: the one after the capture and the one after the delivery.
				assertEquals(2, model.getMapNodes().size());
				return null;
			}
		});

		mgr.ggsciCmd("START EXTRACT EXTNG");
		waitForStatus(model, ext, GDSCObject.STATUS_RUNNING);
		assertEquals(Edge.RUNNING_COLOR, edgeColor(model, ext));
		mgr.ggsciCmd("STOP EXTRACT EXTNG");
		waitForStatus(model, ext, GDSCObject.STATUS_STOPPED);
		assertEquals(Edge.DEFAULT_COLOR, edgeColor(model, ext));
		// Started again so that KILL acts on a running capture.
		mgr.ggsciCmd("START EXTRACT EXTNG");
		waitForStatus(model, ext, GDSCObject.STATUS_RUNNING);
		mgr.ggsciCmd("KILL EXTRACT EXTNG");
		waitForStatus(model, ext, GDSCObject.STATUS_ABENDED);
		assertEquals(Edge.ABENDED_COLOR, edgeColor(model, ext));

		// a delivery deleted on the manager leaves the diagram with its edges
		final NGNode repNode = (NGNode) onEdt(new Callable() {
			public Object call() { return model.getNGNode(rep); }
		});
		mgr.ggsciCmd("DELETE REPLICAT REPNG");
		model.refreshFromNetwork();
		waitFor(new Callable() {
			public Object call() { return model.getNGNode(rep) == null ? "" : null; }
		});
		onEdt(new Callable() {
			public Object call() {
				assertTrue(model.getEdgesContaining(repNode).isEmpty());
				boolean removed = false;
				for (int i = 0; i < events.size(); i++) {
					NGModelChangeEvent e = (NGModelChangeEvent) events.get(i);
					// Compared by identity, so only an event for this very node counts.
					removed |= e.getChangeAction() == 4 && e.getChangedObject() == repNode;
				}
				assertTrue(removed);
				return null;
			}
		});

		// a trail added through the server is in the server's copy the diagram loads next
		final GDSCURI trail2 = GDSCURI.getQueueURI("127.0.0.1", manager.getPort(), "./dirdat/nx");
		GUIService.getService().getConnection().getGraphMan().addDataStore(ext,
				GDSCModelFactory.newQueue("127.0.0.1", manager.getPort(), "./dirdat/nx"),
				GDSCModelFactory.newMapForExtractor("127.0.0.1", manager.getPort(), "./dirdat/nx", "EXTNG"));
		model.refreshFromServer();
		waitFor(new Callable() {
			// Returns the node itself, which is non-null once the node is in the model.
			public Object call() { return model.getNGNode(trail2); }
		});

		// a manager that cannot be read keeps its nodes
		manager.stop();
		model.refreshFromNetwork();
		waitFor(new Callable() {
			public Object call() { return model.getNGNode(manURI).getGGObject().isLoadError() ? "" : null; }
		});
		assertNotNull(onEdt(new Callable() {
			public Object call() { return model.getNGNode(ext); }
		}));
		model.clearModel();
	}

	/** Logs the client in as admin and stores the stand-in on port as the data source commonName. */
	static void logInWithDataSource(int port, String commonName) throws Exception
	{
		final String[] failure = new String[1];
		LoginInfo li = new LoginInfo();
		li.addServer("127.0.0.1");
		li.setChoosenServer(0);
		li.setUserid("admin");
		li.setPasswordClear("admin");
		GUIService svc = GUIService.getService();
		svc.getConnection().login(new LoginListener() {
			public void loginSucceded(LoginInfo linfo, Object token) {}
			public void loginFailed(LoginInfo linfo, String message) { failure[0] = message; }
			public void logoutSucceded() {}
		}, li, true);
		// Fails the caller at once if the login reported a failure during the call.
		assertNull(failure[0]);
		GDSCHostInfo host = new GDSCHostInfo("127.0.0.1", port);
		host.setCommonName(commonName);
		host.setPlatformCode("WU");
		host.setGgsVersion("8.0");
		host.setDbCode("ORA");
		svc.getConnection().getHostInfoMan().setHostInfo(host);
		// Reloaded after setHostInfo, so the cache is read only after the server holds the new
		// host.
		svc.reloadHostInfoCacheMap();
	}

	/**
	 * Reads the colour of the first edge the iterator gives from the node's outgoing edges; for
	 * the capture, that was the edge to its map in the checks above.
	 */
	static java.awt.Color edgeColor(final NGModel model, final GDSCURI from) throws Exception
	{
		return (java.awt.Color) onEdt(new Callable() {
			public Object call() {
				return ((Edge) model.getEdgesStartingAt(model.getNGNode(from)).iterator().next()).color;
			}
		});
	}

	/**
	 * getNGNode(uri) must not return null here, or the NullPointerException ends the wait through
	 * onEdt instead of retrying.
	 */
	static void waitForStatus(final NGModel model, final GDSCURI uri, final int status) throws Exception
	{
		waitFor(new Callable() {
			public Object call() { return model.getNGNode(uri).getGGObject().getStatus() == status ? "" : null; }
		});
	}

	/**
	 * Up to 120 polls 500 ms apart, about 60 seconds; a non-null result ends the wait, and an
	 * exception from the condition ends it at once.
	 */
	static void waitFor(Callable c) throws Exception
	{
		for (int i = 0; i < 120; i++) {
			if (onEdt(c) != null)
				return;
			Thread.sleep(500);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Must be called from a thread other than the event thread, since invokeAndWait refuses to run
	 * there; get returns the result, or rethrows what call threw wrapped in an ExecutionException.
	 */
	static Object onEdt(Callable c) throws Exception
	{
		FutureTask t = new FutureTask(c);
		SwingUtilities.invokeAndWait(t);
		return t.get();
	}
}
