/*
 * Edits a date-time through a date spinner, optionally preceded by NOW and RUNTIME radio buttons
 * grouped with an "At:" radio that enables the spinner. getStringValue and setStringValue convert
 * between the radios plus spinner and the text form. updateEnabled ties the spinner's enabled
 * state to both the panel's enabled flag and the date radio. The option flags are stored before
 * jbInit runs, because jbInit reads them to decide which radios to add.
 */
package com.pelvofen.gdsc.client.ui.controls;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;

/**
 * Date and time editor giving "yyyy-MM-dd HH:mm". The variants add the choice "RUNTIME" (the
 * runtime flag) or "NOW" (the now flag); the now variant starts on NOW.
 */
public class DateTimeEditControl extends JPanel implements DictionaryEditControl {
	private static final long serialVersionUID = -6817245407738264040L;
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
	static final String RUNTIME = "RUNTIME";
	static final String NOW = "NOW";

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JSpinner dateSpinner = new JSpinner(new SpinnerDateModel());
	ButtonGroup group = new ButtonGroup();
	JRadioButton nowRadio = new JRadioButton(NOW);
	JRadioButton runtimeRadio = new JRadioButton(RUNTIME);
	JRadioButton dateRadio = new JRadioButton("At:");
	/**
	 * Fixed at construction; they decide both the layout that is built and which keywords get and
	 * setStringValue accept.
	 */
	boolean runtimeOption;
	boolean nowOption;

	public DateTimeEditControl() {
		this(false, false);
	}

	public DateTimeEditControl(boolean runtimeOption) {
		this(runtimeOption, false);
	}

	public DateTimeEditControl(boolean runtimeOption, boolean nowOption) {
		this.runtimeOption = runtimeOption;
		this.nowOption = nowOption;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getStringValue() {
		// NOW is checked before RUNTIME, although the button group allows at most one of them to
		// be selected.
		if (nowOption && nowRadio.isSelected()) {
			return NOW;
		}
		if (runtimeOption && runtimeRadio.isSelected()) {
			return RUNTIME;
		}
		// Reached with the date choice picked, or always in the variant without radios: the
		// spinner's value is formatted to minute precision, and any seconds are dropped.
		return new SimpleDateFormat(DATE_FORMAT).format((Date) dateSpinner.getValue());
	}

	/**
	 * Takes NOW, RUNTIME (when offered) or a date as "yyyy-MM-dd HH:mm" with optional seconds. Text
	 * that is none of these leaves the control as it was.
	 */
	public void setStringValue(String value) {
		if (value == null) {
			return;
		}
		String v = value.trim();
		// Keywords match ignoring case and surrounding blanks; a keyword whose option is off falls
		// through to date parsing and fails there.
		if (nowOption && v.equalsIgnoreCase(NOW)) {
			nowRadio.setSelected(true);
		} else if (runtimeOption && v.equalsIgnoreCase(RUNTIME)) {
			runtimeRadio.setSelected(true);
		} else {
			try {
				// The minute pattern is 16 characters long, so longer text is parsed with seconds
				// added to the pattern. A 19-character value with seconds parses, and its seconds
				// are kept in the spinner's Date but dropped again by getStringValue.
				Date d = new SimpleDateFormat(v.length() > 16 ? DATE_FORMAT + ":ss" : DATE_FORMAT).parse(v);
				dateSpinner.setValue(d);
				dateRadio.setSelected(true);
			} catch (ParseException pe) {
				// Unparseable text returns before updateEnabled, so the previous radio and spinner
				// state stays.
				return;
			}
		}
		updateEnabled();
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Each child is switched directly, since enabling a Swing container does not cascade to
		// its children.
		Component[] c = getComponents();
		for (int i = 0; i < c.length; i++) {
			c[i].setEnabled(enabled);
		}
		// Reapplied after enabling; without it the spinner would come back on even while NOW or
		// RUNTIME is selected.
		if (enabled) {
			updateEnabled();
		}
	}

	public void focusFirstComponent() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// With radios present, focus starts on the At: radio; otherwise it starts on the
				// spinner.
				if (nowOption || runtimeOption) {
					dateRadio.requestFocusInWindow();
				} else {
					dateSpinner.requestFocusInWindow();
				}
			}
		});
	}

	/**
	 * The date field is live only while the date choice is picked.
	 */
	void updateEnabled() {
		// Without radios, the spinner follows only setEnabled.
		if (nowOption || runtimeOption) {
			dateSpinner.setEnabled(isEnabled() && dateRadio.isSelected());
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		dateSpinner.setEditor(new JSpinner.DateEditor(dateSpinner, DATE_FORMAT));
		ActionListener radioListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateEnabled();
			}
		};
		// Each option radio takes a full two-column row, and the At: radio and the spinner share
		// the last row. With both options, NOW sits on row 0, RUNTIME on row 1, and At: with the
		// spinner on row 2.
		int row = 0;
		if (nowOption) {
			group.add(nowRadio);
			nowRadio.addActionListener(radioListener);
			this.add(nowRadio, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
		if (runtimeOption) {
			group.add(runtimeRadio);
			runtimeRadio.addActionListener(radioListener);
			this.add(runtimeRadio, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
		if (nowOption || runtimeOption) {
			group.add(dateRadio);
			dateRadio.addActionListener(radioListener);
			this.add(dateRadio, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
		this.add(dateSpinner, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The first choice is NOW when offered, else the date choice; the variant without radios
		// selects none.
		if (nowOption) {
			nowRadio.setSelected(true);
		} else if (runtimeOption) {
			dateRadio.setSelected(true);
		}
		updateEnabled();
	}
}
