/*
 * Accepts a text field only when its entire text parses as a base-10 int; empty text, spaces,
 * decimals and values outside int range fail, as does any other component type.
 */
package com.pelvofen.gdsc.client.admin;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class NumberInputVerifier
extends InputVerifier {

	/* (non-Javadoc)
	 * @see javax.swing.InputVerifier#verify(javax.swing.JComponent)
	 */
	public boolean verify(JComponent component) {
		if (component instanceof JTextField) {
			JTextField f = (JTextField)component;
			try {
				Integer.parseInt(f.getText());
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

}
