package com.pelvofen.gdsc.client.ui.controls;

import java.awt.FlowLayout;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * A time interval as a number and a unit, "10 MINUTES". The blank unit leaves the unit out.
 */
public class IntervalEditControl extends JPanel implements DictionaryEditControl {
	private static final long serialVersionUID = -3399427386929391305L;
	FlowLayout flowLayout1 = new FlowLayout(FlowLayout.LEFT, 0, 0);
	NumberEditControl number = new NumberEditControl();
	/**
	 * The blank unit comes first, so a fresh control gives the number alone.
	 */
	JComboBox units = new JComboBox(new String[] {"", "SECONDS", "MINUTES", "HOURS", "DAYS"});

	public IntervalEditControl() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getStringValue() {
		String unit = (String) units.getSelectedItem();
		if (unit == null || unit.length() == 0) {
			// With the blank unit this gives "10"; otherwise it gives "10 MINUTES".
			return number.getText();
		}
		return number.getText() + " " + unit;
	}

	/**
	 * The first word is the number and the second the unit; a unit not in the list is added to
	 * it.
	 */
	public void setStringValue(String value) {
		if (value == null) {
			return;
		}
		StringTokenizer tok = new StringTokenizer(value);
		number.setText(tok.hasMoreTokens() ? tok.nextToken() : "");
		// The unit is upper-cased, so "10 minutes" selects MINUTES. A missing unit gives "", which
		// selects the blank one. Words after the second are dropped.
		String unit = tok.hasMoreTokens() ? tok.nextToken().toUpperCase() : "";
		for (int i = 0; i < units.getItemCount(); i++) {
			if (units.getItemAt(i).equals(unit)) {
				units.setSelectedIndex(i);
				return;
			}
		}
		// An unknown unit such as "WEEKS" is added, so the list grows as such values are shown.
		units.addItem(unit);
		units.setSelectedItem(unit);
	}

	private void jbInit() throws Exception {
		this.setLayout(flowLayout1);
		this.add(number, null);
		this.add(units, null);
	}
}
