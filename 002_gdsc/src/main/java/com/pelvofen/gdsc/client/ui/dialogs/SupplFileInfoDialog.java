/*
 * Shows a dialog that asks for extra information some data files need, editing an ArrayList
 * through an EnscribeDictionaryPanel under a hint banner. Callers pass entries in with setData,
 * show the dialog, then read isCancelled and getData once it is hidden. OK clears the cancelled
 * flag before hiding; Cancel only hides, and Help asks GUIService for the help topic keyed
 * supl_file_info. Button clicks reach the handlers through three small adapter classes in the same
 * package.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.panels.HintPanel;
import com.pelvofen.gdsc.client.ui.panels.enscriberecs.EnscribeDictionaryPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * 
 * This is a dialog which will take suppl. info needed by some types of
 * data files
 * 
 */

public class SupplFileInfoDialog extends JDialog {
  JPanel mainPanel = new JPanel();

  BorderLayout borderLayout1 = new BorderLayout();

  JPanel buttonPanel = new JPanel();

  JButton okButton = new JButton();

  JButton cancelButton = new JButton();

  EnscribeDictionaryPanel infoPanel = new EnscribeDictionaryPanel();

  HintPanel hintPanel = new HintPanel();

  /**
   * Starts true and only the OK handler clears it, so closing the dialog with Cancel or the window
   * frame reads as cancelled.
   */
  boolean cancelled = true;

  JButton helpButton = new JButton();

  public SupplFileInfoDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      // Layout must be built and packed before the centering below, because getWidth and getHeight
      // stay zero until pack sizes the dialog.
      jbInit();
      pack();

      //properly center the dialog
      if (frame != null) {
        Rectangle ownerBounds = frame.getBounds();
        // Centers on the owner: with the owner at x 100 and 800 wide and a packed width of 400, x
        // is 100 + (800 - 400) / 2 = 300; a dialog wider than its owner gets a negative offset and
        // overhangs both sides.
        setLocation((int) ownerBounds.getX()
            + (int) (ownerBounds.getWidth() - getWidth()) / 2,
            (int) ownerBounds.getY()
                + (int) (ownerBounds.getHeight() - getHeight()) / 2);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public SupplFileInfoDialog() {
    this(null, "", false);
  }

  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * set the data which will populate this dialog. This is used in
   * showing the dialog.
   * 
   * @param data
   *          the list of entries to use.
   */
  public void setData(ArrayList data) {
    this.infoPanel.setData(data);
  }

  /**
   * get the data that this editor dialog represents.
   * 
   * @return the list of entries.
   */
  public ArrayList getData() {
    return this.infoPanel.getData();
  }

  private void jbInit() throws Exception {
    mainPanel.setLayout(borderLayout1);
    hintPanel
        .setHint("Some types of data files require additional information in order to continue. "
            + "Please complete the fields below and click the OK button.");
    okButton.setText("OK");
    okButton.addActionListener(new SupplFileInfoDialog_okButton_actionAdapter(
        this));
    cancelButton.setText("Cancel");
    cancelButton
        .addActionListener(new SupplFileInfoDialog_cancelButton_actionAdapter(
            this));
    helpButton.setText("Help");
    helpButton.addActionListener(new SupplFileInfoDialog_helpButton_actionAdapter(this));
    this.getContentPane().add(mainPanel);
    mainPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);
    buttonPanel.add(helpButton, null);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    mainPanel.add(infoPanel, java.awt.BorderLayout.CENTER);
    this.getContentPane().add(hintPanel, java.awt.BorderLayout.NORTH);
  }

  void okButton_actionPerformed(ActionEvent e) {
    cancelled = false;
    hide();
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    hide();
  }

  void helpButton_actionPerformed(ActionEvent e) {
    GUIService.getService().showHelp("supl_file_info", this);
  }
}
