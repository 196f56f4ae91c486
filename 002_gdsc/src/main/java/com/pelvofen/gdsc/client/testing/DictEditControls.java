package com.pelvofen.gdsc.client.testing;

import com.pelvofen.gdsc.client.ui.controls.AtOnEditControl;
import com.pelvofen.gdsc.client.ui.controls.ChoiceEditControl;
import com.pelvofen.gdsc.client.ui.controls.DateTimeEditControl;
import com.pelvofen.gdsc.client.ui.controls.DictionaryEditControl;
import com.pelvofen.gdsc.client.ui.controls.IntervalEditControl;
import com.pelvofen.gdsc.client.ui.controls.LagEditControl;
import com.pelvofen.gdsc.client.ui.controls.NumberEditControl;
import com.pelvofen.gdsc.client.ui.controls.RptCountEditControl;
import com.pelvofen.gdsc.client.ui.controls.SQLExecTextControl;
import com.pelvofen.gdsc.client.ui.controls.TextAreaControl;
import com.pelvofen.gdsc.client.ui.controls.TextEditControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Test frame showing one of each dictionary edit control. Toggle Test prints each control's value
 * and writes it back, so a value that does not survive the round trip shows.
 */
public class DictEditControls extends JFrame {
	private static final long serialVersionUID = 7745416802316263934L;
	JPanel controlsPanel = new JPanel(new GridBagLayout());
	JButton toggleTest = new JButton("Toggle Test");
	Component[] controls;

	public DictEditControls() {
		Vector choices = new Vector();
		choices.add("ONE");
		choices.add("TWO");
		controls = new Component[] {new TextEditControl(), new TextAreaControl(), new NumberEditControl(),
				new ChoiceEditControl(choices), new DateTimeEditControl(), new DateTimeEditControl(true),
				new DateTimeEditControl(false, true), new IntervalEditControl(), new RptCountEditControl(),
				new AtOnEditControl(), new AtOnEditControl(true), new SQLExecTextControl(true), new LagEditControl()};
		for (int i = 0; i < controls.length; i++) {
			String name = controls[i].getClass().getName();
			controlsPanel.add(new JLabel(name.substring(name.lastIndexOf('.') + 1)), new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 3, 10), 0, 0));
			controlsPanel.add(controls[i], new GridBagConstraints(1, i, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 3, 5), 0, 0));
		}
		toggleTest.addActionListener(new DictEditControls_toggleTest_actionAdapter(this));
		getContentPane().add(controlsPanel, BorderLayout.CENTER);
		getContentPane().add(toggleTest, BorderLayout.SOUTH);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pack();
	}

	void toggleTest_actionPerformed(ActionEvent e) {
		for (int i = 0; i < controls.length; i++) {
			DictionaryEditControl c = (DictionaryEditControl) controls[i];
			String val = c.getStringValue();
			System.out.println(controls[i].getClass().getName() + ": [" + val + "]");
			c.setStringValue(val);
		}
	}

	public static void main(String[] args) {
		new DictEditControls().setVisible(true);
	}
}
