/*
 * Callbacks for a parameter edit that is saved, deleted or reset.
 */
package com.pelvofen.gdsc.client.ui.event;

public interface ParamEditListener {
	public void onEditSaved(ParamEditEvent event);
	public void onEditDelete(ParamEditEvent event);
	public void onEditReset(ParamEditEvent event);
}
