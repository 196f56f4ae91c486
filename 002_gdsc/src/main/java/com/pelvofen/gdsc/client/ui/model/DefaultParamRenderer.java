package com.pelvofen.gdsc.client.ui.model;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer whose colours show whether the model lets the cell be edited.
 */
public class DefaultParamRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 7446969363789071903L;

	public DefaultParamRenderer() {
		super();
	}


	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// The superclass sets up text and default colours first; the colours are then overridden
		// below.
		Component retval = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		// Set the colors according to whether the cell is editable.
		if (table.getModel().isCellEditable(row, column)) {
			// Enabled: selection colors, otherwise white background and text foreground.
			if (isSelected) {
				retval.setBackground((Color) UIManager.getLookAndFeel().getDefaults().get("TextField.selectionBackground"));
				retval.setForeground((Color) UIManager.getLookAndFeel().getDefaults().get("TextField.selectionForeground"));
			} else {
				retval.setBackground(SystemColor.white);
				retval.setForeground(SystemColor.textText);
			}
		} else { // Not Enabled.
			// 	Background is gray and foreground is black.
			retval.setBackground(new Color(240,240,240,240));
			retval.setForeground(SystemColor.textText);
		}
		
		return retval;
	}
	
}
