package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.model.profile.GDSCColumn;
import com.pelvofen.gdsc.common.model.profile.GDSCTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * This dialog will collect just a few pieces of data from the user before
 * doing an Enable Transaction Data. GDSC will need to know whether we are to
 * use the primary key, and if appropriate, which columns to include.
 * 
 * 
 */

public class TrandataExtraDialog extends JDialog {
  private static final long serialVersionUID = -2251440289180403805L;

  JPanel panel1 = new JPanel();

  BorderLayout borderLayout1 = new BorderLayout();

  JPanel buttonPanel = new JPanel();

  JButton cancelButton = new JButton();

  JButton okButton = new JButton();

  JPanel mainPanel = new JPanel();

  GridBagLayout gridBagLayout1 = new GridBagLayout();

  JCheckBox checkNoKey = new JCheckBox();

  JCheckBox checkOtherCols = new JCheckBox();

  JScrollPane listScroll = new JScrollPane();

  JList columnList = new JList();

  Border border1;

  /**
   * True until OK is pressed, so window-close and Cancel both read as cancelled.
   */
  boolean cancelled = true;

  JButton helpButton = new JButton();

  public TrandataExtraDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();

      //properly center the dialog
      if (frame != null) {
        Rectangle ownerBounds = frame.getBounds();
        setLocation((int) ownerBounds.getX()
            + (int) (ownerBounds.getWidth() - getWidth()) / 2,
            (int) ownerBounds.getY()
                + (int) (ownerBounds.getHeight() - getHeight()) / 2);
      }

      //put the cursor in the first checkbox by default for quick run.
      this.checkNoKey.requestFocus();

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public boolean isCancelled() {
    return cancelled;
  }
  
  public TrandataExtraDialog() {
    // No owner, so no centering, and not modal.
    this(null, "", false);
  }

  /**
   * Populate the dialog with a list of tables which contain the columns to
   * select from.
   * 
   * @param tables
   */
  public void setTableList(List tables) {
    // This clears child components of the list, not its items; items are replaced only by
    // setListData in the single-table branch.
    this.columnList.removeAll();
    // Column choice is offered only for exactly one table. An empty list also takes the else
    // branch and hides the column controls, and the list keeps its previous items.
    if (tables.size() == 1) {
      // Only add columns to the visible list if there is one table:
      GDSCTable t = (GDSCTable) tables.get(0);
      ArrayList tempList = new ArrayList();
      Iterator i = t.getColumns().iterator();
      while (i.hasNext()) {
        GDSCColumn c = (GDSCColumn) i.next();
        tempList.add(c.getColumnName());
      }
      this.columnList.setListData(tempList.toArray());
      // Overrides the 200 by 200 preferred size from jbInit, and the fixed dialog size replaces
      // the packed size.
      this.listScroll.setPreferredSize(new Dimension(175, 200));
      this.checkOtherCols.setVisible(true);
      this.listScroll.setVisible(true);
      setSize(new Dimension(250, 350));
    } else {
      // If there is more than one table selected, do not allow column selections.
      this.checkOtherCols.setVisible(false);
      this.listScroll.setVisible(false);
      setSize(new Dimension(250, 150));
    }
    this.mainPanel.repaint();
  }

  /**
   * Get the list of selected columns:
   * 
   * @return null if there are none, or an array of strings.
   */
  public String[] getSelectedCols() {
    // Columns are returned only when the list is visible and the box is checked. Checked with
    // nothing selected gives an empty array, not null.
    if (this.listScroll.isVisible() && this.checkOtherCols.isSelected()) {
      int[] idx = this.columnList.getSelectedIndices();
      String[] retval = new String[idx.length];
      for (int i = 0; i < idx.length; i++) {
        // The cast holds because the single-table branch of setTableList fills the list only with
        // column name strings.
        retval[i] = (String) this.columnList.getModel().getElementAt(idx[i]);
      }
      return retval;
    }
    return null;
  }

  /**
   * Did the user request to not use the PKey for generating trig/trandata
   * 
   * @return true if they want to not use the key, false otherwise.
   */
  public boolean getNoKey() {
    return this.checkNoKey.isSelected();
  }

  /**
   * always false.
   * 
   * @return false
   */
  public boolean getUseTrigger() {
    // Callers always get false, whatever the user chose.
    return false;
  }

  private void jbInit() throws Exception {
    border1 = BorderFactory.createLineBorder(Color.gray, 1);
    panel1.setLayout(borderLayout1);
    cancelButton.setText("Cancel");
    cancelButton
        .addActionListener(new TrandataExtraDialog_cancelButton_actionAdapter(
            this));
    okButton.setText("OK");
    okButton.addActionListener(new TrandataExtraDialog_okButton_actionAdapter(
        this));
    mainPanel.setLayout(gridBagLayout1);
    checkNoKey.setText("Do not use Primary Key");
    checkOtherCols.setText("Include additional columns:");
    listScroll.setBorder(border1);
    listScroll.setPreferredSize(new Dimension(200, 200));
    helpButton.setText("Help");
    helpButton.addActionListener(new TrandataExtraDialog_helpButton_actionAdapter(this));
    buttonPanel.add(helpButton, null);
    buttonPanel.add(okButton, null);
    this.getContentPane().add(panel1);
    panel1.add(buttonPanel, java.awt.BorderLayout.SOUTH);
    // Cancel is added after OK here, so the button order is Help, OK, Cancel.
    buttonPanel.add(cancelButton, null);
    panel1.add(mainPanel, java.awt.BorderLayout.CENTER);
    // Row 1 is unused; the grid has rows 0, 2 and 3, each spanning two columns and left or center
    // aligned without stretching.
    mainPanel.add(checkNoKey, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
            0), 0, 0));
    mainPanel.add(checkOtherCols, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    mainPanel.add(listScroll, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    listScroll.getViewport().add(columnList, null);
  }

  void okButton_actionPerformed(ActionEvent e) {
    this.cancelled = false;
    // The flag is cleared before hiding so a modal caller resuming after hide() sees OK.
    hide();
  }

  void cancelButton_actionPerformed(ActionEvent e) {
    hide();
  }

  void helpButton_actionPerformed(ActionEvent e) {
    GUIService.getService().showHelp("tran_data_extra", this);
  }
}
