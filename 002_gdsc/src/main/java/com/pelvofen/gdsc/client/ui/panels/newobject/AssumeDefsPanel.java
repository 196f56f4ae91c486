/*
 * Collects a two-way choice about source definitions: either assume them, or use a source whose
 * path is typed into a text field. The two radio buttons share one group, so only one is selected
 * at a time. Their listeners keep the path field enabled only while "Use Source" is chosen.
 * Callers read the result through assumeTargetDefs and getSourcePath once the user is done.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class AssumeDefsPanel extends JPanel {
	
	private static final long serialVersionUID = -7221529436358892744L;
	
	private JRadioButton assume;
	private JRadioButton source;
	private JTextField sourcePath;
	private ButtonGroup group;
	private JLabel label;
	
	public AssumeDefsPanel() {
		init();
	}
	
	public boolean assumeTargetDefs()
	{
		// True by default, since init selects this button, and false once the user picks "Use
		// Source".
		return assume.isSelected();
	}
	
	public String getSourcePath()
	{
		// Returns the text as typed, without trimming, whether or not the field is enabled; it
		// only means something when assumeTargetDefs is false.
		return sourcePath.getText();
	}
	
	protected void init() {
		
		setLayout(new GridBagLayout());
		label = new JLabel("Source Definitions:");
		label.setPreferredSize(new Dimension(150,21));
		assume = new JRadioButton();
		assume.setSelected(true);
		assume.setText("Assume");
		source = new JRadioButton();
		source.setText("Use Source");
		group = new ButtonGroup();
		group.add(assume);
		group.add(source);
		sourcePath = new JTextField();
		sourcePath.setMinimumSize(new Dimension(70,21));
		sourcePath.setPreferredSize(new Dimension(70,21));
		// Starts disabled to match the default "Assume" selection; the two listeners below switch
		// it on and off.
		sourcePath.setEnabled(false);
		
		add(assume, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
        			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
		add(source, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
        			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
		add(sourcePath, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, 
        			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
		
		// listen for toggle
		assume.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each listener only enables or only disables the field, so the field's state
				// follows whichever button was clicked last.
				if (assume.isSelected()) {
					sourcePath.setEnabled(false);
				}
			}
		});
		
		source.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (source.isSelected()) {
					sourcePath.setEnabled(true);
				}
			}
		});
		 
	}	
	
	/**
	 * Shows the panel alone in a frame for manual viewing.
	 */
	public static void main(String args[]) {
        AssumeDefsPanel panel = new AssumeDefsPanel();
        JFrame frame = new JFrame();
        frame.getContentPane().add(panel);
        frame.pack();
        frame.setVisible(true);
    }
}
