/*
 * Edits a list of SQL execution options, with a checkbox per option and, where the option carries
 * a value, a combo box or text field beside it. setSingleOption parses one option string and turns
 * on the matching checkbox and value. getOptionString writes every checked option back out in a
 * fixed order, and each piece it produces is accepted again by setSingleOption. The combo boxes
 * hold the same constant strings used for parsing and output, which is what lets setSelectedItem
 * find a parsed value. jbInit builds the grid layout and fills the combo boxes.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SQLExecOptionsPanel extends JPanel {

	private static final long serialVersionUID = -5060790177855275634L;

	/**
	 * Keyword of the allparams option; its two values below double as the items of allparamChoice.
	 */
	private static String ALLPARAM_OPTION = "allparams";

	private static String ALLPARAM_REQUIRED = "required";

	private static String ALLPARAM_OPTIONAL = "optional";

	static String AFTERFILTER_OPTION = "afterfilter";

	static String BEFOREFILTER_OPTION = "beforefilter";

	static String DBOP_OPTION = "dbop";

	static String ERROR_OPTION = "error";

	/**
	 * Values offered by errorChoice, added in this order.
	 */
	static String ERROR_IGNORE = "ignore";

	static String ERROR_REPORT = "report";

	static String ERROR_RAISE = "raise";

	static String ERROR_FINAL = "final";

	static String ERROR_FATAL = "fatal";

    static String EVERY_OPTION = "every";

    static String EVERY_SECONDS = "seconds";

    static String EVERY_MINUTES = "minutes";
    
    static String EVERY_HOURS = "hours";

    static String EVERY_DAYS = "days";

    static String EXEC_OPTION = "exec";

	static String EXEC_MAP = "map";

	static String EXEC_ONCE = "once";

	static String EXEC_TRANS = "transaction";

	static String EXEC_SRCROW = "sourcerow";

	static String MAX_VARCHAR_OPTION = "maxvarcharlen";

	static String ONEXIT_OPTION = "onexit";

	static String PARAM_BUFSIZE_OPTION = "parambufsize";

	static String TRACE_OPTION = "trace";

	static String TRACE_ALL = "all";

	static String TRACE_ERROR = "error";

	/**
	 * Written before every option, including the first, so a non-empty result always starts with
	 * this separator.
	 */
	static String OPTION_SEP = ", ";

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	JCheckBox filterOpt = new JCheckBox();

	JCheckBox dbopOpt = new JCheckBox();

	JCheckBox errorOpt = new JCheckBox();

	JComboBox filterChoice = new JComboBox();

	JComboBox errorChoice = new JComboBox();

	JCheckBox execOpt = new JCheckBox();

	JCheckBox maxvarcharOpt = new JCheckBox();

	JComboBox execChoice = new JComboBox();

	JCheckBox parambufOpt = new JCheckBox();

	JCheckBox traceOpt = new JCheckBox();

	JComboBox traceChoice = new JComboBox();

	/**
	 * Value for maxvarcharlen, copied into the output exactly as typed.
	 */
	JTextField maxvarcharCount = new JTextField();

	JTextField parambufCount = new JTextField();

	JCheckBox allparamOpt = new JCheckBox();

	JComboBox allparamChoice = new JComboBox();

	public SQLExecOptionsPanel() {
		super();
		// Layout failures are only printed, which can leave the panel incomplete.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param optStr
	 */
	public void setSingleOption(String optStr) {
		// Option names are matched case-sensitively: exactly for the two filter values and dbop,
		// and by prefix for the rest. optStr must be non-null. The method only turns options on
		// and never clears one, and a string that matches no branch changes nothing.
		if (optStr.equals(AFTERFILTER_OPTION)) {
			filterOpt.setSelected(true);
			filterChoice.setSelectedItem(AFTERFILTER_OPTION);
		} else
			if (optStr.startsWith(ALLPARAM_OPTION)) {
				// Any ending other than required, including none, selects optional: "allparams
				// required" gives required, while "allparams" alone gives optional.
				allparamOpt.setSelected(true);
				if (optStr.endsWith(ALLPARAM_REQUIRED)) {
					allparamChoice.setSelectedItem(ALLPARAM_REQUIRED);
				} else {
					allparamChoice.setSelectedItem(ALLPARAM_OPTIONAL);
				}
			} else
				if (optStr.equals(BEFOREFILTER_OPTION)) {
					filterOpt.setSelected(true);
					filterChoice.setSelectedItem(BEFOREFILTER_OPTION);
				} else
					if (optStr.equals(DBOP_OPTION)) {
						dbopOpt.setSelected(true);
					} else
						if (optStr.startsWith(ERROR_OPTION)) {
							errorOpt.setSelected(true);
							// The text after the keyword is trimmed and lower-cased, so "error
							// RAISE" selects raise. On this non-editable combo box, a value that
							// is not listed leaves the current choice in place.
							String val = optStr.substring(ERROR_OPTION.length())
									.trim();
							errorChoice.setSelectedItem(val.toLowerCase());
						} else
							if (optStr.startsWith(EXEC_OPTION)) {
								// The checkbox is ticked even when no known suffix follows, in
								// which case execChoice keeps its current item.
								execOpt.setSelected(true);
								if (optStr.endsWith(EXEC_MAP)) {
									execChoice.setSelectedItem(EXEC_MAP);
								} else
									if (optStr.endsWith(EXEC_ONCE)) {
										execChoice.setSelectedItem(EXEC_ONCE);
									} else
										if (optStr.endsWith(EXEC_TRANS)) {
											execChoice.setSelectedItem(EXEC_TRANS);
										} else
											if (optStr.endsWith(EXEC_SRCROW)) {
												execChoice
														.setSelectedItem(EXEC_SRCROW);
											}
							} else
								if (optStr.startsWith(MAX_VARCHAR_OPTION)) {
									maxvarcharOpt.setSelected(true);
									// Everything after the keyword, trimmed, goes into the field
									// unvalidated: "maxvarcharlen 400" gives 400.
									maxvarcharCount.setText(optStr
											.substring(MAX_VARCHAR_OPTION
													.length()).trim());
								} else
									if (optStr.startsWith(PARAM_BUFSIZE_OPTION)) {
										parambufOpt.setSelected(true);
										parambufCount.setText(optStr
												.substring(
														PARAM_BUFSIZE_OPTION
																.length())
												.trim());
									} else
										if (optStr.startsWith(TRACE_OPTION)) {
											// all is tested before error. An unknown suffix still
											// ticks the checkbox but leaves traceChoice unchanged.
											traceOpt.setSelected(true);
											if (optStr.endsWith(TRACE_ALL)) {
												traceChoice
														.setSelectedItem(TRACE_ALL);
											} else
												if (optStr
														.endsWith(TRACE_ERROR)) {
													traceChoice
															.setSelectedItem(TRACE_ERROR);
												}
										}
	}

	public String getOptionString() {
		// Example: with the filter set to afterfilter, dbop ticked and error set to report, the
		// result is ", afterfilter, dbop, error report"; with nothing ticked, it is empty.
		StringBuffer out = new StringBuffer();
		if (filterOpt.isSelected()) {
			out.append(OPTION_SEP);
			// The filter option writes only the chosen value, with no keyword, which matches the
			// exact comparison setSingleOption uses for it.
			out.append(filterChoice.getSelectedItem());
		}
		if (allparamOpt.isSelected()) {
			out.append(OPTION_SEP);
			out.append(ALLPARAM_OPTION);
			out.append(" ");
			out.append(allparamChoice.getSelectedItem());
		}
		if (dbopOpt.isSelected()) {
			out.append(OPTION_SEP);
			out.append(DBOP_OPTION);
		}
		if (errorOpt.isSelected()) {
			out.append(OPTION_SEP);
			out.append(ERROR_OPTION);
			out.append(" ");
			out.append(errorChoice.getSelectedItem());
		}
		if (execOpt.isSelected()) {
			out.append(OPTION_SEP);
			out.append(EXEC_OPTION);
			out.append(" ");
			out.append(execChoice.getSelectedItem());
		}
		if (maxvarcharOpt.isSelected()) {
			out.append(OPTION_SEP);
			out.append(MAX_VARCHAR_OPTION);
			out.append(" ");
			// Text field contents are passed through as typed, even if empty or not a number.
			out.append(maxvarcharCount.getText());
		}
		if (parambufOpt.isSelected()) {
			out.append(OPTION_SEP);
			out.append(PARAM_BUFSIZE_OPTION);
			out.append(" ");
			out.append(parambufCount.getText());
		}
		if (traceOpt.isSelected()) {
			out.append(OPTION_SEP);
			out.append(TRACE_OPTION);
			out.append(" ");
			out.append(traceChoice.getSelectedItem());
		}
		return out.toString();
	}

	private void jbInit() throws Exception {
		filterOpt.setText("If Filter:");
		this.setLayout(gridBagLayout1);
		dbopOpt.setText("Commit Db Changes");
		errorOpt.setText("On Errors:");
		execOpt.setText("Exec Option:");
		maxvarcharOpt.setText("Max VARCHAR Len:");
		parambufOpt.setText("Param Buffer Size:");
		traceOpt.setText("Trace Option:");
		maxvarcharCount.setMinimumSize(new Dimension(75, 22));
		maxvarcharCount.setPreferredSize(new Dimension(75, 22));
		// Default counts shown until an option string sets the fields.
		maxvarcharCount.setText("200");
		maxvarcharCount.setHorizontalAlignment(SwingConstants.RIGHT);
		parambufCount.setMinimumSize(new Dimension(75, 22));
		parambufCount.setPreferredSize(new Dimension(75, 22));
		parambufCount.setText("10000");
		parambufCount.setHorizontalAlignment(SwingConstants.RIGHT);
		filterChoice.setMinimumSize(new Dimension(100, 27));
		filterChoice.setPreferredSize(new Dimension(100, 27));
		errorChoice.setMinimumSize(new Dimension(100, 27));
		errorChoice.setPreferredSize(new Dimension(100, 27));
		errorChoice.setActionCommand("comboBoxChanged");
		execChoice.setMinimumSize(new Dimension(100, 27));
		execChoice.setPreferredSize(new Dimension(100, 27));
		traceChoice.setMinimumSize(new Dimension(100, 27));
		traceChoice.setPreferredSize(new Dimension(100, 27));
		allparamOpt.setText("All Params:");
		allparamChoice.setMinimumSize(new Dimension(100, 27));
		allparamChoice.setPreferredSize(new Dimension(100, 27));
		// The grid has two label and value column pairs. Columns 0 and 1 hold filter, allparams,
		// dbop and error in rows 0 to 3. Columns 2 and 3 hold exec, maxvarcharlen, parambufsize
		// and trace, set 25 pixels to the right of the first pair.
		this.add(filterOpt, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		this.add(filterChoice, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		this.add(dbopOpt, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));
		this.add(errorChoice, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		this.add(errorOpt, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		this.add(allparamOpt, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		this.add(allparamChoice, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		this.add(traceOpt, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						25, 0, 0), 0, 0));
		this.add(traceChoice, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		this.add(parambufOpt, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						25, 0, 0), 0, 0));
		this.add(parambufCount, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		this.add(maxvarcharOpt, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						25, 0, 0), 0, 0));
		this.add(maxvarcharCount, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		this.add(execOpt, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						25, 0, 0), 0, 0));
		this.add(execChoice, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		// The first item added to each empty combo box becomes its selection, so the defaults are
		// afterfilter, required, ignore, map and all.
		filterChoice.addItem(AFTERFILTER_OPTION);
		filterChoice.addItem(BEFOREFILTER_OPTION);
		allparamChoice.addItem(ALLPARAM_REQUIRED);
		allparamChoice.addItem(ALLPARAM_OPTIONAL);
		errorChoice.addItem(ERROR_IGNORE);
		errorChoice.addItem(ERROR_REPORT);
		errorChoice.addItem(ERROR_RAISE);
		errorChoice.addItem(ERROR_FINAL);
		errorChoice.addItem(ERROR_FATAL);
		execChoice.addItem(EXEC_MAP);
		execChoice.addItem(EXEC_ONCE);
		execChoice.addItem(EXEC_TRANS);
		execChoice.addItem(EXEC_SRCROW);
		traceChoice.addItem(TRACE_ALL);
		traceChoice.addItem(TRACE_ERROR);
	}
}
