/*
 * Lets the user pick which log message levels to show, whether acknowledged messages appear, and
 * how many messages make a page. The constructor builds the form, then copies the given
 * GDSCLogFilter into the controls and centres the dialog over its owner frame. OK closes the
 * dialog only once the page size parses as an integer, and it clears the cancelled flag; Cancel
 * only hides. Callers check isCancelled after the dialog closes, then read getFilter, which builds
 * a new filter from the current controls.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.util.LimitedTextDocument;
import com.pelvofen.gdsc.common.model.GDSCLogFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for log filtering criteria.
 */
public class LogFilterDialog extends JDialog {

	private static final long serialVersionUID = -4973134695035367979L;
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel buttonPanel = new JPanel();
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	JPanel mainPanel = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JCheckBox showInfo = new JCheckBox();
	JCheckBox showWarn = new JCheckBox();
	JCheckBox showError = new JCheckBox();
    JCheckBox showAck = new JCheckBox();
	JLabel pageLabel1 = new JLabel();
	JTextField pageSizeText = new JTextField();
	/**
	 * Model for the page size field; jbInit installs it into pageSizeText before any text is set.
	 */
	LimitedTextDocument pageSize = new LimitedTextDocument(true, 3);
	JLabel pageLabel2 = new JLabel();
	/**
	 * Starts true and is cleared only by a valid OK, so closing by Cancel or by the window leaves
	 * it true unless an earlier OK cleared it.
	 */
	boolean cancelled = true;
	JButton helpButton = new JButton();

	/**
	 * Construct a new Log Filter Dialog.
	 * @param frame frame
	 * @param title title
	 * @param modal modal
	 * @param initVal the initial filter values to be displayed.
	 */
	public LogFilterDialog(Frame frame, String title, boolean modal, GDSCLogFilter initVal) {
		super(frame, title, modal);
		try {
			jbInit();
			// Packing first gives the dialog its final size, which the centring below relies on.
			pack();

			showInfo.setSelected(initVal.isShowInfo());
			showWarn.setSelected(initVal.isShowWarn());
			showError.setSelected(initVal.isShowError());
			showAck.setSelected(initVal.isShowAck());
			pageSizeText.setText(String.valueOf(initVal.getPageSize()));

			// Centres on the owner: an owner at x 100 and width 800 with a 300-wide dialog gives x
			// = 100 + (800 - 300) / 2 = 350; with no frame the default location is kept.
			if (frame != null) {
				Rectangle ownerBounds = frame.getBounds();
				setLocation(
					(int) ownerBounds.getX() + (int) (ownerBounds.getWidth() - getWidth()) / 2,
					(int) ownerBounds.getY() + (int) (ownerBounds.getHeight() - getHeight()) / 2);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Default Constructor.
	 */
	public LogFilterDialog() {
		this(null, "", false, null);
	}

	/**
	 * Indicates if the dialog was cancelled or not.
	 * 
	 * @return true, if dialog was cancelled, or false if not.
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Get the currently setup filter from the dialog.
	 * @return the filter to use.
	 */
	public GDSCLogFilter getFilter() {
		// Parses the field on every call, so it throws NumberFormatException when the text is not
		// a whole number; after an OK that closed the dialog, the text has already parsed once.
		return new GDSCLogFilter(
			showInfo.isSelected(),
			showWarn.isSelected(),
			showError.isSelected(),
            showAck.isSelected(),
			Integer.parseInt(pageSizeText.getText()));
	}

	private void jbInit() throws Exception {
		panel1.setLayout(borderLayout1);
		okButton.setText("OK");
		okButton.addActionListener(new LogFilterDialog_okButton_actionAdapter(this));
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new LogFilterDialog_cancelButton_actionAdapter(this));
		mainPanel.setLayout(gridBagLayout1);
		showInfo.setToolTipText("");
		showInfo.setText("Show 'INFO' messages");
		showWarn.setText("Show 'WARNING' messages");
		showError.setText("Show 'ERROR' messages");
		pageLabel1.setText("Page size:");
		pageLabel2.setText("messages");

		pageSizeText.setMinimumSize(new Dimension(35, 21));
		pageSizeText.setPreferredSize(new Dimension(35, 21));
		// The document must be set before setText, because setDocument replaces the model and
		// would drop text entered earlier; the constructor later replaces this 50 with the initial
		// filter's page size.
		pageSizeText.setDocument(pageSize);
		pageSizeText.setText("50");

		showAck.setText("Show Acknowledged messages");
		helpButton.setText("Help");
		helpButton.addActionListener(new LogFilterDialog_helpButton_actionAdapter(this));

		getContentPane().add(panel1);
		panel1.add(buttonPanel, java.awt.BorderLayout.SOUTH);
		buttonPanel.add(helpButton, null);
		buttonPanel.add(okButton, null);
		buttonPanel.add(cancelButton, null);
		panel1.add(mainPanel, java.awt.BorderLayout.CENTER);
		mainPanel.add(
			showInfo,
			new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(
			showWarn,
			new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		mainPanel.add(
			showError,
			new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		mainPanel.add(
			pageLabel1,
			new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 4), 0, 0));
		mainPanel.add(
			pageSizeText,
			new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(
			pageLabel2,
			new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));

		// Placed at row 3, between the error checkbox and the page size row; its 15-pixel bottom
		// inset separates the checkboxes from that row.
		mainPanel.add(
			showAck,
			new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 15, 0), 0, 0));

		this.getRootPane().setDefaultButton(okButton);
	}

	void okButton_actionPerformed(ActionEvent e) {
		// A parse check only: text such as abc, or an empty field, fails, focus returns to the
		// field, and the dialog stays open without clearing cancelled.
		try {
			Integer.parseInt(pageSizeText.getText());
		} catch (NumberFormatException ex) {
			pageSizeText.requestFocus();
			return;
		}
		cancelled = false;
		// hide is the older equivalent of setVisible(false); the dialog is not disposed, so
		// getFilter can still read its controls.
		hide();
	}

	void cancelButton_actionPerformed(ActionEvent e) {
		// Hides without touching cancelled.
		hide();
	}

	void helpButton_actionPerformed(ActionEvent e) {
		GUIService.getService().showHelp("log_filter", this);
	}
}
