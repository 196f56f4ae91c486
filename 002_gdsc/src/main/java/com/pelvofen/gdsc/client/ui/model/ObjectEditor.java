package com.pelvofen.gdsc.client.ui.model;

/**
 * An editor panel of the selected node's object: clipboard actions and the unsaved-edit flag.
 */
public interface ObjectEditor {
	public void copySelectionToClipboard();

	public void cutSelectionToClipboard();

	public void pasteSelectionFromClipboard();

	public boolean isDirty();

	public void resetDirtyFlag();
}
