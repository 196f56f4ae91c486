package com.pelvofen.gdsc.client.ui.event;

import java.util.EventObject;

/**
 * Tells the DiagramPanelChangeListeners what happened to a diagram panel; the source is the
 * panel and the action one of the constants below.
 */
public class DiagramPanelChangeEvent extends EventObject {
	private static final long serialVersionUID = -2035366468186405931L;

	/**
	 * The actions are distinct powers of two (1, 2, 4, 8). toString prints the action as a number.
	 */
	public static final int NODE_SELECTION_CHANGED = 1;
	public static final int DIAGRAM_OPENED = 2;
	public static final int DIAGRAM_CLOSED = 4;
	public static final int DIAGRAM_ACTIVATE = 8;

	private int action;

	public DiagramPanelChangeEvent(Object source, int action) {
		super(source);
		this.action = action;
	}

	public String toString() {
		return "DiagramPanelChangeEvent: " + action + " from " + getSource();
	}
}
