/*
 * Callbacks a diagram panel fires when node selection changes or a diagram is opened, closed or
 * activated.
 */
package com.pelvofen.gdsc.client.ui.event;

public interface DiagramPanelChangeListener {
	public void nodeSelectionChanged(DiagramPanelChangeEvent evt);
	
	public void diagramOpened(DiagramPanelChangeEvent evt);
	
	public void diagramClosed(DiagramPanelChangeEvent evt);
	
	public void diagramActivate(DiagramPanelChangeEvent evt);
}
