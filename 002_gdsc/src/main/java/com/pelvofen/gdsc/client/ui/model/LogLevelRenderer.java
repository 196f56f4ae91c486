/*
 * Table cell renderer that shows a log level as an icon with a label. Every cell reuses this one
 * opaque JLabel: it takes the table's selection or normal colours, maps the cell string to a
 * level, and setLevel sets the matching icon and text.
 */
package com.pelvofen.gdsc.client.ui.model;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LogLevelRenderer extends JLabel implements TableCellRenderer {
	
	private static final long serialVersionUID = -7631347919555926918L;
	private static ImageIcon infoImage;
	private static ImageIcon warnImage;
	private static ImageIcon errorImage;
	
	public static final int INFO_LEVEL = 0;
	public static final int WARN_LEVEL = 1;
	public static final int ERROR_LEVEL = 2;
	
	public LogLevelRenderer() {
		super();
		
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setLevel(int level) {
		// An int other than the three level constants leaves the previous icon and text in place.
		switch (level) {
			case INFO_LEVEL:
				setIcon(infoImage);
				setText("INFO");
				break;
			case WARN_LEVEL:
				setIcon(warnImage);
				setText("WARN");
				break;
			case ERROR_LEVEL:
				setIcon(errorImage);
				setText("ERROR");
				break;
		}
	}
	
	public Component getTableCellRendererComponent(JTable table,
																								 Object value,
																								 boolean isSelected,
																								 boolean hasFocus,
																								 int row,
																								 int column) {
		if (isSelected) {
		  setForeground(table.getSelectionForeground());
		  super.setBackground(table.getSelectionBackground());
		}
		else {
		  setForeground(table.getForeground());
		  setBackground(table.getBackground());
		}
		
		// Matching ignores case, so "error" shows the error icon, while null, "DEBUG" or any other
		// string shows WARN.
		if ("INFO".equalsIgnoreCase((String) value)) {
			setLevel(INFO_LEVEL);
		} else if ("ERROR".equalsIgnoreCase((String) value)) {
			setLevel(ERROR_LEVEL);
		} else {
			setLevel(WARN_LEVEL);
		}

		return this;
	}
	
	void jbInit() throws Exception {
		// The icons are static, so each new renderer reloads them from the classpath root and
		// replaces the shared copies.
		infoImage = new ImageIcon(LogLevelRenderer.class.getResource("/info.gif"));
		warnImage = new ImageIcon(LogLevelRenderer.class.getResource("/warning.gif"));
		errorImage = new ImageIcon(LogLevelRenderer.class.getResource("/error.gif"));

		// The label must be opaque, or the per-cell background colour would not be painted.
		this.setOpaque(true);
	}
	
}
