package com.pelvofen.gdsc.client.ui.vam.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The VAM parameter of a Teradata capture: the TAM library, the callback library, the TAM ini file
 * and any further name/value options.
 */
public class TeradataVamParamPanel2 extends JPanel {
	private static final long serialVersionUID = -3505962117716437391L;
	JTextField dllText = new JTextField(25);
	JTextField callbackText = new JTextField(25);
	JTextField iniText = new JTextField(25);
	ParameterConfigPanel optionsPanel = new ParameterConfigPanel();

	public TeradataVamParamPanel2() {
		init();
	}

	protected void init() {
		setLayout(new GridBagLayout());
		String[] labels = {"TAM DLL File:", "Callback Library:", "TAM Ini File:"};
		JTextField[] fields = {dllText, callbackText, iniText};
		for (int i = 0; i < fields.length; i++) {
			// Pinning the minimum to the 25-column preferred size keeps GridBagLayout from
			// collapsing a field when the panel is narrower than it asks for.
			fields[i].setMinimumSize(fields[i].getPreferredSize());
			add(new JLabel(labels[i]), new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			// Only the field column has a horizontal weight, so any extra width goes to the
			// fields' column and the labels stay at their own width.
			add(fields[i], new GridBagConstraints(1, i, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		}
		// NORTHWEST keeps this label level with the top of the options panel, which grows in both
		// directions below.
		add(new JLabel("Other options:"), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(optionsPanel, new GridBagConstraints(1, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	public String getDLLFile() {
		// Every getter trims, so a field holding only spaces reads as "".
		return dllText.getText().trim();
	}

	public String getCallbackLib() {
		return callbackText.getText().trim();
	}

	public String getIniFile() {
		return iniText.getText().trim();
	}

	public Properties getOptions() {
		return optionsPanel.getParameters();
	}

	/**
	 * Fills the ini file field only while it is empty, so a name the user typed stays.
	 */
	public void setDefaultIniFileName(String name) {
		if (iniText.getText().trim().length() == 0) {
			iniText.setText(name);
		}
	}
}
