package com.pelvofen.gdsc.client.ui.model;

import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.client.api.GDSCMessageMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.messaging.GDSCMessagingListener;
import com.pelvofen.gdsc.common.messaging.model.GDSCGraphMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCMessage;
import com.pelvofen.gdsc.common.model.GDSCGraphModel;
import com.pelvofen.gdsc.common.model.GDSCLink;
import com.pelvofen.gdsc.common.model.GDSCManager;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCProcessor;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.jms.Message;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The nodes and edges of one diagram. Each graph is loaded from the server per manager (a
 * processor's graph is folded into its manager's); the nodes of all loaded managers share one
 * map, so a link between two managers' objects becomes an edge once both are loaded. Graphs are
 * fetched on a worker thread; the model itself only changes on the event thread, where its
 * listener is told of every node and edge it adds or removes.
 */
public class NGModel implements GDSCMessagingListener {
	transient Logger log = Logger.getLogger(NGModel.class);

	/**
	 * These match the numbers NGModelChangeEvent lists for its actions.
	 */
	private static final int NODE_ADDED = 2;
	private static final int NODE_REMOVED = 4;
	private static final int EDGE_ADDED = 8;
	private static final int EDGE_REMOVED = 16;

	/** GDSCURI to NGNode, of every loaded graph. */
	LinkedHashMap nodes = new LinkedHashMap();
	ArrayList edges = new ArrayList();
	/** manager GDSCURI to the Set of object URIs its last graph held */
	HashMap graphMembers = new HashMap();
	/** manager GDSCURI to the links of its last graph */
	HashMap graphLinks = new HashMap();

	NGModelChangeListener listener;
	boolean listening = false;
	/**
	 * clearModel sets this and nothing here resets it. After that, every graph that arrives is
	 * dropped.
	 */
	boolean cleared = false;

