/*
 * Each node wraps one GDSCObject that the model hands it, and paints it itself; a map is drawn as
 * an arrow, rotated by the angle the model sets after the edges change. The model creates the
 * node, swaps in newer copies of the object through setGGObject and calls cleanup when it drops
 * it. Status messages arrive off the event thread and are applied on it through setStatus, which
 * also recolours the node's edges. Place and visibility are read with uiLoadState, which records
 * the user and diagram that the no-argument uiSaveState later needs. Menu actions and palette
 * drops call the server's graph and network managers, then ask the model to reload the affected
 * manager's graph, which is how new or deleted objects reach the diagram.
 */
package com.pelvofen.gdsc.client.ui.model;

import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.client.api.GDSCGraphMan;
import com.pelvofen.gdsc.client.api.GDSCNetworkServicesMan;
import com.pelvofen.gdsc.client.api.GDSCUISupportMan;
import com.pelvofen.gdsc.client.ui.DiagramPanel;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.dialogs.AddObjectDialog;
import com.pelvofen.gdsc.client.ui.dialogs.AddTaskDialog;
import com.pelvofen.gdsc.client.ui.dialogs.CleanupSaveCountDialog;
import com.pelvofen.gdsc.client.ui.dialogs.EditorDialog;
import com.pelvofen.gdsc.client.ui.dialogs.NewAddDefaultTopoWizard;
import com.pelvofen.gdsc.client.ui.dialogs.StartReplicatDialog;
import com.pelvofen.gdsc.client.ui.dialogs.ViewDetailDialog;
import com.pelvofen.gdsc.client.ui.panels.GeneralPrefsPanel;
import com.pelvofen.gdsc.client.ui.transferrables.ObjectPaletteData;
import com.pelvofen.gdsc.client.ui.vam.wiz.templates.ReplicationGroupTemplate;
import com.pelvofen.gdsc.client.ui.vam.wiz.templates.TeradataINITemplate;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.messaging.GDSCMessagingListener;
import com.pelvofen.gdsc.common.messaging.model.GDSCMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCStatusMessage;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCDataStore;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCManager;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCProcessor;
import com.pelvofen.gdsc.common.model.GDSCReplicator;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.ui.model.GDSCNodeState;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.jms.Message;
import javax.swing.ImageIcon;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The diagram's picture of one object (manager, capture, delivery, trail, file, map...): its
 * icon over its label, the box behind the icon coloured by the process status that arrives on
 * the state topic. It keeps its place and visibility per user and diagram on the server, opens
 * the object's actions from its popup menu and takes the palette items dropped on it.
 */
public class NGNode extends JPanel implements GDSCMessagingListener, DropTargetListener {
	private static final long serialVersionUID = -6930418062411617453L;

	transient Logger log = Logger.getLogger(NGNode.class);

	/**
	 * Action codes of the NGNodeChangeEvents this node fires: saved after networkUpdate, changed
	 * when a differing copy of the object arrives, state after the menu changes the visibility.
	 */
	static final int NODE_SAVED = 8;
	static final int NODE_CHANGED = 16;
	static final int NODE_STATE = 32;

	/**
	 * BOX is the side of the rounded square behind the icon, MAP_SIZE the side of a map node's
	 * whole panel, both in pixels.
	 */
	static final int BOX = 32;
	static final int MAP_SIZE = 20;
	static final Font LABEL_FONT = new Font("Dialog", Font.PLAIN, 11);

