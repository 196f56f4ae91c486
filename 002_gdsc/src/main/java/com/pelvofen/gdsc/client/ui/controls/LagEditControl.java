/*
 * Edits a lag with three bounded number spinners separated by colon labels, and converts between
 * them and "hh:mm:ss" text.
 */
package com.pelvofen.gdsc.client.ui.controls;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A lag as hours, minutes and seconds, "hh:mm:ss".
 */
public class LagEditControl extends JPanel implements DictionaryEditControl {
	private static final long serialVersionUID = 1559001530167958346L;
	FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT, 2, 0);
	/**
	 * Hours go up to 999, so that field may need more than two digits; minutes and seconds run
	 * from 0 to 59.
	 */
	JSpinner hours = new JSpinner(new SpinnerNumberModel(0, 0, 999, 1));
	JSpinner minutes = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
	JSpinner seconds = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));

	public LagEditControl() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getStringValue() {
		// For example, 1 hour, 5 minutes and 30 seconds give "01:05:30".
		return pad(hours) + ":" + pad(minutes) + ":" + pad(seconds);
	}

	/**
	 * Takes "h:m:s"; text of another shape, or a number outside a field's range, leaves the
	 * control as it was.
	 */
	public void setStringValue(String value) {
		if (value == null) {
			return;
		}
		// Blanks around each part are allowed: " 1 : 5 : 30 " splits into three parts that trim
		// and parse to 1, 5 and 30.
		String[] parts = value.trim().split(":");
		if (parts.length != 3) {
			return;
		}
		try {
			int h = Integer.parseInt(parts[0].trim());
			int m = Integer.parseInt(parts[1].trim());
			int s = Integer.parseInt(parts[2].trim());
			// Uses the same bounds as the spinner models and checks them before any setValue, so
			// no field changes unless all three values are valid.
			if (h < 0 || h > 999 || m < 0 || m > 59 || s < 0 || s > 59) {
				return;
			}
			hours.setValue(new Integer(h));
			minutes.setValue(new Integer(m));
			seconds.setValue(new Integer(s));
		} catch (NumberFormatException nfe) {
			return;
		}
	}

	String pad(JSpinner spin) {
		int v = ((Number) spin.getValue()).intValue();
		// Pads only values below 10: 7 gives "07", and 120 stays "120".
		return (v < 10 ? "0" : "") + v;
	}

	private void jbInit() throws Exception {
		this.setLayout(flowLayout1);
		this.add(hours, null);
		this.add(new JLabel(":"), null);
		this.add(minutes, null);
		this.add(new JLabel(":"), null);
		this.add(seconds, null);
		this.setToolTipText("hours : minutes : seconds");
	}
}
