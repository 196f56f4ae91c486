package com.pelvofen.gdsc.client.ui.controls;

import com.pelvofen.gdsc.client.ui.dialogs.MacroDialog;
import com.pelvofen.gdsc.client.ui.dialogs.SQLExecDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Multi-line text editor with an optional builder button ("...") that opens a structured editor
 * for the text: the SQLEXEC builder or the macro builder.
 */
public class TextAreaControl extends JPanel implements DictionaryEditControl {
	private static final long serialVersionUID = -1436218907347880745L;

	/** no builder button */
	public static final int BUILDER_NONE = 0;
	/** SQLEXEC option builder (SQLExecDialog) */
	public static final int BUILDER_SQLEXEC = 2;
	/** macro builder (MacroDialog) */
	public static final int BUILDER_MACRO = 3;

	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane textScroll = new JScrollPane();
	JTextArea text = new JTextArea();
	JPanel buttonPanel = new JPanel();
	BorderLayout borderLayout2 = new BorderLayout();
	JButton builderButton = new JButton();
	int builder = BUILDER_NONE;
	boolean stripEols = false;

	public TextAreaControl() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With the strip flag set, every line break comes out as one space, so the text fits on one
	 * parameter line.
	 */
	public String getStringValue() {
		if (stripEols) {
			// A line break and the spaces on either side of it become one space, and a run of
			// blank lines also becomes one space. For example, "a\n  b\r\n\r\nc " comes out as "a
			// b c". Tabs and spaces inside a line stay.
			return text.getText().replaceAll("\\s*(\\r\\n|\\r|\\n)\\s*", " ").trim();
		}
		return text.getText();
	}

	public void setStringValue(String value) {
		text.setText(value);
		text.setCaretPosition(0);
	}

	public void setStripEolsOnGetValue(boolean strip) {
		stripEols = strip;
	}

	/**
	 * BUILDER_SQLEXEC or BUILDER_MACRO shows the builder button; any other value hides it.
	 */
	public void setBuilder(int builder) {
		// The builder is stored even when the value hides the button; a click then does nothing.
		this.builder = builder;
		builderButton.setVisible(builder == BUILDER_SQLEXEC || builder == BUILDER_MACRO);
	}

	/**
	 * BUILDER_NONE and any other value fall through both branches without opening anything.
	 */
	void builderButton_actionPerformed(ActionEvent e) {
		Frame owner = JOptionPane.getFrameForComponent(this);
		if (builder == BUILDER_SQLEXEC) {
			SQLExecDialog dlg = new SQLExecDialog(owner, "SQLEXEC Builder", true);
			dlg.setSize(600, 550);
			// The builder gets the trimmed text. Its result replaces the text only when the modal
			// dialog was not cancelled.
			dlg.setParamString(text.getText().trim());
			dlg.show();
			if (!dlg.isCancelled()) {
				setStringValue(dlg.getParamString());
			}
		} else if (builder == BUILDER_MACRO) {
			MacroDialog dlg = new MacroDialog(owner, "Macro Builder", true);
			dlg.setSize(550, 400);
			// The macro builder follows the same steps as the SQLEXEC builder, with a smaller
			// window.
			dlg.setParamString(text.getText().trim());
			dlg.show();
			if (!dlg.isCancelled()) {
				setStringValue(dlg.getParamString());
			}
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		text.setRows(4);
		text.setColumns(24);
		// With wrapping off, long lines scroll sideways instead of being broken.
		text.setLineWrap(false);
		textScroll.setPreferredSize(new Dimension(150, 50));
		// Adding the area to the viewport makes it scroll instead of growing the panel.
		textScroll.getViewport().add(text, null);
		buttonPanel.setLayout(borderLayout2);
		builderButton.setText("...");
		builderButton.setToolTipText("Open the builder");
		// The button stays hidden until setBuilder picks a builder.
		builderButton.setVisible(false);
		builderButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				builderButton_actionPerformed(e);
			}
		});
		// NORTH keeps the button at its own height at the top, instead of stretching it down the
		// whole text area.
		buttonPanel.add(builderButton, BorderLayout.NORTH);
		this.add(textScroll, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.EAST);
	}
}
