/*
 * Callbacks that receive a GDSCParam when one is inserted or changed.
 */
package com.pelvofen.gdsc.client.ui.event;

import com.pelvofen.gdsc.common.model.params.GDSCParam;

public interface ParamInsertListener {
	public void paramInsert(GDSCParam param);
	public void paramChange(GDSCParam param);
}
