/*
 * Lets a user pick tables from a manager's source database and ask the manager to add or delete
 * trandata for them (the hint describes this as logging primary key columns), then shows the
 * manager's text reply. Get Info must run first: it loads the table list through GUIService into
 * srcDb and the JList, and sends a status request. Add and Delete then read the selected list
 * entries and send GDSCTrandataOption lists through the connection's GDSCNetInfoMan.trandata call.
 * Each call uses srcMgr's host and port and the credentials currently in dbcredsPanel. Each round
 * trip shows a wait cursor and reports a GDSCException in an error dialog.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.pelvofen.gdsc.client.api.GDSCNetInfoMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.dialogs.TrandataExtraDialog;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCTrandataOption;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCTable;
import com.pelvofen.gdsc.common.util.ConfigurationKB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class TrandataPanel extends JPanel {
  private static final long serialVersionUID = 4392683683576071329L;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel buttonPanel = new JPanel();
  JButton addButton = new JButton();
  JPanel mainPanel = new JPanel();
  HintPanel hintPanel = new HintPanel();
  PaneLayout paneLayout1 = new PaneLayout();
  JPanel listPanel = new JPanel();
  JPanel infoPanel = new JPanel();
  TitledBorder titledBorder1;
  Border border1;
  Border border2;
  TitledBorder titledBorder2;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  DBCredsPanel dbcredsPanel = new DBCredsPanel();
  JScrollPane listScroll = new JScrollPane();
  JList tableNames = new JList();
  Border border3;
  JButton tablesButton = new JButton();
  /**
   * srcMgr is fixed at construction. srcDb stays null until a Get Info fetch succeeds, and the Add
   * handler relies on it to turn selected names back into GDSCTable objects.
   */
  GDSCManagerProfile srcMgr = null;
  GDSCDatabaseProfile srcDb = null;
  JScrollPane infoScroll = new JScrollPane();
  BorderLayout borderLayout2 = new BorderLayout();
  Border border4;
  Border border5;
  JTextArea infoText = new JTextArea();
  JButton deleteButton = new JButton();

  /**
   * Builds the widgets in jbInit, then applies manager-specific settings in myInit. An exception
   * from either is only printed, so the panel is still returned, possibly half built.
   */
  public TrandataPanel(GDSCManagerProfile src) {
    srcMgr = src;
    try {
      jbInit();
      myInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * labelSel and hint are declared at the bottom of the class but already hold values here:
   * instance initializers run before the constructor body, and hint is static.
   */
  private void jbInit() throws Exception {
    titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(Color.gray,
        1), "Available Tables:");
    border1 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    border2 = BorderFactory.createLineBorder(Color.gray, 1);
    titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(Color.gray,
        1), "Current Status:");
    border3 = BorderFactory.createLineBorder(Color.gray, 1);
    border4 = BorderFactory.createLineBorder(Color.gray, 1);
    border5 = BorderFactory.createCompoundBorder(titledBorder2,
        BorderFactory.createEmptyBorder(5, 5, 5, 5));
    this.setLayout(borderLayout1);
    addButton.setText("Add Trandata");
    addButton.addActionListener(new TrandataPanel_addButton_actionAdapter(this));
    mainPanel.setLayout(paneLayout1);
    listPanel.setBorder(titledBorder1);
    listPanel.setLayout(gridBagLayout1);
    mainPanel.setBorder(border1);
    infoPanel.setBorder(border5);
    infoPanel.setLayout(borderLayout2);
    listScroll.setBorder(border3);
    listScroll.setPreferredSize(new Dimension(180, 100));
    tablesButton.setText("Get Info");
    tablesButton.addActionListener(new TrandataPanel_tablesButton_actionAdapter(this));
    infoScroll.setBorder(border4);
    infoText.setEnabled(true);
    infoText.setEditable(false);
    infoText.setMargin(new Insets(5, 5, 5, 5));
    infoText.setText("");
    deleteButton.setText("Del Trandata");
    deleteButton.addActionListener(new
                                   TrandataPanel_deleteButton_actionAdapter(this));
    labelSel.setText("Select One or More Tables:");
    this.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(tablesButton, null);
    buttonPanel.add(addButton, null);
    buttonPanel.add(deleteButton, null);
    this.add(mainPanel, BorderLayout.CENTER);
    // The list panel is the root pane, and the info panel is split off below it with a proportion
    // of 0.45.
    mainPanel.add(listPanel, new PaneConstraints("listPanel", "listPanel"
        , "Root", 1.0f));
    mainPanel.add(infoPanel,
                  new PaneConstraints("infoPanel", "listPanel", "Bottom", 0.45f));

    infoPanel.add(infoScroll, BorderLayout.CENTER);
    this.add(hintPanel, BorderLayout.NORTH);

    // The credentials panel sits at column 0 across rows 0 and 1, and the label at column 1, row
    // 0. The table list starts at column 1, row 1, with weights 1.0 and fill BOTH, so it takes
    // most of the extra space when the panel is resized.
    listPanel.add(listScroll,
                  new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(0, 10, 10, 10), 0, 0));
    listPanel.add(labelSel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST
        , GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    listPanel.add(dbcredsPanel,
                  new GridBagConstraints(0, 0, 1, 2, 0.5, 0.0
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.NONE,
                                         new Insets(0, 0, 0, 0), 0, 0));
    listScroll.getViewport().add(tableNames, null);
    infoScroll.getViewport().add(infoText, null);
    hintPanel.setHint(hint);
  }

  /**
   * Prefills credentials from the cached host info for this manager's URI and sets the credentials
   * mode from ConfigurationKB. If there is no cache entry, only the mode is set. If srcMgr is
   * null, nothing is done.
   */
  void myInit() {
    GUIService svc = GUIService.getService();
    if (srcMgr != null) {
      GDSCHostInfo info = svc.getHostInfoFromCache(GDSCURI.getManagerURI(srcMgr.
          getHost(), srcMgr.getPort()));
      if (info != null)
        dbcredsPanel.setDBCreds(info.getDefaultDBCreds());
      dbcredsPanel.setDbCredsMode(ConfigurationKB.getDBCredsModeFor(srcMgr));

      // Observe-only users lose Add and Delete, but Get Info stays enabled.
      if (info != null && info.isCurrentUserCanObserveOnly()) {
        addButton.setEnabled(false);
        deleteButton.setEnabled(false);
      }
    }
  }

  /**
   * Clears tables and fetches a fresh database profile with the credentials now in dbcredsPanel.
   * It fills the list with the profile's table names and sends one option per table, with code 0,
   * both flags false and no columns, then shows the reply. For example, tables A and B give the
   * list [A, B] and two options. If the profile fetch fails, tables stays empty while the JList
   * keeps its old contents.
   */
  void tablesButton_actionPerformed(ActionEvent e) {
    tables.clear();
    try {
      GUIService.spinCursor(this); // spin cursor while we contact manager
      ArrayList options = new ArrayList();
      GUIService svc = GUIService.getService();
      // srcDb is replaced only when this call returns, so a failed fetch leaves the earlier
      // profile in place for the Add handler.
      srcDb = svc.getDbProfileFor(false, GDSCURI.getManagerURI(srcMgr.getHost(),
          srcMgr.getPort()), dbcredsPanel.getDBCreds());
      ArrayList names = new ArrayList();
      Iterator i = srcDb.getTables().iterator();
      while (i.hasNext()) {
        GDSCTable t = (GDSCTable) i.next();
        names.add(t.getTableName());
        GDSCTrandataOption o = new GDSCTrandataOption(t.getTableName(),
            false, false, null, 0);
        options.add(o);
      }
      // The names are installed before the trandata call, so if only that call fails the list
      // still shows the fresh tables.
      tables = names;
      tableNames.removeAll();
      tableNames.setListData(names.toArray());
      infoText.setText(svc.getConnection().getNetInfoMan().trandata(srcMgr.
          getHost(), srcMgr.getPort(), dbcredsPanel.getDBCreds(), options));
    }
    catch (GDSCException gde) {
      JOptionPane.showMessageDialog(this,
                                    "Unable to process table list because: \n" +
                                    gde.getMessage(), "Error",
                                    JOptionPane.ERROR_MESSAGE);
    }
    finally {
      // This runs after success and after any exception alike, so the wait cursor is always
      // cleared.
      GUIService.normalCursor(this); // restore cursor
    }

  }

  /**
   * Sends one option with code 1 for each selected table. Every option shares the no-key, trigger
   * and column choices from a single modal TrandataExtraDialog. With an empty selection it returns
   * before any dialog appears.
   */
  void addButton_actionPerformed(ActionEvent e) {
    if (tableNames.getSelectedIndices().length == 0) {
      return;
    }
    ArrayList changenames = new ArrayList();
    ArrayList dialogList = new ArrayList();
    GUIService svc = GUIService.getService();
    int[] ind = tableNames.getSelectedIndices();
    for (int i = 0; i < ind.length; i++) {
      String name = (String) tableNames.getModel().getElementAt(ind[i]);
      // The list is filled only after srcDb has been set by Get Info, so any selection here has a
      // profile to search. The dialog receives table objects, not names.
      dialogList.add(srcDb.findTableByName(name, false));
    }
    TrandataExtraDialog dlg = new TrandataExtraDialog(JOptionPane.
        getFrameForComponent(this), "Additional Options", true);
    dlg.setTableList(dialogList);
    // show() on a modal dialog blocks until it closes, so the cancel check and getters below see
    // the user's final choices.
    dlg.show();

    if (dlg.isCancelled()) {
      return;
    }
    // The same indices are walked again, and each option differs only by name: selecting three
    // tables yields three options with identical getNoKey, getUseTrigger and getSelectedCols
    // values.
    for (int i = 0; i < ind.length; i++) {
      String name = (String) tableNames.getModel().getElementAt(ind[i]);
      GDSCTrandataOption o = new GDSCTrandataOption(name,
                                                    dlg.getNoKey(),
                                                    dlg.getUseTrigger(),
                                                    dlg.getSelectedCols(), 1);
      changenames.add(o);
    }
    try {
      GUIService.spinCursor(this); // spin cursor while we contact manager
      GDSCNetInfoMan netinfo = svc.getConnection().getNetInfoMan();
      infoText.setText(netinfo.trandata(srcMgr.getHost(), srcMgr.getPort(),
                                       dbcredsPanel.getDBCreds(),
                                       changenames));
    }
    catch (GDSCException gde) {
      JOptionPane.showMessageDialog(this,
                                    "Unable to add trandata because: \n" +
                                    gde.getMessage(), "Error",
                                    JOptionPane.ERROR_MESSAGE);
    }
    finally {
      // Restores the cursor whether or not trandata threw.
      GUIService.normalCursor(this); // restore cursor
    }
  }

  /**
   * Builds one option with code 2 per selected table, with both flags false and no columns, and
   * sends them without confirmation or an extra dialog. Unlike Add, it does not consult srcDb.
   */
  void deleteButton_actionPerformed(ActionEvent e) {
    if (tableNames.getSelectedIndices().length == 0) {
      return;
    }
    ArrayList changenames = new ArrayList();
    int[] ind = tableNames.getSelectedIndices();
    for (int i = 0; i < ind.length; i++) {
      String name = (String) tableNames.getModel().getElementAt(ind[i]);
      GDSCTrandataOption o = new GDSCTrandataOption(name, false, false,
                                                    null, 2);
      changenames.add(o);
    }
    try {
      GUIService.spinCursor(this); // spin cursor while we contact manager
      GDSCNetInfoMan netinfo = GUIService.getService().getConnection().
          getNetInfoMan();
      infoText.setText(netinfo.trandata(srcMgr.getHost(), srcMgr.getPort(),
                                       dbcredsPanel.getDBCreds(),
                                       changenames));
    }
    catch (GDSCException gde) {
      JOptionPane.showMessageDialog(this,
                                    "Unable to delete trandata because: \n" +
                                    gde.getMessage(), "Error",
                                    JOptionPane.ERROR_MESSAGE);
    }
    finally {
      GUIService.normalCursor(this); // restore cursor
    }

  }

  /**
   * Names from the latest table fetch. The list is emptied at the start of each Get Info and stays
   * empty if the profile fetch fails.
   */
  ArrayList tables = new ArrayList();
  /**
   * Shown in hintPanel at the top of the panel; jbInit sets it.
   */
  private static String hint =
      "Use this panel to cause the primary key column(s) to be logged to the transaction log." +
      " This is required for log-based capture to make key values available to GoldenGate" +
      " for update operations even though the database does not ordinarily log key values" +
      " unless they are changed.";
  JLabel labelSel = new JLabel();
}
