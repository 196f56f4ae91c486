package com.pelvofen.gdsc.client.ui.controls;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Picks one value from a list; when editable, any text may be typed as well.
 */
public class ChoiceEditControl extends JPanel implements DictionaryEditControl {
	private static final long serialVersionUID = 7390425870043327166L;
	BorderLayout borderLayout1 = new BorderLayout();
	JComboBox combo = new JComboBox();

	public ChoiceEditControl() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ChoiceEditControl(Vector choices) {
		this();
		// Items keep the order given; the combo selects the first item added.
		for (int i = 0; i < choices.size(); i++) {
			combo.addItem(choices.elementAt(i));
		}
	}

	public void addItem(String item) {
		combo.addItem(item);
	}

	public void setEditable(boolean editable) {
		combo.setEditable(editable);
	}

	/**
	 * An editable combo gives the typed text, a fixed one the selected item; "" when nothing is
	 * chosen.
	 */
	public String getStringValue() {
		// For an editable combo, the editor item holds the typed text even before Enter is
		// pressed.
		Object val = combo.isEditable() ? combo.getEditor().getItem() : combo.getSelectedItem();
		return (val == null) ? "" : val.toString().trim();
	}

	public void setStringValue(String value) {
		setSelectedItem(value);
	}

	/**
	 * Items match ignoring case, so a param read back as "nocompress" selects "NOCOMPRESS". A
	 * value not in the list is added, so a stored value survives being shown again.
	 */
	public void setSelectedItem(String value) {
		if (value == null) {
			return;
		}
		for (int i = 0; i < combo.getItemCount(); i++) {
			// String.valueOf keeps a null item from throwing, and the value is compared trimmed.
			if (String.valueOf(combo.getItemAt(i)).equalsIgnoreCase(value.trim())) {
				combo.setSelectedIndex(i);
				return;
			}
		}
		// Each unknown value adds one item, so the list grows as such values are shown.
		combo.addItem(value.trim());
		combo.setSelectedItem(value.trim());
	}

	public void focusFirstComponent() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				combo.requestFocusInWindow();
			}
		});
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		this.add(combo, BorderLayout.CENTER);
	}
}