	public void setNGModelChangeListener(NGModelChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Follows the graph, node-update and error messages of the server, reloading the graph of the
	 * manager a message is about.
	 */
	public void startListening() {
		// Guards against registering the same listener twice.
		if (listening) {
			return;
		}
		try {
			GDSCMessageMan man = getConnection().getMessageMan();
			man.registerListener(this, GDSCMessage.TYPE_GRAPH);
			man.registerListener(this, GDSCMessage.TYPE_NODEUPDATE);
			man.registerListener(this, GDSCMessage.TYPE_ERROR);
			// The flag is set only after all three registrations succeed. If one throws, the flag
			// stays false and a later call tries all three again.
			listening = true;
		} catch (Exception e) {
			log.error("Couldn't listen for graph changes", e);
		}
	}

	void stopListening() {
		if (!listening) {
			return;
		}
		// The flag is cleared first, so the model counts as stopped even when the removal throws.
		listening = false;
		try {
			getConnection().getMessageMan().removeListener(this);
		} catch (Exception e) {
			log.debug("Couldn't stop listening for graph changes", e);
		}
	}

	public void onMessage(Object obj) {
		GDSCMessage msg = null;
		try {
			msg = GDSCMessage.getGDSCMessage((Message) obj);
		} catch (Exception e) {
			log.error("Got a message I can't understand: \n" + obj, e);
			return;
		}
		// The URIs are gathered on the messaging thread. The maps are read only later, on the
		// event thread.
		final ArrayList uris = new ArrayList();
		if (msg instanceof GDSCGraphMessage) {
			GDSCGraphMessage gm = (GDSCGraphMessage) msg;
			if (gm.getTargetURI() != null) {
				uris.add(gm.getTargetURI());
			}
			// URI strings that fail to parse are skipped. The rest of the message still counts.
			Iterator it = gm.getURIStrings().iterator();
			while (it.hasNext()) {
				try {
					uris.add(new GDSCURI((String) it.next()));
				} catch (Exception e) {
					log.debug("Not a uri in graph message: " + gm, e);
				}
			}
		} else if (msg.getURI() != null) {
			uris.add(msg.getURI());
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				HashSet managers = new HashSet();
				Iterator it = uris.iterator();
				while (it.hasNext()) {
					GDSCURI uri = (GDSCURI) it.next();
					GDSCURI man = GDSCURI.getManagerURI(uri.getHost(), uri.getPort());
					// Only managers whose graph is already loaded are reloaded; messages about
					// other managers are ignored. The set makes each manager load only once per
					// message, however many of its URIs the message names.
					if (graphMembers.containsKey(man)) {
						managers.add(man);
					}
				}
				it = managers.iterator();
				while (it.hasNext()) {
					loadGraphAt((GDSCURI) it.next(), false);
				}
			}
		});
	}

	public void loadGraphAt(GDSCURI uri) {
		loadGraphAt(uri, false);
	}

	/**
	 * Loads the graph of the manager of uri, the server reading it afresh from the manager when
	 * fromNetwork is set. For a processor uri that processor alone is read first, so a
	 * processor that failed to load can be tried again.
	 */
	public void loadGraphAt(final GDSCURI uri, final boolean fromNetwork) {
		final GDSCURI manager = GDSCURI.getManagerURI(uri.getHost(), uri.getPort());
		// Each call starts its own thread. Two loads of the same manager can finish and apply in
		// either order.
		new Thread("NGModel load " + uri) {
			public void run() {
				try {
					GDSCConnection con = getConnection();
					// For a processor, only that processor is read with fromNetwork. The manager's
					// graph is then read without going to the network.
					if (uri.isProcessor()) {
						con.getGraphMan().getModelFor(uri, fromNetwork);
					}
					final GDSCGraphModel graph = con.getGraphMan().getModelFor(manager, fromNetwork && !uri.isProcessor());
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// The graph is applied on the event thread, where all changes to the
							// model happen.
							applyGraph(manager, graph);
						}
					});
				} catch (Exception e) {
					log.error("Couldn't load the graph at: " + uri, e);
				}
			}
		}.start();
	}

	/**
	 * Makes the model hold graph as the graph of manager: new objects become nodes, known nodes
	 * get the new copy of their object, and nodes of objects gone from the graph are removed. A
	 * graph whose manager failed to load keeps the nodes already shown.
	 */
	void applyGraph(GDSCURI manager, GDSCGraphModel graph) {
		if (cleared) {
			return;
		}
		ArrayList objects = new ArrayList(graph.getGGObjects());
		GDSCObject manobj = graph.getGGObjectFor(manager);
		// A graph without its manager object gets a fresh one, so the manager still has a node. If
		// the factory throws, manobj stays null and no node is added for it.
		if (manobj == null) {
			try {
				manobj = GDSCModelFactory.newManager(manager.getHost(), manager.getPort());
				objects.add(manobj);
			} catch (Exception e) {
				log.error("Couldn't make a manager for: " + manager, e);
			}
		}
		HashSet members = new HashSet();
		Iterator it = objects.iterator();
		while (it.hasNext()) {
			GDSCObject obj = (GDSCObject) it.next();
			members.add(obj.getURI());
			NGNode node = getNGNode(obj.getURI());
			if (node == null) {
				node = new NGNode(obj, this);
				nodes.put(obj.getURI(), node);
				fireModelChange(NODE_ADDED, node);
			} else if (node.getGGObject() != obj) {
				node.setGGObject(obj);
			}
		}

		HashSet old = (HashSet) graphMembers.get(manager);
		// The new members are stored before removeNodes runs, so this manager only counts as
		// holding what its new graph holds.
		graphMembers.put(manager, members);
		graphLinks.put(manager, new ArrayList(graph.getLinks()));
		// Normally nodes that dropped out are removed. For example, old {M, E1, T1} and new {M,
		// E1} leave {T1}, which goes unless another graph holds it. A failed load returns only the
		// manager, flagged with a load error. That keeps every old node.
		if (old != null && !(manobj != null && manobj.isLoadError() && objects.size() == 1)) {
			old.removeAll(members);
			removeNodes(old);
		} else if (old != null) {
			// This adds to the set already stored for the manager, so the kept nodes stay held.
			members.addAll(old);
		}
		// Edges are recomputed after every change of membership.
		updateEdges();
	}

	public void removeGraphAt(GDSCURI uri) {
		GDSCURI manager = GDSCURI.getManagerURI(uri.getHost(), uri.getPort());
		// The graph is dropped from the map before removeNodes runs, so it no longer counts as
		// holding its own nodes.
		HashSet old = (HashSet) graphMembers.remove(manager);
		graphLinks.remove(manager);
		if (old != null) {
			removeNodes(old);
		}
		updateEdges();
	}

	/**
	 * Removes the nodes of uris that no other loaded graph holds, with their edges.
	 */
	private void removeNodes(Collection uris) {
		Iterator it = uris.iterator();
		while (it.hasNext()) {
			GDSCURI uri = (GDSCURI) it.next();
			boolean held = false;
			Iterator g = graphMembers.values().iterator();
			while (g.hasNext()) {
				held |= ((HashSet) g.next()).contains(uri);
			}
			NGNode node = getNGNode(uri);
			if (held || node == null) {
				continue;
			}
			// Edges are removed and announced before their node, so the listener never sees an
			// edge whose end is gone.
			Iterator e = getEdgesContaining(node).iterator();
			while (e.hasNext()) {
				Edge edge = (Edge) e.next();
				edges.remove(edge);
				fireModelChange(EDGE_REMOVED, edge);
			}
			nodes.remove(uri);
			node.cleanup();
			fireModelChange(NODE_REMOVED, node);
		}
	}

	/**
	 * Brings the edges in line with the links of all loaded graphs whose two ends are nodes.
	 */
	private void updateEdges() {
		ArrayList wanted = new ArrayList();
		Iterator g = graphLinks.values().iterator();
		while (g.hasNext()) {
			Iterator it = ((Collection) g.next()).iterator();
			while (it.hasNext()) {
				GDSCLink l = (GDSCLink) it.next();
				// Links with a missing end, links whose ends have no node, and links from a node
				// to itself make no edge.
				if (l.getFrom() == null || l.getTo() == null) {
					continue;
				}
				NGNode from = getNGNode(l.getFrom());
				NGNode to = getNGNode(l.getTo());
				if (from == null || to == null || from == to) {
					continue;
				}
				// Edges are matched by node identity and direction, so A to B and B to A are two
				// edges. Duplicate links share one edge.
				Edge edge = findEdge(from, to);
				if (edge == null) {
					edge = new Edge(from, to);
					edges.add(edge);
					fireModelChange(EDGE_ADDED, edge);
				}
				wanted.add(edge);
			}
		}
		// The loop runs over a copy so that edges can be removed while it goes.
		Iterator it = new ArrayList(edges).iterator();
		while (it.hasNext()) {
			Edge edge = (Edge) it.next();
			if (!wanted.contains(edge)) {
				edges.remove(edge);
				fireModelChange(EDGE_REMOVED, edge);
			}
		}
		// Maps are oriented and all edges coloured once the set of edges is final.
		it = nodes.values().iterator();
		while (it.hasNext()) {
			NGNode node = (NGNode) it.next();
			if (node.getURI().isMapping()) {
				node.setOrientation();
			}
			node.colorMyEdges();
		}
	}

	private Edge findEdge(NGNode from, NGNode to) {
		Iterator it = edges.iterator();
		while (it.hasNext()) {
			Edge edge = (Edge) it.next();
			if (edge.getFrom() == from && edge.getTo() == to) {
				return edge;
			}
		}
		return null;
	}

	public void refreshFromNetwork() {
		// One background load per loaded manager. The keys are copied before the loop.
		Iterator it = new ArrayList(graphMembers.keySet()).iterator();
		while (it.hasNext()) {
			loadGraphAt((GDSCURI) it.next(), true);
		}
	}

	public void refreshFromServer() {
		Iterator it = new ArrayList(graphMembers.keySet()).iterator();
		while (it.hasNext()) {
			loadGraphAt((GDSCURI) it.next(), false);
		}
	}

	/**
	 * Forgets every graph without telling the listener, so the nodes' saved states stay on the
	 * server; the nodes stop listening.
	 */
	public void clearModel() {
		// The flag is set first, so graphs already on their way are dropped.
		cleared = true;
		stopListening();
		// Nodes are cleaned up and forgotten without any event.
		Iterator it = nodes.values().iterator();
		while (it.hasNext()) {
			((NGNode) it.next()).cleanup();
		}
		nodes.clear();
		edges.clear();
		graphMembers.clear();
		graphLinks.clear();
	}

	public void resetAllAlgMarks() {
		Iterator it = nodes.values().iterator();
		while (it.hasNext()) {
			((NGNode) it.next()).setGraphAlgMarker(-1);
		}
	}

	public List getNGNodes() {
		// These return copies; changing them does not change the model.
		return new ArrayList(nodes.values());
	}

	public List getEdges() {
		return new ArrayList(edges);
	}

	public List getMapNodes() {
		ArrayList out = new ArrayList();
		Iterator it = nodes.values().iterator();
		while (it.hasNext()) {
			NGNode node = (NGNode) it.next();
			if (node.getURI().isMapping()) {
				out.add(node);
			}
		}
		return out;
	}

	public NGNode getNGNode(GDSCURI uri) {
		if (uri == null) {
			return null;
		}
		return (NGNode) nodes.get(uri);
	}

	/**
	 * Walks up from node along the first edge ending at each node and returns the first node that
	 * is a processor (when processor is set) or a manager (when manager is set); node itself
	 * counts. Null when the walk ends first.
	 */
	public NGNode findParentNode(NGNode node, boolean processor, boolean manager) {
		HashSet seen = new HashSet();
		// The seen set stops a cycle, which then ends the walk with null. Where several edges end
		// at a node, only the first in edge order is followed.
		while (node != null && seen.add(node)) {
			GDSCObject obj = node.getGGObject();
			if ((processor && obj instanceof GDSCProcessor) || (manager && obj instanceof GDSCManager)) {
				return node;
			}
			List in = getEdgesEndingAt(node);
			node = in.isEmpty() ? null : ((Edge) in.get(0)).getFrom();
		}
		return null;
	}

	/**
	 * The nodes downstream of node where the flow ends: nodes with no edge leaving them, and
	 * managers.
	 */
	public ArrayList findEndPointsFrom(NGNode node) {
		ArrayList out = new ArrayList();
		HashSet seen = new HashSet();
		ArrayList todo = new ArrayList();
		seen.add(node);
		todo.add(node);
		while (!todo.isEmpty()) {
			// A breadth-first walk. The start node is never counted, even when it is a manager or
			// has no outgoing edge. The walk does not go past a manager. For example, capture to
			// trail to delivery, starting at the capture, returns the delivery.
			NGNode cur = (NGNode) todo.remove(0);
			Collection next = getEdgesStartingAt(cur);
			if (cur != node && (next.isEmpty() || cur.getGGObject() instanceof GDSCManager)) {
				out.add(cur);
				continue;
			}
			Iterator it = next.iterator();
			while (it.hasNext()) {
				NGNode to = ((Edge) it.next()).getTo();
				if (seen.add(to)) {
					todo.add(to);
				}
			}
		}
		return out;
	}

	/**
	 * Each of these scans every edge.
	 */
	public Collection getEdgesStartingAt(NGNode node) {
		ArrayList out = new ArrayList();
		Iterator it = edges.iterator();
		while (it.hasNext()) {
			Edge edge = (Edge) it.next();
			if (edge.getFrom() == node) {
				out.add(edge);
			}
		}
		return out;
	}

	public List getEdgesEndingAt(NGNode node) {
		ArrayList out = new ArrayList();
		Iterator it = edges.iterator();
		while (it.hasNext()) {
			Edge edge = (Edge) it.next();
			if (edge.getTo() == node) {
				out.add(edge);
			}
		}
		return out;
	}

	public Collection getEdgesContaining(NGNode node) {
		ArrayList out = new ArrayList();
		Iterator it = edges.iterator();
		while (it.hasNext()) {
			Edge edge = (Edge) it.next();
			if (edge.getFrom() == node || edge.getTo() == node) {
				out.add(edge);
			}
		}
		return out;
	}

	private void fireModelChange(int action, Object changed) {
		if (listener != null) {
			// The listener is called on the caller's thread, in the middle of the update.
			listener.onNGModelChange(new NGModelChangeEvent(this, action, changed));
		}
	}

	GDSCConnection getConnection() {
		return GUIService.getService().getConnection();
	}
}
