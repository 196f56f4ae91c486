package com.pelvofen.gdsc.client.ui.model;

/**
 * Told about the nodes and edges an NGModel adds and removes.
 */
public interface NGModelChangeListener {
	/**
	 * Called once for each node or edge, while the model is still being updated.
	 */
	public void onNGModelChange(NGModelChangeEvent e);
}