	/**
	 * Fill and outline pairs per status; only processors and managers use the status pairs, every
	 * other node keeps the OTHER pair.
	 */
	static final Color RUNNING_FILL = new Color(200, 240, 200);
	static final Color RUNNING_LINE = new Color(0, 150, 0);
	static final Color STOPPED_FILL = new Color(255, 240, 190);
	static final Color STOPPED_LINE = new Color(200, 150, 0);
	static final Color ABENDED_FILL = new Color(255, 200, 200);
	static final Color ABENDED_LINE = new Color(200, 0, 0);
	static final Color OTHER_FILL = new Color(230, 235, 245);
	static final Color OTHER_LINE = Color.gray;
	/**
	 * Paints a greyed node at 40% opacity over whatever lies beneath it.
	 */
	static final AlphaComposite GREYED = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);

	/** The centre, kept up to date for the edges, which read it directly. */
	public int centerx;
	public int centery;
	/** one of GDSCNodeState's HIDDEN, GREYED and VISIBLE */
	public int visibility = GDSCNodeState.HIDDEN;

	/**
	 * The object shown; setGGObject and networkUpdate replace it as a whole, while setStatus
	 * changes its status in place.
	 */
	GDSCObject obj;
	NGModel model;
	boolean selected = false;
	/**
	 * Set only once the status listener is registered, so startListening registers once and
	 * cleanup removes only what was registered.
	 */
	boolean listening = false;
	/**
	 * Top-left corner recorded by markLocation; setLoctationFromMark offsets from it, so a drag
	 * moves from where it began instead of adding up deltas.
	 */
	int markX;
	int markY;
	/**
	 * -1 means unmarked; the model's resetAllAlgMarks puts every node back to -1.
	 */
	int graphAlgMarker = -1;
	/** the angle a map's arrow points at, in radians */
	double orientation = 0.0;
	/**
	 * Set by configPanel; it also decides the panel's width and titles the node's dialogs.
	 */
	String label = "";
	ImageIcon icon;
	/**
	 * The user and diagram of the last load or save, which the no-argument uiSaveState needs.
	 */
	String userid;
	String stageName;
	ArrayList nodeListeners = new ArrayList();
	/**
	 * Stays null when there is no display.
	 */
	DropTarget dropTarget;

	public NGNode(GDSCObject obj, NGModel model) {
		this.obj = obj;
		this.model = model;
		// No layout manager: the node has no child components and paints everything itself.
		setLayout(null);
		// Not opaque, so the corners around the rounded box and the map arrow show the diagram
		// beneath.
		setOpaque(false);
		setFont(LABEL_FONT);
		// Starts hidden, matching the HIDDEN default of visibility, until a saved state or
		// setVisibility shows it.
		super.setVisible(false);
		// Both press and release are passed on, because which of them is the popup trigger differs
		// between platforms.
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				maybePopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				maybePopup(e);
			}
		});
		// A DropTarget can't be made without a display, so headless runs skip drag and drop.
		if (!GraphicsEnvironment.isHeadless()) {
			dropTarget = new DropTarget(this, this);
		}
		// configPanel reads obj, so it has to run after obj is set.
		configPanel();
	}

	/**
	 * Lower-cases the name and puts it under dirprm with an .ini suffix; for example "EXT1" gives
	 * "dirprm/ext1.ini".
	 */
	public static String createIniFileName(String extractName) {
		return "dirprm/" + extractName.toLowerCase() + ".ini";
	}

	// === the object ===============================================================

	public GDSCObject getGGObject() {
		return obj;
	}

	/**
	 * Takes a newer copy of the object from the server, telling the node's listeners only when it
	 * differs. The status known to the node stays, since the server's copy may be older than the
	 * last status message.
	 */
	void setGGObject(GDSCObject newobj) {
		// Both copies are compared with the same status so a status difference alone is not a
		// change. Then, when this node never learned a status, the new copy keeps the one it came
		// with; for example an old RUNNING and a new STOPPED leave the new copy RUNNING.
		int status = newobj.getStatus();
		newobj.setStatus(obj.getStatus());
		// Equality is judged by the serialized bytes; when serializing fails the empty array is
		// compared instead.
		boolean changed = !Arrays.equals(serialized(obj), serialized(newobj));
		if (obj.getStatus() == GDSCObject.STATUS_UNKNOWN) {
			newobj.setStatus(status);
		}
		// Runs even when nothing changed, so label, icon and edge colours follow the newest copy.
		replaceObject(newobj);
		if (changed) {
			fireNodeChange(NODE_CHANGED);
		}
	}

	private void replaceObject(GDSCObject newobj) {
		obj = newobj;
		configPanel();
		colorMyEdges();
	}

	/**
	 * Writes the whole object graph to memory; an IOException yields an empty array rather than an
	 * exception.
	 */
	private static byte[] serialized(GDSCObject o) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(o);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			return new byte[0];
		}
	}

	public GDSCURI getURI() {
		return obj.getURI();
	}

	public NGModel getModel() {
		return model;
	}

	/**
	 * The manager on the same host and port as this node's object.
	 */
	GDSCURI getManagerURI() {
		return GDSCURI.getManagerURI(getURI().getHost(), getURI().getPort());
	}

	public boolean isCurrentUserObserverOnly() {
		// False when no host info comes back, so the actions stay enabled until it does.
		GDSCHostInfo hi = GUIService.getService().getHostInfoFromCache(getManagerURI());
		return hi != null && hi.isCurrentUserCanObserveOnly();
	}

	// === looks ====================================================================

	/**
	 * Sets the icon, label (the "diagram.label.style" preference names captures and deliveries
	 * either way) and tooltip from the object, and the size they need.
	 */
	public void configPanel() {
		GDSCURI uri = getURI();
		boolean extRep = false;
		// Only an Integer preference is read; anything else keeps the Capture and Delivery names.
		Object style = GUIService.getService().localPropsGetValue("diagram.label.style");
		if (style instanceof Integer) {
			extRep = ((Integer) style).intValue() == GeneralPrefsPanel.USE_EXT_REP;
		}
		String iconName = null;
		if (uri.isManager()) {
			String name = GUIService.getService().getHostCommonNameFromCache(uri.getHost(), uri.getPort());
			// Falls back to host:port when no common name comes back.
			label = name != null ? name : uri.getHost() + ":" + uri.getPort();
			iconName = isCurrentUserObserverOnly() ? "/database-locked.gif" : "/database.gif";
		} else if (uri.isExtractor()) {
			label = (extRep ? "Extract " : "Capture ") + uri.getName();
			iconName = "/extract.gif";
		} else if (uri.isReplicator()) {
			label = (extRep ? "Replicat " : "Delivery ") + uri.getName();
			iconName = "/replicat.gif";
		} else if (uri.isLogger()) {
			label = "Logger " + uri.getName();
			iconName = "/extract.gif";
		} else if (uri.isQueue()) {
			label = uri.getPath();
			iconName = "/trail.gif";
		} else if (uri.isFile()) {
			label = uri.getPath();
			iconName = "/file.gif";
		} else if (uri.isTaskRef()) {
			label = "Task " + uri.getName();
			iconName = "/loadtask.gif";
		} else if (uri.isDB()) {
			label = uri.getPath();
			iconName = "/database.gif";
		} else {
			// Kinds not matched above get an empty label and no icon, only the box.
			label = "";
		}
		icon = null;
		if (iconName != null) {
			// Icons are classpath resources; a missing one leaves icon null and the box empty.
			URL url = NGNode.class.getResource(iconName);
			if (url != null) {
				icon = new ImageIcon(url);
			}
		}
		setToolTipText(toolTip());
		// The width comes from the label, so the size is reset whenever the label may have
		// changed.
		setSize(getPreferredSize());
		repaint();
	}

	String toolTip() {
		GDSCURI uri = getURI();
		StringBuffer sb = new StringBuffer("<html>");
		sb.append(uri.getType()).append(": ");
		// The name part is left out for objects without a name, such as a trail known only by its
		// path.
		if (uri.getName().length() > 0) {
			sb.append(uri.getName()).append(" ");
		}
		sb.append(uri.getPath()).append("<br>");
		sb.append(uri.getHost()).append(":").append(uri.getPort());
		// Only processors and managers carry a status worth showing.
		if (uri.isProcessor() || uri.isManager()) {
			sb.append("<br>Status: ").append(statusText());
		}
		if (obj.isLoadError()) {
			sb.append("<br>Failed to load");
		} else if (obj.isLoadWarning()) {
			sb.append("<br>Loaded with warnings");
		}
		return sb.append("</html>").toString();
	}

	String statusText() {
		// Codes other than the three known ones read as UNKNOWN.
		switch (obj.getStatus()) {
		case GDSCObject.STATUS_RUNNING:
			return "RUNNING";
		case GDSCObject.STATUS_STOPPED:
			return "STOPPED";
		case GDSCObject.STATUS_ABENDED:
			return "ABENDED";
		default:
			return "UNKNOWN";
		}
	}

	public Dimension getPreferredSize() {
		// A map is only its arrow, with no label, so it keeps a fixed size.
		if (getURI().isMapping()) {
			return new Dimension(MAP_SIZE, MAP_SIZE);
		}
		FontMetrics fm = getFontMetrics(LABEL_FONT);
		// Example: a label 60 pixels wide with a font height of 14 gives max(40, 68) = 68 wide and
		// 32 + 4 + 14 + 2 = 52 high; a short label keeps the width at BOX + 8 = 40.
		int w = Math.max(BOX + 8, fm.stringWidth(label) + 8);
		return new Dimension(w, BOX + 4 + fm.getHeight() + 2);
	}

	protected void paintComponent(Graphics g) {
		// Works on a copy of the Graphics so the hints, composite and stroke set here don't reach
		// the rest of the diagram's painting; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The composite applies to everything drawn after it, including the label and the
		// selection frame.
		if (visibility == GDSCNodeState.GREYED) {
			g2.setComposite(GREYED);
		}
		Color fill = OTHER_FILL;
		Color line = OTHER_LINE;
		// Other kinds of node keep the OTHER colours whatever their status.
		if (getURI().isProcessor() || getURI().isManager()) {
			switch (obj.getStatus()) {
			case GDSCObject.STATUS_RUNNING:
				fill = RUNNING_FILL;
				line = RUNNING_LINE;
				break;
			case GDSCObject.STATUS_STOPPED:
				fill = STOPPED_FILL;
				line = STOPPED_LINE;
				break;
			case GDSCObject.STATUS_ABENDED:
				fill = ABENDED_FILL;
				line = ABENDED_LINE;
				break;
			}
		}
		if (getURI().isMapping()) {
			paintMap(g2, fill, line);
		} else {
			// Centres the box across the panel, which may be wider than the box when the label is
			// long.
			int x = (getWidth() - BOX) / 2;
			g2.setColor(fill);
			g2.fillRoundRect(x, 1, BOX - 1, BOX - 1, 10, 10);
			g2.setColor(line);
			g2.setStroke(new BasicStroke(1.5f));
			g2.drawRoundRect(x, 1, BOX - 1, BOX - 1, 10, 10);
			if (icon != null) {
				icon.paintIcon(this, g2, x + (BOX - icon.getIconWidth()) / 2, 1 + (BOX - icon.getIconHeight()) / 2);
			}
			// A small badge in the box's top-right corner, red for a load error and orange for a
			// warning, with a white bar and dot drawn on it.
			if (obj.isLoadError() || obj.isLoadWarning()) {
				g2.setColor(obj.isLoadError() ? Color.red : Color.orange);
				g2.fillOval(x + BOX - 10, 1, 10, 10);
				g2.setColor(Color.white);
				g2.drawLine(x + BOX - 5, 3, x + BOX - 5, 7);
				g2.drawLine(x + BOX - 5, 9, x + BOX - 5, 9);
			}
			g2.setColor(Color.black);
			FontMetrics fm = g2.getFontMetrics(LABEL_FONT);
			g2.setFont(LABEL_FONT);
			// The label is centred on the panel width, with its top 3 pixels below the box.
			g2.drawString(label, (getWidth() - fm.stringWidth(label)) / 2, BOX + 3 + fm.getAscent());
		}
		if (selected) {
			g2.setColor(Color.blue);
			g2.setStroke(new BasicStroke(1.0f));
			// A one-pixel blue frame round the whole panel marks a selected node.
			g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
		g2.dispose();
	}

	private void paintMap(Graphics2D g2, Color fill, Color line) {
		// Keeps the transform so the shift and rotation about the panel's centre don't move the
		// selection frame drawn afterwards.
		AffineTransform old = g2.getTransform();
		g2.translate(MAP_SIZE / 2.0, MAP_SIZE / 2.0);
		g2.rotate(orientation);
		GeneralPath arrow = new GeneralPath();
		// Before rotation the arrow points along +x, so an orientation of 0 points right; its
		// corners reach 8 pixels from the centre, inside the 20-pixel panel.
		arrow.moveTo(-8, -6);
		arrow.lineTo(2, -6);
		arrow.lineTo(8, 0);
		arrow.lineTo(2, 6);
		arrow.lineTo(-8, 6);
		arrow.closePath();
		g2.setColor(fill);
		g2.fill(arrow);
		// The outline turns red on a load error whatever the status.
		g2.setColor(obj.isLoadError() ? Color.red : line);
		g2.draw(arrow);
		g2.setTransform(old);
	}

	/**
	 * Points a map's arrow from the node feeding it to the node it feeds.
	 */
	public void setOrientation() {
		// Only the first incoming and first outgoing edge count; a missing one is replaced by this
		// node's own centre.
		List in = model.getEdgesEndingAt(this);
		ArrayList out = new ArrayList(model.getEdgesStartingAt(this));
		Point from = in.isEmpty() ? getCenter() : ((Edge) in.get(0)).getFrom().getCenter();
		Point to = out.isEmpty() ? getCenter() : ((Edge) out.get(0)).getTo().getCenter();
		// Example: a feeder at (0, 0) and a target at (100, 100) give atan2(100, 100) = π/4,
		// pointing down-right; with no edges at all both points are the centre and the old angle
		// stays.
		if (!from.equals(to)) {
			orientation = Math.atan2(to.y - from.y, to.x - from.x);
		}
		repaint();
	}

	/**
	 * An edge takes the status of the processor at its start, or else of the one at its end.
	 */
	public void colorMyEdges() {
		Iterator it = model.getEdgesContaining(this).iterator();
		while (it.hasNext()) {
			Edge edge = (Edge) it.next();
			// An edge with no processor at either end keeps whatever status display it had.
			if (edge.getFrom().getURI().isProcessor()) {
				edge.setStatusDisplay(edge.getFrom().getGGObject().getStatus());
			} else if (edge.getTo().getURI().isProcessor()) {
				edge.setStatusDisplay(edge.getTo().getGGObject().getStatus());
			}
		}
	}

	// === place and visibility ====================================================

	public void setBounds(int x, int y, int w, int h) {
		// AWT's setLocation and setSize both end up here, so the centre stays current however the
		// node is moved or resized.
		super.setBounds(x, y, w, h);
		centerx = x + w / 2;
		centery = y + h / 2;
	}

	public Point getCenter() {
		return new Point(centerx, centery);
	}

	/**
	 * Keeps the node on the diagram, whose coordinates start at 0.
	 */
	public void setLocationByCenter(int x, int y) {
		// Example: a 68 by 52 node centred at (20, 100) goes to (0, 74) rather than to an x of
		// -14.
		setLocation(Math.max(0, x - getWidth() / 2), Math.max(0, y - getHeight() / 2));
	}

	public void markLocation() {
		markX = getX();
		markY = getY();
	}

	public void setLoctationFromMark(int deltaX, int deltaY) {
		setLocation(markX + deltaX, markY + deltaY);
	}

	public void raiseToTop() {
		// Works only inside a JLayeredPane, and moveToFront keeps the node within its own layer,
		// bringing it in front of the other nodes on that layer.
		Container parent = getParent();
		if (parent instanceof JLayeredPane) {
			((JLayeredPane) parent).moveToFront(this);
		}
	}

	public int getVisibility() {
		return visibility;
	}

	/**
	 * Moves the node to the diagram layer of its visibility; a hidden node is not shown at all.
	 */
	public void setVisibility(int visibility) {
		this.visibility = visibility;
		Container parent = getParent();
		if (parent instanceof JLayeredPane) {
			// Visible is the default layer; hidden and greyed nodes go to their own layers.
			Integer layer = DiagramPanel.VISIBLE_LAYER;
			if (visibility == GDSCNodeState.HIDDEN) {
				layer = DiagramPanel.HIDDEN_LAYER;
			} else if (visibility == GDSCNodeState.GREYED) {
				layer = DiagramPanel.GREYED_LAYER;
			}
			((JLayeredPane) parent).setLayer(this, layer.intValue());
		}
		// The component's visibility is set even without a layered parent, so a node not yet added
		// still shows or hides as it should.
		super.setVisible(visibility != GDSCNodeState.HIDDEN);
		repaint();
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}

	public int getGraphAlgMarker() {
		return graphAlgMarker;
	}

	public void setGraphAlgMarker(int marker) {
		graphAlgMarker = marker;
	}

	// === state kept on the server ================================================

	/**
	 * Takes place and visibility from the state saved for user and diagram; throws when there is
	 * none. The user and diagram are kept for uiSaveState().
	 */
	public void uiLoadState(String userid, String stageName) throws GDSCException {
		// The user and diagram are stored before the server is asked, so they stay set even when
		// the call throws.
		this.userid = userid;
		this.stageName = stageName;
		GDSCUISupportMan uiman = getConnection().getUISupportMan();
		GDSCNodeState ns = uiman.getNodeState(userid, getURI(), stageName);
		setLocation(ns.getX(), ns.getY());
		// Visibility comes after the move, so the node shows only once it is in place.
		setVisibility(ns.getVisibility());
	}

	public void uiSaveState() {
		// Without a load or save beforehand there is no diagram to save to, so this only warns.
		if (userid == null || stageName == null) {
			log.warn("No diagram to save the state of " + getURI() + " in");
			return;
		}
		uiSaveState(userid, stageName);
	}

	public void uiSaveState(String userid, String stageName) {
		this.userid = userid;
		this.stageName = stageName;
		try {
			// The size is saved along with place and visibility. Failures are logged, not thrown,
			// so a save never interrupts its caller.
			GDSCNodeState ns = new GDSCNodeState(userid, getURI(), stageName, getX(), getY(), getWidth(), getHeight(), visibility);
			getConnection().getUISupportMan().setNodeState(ns);
		} catch (Exception e) {
			log.error("Couldn't save the state of " + getURI(), e);
		}
	}

	public void uiRemoveState(String userid, String stageName) {
		try {
			// Failures are logged at debug level only.
			getConnection().getUISupportMan().removeNodeState(userid, stageName, getURI());
		} catch (Exception e) {
			log.debug("Couldn't remove the state of " + getURI(), e);
		}
	}

	// === node change listeners ===================================================

	public void addNGNodeChangeListener(NGNodeChangeListener l) {
		// A listener added twice is told once.
		if (!nodeListeners.contains(l)) {
			nodeListeners.add(l);
		}
	}

	public void removeNGNodeChangListener(NGNodeChangeListener l) {
		nodeListeners.remove(l);
	}

	void fireNodeChange(int action) {
		NGNodeChangeEvent e = new NGNodeChangeEvent(this, action);
		// Iterates a copy so a listener may remove itself while it is being told.
		Iterator it = new ArrayList(nodeListeners).iterator();
		while (it.hasNext()) {
			((NGNodeChangeListener) it.next()).onNGNodeChange(e);
		}
	}

	// === live status =============================================================

	/**
	 * Processes and managers follow their status messages.
	 */
	public void startListening() {
		// Only processors and managers register, and only once.
		if (listening || !(getURI().isProcessor() || getURI().isManager())) {
			return;
		}
		try {
			// Registers for status messages about this node's URI only.
			getConnection().getMessageMan().registerListener(this, GDSCMessage.TYPE_STATUS, getURI());
			listening = true;
		} catch (Exception e) {
			log.error("Couldn't listen for the status of " + getURI(), e);
		}
	}

	/**
	 * Stops listening and lets go of the listeners; the node is leaving the diagram.
	 */
	public void cleanup() {
		if (listening) {
			// Cleared before the removal, so a failed removal is not tried again by a later
			// cleanup.
			listening = false;
			try {
				getConnection().getMessageMan().removeListener(this);
			} catch (Exception e) {
				log.debug("Couldn't stop listening for " + getURI(), e);
			}
		}
		nodeListeners.clear();
	}

	public void onMessage(Object message) {
		final GDSCMessage msg;
		try {
			// Messages arrive on the messaging thread, not on the event thread.
			msg = GDSCMessage.getGDSCMessage((Message) message);
		} catch (Exception e) {
			log.error("Got a message I can't understand: \n" + message, e);
			return;
		}
		// Other message types are ignored.
		if (!(msg instanceof GDSCStatusMessage)) {
			return;
		}
		// The status is applied on the event thread, where painting and the model's edge list are
		// used.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setStatus(((GDSCStatusMessage) msg).getLastStatusInt());
			}
		});
	}

	/**
	 * Takes a status of the state topic (whose codes differ from GDSCObject's).
	 */
	void setStatus(int messageStatus) {
		// Codes other than the three known ones map to STATUS_UNKNOWN.
		int status = GDSCObject.STATUS_UNKNOWN;
		switch (messageStatus) {
		case GDSCStatusMessage.RUNNING:
			status = GDSCObject.STATUS_RUNNING;
			break;
		case GDSCStatusMessage.STOPPED:
			status = GDSCObject.STATUS_STOPPED;
			break;
		case GDSCStatusMessage.ABENDED:
			status = GDSCObject.STATUS_ABENDED;
			break;
		}
		// An unchanged status skips the tooltip, edge colouring and repaint.
		if (status == obj.getStatus()) {
			return;
		}
		obj.setStatus(status);
		setToolTipText(toolTip());
		colorMyEdges();
		repaint();
	}

	// === network actions =========================================================

	public void networkStart() throws GDSCException {
		getNetworkServicesMan().start(getURI());
	}

	public void networkStop() throws GDSCException {
		getNetworkServicesMan().stop(getURI());
	}

	public void networkRestart() throws GDSCException {
		getNetworkServicesMan().restart(getURI());
	}

	public void networkKill() throws GDSCException {
		getNetworkServicesMan().kill(getURI());
	}

	/**
	 * Has the server read the node's processor (or manager) afresh from the network.
	 */
	public void networkReload() throws GDSCException {
		// A trail, file or map walks up its incoming edges to the processor feeding it, and a
		// processor finds itself; with none, the whole manager is read afresh. For a processor the
		// model reads that processor from the network and then the manager's graph without a
		// network read.
		NGNode parent = model.findParentNode(this, true, false);
		GDSCURI uri = parent != null ? parent.getURI() : getManagerURI();
		model.loadGraphAt(uri, true);
	}

	/**
	 * Saves the edited object through the server, which writes its parameter file.
	 */
	public void networkUpdate(GDSCObject afterImage) throws GDSCException {
		// The server call comes first; if it throws, the node keeps its old object and no
		// NODE_SAVED is fired.
		getConnection().getGraphMan().updateObject(afterImage);
		replaceObject(afterImage);
		fireNodeChange(NODE_SAVED);
	}

	// === popup menu ==============================================================

	/**
	 * The popup opens once the diagram has handled the same press, so it sees the selection the
	 * press left: the diagram's popup for several selected nodes, else the node's own.
	 */
	void maybePopup(final MouseEvent e) {
		// Only the platform's popup trigger counts, and a hidden node shows no menu.
		if (!e.isPopupTrigger() || !isVisible()) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				DiagramPanel panel = getDiagramPanel();
				// The diagram's menu is used only when this node is itself part of the multiple
				// selection.
				if (panel != null && selected && panel.isMultipleNodesSelected()) {
					// Converts the event to the diagram's coordinates, since the diagram shows its
					// menu relative to itself.
					panel.doMultiSelectPopup(SwingUtilities.convertMouseEvent(NGNode.this, e, panel));
				} else {
					createPopupMenu().show(NGNode.this, e.getX(), e.getY());
				}
			}
		});
	}

	JPopupMenu createPopupMenu() {
		JPopupMenu menu = new JPopupMenu();
		GDSCURI uri = getURI();
		// Observers see the changing actions greyed out; View Details, Edit Parameter File, the
		// visibility items and Refresh stay enabled.
		boolean canDo = !isCurrentUserObserverOnly();
		if (uri.isProcessor()) {
			menu.add(item("Start", canDo, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doNetworkAction("start");
				}
			}));
			if (uri.isReplicator()) {
				menu.add(item("Start With Options...", canDo, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						startWithOptions();
					}
				}));
			}
			menu.add(item("Stop", canDo, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doNetworkAction("stop");
				}
			}));
			menu.add(item("Kill", canDo, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doNetworkAction("kill");
				}
			}));
			// Loggers get no Cleanup item.
			if (!uri.isLogger()) {
				menu.add(item("Cleanup...", canDo, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						cleanupProcess();
					}
				}));
			}
			menu.addSeparator();
		}
		if (uri.isManager()) {
			menu.add(item("Restart", canDo, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doNetworkAction("restart");
				}
			}));
			menu.addSeparator();
		}
		if (uri.isProcessor() || uri.isManager()) {
			menu.add(item("View Details...", true, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					viewDetails();
				}
			}));
			menu.add(item("Edit Parameter File...", true, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					editParameterFile();
				}
			}));
			menu.addSeparator();
		}
		if (uri.isManager()) {
			menu.add(addItem("Add Capture...", ObjectPaletteData.ADD_EXTRACT_CMD, canDo));
			menu.add(addItem("Add Capture and Delivery...", ObjectPaletteData.ADD_TOPO_CMD, canDo));
			menu.add(addItem("Add Initial Load...", ObjectPaletteData.ADD_TASK_CMD, canDo));
		} else if (uri.isExtractor()) {
			menu.add(addItem("Add Trail...", ObjectPaletteData.ADD_TRAIL_CMD, canDo));
			menu.add(addItem("Add File...", ObjectPaletteData.ADD_FILE_CMD, canDo));
			// A task capture can also get a remote task.
			if (isTask()) {
				menu.add(item("Add Remote Task...", canDo, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						addObject(AddObjectDialog.ADD_RMTTASK_MODE, "Add Remote Task");
					}
				}));
			}
		} else if (uri.isQueue() || uri.isFile()) {
			menu.add(addItem("Add Capture...", ObjectPaletteData.ADD_EXTRACT_CMD, canDo));
			menu.add(addItem("Add Delivery...", ObjectPaletteData.ADD_REPLICAT_CMD, canDo));
		} else if (uri.isLogger()) {
			menu.add(addItem("Add Capture...", ObjectPaletteData.ADD_EXTRACT_CMD, canDo));
		}
		if (uri.isProcessor() || uri.isQueue() || uri.isFile()) {
			menu.add(item("Delete...", canDo, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					deleteObject();
				}
			}));
		}
		// The separator comes only after earlier items, so a menu never starts with one.
		if (menu.getComponentCount() > 0) {
			menu.addSeparator();
		}
		// Managers can't be hidden; they are removed from the diagram instead.
		if (!uri.isManager()) {
			// Hide is enabled only for a fully visible node, Show only for a hidden or greyed one.
			menu.add(item("Hide", visibility == GDSCNodeState.VISIBLE, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					changeVisibility(GDSCNodeState.HIDDEN);
				}
			}));
		}
		menu.add(item("Show", visibility != GDSCNodeState.VISIBLE, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeVisibility(GDSCNodeState.VISIBLE);
			}
		}));
		menu.add(item("Refresh", true, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					networkReload();
				} catch (GDSCException ex) {
					showError("Couldn't refresh " + getURI(), ex);
				}
			}
		}));
		if (uri.isManager()) {
			menu.add(item("Remove From Diagram", true, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DiagramPanel panel = getDiagramPanel();
					if (panel != null) {
						panel.removeManager(getURI());
					}
				}
			}));
		}
		return menu;
	}

	private JMenuItem item(String text, boolean enabled, ActionListener l) {
		JMenuItem mi = new JMenuItem(text);
		mi.setEnabled(enabled);
		mi.addActionListener(l);
		return mi;
	}

	private JMenuItem addItem(String text, final int paletteCmd, boolean enabled) {
		return item(text, enabled, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doPaletteCommand(paletteCmd);
			}
		});
	}

	boolean isTask() {
		// Only a processor object can be a task.
		return obj instanceof GDSCProcessor && ((GDSCProcessor) obj).isTask();
	}

	/**
	 * Hiding greys the node while the diagram shows hidden nodes.
	 */
	void changeVisibility(int newVisibility) {
		DiagramPanel panel = getDiagramPanel();
		// Deselects the node so it doesn't stay in a multiple selection, then fires NODE_STATE
		// once the new visibility is set.
		if (newVisibility == GDSCNodeState.HIDDEN && panel != null && panel.isShowHidden()) {
			newVisibility = GDSCNodeState.GREYED;
		}
		setVisibility(newVisibility);
		if (panel != null) {
			panel.deselectNode(this);
		}
		fireNodeChange(NODE_STATE);
	}

	void doNetworkAction(String action) {
		// The call runs on the event thread and blocks, so the busy cursor shows meanwhile;
		// finally restores the cursor even when the action fails.
		GUIService.spinCursor(this);
		try {
			// An action string not matched here does nothing.
			if ("start".equals(action)) {
				networkStart();
			} else if ("stop".equals(action)) {
				networkStop();
			} else if ("kill".equals(action)) {
				networkKill();
			} else if ("restart".equals(action)) {
				networkRestart();
			}
		} catch (Exception e) {
			showError("Couldn't " + action + " " + getURI().getName(), e);
		} finally {
			GUIService.normalCursor(this);
		}
	}

	void startWithOptions() {
		try {
			StartReplicatDialog dlg = new StartReplicatDialog(getNetworkServicesMan(), getURI());
			dlg.pack();
			dlg.setLocationRelativeTo(getFrame());
			dlg.setVisible(true);
		} catch (Exception e) {
			showError("Couldn't start " + getURI().getName(), e);
		}
	}

	void viewDetails() {
		// Not modal, so several detail windows can stay open beside the diagram.
		ViewDetailDialog dlg = new ViewDetailDialog(getFrame(), GUIService.getLocalizedString("VIEW_DETAIL_TITLE_PREFIX") + " " + label, false);
		dlg.initDialog(getURI().getHost(), getURI().getPort(), obj);
		dlg.setSize(700, 550);
		dlg.setLocationRelativeTo(getFrame());
		dlg.setVisible(true);
	}

	/**
	 * Opens the object's parameter file ("PARAMS MGR" for a manager) in the editor.
	 */
	void editParameterFile() {
		GUIService svc = GUIService.getService();
		// Example: a capture named EXT1 gives "PARAMS EXT1".
		String spec = "PARAMS " + (getURI().isManager() ? "MGR" : getURI().getName());
		try {
			GUIService.spinCursor(this);
			String text = getNetworkServicesMan().getFile(getURI().getHost(), getURI().getPort(), spec);
			EditorDialog dlg = new EditorDialog(getFrame(), true);
			dlg.config(svc.getHostInfoFromCache(getManagerURI()), svc.getMgrProfileFor(getManagerURI()), obj, text, spec, false);
			dlg.pack();
			dlg.setLocationRelativeTo(getFrame());
			// The cursor is reset before the modal dialog opens, because setVisible blocks until
			// it closes; finally resets it again after a failure.
			GUIService.normalCursor(this);
			dlg.setVisible(true);
		} catch (Exception e) {
			showError("Couldn't read the parameter file of " + label, e);
		} finally {
			GUIService.normalCursor(this);
		}
	}

	void cleanupProcess() {
		CleanupSaveCountDialog dlg = new CleanupSaveCountDialog(getFrame(), "Cleanup " + label, true);
		dlg.setVisible(true);
		// The modal dialog has closed by here; a cancel changes nothing.
		if (dlg.isCancelled()) {
			return;
		}
		try {
			getNetworkServicesMan().cleanup(getURI(), dlg.getSaveCountValue());
		} catch (Exception e) {
			showError("Couldn't clean up " + label, e);
		}
	}

	void deleteObject() {
		int out = JOptionPane.showConfirmDialog(getFrame(), "Delete " + label + "?", "Delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (out != JOptionPane.YES_OPTION) {
			return;
		}
		try {
			GDSCGraphMan gm = getConnection().getGraphMan();
			// A processor is deleted directly; a trail or file is deleted through the processor
			// that writes to it, found by walking up its incoming edges.
			if (getURI().isProcessor()) {
				gm.deleteObject(getURI());
			} else {
				NGNode parent = model.findParentNode(this, true, false);
				if (parent == null) {
					throw new GDSCException("No capture writes to " + label);
				}
				gm.deleteDatastore(parent.getURI(), getURI());
			}
			// Reloading the manager's graph lets the model remove the deleted node.
			model.loadGraphAt(getManagerURI(), false);
		} catch (Exception e) {
			showError("Couldn't delete " + label, e);
		}
	}

	// === adding objects: the palette's drops and the popup =======================

	/**
	 * Runs a palette command on this node: captures start at managers, trails, files and
	 * loggers, deliveries at trails and files, trails and files at captures, initial loads and
	 * capture-and-delivery at managers.
	 */
	void doPaletteCommand(int cmd) {
		GDSCURI uri = getURI();
		// Checked here so both the popup items and palette drops stop for observers.
		if (isCurrentUserObserverOnly()) {
			JOptionPane.showMessageDialog(getFrame(), "You may only observe " + label + ".");
			return;
		}
		switch (cmd) {
		case ObjectPaletteData.ADD_EXTRACT_CMD:
			if (uri.isManager()) {
				addObject(AddObjectDialog.ADD_CAPTURE_MODE, "Add Capture");
			} else if (uri.isQueue()) {
				addObject(AddObjectDialog.ADD_CAPTURE_TRAILSRC_MODE, "Add Capture");
			} else if (uri.isFile()) {
				addObject(AddObjectDialog.ADD_CAPTURE_FILESRC_MODE, "Add Capture");
			} else if (uri.isLogger()) {
				addObject(AddObjectDialog.ADD_CAPTURE_LOGSRC_MODE, "Add Capture");
			} else {
				// A capture on a capture, delivery or other node only explains where it belongs;
				// the same holds for the other commands below.
				notHere("A Capture", "a Data Source, Trail or File");
			}
			break;
		case ObjectPaletteData.ADD_REPLICAT_CMD:
			if (uri.isQueue() || uri.isFile()) {
				addObject(AddObjectDialog.ADD_DELIVER_MODE, "Add Delivery");
			} else {
				notHere("A Delivery", "a Trail or File");
			}
			break;
		case ObjectPaletteData.ADD_TRAIL_CMD:
			if (uri.isExtractor()) {
				addObject(AddObjectDialog.ADD_QUEUE_MODE, "Add Trail");
			} else {
				notHere("A Trail", "a Capture");
			}
			break;
		case ObjectPaletteData.ADD_FILE_CMD:
			if (uri.isExtractor()) {
				addObject(AddObjectDialog.ADD_FILE_MODE, "Add File");
			} else {
				notHere("A File", "a Capture");
			}
			break;
		case ObjectPaletteData.ADD_TASK_CMD:
			if (uri.isManager()) {
				addInitialLoad();
			} else {
				notHere("An Initial Load", "a Data Source");
			}
			break;
		case ObjectPaletteData.ADD_TOPO_CMD:
			if (uri.isManager()) {
				addCaptureAndDelivery();
			} else {
				notHere("Capture and Delivery", "a Data Source");
			}
			break;
		}
	}

	private void notHere(String what, String where) {
		JOptionPane.showMessageDialog(getFrame(), what + " can only be added to " + where + ".", "Can't add here", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Asks for the new object in the AddObjectDialog of mode and has the server add it, with this
	 * node's object as its source or parent.
	 */
	void addObject(int mode, String title) {
		GUIService svc = GUIService.getService();
		GDSCManagerProfile profile = svc.getMgrProfileFor(getManagerURI());
		// The dialog is modal, so show() returns only once it is closed.
		AddObjectDialog dlg = new AddObjectDialog(getFrame(), title, true, mode, profile);
		dlg.show();
		if (dlg.isCancelled()) {
			return;
		}
		GUIService.spinCursor(this);
		try {
			GDSCObject newobj = dlg.getGGObjectFor(obj);
			GDSCGraphMan gm = getConnection().getGraphMan();
			switch (mode) {
			case AddObjectDialog.ADD_DELIVER_MODE: {
				GDSCDBCreds creds = dlg.getDBCreds();
				// A delivery with no credentials from the dialog gets an empty set rather than
				// null.
				gm.addReplicator((GDSCReplicator) newobj, creds != null ? creds : new GDSCDBCreds("", "", ""));
				break;
			}
			case AddObjectDialog.ADD_QUEUE_MODE:
			case AddObjectDialog.ADD_FILE_MODE: {
				GDSCDataStore ds = (GDSCDataStore) newobj;
				addDataStore(gm, getURI(), ds);
				break;
			}
			case AddObjectDialog.ADD_RMTTASK_MODE: {
				GDSCReplicator rep = (GDSCReplicator) newobj;
				GDSCDBCreds creds = dlg.getDBCreds();
				gm.addReplicator(rep, creds != null ? creds : new GDSCDBCreds("", "", ""));
				// Links the capture to the new delivery through a map and a task reference, then
				// reloads the delivery's manager, which may sit on another host.
				gm.addTaskRef(getURI(), GDSCModelFactory.newMapForExtractor(getURI().getHost(), getURI().getPort(), rep.getURI().getName(), getURI().getName()),
						GDSCModelFactory.newTaskRef(rep.getURI().getHost(), rep.getURI().getPort(), rep.getURI().getName()));
				loadGraphOf(rep.getURI());
				break;
			}
			default:
				gm.addExtractor((GDSCExtractor) newobj);
				break;
			}
			// Reloads the new object's manager and this node's; when they are the same manager its
			// graph is loaded twice.
			loadGraphOf(newobj.getURI());
			loadGraphOf(getURI());
		} catch (Exception e) {
			showError("Couldn't add the new object", e);
		} finally {
			GUIService.normalCursor(this);
		}
	}

	void addInitialLoad() {
		GUIService svc = GUIService.getService();
		AddTaskDialog dlg = new AddTaskDialog(getFrame(), "Add Initial Load Task", true, svc.getMgrProfileFor(getManagerURI()), label);
		dlg.setVisible(true);
		if (dlg.isCancelled()) {
			return;
		}
		GUIService.spinCursor(this);
		try {
			// The dialog builds both halves of the load; the capture goes in first, then the
			// delivery, then the task reference linking them.
			GDSCExtractor ext = dlg.createExtractorTask();
			GDSCReplicator rep = dlg.createReplicatorTask();
			GDSCGraphMan gm = getConnection().getGraphMan();
			gm.addExtractor(ext);
			gm.addReplicator(rep, dlg.getTargetDBCreds());
			gm.addTaskRef(ext.getURI(), GDSCModelFactory.newMapForExtractor(ext.getURI().getHost(), ext.getURI().getPort(), rep.getURI().getName(), ext.getURI().getName()),
					GDSCModelFactory.newTaskRef(rep.getURI().getHost(), rep.getURI().getPort(), rep.getURI().getName()));
			loadGraphOf(ext.getURI());
			loadGraphOf(rep.getURI());
		} catch (Exception e) {
			showError("Couldn't add the initial load", e);
		} finally {
			GUIService.normalCursor(this);
		}
	}

	void addCaptureAndDelivery() {
		NewAddDefaultTopoWizard wiz = new NewAddDefaultTopoWizard(getFrame(), (GDSCManager) obj, true, "Add Capture and Delivery", true);
		wiz.setLocationRelativeTo(getFrame());
		wiz.setVisible(true);
		if (wiz.isCancelled()) {
			return;
		}
		GUIService.spinCursor(this);
		try {
			GDSCGraphMan gm = getConnection().getGraphMan();
			GDSCExtractor ext = wiz.getExtractor();
			gm.addExtractor(ext);
			// A table source ends with the capture alone: no INI files, trail or delivery.
			if (wiz.isSourceIsTable()) {
				loadGraphOf(ext.getURI());
				return;
			}
			if (wiz.createINI()) {
				writeTeradataFiles(wiz, ext.getURI());
			}
			// With maximum protection the first capture writes a local trail that a sort capture reads.
			GDSCExtractor last = ext;
			if (wiz.isMaxProtection()) {
				GDSCDataStore local = wiz.getLocalQueue();
				addDataStore(gm, ext.getURI(), local);
				last = wiz.getE2Extract();
				gm.addExtractor(last);
			}
			GDSCDataStore queue = wiz.getQueue();
			GDSCReplicator rep = wiz.getReplicator();
			// The delivery's trail hangs off the last capture: the sort capture with maximum
			// protection, else the first one.
			addDataStore(gm, last.getURI(), queue);
			gm.addReplicator(rep, wiz.getTargetDBCreds());
			loadGraphOf(ext.getURI());
			loadGraphOf(rep.getURI());
		} catch (Exception e) {
			showError("Couldn't add the capture and delivery", e);
		} finally {
			GUIService.normalCursor(this);
		}
	}

	/**
	 * Adds ds to the extractor ext, with the map that links them.
	 */
	static void addDataStore(GDSCGraphMan gm, GDSCURI ext, GDSCDataStore ds) throws GDSCException {
		// The map is named from the store's path and the extractor's name, on the extractor's host
		// and port.
		gm.addDataStore(ext, ds, GDSCModelFactory.newMapForExtractor(ext.getHost(), ext.getPort(), ds.getURI().getPath(), ext.getName()));
	}

	/**
	 * Writes the Teradata INI file and, beside it, the replication group file on the capture's
	 * manager. The group is named after the first capture.
	 */
	void writeTeradataFiles(NewAddDefaultTopoWizard wiz, GDSCURI capture) throws Exception {
		GUIService svc = GUIService.getService();
		GDSCDBCreds creds = wiz.getSourceDBCreds();
		// Both files are rendered from Velocity templates filled from a key map, and saved on the
		// capture's host and port.
		String ini = wiz.getNewIniFileName();
		HashMap keys = new HashMap();
		keys.put(TeradataINITemplate.DATA_SOURCE, creds.getDSN());
		keys.put(TeradataINITemplate.USERID, creds.getUsername());
		keys.put(TeradataINITemplate.PASSWORD, creds.getPassword());
		keys.put(TeradataINITemplate.REPGROUP_NAME, capture.getName());
		keys.put(TeradataINITemplate.RSG_NODE, wiz.getRSGNode());
		getNetworkServicesMan().saveFile(capture.getHost(), capture.getPort(), ini, svc.mergeMapToVelocityTemplate(keys, TeradataINITemplate.TEMPLATE_PATH), true);
		keys = new HashMap();
		keys.put(ReplicationGroupTemplate.REPGROUP_NAME, capture.getName());
		keys.put(ReplicationGroupTemplate.SCHEMA_PARAMETERS, wiz.getTeradataRepGroup());
		// The group file goes in the INI file's directory; for example "dirprm/ext1.ini" and a
		// capture named EXT1 give "dirprm/ext1.rg", and a path with no slash puts it at the top.
		String group = ini.substring(0, ini.lastIndexOf('/') + 1) + capture.getName().toLowerCase() + ".rg";
		getNetworkServicesMan().saveFile(capture.getHost(), capture.getPort(), group, svc.mergeMapToVelocityTemplate(keys, ReplicationGroupTemplate.TEMPLATE_PATH), true);
	}

	/**
	 * Reloads the graph of uri's manager when the diagram shows it.
	 */
	private void loadGraphOf(GDSCURI uri) {
		GDSCURI man = GDSCURI.getManagerURI(uri.getHost(), uri.getPort());
		// The manager's node tells whether the diagram has that manager's graph loaded; other
		// managers are left alone.
		if (model.getNGNode(man) != null) {
			model.loadGraphAt(man, false);
		}
	}

	// === drops ===================================================================

	public void dragEnter(DropTargetDragEvent e) {
	}

	/**
	 * The drag callbacks do nothing; the flavor is only checked on drop.
	 */
	public void dragOver(DropTargetDragEvent e) {
	}

	public void dropActionChanged(DropTargetDragEvent e) {
	}

	public void dragExit(DropTargetEvent e) {
	}

	/**
	 * A dropped data source goes to the diagram as if dropped beside the node; the other palette
	 * items are added to this node once the drop is over.
	 */
	public void drop(DropTargetDropEvent e) {
		// Anything but a palette item is refused.
		if (!e.isDataFlavorSupported(ObjectPaletteData.objectPaletteFlavor)) {
			e.rejectDrop();
			return;
		}
		try {
			final ObjectPaletteData data = (ObjectPaletteData) e.getTransferable().getTransferData(ObjectPaletteData.objectPaletteFlavor);
			if (data.getPaletteCmd() == ObjectPaletteData.ADD_HOST_CMD) {
				DiagramPanel panel = getDiagramPanel();
				if (panel != null) {
					// The drop point is relative to this node; adding the node's position turns it
					// into diagram coordinates for a fresh event handed to the diagram.
					Point loc = new Point(e.getLocation());
					loc.translate(getX(), getY());
					panel.drop(new DropTargetDropEvent(e.getDropTargetContext(), loc, e.getDropAction(), e.getSourceActions(), e.isLocalTransfer()));
				}
				return;
			}
			e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
			// The drop is completed before the command runs, because the command opens modal
			// dialogs; running it later lets the drag and drop finish first.
			e.dropComplete(true);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					doPaletteCommand(data.getPaletteCmd());
				}
			});
		} catch (Exception any) {
			// Failures are only logged; the user sees no message.
			log.error("Drop failed on " + getURI(), any);
		}
	}

	// === helpers =================================================================

	DiagramPanel getDiagramPanel() {
		Container parent = getParent();
		// Null when the node isn't directly inside a DiagramPanel; callers then skip the panel's
		// part.
		return parent instanceof DiagramPanel ? (DiagramPanel) parent : null;
	}

	Frame getFrame() {
		return GUIService.getService().getMainFrame();
	}

	void showError(String what, Exception e) {
		log.error(what, e);
		// Logs the full exception, while the user sees only the text and the exception's message.
		JOptionPane.showMessageDialog(getFrame(), what + "\n" + e.getMessage(), GUIService.getLocalizedString("NGNODE_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
	}

	GDSCConnection getConnection() {
		// Taken through the model, which gets it from the GUI service.
		return model.getConnection();
	}

	GDSCNetworkServicesMan getNetworkServicesMan() throws GDSCException {
		return getConnection().getNetworkServicesMan();
	}

	public String toString() {
		return "NGNode: " + getURI();
	}
}
