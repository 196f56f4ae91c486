/*
 * Callback that receives the GDSCURI selected in a net list.
 */
package com.pelvofen.gdsc.client.ui.event;

import com.pelvofen.gdsc.common.model.GDSCURI;

public interface NetListSelectionListener {

	public void netListSelectionChanged(GDSCURI selected);

}
