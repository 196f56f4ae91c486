package com.pelvofen.gdsc.client.ui.model;

/**
 * Told when a node was saved, changed, or its state is to be persisted.
 */
public interface NGNodeChangeListener {
	public void onNGNodeChange(NGNodeChangeEvent e);
}
