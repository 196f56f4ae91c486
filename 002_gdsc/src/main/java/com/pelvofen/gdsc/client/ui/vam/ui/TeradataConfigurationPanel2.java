package com.pelvofen.gdsc.client.ui.vam.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Teradata capture settings: the replication services gateway (RSG) node and the protection mode,
 * maximum protection or maximum performance.
 */
public class TeradataConfigurationPanel2 extends JPanel {
	private static final long serialVersionUID = 2760180347357931146L;
	JLabel rsgLabel = new JLabel("RSG Node:");
	JTextField rsgText = new JTextField(20);
	JLabel modeLabel = new JLabel("Mode:");
	JRadioButton maxProtection = new JRadioButton("Maximum Protection");
	JRadioButton maxPerformance = new JRadioButton("Maximum Performance", true);
	ButtonGroup modeGroup = new ButtonGroup();

	public TeradataConfigurationPanel2() {
		init();
	}

	protected void init() {
		setLayout(new GridBagLayout());
		modeGroup.add(maxProtection);
		modeGroup.add(maxPerformance);
		add(rsgLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(rsgText, new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(modeLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(maxProtection, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(maxPerformance, new GridBagConstraints(2, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	public String getRsgNode() {
		return rsgText.getText().trim();
	}

	public boolean isMaxProtection() {
		return maxProtection.isSelected();
	}
}
