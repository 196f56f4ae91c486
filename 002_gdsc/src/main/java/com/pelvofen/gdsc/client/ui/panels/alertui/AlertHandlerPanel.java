/*
 * Lets the user choose how an alert is handled: either the built-in email handler, or a custom
 * handler class typed into a text field. It also lets the user edit that handler's name/value
 * arguments in a two-column table backed by ArgTableModel. Selecting an option, or leaving the
 * class field, loads the table rows. They come from argSets if that handler's arguments were
 * already passed to updatePanel; otherwise they are the alert manager's argument names with blank
 * values. Callers fill the panel with updatePanel and read the choice back through getSelHandler
 * and getSelArgs.
 */
package com.pelvofen.gdsc.client.ui.panels.alertui;

import com.pelvofen.gdsc.client.api.GDSCAlertMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.appearance.FlatButton;
import com.pelvofen.gdsc.client.ui.util.JTableFocusHelper;
import com.pelvofen.gdsc.common.ex.GDSCException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class AlertHandlerPanel extends JPanel {
  static Logger log = Logger.getLogger(AlertHandlerPanel.class);
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel handlerPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JScrollPane argsScroll = new JScrollPane();
  JTable argsTable = new JTable();
  /**
   * Holds one String[2] row per argument, name first and value second; its whole row list is
   * replaced whenever the shown handler changes.
   */
  ArgTableModel model = new ArgTableModel();
  Border border1;
  Border border2;
  FlatButton addArg = new FlatButton();
  FlatButton removeArg = new FlatButton();
  ButtonGroup handlers = new ButtonGroup();
  static ImageIcon plus;
  static ImageIcon minus;
  JTextField classNameText = new JTextField();
  JRadioButton optionCustom = new JRadioButton();
  JRadioButton optionEmail = new JRadioButton();
  Border border3;
  Border border4;
  Border border5;
  JButton testButton = new JButton();
  /**
   * Maps a handler name to the argument map last handed to updatePanel for it, so switching
   * between options restores those values instead of blank ones.
   */
  HashMap argSets = new HashMap();

  /**
   * Exceptions from building the UI are only printed, so the panel may be left partly laid out.
   */
  public AlertHandlerPanel() {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Returns the email handler constant when that option is selected; otherwise it returns the raw
   * class field text, which may be empty.
   */
  public String getSelHandler() {
    if (optionEmail.isSelected()) {
      return ManageAlertsPanel.EMAIL_ALERT_HANDLER;
    }

    return classNameText.getText();
  }

  public HashMap getSelArgs() {
    // Any cell still being edited is committed first, otherwise the text being typed would be
    // missing from the returned map; row and col are only used when editing.
    int row = argsTable.getEditingRow();
    int col = argsTable.getEditingColumn();
    if (argsTable.isEditing()) {
      argsTable.getCellEditor(row, col).stopCellEditing();  //commit the value being edited
    }

    return model.getAsMap();
  }

  /**
   * A null handler name leaves the panel untouched. A non-null argument map becomes the table
   * rows, in the map's key iteration order, and is cached in argSets. With a null map, the rows
   * are the alert manager's email argument names with empty values.
   */
  public void updatePanel(String handlerClass, HashMap arglist) {
    if (handlerClass == null) {
      return;
    }

    if (handlerClass.equals(ManageAlertsPanel.EMAIL_ALERT_HANDLER)) {
      optionEmail.setSelected(true);
    } else {
      optionCustom.setSelected(true);
      classNameText.setText(handlerClass);
    }

    if (arglist == null) {
      try {
        GDSCAlertMan man = GUIService.getService().getConnection().getAlertMan();
        ArrayList tdata = new ArrayList();
        Iterator i = man.getEmailAlertArgs().iterator();
        while (i.hasNext()) {
          String n = (String)i.next();
          String[] tmp = new String[] {n, ""};
          tdata.add(tmp);
        }
        model.setDataStructure(tdata);
      } catch (GDSCException any) {
        // A server failure is only printed, and the table keeps its previous rows.
        any.printStackTrace();
      }
    } else {
      ArrayList data = new ArrayList();
      Iterator i = arglist.keySet().iterator();
      while (i.hasNext()) {
        Object key = i.next();
        // New arrays are built here, so edits in the table do not change the cached arglist map.
        String[] tmp = new String[] {(String)key, (String)arglist.get(key)};
        data.add(tmp);
      }
      model.setDataStructure(data);
      argSets.put(handlerClass, arglist);
    }
  }

  /**
   * Builds the layout: the option grid at the top, the argument table in the centre taking the
   * remaining space, and the add/remove buttons at the bottom.
   */
  void jbInit() throws Exception {
    testButton.setText("Send Test Email");
    testButton.setToolTipText("Sends a test email using the given settings.\nNOTICE: Email is sent from Director Server.");
    testButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        sendTestEmail();
      }
    });
    border4 = BorderFactory.createLineBorder(Color.gray, 1);
    border5 =
	BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory
	.createLineBorder(Color.gray, 1), "Handle this Alert using:"),
	BorderFactory.createEmptyBorder(3, 3, 3, 3));
    argsTable.setModel(model);

    JTableFocusHelper.fixCellFocusLoss(argsTable);

    // The icons are static fields but are reloaded by every new panel.
    plus = new ImageIcon(AlertHandlerPanel.class.getResource("/toolbar/plus_sm.gif"));
    minus = new ImageIcon(AlertHandlerPanel.class.getResource("/toolbar/minus_sm.gif"));
    border3 = BorderFactory.createEmptyBorder(3, 0, 5, 0);
    addArg.setIcon(plus);
    addArg.addActionListener(new AlertHandlerPanel_addArg_actionAdapter(this));
    removeArg.setIcon(minus);
    removeArg.addActionListener(new AlertHandlerPanel_removeArg_actionAdapter(this));
    border1 = new TitledBorder(BorderFactory.createLineBorder(Color.gray, 1), "Handle this Alert using:");
    border2 = BorderFactory.createLineBorder(Color.gray, 1);
    this.setLayout(borderLayout1);
    handlerPanel.setLayout(gridBagLayout1);
    this.setBorder(border5);
    argsScroll.setBorder(border4);
    argsScroll.setPreferredSize(new Dimension(21, 25));
    optionCustom.setText("Custom:");
    optionCustom.addActionListener(new AlertHandlerPanel_optionCustom_actionAdapter(this));
    // Email is the default choice, which matches the test button starting enabled.
    optionEmail.setSelected(true);
    optionEmail.setText("Built-in Email Handler");
    optionEmail.addActionListener(new AlertHandlerPanel_optionEmail_actionAdapter(this));
    handlerPanel.setBorder(border3);
    classNameText.setPreferredSize(new Dimension(250, 22));
    classNameText.setText("");
    classNameText.addFocusListener(new AlertHandlerPanel_classNameText_focusAdapter(this));
    this.add(handlerPanel, BorderLayout.NORTH);
    buttonPanel.add(addArg, null);
    buttonPanel.add(removeArg, null);
    this.add(buttonPanel, BorderLayout.SOUTH);
    // Row 1 holds the email option (columns 0-1) and the test button (column 2); row 2 holds the
    // custom option (column 0) and the class field (columns 1-2).
    handlerPanel.add(classNameText, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
	    , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
	    new Insets(0, 0, 0, 0), 0, 0));
    this.add(argsScroll, BorderLayout.CENTER);
    argsScroll.getViewport().add(argsTable, null);
    handlerPanel.add(optionCustom, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
	    , GridBagConstraints.WEST, GridBagConstraints.NONE,
	    new Insets(0, 5, 0, 15), 0, 0));
    handlerPanel.add(optionEmail, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
	    , GridBagConstraints.WEST, GridBagConstraints.NONE,
	    new Insets(0, 5, 2, 0), 0, 0));
    handlerPanel.add(testButton, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0
	    , GridBagConstraints.EAST, GridBagConstraints.NONE,
	    new Insets(0, 5, 2, 0), 0, 0));
    // The group makes the two options mutually exclusive, so selecting one deselects the other.
    handlers.add(optionCustom);
    handlers.add(optionEmail);
  }

  /**
   * Only logs when the email option is not selected. Otherwise it sends the table's arguments and
   * shows either success or the exception message; the finally block restores the cursor on both
   * paths.
   */
  public void sendTestEmail() {
    if (! optionEmail.isSelected()){
      log.info("Email Option not selected so don't try and send anything.");
      return;
    }

    try {
      GUIService.spinCursor(this);
      GUIService.getService().getConnection().sendTestAlertEmail(
          "Test Alert From Director Desktop", model.getAsMap());
      JOptionPane.showMessageDialog(this, "Email has been sent.",
                                    "Success", JOptionPane.INFORMATION_MESSAGE);
    } catch (Exception e) {
      log.error("Failed to send test email", e);
      JOptionPane.showMessageDialog(this, e.getMessage(),
                                    "Unable to Send Test Email",
                                    JOptionPane.ERROR_MESSAGE);
    } finally {
      GUIService.normalCursor(this);
    }
  }

  /**
   * Appends a blank row and selects it; with 3 rows the new row is index 3, since the count is
   * read after the insert.
   */
  void addArg_actionPerformed(ActionEvent e) {
    model.insertRow();
    int newRow = argsTable.getRowCount() - 1;
    argsTable.setRowSelectionInterval(newRow, newRow);
  }

  /**
   * JTable returns selected indices in ascending order, so deleting from the last one backwards
   * keeps the earlier indices pointing at the same rows. With rows 1 and 3 selected, row 3 is
   * deleted first, then row 1.
   */
  void removeArg_actionPerformed(ActionEvent e) {
    int[] selRows = argsTable.getSelectedRows();
    if (selRows.length > 0) {
      for (int i = selRows.length - 1; i >= 0; i--) {
        model.deleteRow(selRows[i]);
      }
    }
  }

  /**
   * Disables the test button, which only sends for the email option, then loads arguments for the
   * typed class. An empty field gives an empty table; a cached map goes through updatePanel;
   * otherwise the server's argument names are used with blank values.
   */
  void optionCustom_actionPerformed(ActionEvent e) {
    if (optionCustom.isSelected()) {
      testButton.setEnabled(false);
      String h = classNameText.getText();
      if (h.equals("")) {
        model.setDataStructure(new ArrayList());
      } else {
        Object o = argSets.get(h);
        if (o == null) {
          try {
            GDSCAlertMan man = GUIService.getService().getConnection().getAlertMan();
            ArrayList tdata = new ArrayList();
            Iterator i = man.getCustomAlertArgs(h).iterator();
            while (i.hasNext()) {
              String n = (String)i.next();
              String[] tmp = new String[] {n, ""};
              tdata.add(tmp);
            }
            model.setDataStructure(tdata);
          } catch (GDSCException any) {
            any.printStackTrace();
          }
        } else {
          HashMap args = (HashMap)o;
          updatePanel(h, args);
        }
      }
    }
  }

  /**
   * Re-enables the test button, then shows the cached email arguments if there are any, or else
   * the server's email argument names with blank values.
   */
  void optionEmail_actionPerformed(ActionEvent e) {
    if (optionEmail.isSelected()) {
      testButton.setEnabled(true);
      Object o = argSets.get(ManageAlertsPanel.EMAIL_ALERT_HANDLER);
      if (o == null) {
        try {
          GDSCAlertMan man = GUIService.getService().getConnection().getAlertMan();
          ArrayList tdata = new ArrayList();
          Iterator i = man.getEmailAlertArgs().iterator();
          while (i.hasNext()) {
            String n = (String)i.next();
            String[] tmp = new String[] {n, ""};
            tdata.add(tmp);
          }
          model.setDataStructure(tdata);
        } catch (GDSCException any) {
          any.printStackTrace();
        }
      } else {
        HashMap args = (HashMap)o;
        updatePanel(ManageAlertsPanel.EMAIL_ALERT_HANDLER, args);
      }
    }
  }

  /**
   * Reloads the arguments whenever the class field loses focus while the custom option is on, so
   * typing a new class name swaps the table; an empty name leaves the table as it was.
   */
  void classNameText_focusLost(FocusEvent e) {
    if (optionCustom.isSelected()) {
      String className = classNameText.getText();
      if (className.equals("")) {
        return;
      }

      Object o = argSets.get(className);
      if (o == null) {
        try {
          GDSCAlertMan man = GUIService.getService().getConnection().getAlertMan();
          ArrayList tdata = new ArrayList();
          Iterator i = man.getCustomAlertArgs(className).iterator();
          while (i.hasNext()) {
            String n = (String)i.next();
            String[] tmp = new String[] {n, ""};
            tdata.add(tmp);
          }
          model.setDataStructure(tdata);
        } catch (GDSCException any) {
          any.printStackTrace();
        }
      } else {
        HashMap args = (HashMap)o;
        updatePanel(className, args);
      }
    }
  }
}
