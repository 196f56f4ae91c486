/*
 * Text field whose document filters every insertion down to its digits, so typed, pasted and
 * programmatic text all pass through the same filter.
 */
package com.pelvofen.gdsc.client.ui.controls;

import java.awt.Dimension;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field that takes digits only.
 */
public class NumberEditControl extends JTextField implements DictionaryEditControl {
	private static final long serialVersionUID = 5790374532117934512L;

	public NumberEditControl() {
		super();
		setDocument(new DigitsDocument());
		// The fixed preferred size keeps the field's width independent of its text.
		setPreferredSize(new Dimension(96, 21));
	}

	public String getStringValue() {
		return getText();
	}

	/**
	 * Characters other than digits are dropped, so "1,000" becomes "1000".
	 */
	public void setStringValue(String value) {
		setText(value);
	}

	public void focusFirstComponent() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				requestFocusInWindow();
			}
		});
	}

	static class DigitsDocument extends PlainDocument {
		private static final long serialVersionUID = -8004232785566930442L;

		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			// A null insertion is ignored instead of being passed to the parent document.
			if (str == null) {
				return;
			}
			StringBuffer digits = new StringBuffer();
			for (int i = 0; i < str.length(); i++) {
				if (Character.isDigit(str.charAt(i))) {
					digits.append(str.charAt(i));
				}
			}
			// Signs and decimal points are dropped too, so "-1.5" is stored as "15"; text with no
			// digits inserts an empty string.
			super.insertString(offs, digits.toString(), a);
		}
	}
}
