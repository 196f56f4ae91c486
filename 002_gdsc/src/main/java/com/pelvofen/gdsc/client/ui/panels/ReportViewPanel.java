/*
 * Shows a text report fetched from the connection's net-info manager for a host, port and URI,
 * with buttons that step through indexed reports. initPanel stores the target and shows the
 * unindexed report. Prev and Next then move rptIndex up and down: -1 stands for the unindexed
 * report, and 0 or more is passed as the index. The buttons are enabled and disabled as each step
 * succeeds or fails, so Next becomes usable only after Prev has moved past -1.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.api.GDSCNetInfoMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCURI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;

import org.apache.log4j.Logger;

public class ReportViewPanel extends JPanel {

	private static final long serialVersionUID = -6035615545500186687L;
	/**
	 * Transient, so the logger is not written out when the panel is serialized.
	 */
	transient Logger log = Logger.getLogger(ReportViewPanel.class);
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel buttonPanel = new JPanel();
	JButton prevButton = new JButton();
	JButton nextButton = new JButton();
	JScrollPane reportScroll = new JScrollPane();
	JTextPane reportText = new JTextPane();
	String host;
	int port;
	GDSCURI uri;
	/**
	 * Index of the report on screen; -1 means the unindexed report loaded by initPanel.
	 */
	int rptIndex = -1;
	Border border1;

	/**
	 * Construct the panel
	 */
	public ReportViewPanel() {
		try {
			jbInit();
			// Localize some elements
			localizePanel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void initPanel(String host, int port, GDSCURI uri) {
		this.host = host;
		this.port = port;
		this.uri = uri;
		GUIService svc = GUIService.getService();
		try {
			GDSCNetInfoMan netinfo = svc.getConnection().getNetInfoMan();
			reportText.setText(netinfo.report(host, port, uri));
			// Moving the caret to the start scrolls the view to the top of the new text.
			reportText.setCaretPosition(0);
			nextButton.setEnabled(false);
			prevButton.setEnabled(true);
		} catch (GDSCException any) {
			// On failure the pane shows the exception text instead, and the buttons keep their
			// previous state.
			log.error("Failed to init", any);
			reportText.setText(any.toString());
		}

	}

	/**
	 * Code for setting up the panel.
	 */
	void jbInit() throws Exception {
		border1 = BorderFactory.createLineBorder(Color.gray, 1);
		// Initialize the elements.
		this.setLayout(borderLayout1);
        prevButton.setMnemonic('P');
		prevButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				prevButton_actionPerformed(e);
			}
		});
        // Starts disabled because Next lowers the index, and the view starts at -1, the lowest
        // value it is meant to reach.
        nextButton.setEnabled(false);
        nextButton.setMnemonic('N');
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				nextButton_actionPerformed(e);
			}
		});
		reportText.setText("reportText");
		reportText.setEditable(false);
		reportText.setMargin(new Insets(5, 10, 5, 5));
		reportScroll.setBorder(border1);
		this.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(prevButton, null);
		buttonPanel.add(nextButton, null);
		this.add(reportScroll, BorderLayout.CENTER);
		reportScroll.getViewport().add(reportText, null);
	}

	/**
	 * This method will localize the text of the panel buttons.
	 */
	void localizePanel() {
		@SuppressWarnings("unused")
		GUIService svc = GUIService.getService();

		this.prevButton.setText(GUIService.getLocalizedString("PREV_BUTTON"));
		this.nextButton.setText(GUIService.getLocalizedString("NEXT_BUTTON"));
	}

	void prevButton_actionPerformed(ActionEvent e) {
		GUIService svc = GUIService.getService();
		try {
			GDSCNetInfoMan netinfo = svc.getConnection().getNetInfoMan();
			// Requests the index one above the current one, and only after that fetch succeeds
			// does it enable Next and increment rptIndex, so a failed request leaves the view and
			// index as they were.
			reportText.setText(netinfo.report(host, port, uri, rptIndex + 1));
			reportText.setCaretPosition(0);
			nextButton.setEnabled(true);
			rptIndex++;
		} catch (GDSCException any) {
			// A failure past the unindexed report disables Prev: at index 2, a failed fetch of 3
			// leaves rptIndex at 2 with Prev off. At -1, Prev stays enabled.
			if (rptIndex > -1) {
				prevButton.setEnabled(false);
			}
		}
	}

	void nextButton_actionPerformed(ActionEvent e) {
		GUIService svc = GUIService.getService();
		try {
			GDSCNetInfoMan netinfo = svc.getConnection().getNetInfoMan();
			// Lowers the index first and then picks the fetch. Reaching -1, for example from 0,
			// reloads the unindexed report and disables Next; any other value fetches that index
			// and turns Prev back on.
			rptIndex--;
			if (rptIndex == -1) {
				reportText.setText(netinfo.report(host, port, uri));
				nextButton.setEnabled(false);
				prevButton.setEnabled(true);
			} else {
				reportText.setText(netinfo.report(host, port, uri, rptIndex));
				if (!prevButton.isEnabled()) {
					prevButton.setEnabled(true);
				}
			}
			reportText.setCaretPosition(0);
		} catch (GDSCException any) {
			log.warn("Cannot do next", any);
		}

	}
}
