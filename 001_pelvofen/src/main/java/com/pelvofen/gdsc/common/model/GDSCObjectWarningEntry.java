/*
 * Status entry for warnings; it extends GDSCObjectStatusEntry directly, not the error entry.
 */
package com.pelvofen.gdsc.common.model;

public class GDSCObjectWarningEntry extends GDSCObjectStatusEntry {
	private static final long serialVersionUID = -8360642389667277423L;
	public GDSCObjectWarningEntry(String message) {
		super(message);
	}

}
