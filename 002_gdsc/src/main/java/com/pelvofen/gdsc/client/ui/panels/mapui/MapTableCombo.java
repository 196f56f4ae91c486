package com.pelvofen.gdsc.client.ui.panels.mapui;

import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Cell editor offering the given names in an editable combo, so a name not in the list can still
 * be typed.
 */
public class MapTableCombo extends DefaultCellEditor {
	private static final long serialVersionUID = -1315830786811434716L;

	public MapTableCombo(List items) {
		super(new JComboBox(new Vector(items)));
		((JComboBox) getComponent()).setEditable(true);
	}
}
