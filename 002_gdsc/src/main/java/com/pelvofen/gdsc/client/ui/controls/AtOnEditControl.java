/*
 * Swing panel that edits a schedule string of the form AT time, ON day, both, or END.
 * getStringValue builds the text from the ticked checkboxes, and setStringValue parses text back
 * into them. updateEnabled enables the time field and day list only when their checkbox is ticked
 * and END is not chosen; each checkbox action calls it, and setEnabled reapplies it after enabling
 * every child. The END box is added, read and parsed only when endOption is passed to the
 * constructor.
 */
package com.pelvofen.gdsc.client.ui.controls;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * When something happens: "AT hh:mm", "ON day", or both, "AT hh:mm ON day". The end variant adds
 * the choice "END", which stands alone.
 */
public class AtOnEditControl extends JPanel implements DictionaryEditControl {
	private static final long serialVersionUID = -5960302541263425263L;
	/**
	 * Array order is the combo index that setStringValue selects after matching a day prefix.
	 */
	static final String[] DAYS = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JCheckBox atCheck = new JCheckBox("AT");
	JTextField atText = new JTextField("00:00");
	JCheckBox onCheck = new JCheckBox("ON");
	JComboBox onCombo = new JComboBox(DAYS);
	JCheckBox endCheck = new JCheckBox("END");
	boolean endOption;

	public AtOnEditControl() {
		this(false);
	}

	public AtOnEditControl(boolean endOption) {
		this.endOption = endOption;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getStringValue() {
		// END wins over AT and ON; with nothing ticked the result is an empty string.
		if (endOption && endCheck.isSelected()) {
			return "END";
		}
		StringBuffer sb = new StringBuffer();
		if (atCheck.isSelected()) {
			// The time is not validated, only trimmed, so AT with " 08:30 " and ON with MONDAY
			// gives "AT 08:30 ON MONDAY".
			sb.append("AT ").append(atText.getText().trim());
		}
		if (onCheck.isSelected()) {
			if (sb.length() > 0) {
				sb.append(" ");
			}
			sb.append("ON ").append(onCombo.getSelectedItem());
		}
		return sb.toString();
	}

	/**
	 * Reads the words AT, ON and END in any order and letter case; other words are skipped.
	 */
	public void setStringValue(String value) {
		if (value == null) {
			return;
		}
		// Every box is cleared first so words absent from the value end unticked, while the time
		// text and day selection keep their old values.
		atCheck.setSelected(false);
		onCheck.setSelected(false);
		endCheck.setSelected(false);
		StringTokenizer tok = new StringTokenizer(value);
		while (tok.hasMoreTokens()) {
			String word = tok.nextToken();
			// An AT or ON that is the last word has no operand and is skipped.
			if (word.equalsIgnoreCase("AT") && tok.hasMoreTokens()) {
				atCheck.setSelected(true);
				atText.setText(tok.nextToken());
			} else if (word.equalsIgnoreCase("ON") && tok.hasMoreTokens()) {
				String day = tok.nextToken().toUpperCase();
				for (int i = 0; i < DAYS.length; i++) {
					// A prefix of three or more letters matches at most one day: "tue" becomes
					// "TUE" and selects TUESDAY, while "TU" matches nothing and leaves ON
					// unticked.
					if (day.length() >= 3 && DAYS[i].startsWith(day)) {
						onCheck.setSelected(true);
						onCombo.setSelectedIndex(i);
					}
				}
			} else if (word.equalsIgnoreCase("END") && endOption) {
				endCheck.setSelected(true);
			}
		}
		// A disabled control keeps its parts disabled; setEnabled(true) updates them.
		if (isEnabled()) {
			updateEnabled();
		}
	}

	public void focusFirstComponent() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				atCheck.requestFocusInWindow();
			}
		});
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Children are all enabled first, then updateEnabled disables the field and list whose box
		// is unticked.
		Component[] c = getComponents();
		for (int i = 0; i < c.length; i++) {
			c[i].setEnabled(enabled);
		}
		if (enabled) {
			updateEnabled();
		}
	}

	void updateEnabled() {
		boolean end = endOption && endCheck.isSelected();
		atCheck.setEnabled(!end);
		onCheck.setEnabled(!end);
		atText.setEnabled(!end && atCheck.isSelected());
		onCombo.setEnabled(!end && onCheck.isSelected());
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		ActionListener l = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateEnabled();
			}
		};
		atCheck.addActionListener(l);
		onCheck.addActionListener(l);
		endCheck.addActionListener(l);
		atText.setColumns(5);
		atText.setToolTipText("hh:mm");
		// AT starts ticked, so a control whose value is never set reports "AT 00:00".
		atCheck.setSelected(true);
		this.add(atCheck, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(atText, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		this.add(onCheck, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(onCombo, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		if (endOption) {
			// END sits alone on the second row, spanning the four columns above.
			this.add(endCheck, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
		updateEnabled();
	}
}
