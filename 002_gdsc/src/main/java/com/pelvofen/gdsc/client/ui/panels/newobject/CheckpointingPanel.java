/*
 * Offers three exclusive checkpointing choices: file based (the default), a global checkpoint
 * table, or a named table typed into a text field. The buttons share one group, so the getters
 * describe a single choice. The global option is the case where both isNoDBCheckpointing and
 * isSpecificCheckpointTable return false. The table field is never disabled, so getCheckpointTable
 * returns whatever is typed, whichever option is selected.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class CheckpointingPanel extends JPanel {
	
	private JRadioButton nodbcheckpointing;
	private JRadioButton globalcheckpoint;
	private JRadioButton specificCheckpoint;
	private JTextField checkTable;
	private JLabel label;
	private ButtonGroup group;
	
	
	public CheckpointingPanel()
	{
		init();
	}
	
	public boolean isNoDBCheckpointing()
	{
		return nodbcheckpointing.isSelected();
	}
	
	public boolean isSpecificCheckpointTable()
	{
		return specificCheckpoint.isSelected();
	}
	
	public String getCheckpointTable()
	{
		String t = checkTable.getText();
		// Trims surrounding spaces, so "  ORDERS " comes back as "ORDERS", and a field holding
		// only spaces gives an empty string.
		if(t!=null) {t = t.trim();}
		return t;
	}
	
	protected void init()
	{
		setLayout(new GridBagLayout());
	
		nodbcheckpointing = new JRadioButton();
		nodbcheckpointing.setSelected(true);
		nodbcheckpointing.setText("File Based Checkpointing");
		
		globalcheckpoint = new JRadioButton();
		globalcheckpoint.setText("Global Checkpoint Table");
		
		specificCheckpoint = new JRadioButton();
		specificCheckpoint.setText("Checkpoint Table:");
		
		checkTable = new JTextField();
		
		group = new ButtonGroup();
		group.add(nodbcheckpointing);
		group.add(globalcheckpoint);
		group.add(specificCheckpoint);
		
		add(nodbcheckpointing, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, 
    			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 4, 1, 1), 0, 0));
		
		add(globalcheckpoint, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, 
    			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 4, 1, 1), 0, 0));
		
		add(specificCheckpoint, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 
    			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 4, 1, 1), 0, 0));
		
		// Sits in the second column beside the third button and is the only component with
		// horizontal weight, so it takes up any extra width.
		add(checkTable, new GridBagConstraints(2, 2, 2, 1, 1.0, 0.0, 
    			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 4, 1, 1), 0, 0));
		
	}
	
	public static void main(String args[])
	{
	    CheckpointingPanel panel = new CheckpointingPanel();
        JFrame frame = new JFrame();
        frame.getContentPane().add(panel);
        frame.pack();
        frame.setVisible(true);
	}
	

}
