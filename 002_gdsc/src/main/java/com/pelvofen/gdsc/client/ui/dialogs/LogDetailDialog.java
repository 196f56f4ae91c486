/*
 * Builds a dialog, modal or not, that lays out the nine fields of one log entry as label/value
 * pairs in a grid, above a scrolling, word-wrapped, read-only area holding the message. The
 * constructor builds the components before it fills them, so setEntry relies on jbInit having
 * given the fields panel its GridBagLayout. A failure in either step is printed and leaves the
 * dialog partly built. All three timestamps go through one shared formatter, and null dates and
 * null values both show as empty labels.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.model.GDSCLogEntry;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows every field of one event log entry, with the whole message text.
 */
public class LogDetailDialog extends JDialog {
	private static final long serialVersionUID = -7021713937813468466L;
	JPanel rootPanel = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel fieldsPanel = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JScrollPane textScroll = new JScrollPane();
	JTextArea messageText = new JTextArea();
	JPanel buttonPanel = new JPanel();
	JButton closeButton = new JButton();
	/**
	 * Shared by the three timestamp rows; for example a time of 9:05:07 in the afternoon prints as
	 * HH 14, giving "14:05:07" after the date.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public LogDetailDialog(Frame frame, boolean modal, GDSCLogEntry entry) {
		super(frame, "Event Detail", modal);
		try {
			jbInit();
			setEntry(entry);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void setEntry(GDSCLogEntry entry) {
		String[][] rows = {
				{"Level:", entry.getLevel()},
				{"Source:", entry.getCommonName()},
				{"Process:", entry.getProcessName()},
				{"Type:", entry.getProcessType()},
				{"Event number:", entry.getNumber()},
				{"Date/Time:", format(entry.getSourceTimestamp())},
				{"Logged:", format(entry.getInsertTimestamp())},
				{"Acknowledged by:", entry.getAcknowledgedBy()},
				{"Acknowledged at:", format(entry.getAcknowledgedTimestamp())}};
		// two columns of label and value pairs, five rows each
		for (int i = 0; i < rows.length; i++) {
			// Rows 0 to 4 go in grid columns 0 and 1, rows 5 to 8 in columns 2 and 3; for example
			// i = 7 gives col (7 / 5) * 2 = 2 and grid row 7 % 5 = 2.
			int col = (i / 5) * 2;
			fieldsPanel.add(new JLabel(rows[i][0]), new GridBagConstraints(col, i % 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 10), 0, 0));
			// The value column takes the extra width (weightx 1.0), and the wider right inset
			// keeps the second pair apart from the first.
			fieldsPanel.add(new JLabel(rows[i][1] == null ? "" : rows[i][1]), new GridBagConstraints(col + 1, i % 5, 1, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 15), 0, 0));
		}
		messageText.setText(entry.getText());
		// Puts the caret at the start so the scroll pane opens on the beginning of a long message.
		messageText.setCaretPosition(0);
	}

	String format(Date d) {
		return (d == null) ? "" : df.format(d);
	}

	void closeButton_actionPerformed(ActionEvent e) {
		dispose();
	}

	private void jbInit() throws Exception {
		rootPanel.setLayout(borderLayout1);
		rootPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		fieldsPanel.setLayout(gridBagLayout1);
		messageText.setEditable(false);
		messageText.setLineWrap(true);
		messageText.setWrapStyleWord(true);
		textScroll.setBorder(BorderFactory.createTitledBorder("Message:"));
		textScroll.getViewport().add(messageText, null);
		closeButton.setText(GUIService.getLocalizedString("CLOSE_BUTTON"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				closeButton_actionPerformed(e);
			}
		});
		getContentPane().add(rootPanel);
		rootPanel.add(fieldsPanel, BorderLayout.NORTH);
		rootPanel.add(textScroll, BorderLayout.CENTER);
		rootPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(closeButton, null);
		// Enter in the dialog presses Close.
		getRootPane().setDefaultButton(closeButton);
	}
}
