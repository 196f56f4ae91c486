/*
 * Asks how many of the most recent run records a cleanup should keep and hands the number back to
 * the caller. After the dialog is shown and hidden, the caller reads isCancelled and then
 * getSaveCountValue. The cancelled flag starts true and only OK clears it, so any other way of
 * closing reads as a cancel. The entry field uses a LimitedTextDocument, and OK is the default
 * button so Enter confirms.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.panels.HintPanel;
import com.pelvofen.gdsc.client.ui.util.LimitedTextDocument;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class CleanupSaveCountDialog extends JDialog {
  private static final long serialVersionUID = -8757058515448622626L;

  static Logger log = Logger.getLogger(CleanupSaveCountDialog.class);

  JPanel panel1 = new JPanel();

  BorderLayout borderLayout1 = new BorderLayout();

  /**
   * True until OK is pressed; Cancel leaves it unchanged.
   */
  boolean cancelled = true;

  JPanel buttonPanel = new JPanel();

  JButton okButton = new JButton();

  JButton cancelButton = new JButton();

  JPanel mainPanel = new JPanel();

  GridBagLayout gridBagLayout1 = new GridBagLayout();

  JLabel labelPart1 = new JLabel();

  JTextField saveCountText = new JTextField();

  LimitedTextDocument doc = new LimitedTextDocument(true, 3);

  JLabel labelPart2 = new JLabel();

  HintPanel hintPanel = new HintPanel();

  public CleanupSaveCountDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
      // Centres over the owner with integer halves: an owner at (100, 100) sized 800x600 and a
      // 350x150 dialog give (325, 325); with no owner the default location stays.
      if (frame != null) {
        Rectangle ownerBounds = frame.getBounds();
        setLocation(
            (int) ownerBounds.getX()
                + (int) (ownerBounds.getWidth() - getWidth()) / 2,
            (int) ownerBounds.getY()
                + (int) (ownerBounds.getHeight() - getHeight()) / 2);
      }
      // Puts the caret in the count field so the user can type straight away.
      saveCountText.requestFocus();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public CleanupSaveCountDialog() {
    this(null, "", false);
  }

  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * Empty or non-numeric text yields 0 and a debug log entry instead of an exception; for example
   * "5" gives 5 and "" gives 0.
   */
  public int getSaveCountValue() {
    int count = 0;
    try {
      String test = saveCountText.getText();
      count = Integer.parseInt(test);
    } catch (Exception any) {
      log.debug("Parsing error.  Using 0. ", any);
    }
    return count;
  }

  private void jbInit() throws Exception {
    hintPanel
        .setHint("CLEANUP deletes run history records for a particular process. The cleanup keeps the last run record intact, which enables processing to continue from where it left off.");
    hintPanel.setPreferredSize(new Dimension(350, 75));
    panel1.setLayout(borderLayout1);
    okButton.setText("OK");
    okButton.addActionListener(new CleanupSaveCountDialog_okButton_actionAdapter(
        this));
    cancelButton.setText("Cancel");
    cancelButton
        .addActionListener(new CleanupSaveCountDialog_cancelButton_actionAdapter(
            this));
    mainPanel.setLayout(gridBagLayout1);
    labelPart1.setText("Save the last ");
    labelPart2.setText("runs.");
    saveCountText.setMinimumSize(new Dimension(35, 21));
    saveCountText.setPreferredSize(new Dimension(35, 21));
    // Installed before setText, so the empty initial text lands in the limited document.
    saveCountText.setDocument(doc);
    saveCountText.setText("");
    getContentPane().add(panel1);
    panel1.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    panel1.add(mainPanel, BorderLayout.CENTER);
    panel1.add(hintPanel, BorderLayout.NORTH);
    // Three cells in one row, label then 35-pixel field then label, with 10-pixel gaps on either
    // side of the field.
    mainPanel.add(labelPart1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            10), 0, 0));
    mainPanel.add(saveCountText, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    mainPanel.add(labelPart2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0,
            0), 0, 0));

    this.getRootPane().setDefaultButton(okButton);
    this.setResizable(false);
  }

  void okButton_actionPerformed(ActionEvent e) {
    cancelled = false;
    // Hides without disposing, so the caller can still read the flag and the field afterwards.
    hide();
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    hide();
  }

  /**
   * Opens the gdsc_intro help topic with this dialog as parent.
   */
  void helpButton_actionPerformed(ActionEvent e) {
    GUIService.getService().showHelp("gdsc_intro", this);
  }

}
