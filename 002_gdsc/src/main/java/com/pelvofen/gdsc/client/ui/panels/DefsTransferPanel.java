/*
 * Lets a user pick tables from a source database manager and send their definitions, as a file, to
 * a target manager they choose. The constructor builds the widgets, then myInit fetches the source
 * manager profile, pre-fills its default credentials, and fills the target combo with the current
 * stage's hosts that the user may access. Refresh fetches the database profile with the typed
 * credentials into srcDb and lists its table names. Choosing a target host sets trgMgr and a
 * template path. The transfer button looks up the selected names in srcDb, which is filled only by
 * refresh, and sends them to metaDataTransfer with both manager URIs.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.pelvofen.gdsc.client.api.GDSCNetInfoMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.dialogs.SupplFileInfoDialog;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostFileExistsException;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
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
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class DefsTransferPanel extends JPanel {
  static final Logger log = Logger.getLogger(DefsTransferPanel.class);
  JPanel buttonPanel = new JPanel();
  JButton okButton = new JButton();
  JPanel contentPanel = new JPanel();
  JPanel sourcePanel = new JPanel();
  Border border1;
  TitledBorder titledBorder1;
  JPanel targetPanel = new JPanel();
  Border border2;
  TitledBorder titledBorder2;
  PaneLayout paneLayout1 = new PaneLayout();
  Border border3;
  JComboBox hostList = new JComboBox();
  boolean cancelled = true;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  HintPanel hintPanel = new HintPanel();
  JLabel listLabel = new JLabel();
  /**
   * Source manager address from the constructor; it is read only in myInit to fetch srcMgr.
   */
  String srcHost;
  int srcPort = 0;
  /**
   * Stays null if the profile lookup in myInit fails, and refresh then does nothing.
   */
  GDSCManagerProfile srcMgr = null;
  /**
   * Filled by refresh; the transfer resolves each selected table name against it.
   */
  GDSCDatabaseProfile srcDb = null;
  /**
   * Replaced each time a target host is selected; the transfer builds the target URI from it.
   */
  GDSCManagerProfile trgMgr = null;
  DBCredsPanel srcCreds = new DBCredsPanel();
  JLabel trgFileLabel = new JLabel();
  JTextField trgFileText = new JTextField();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  JButton refreshButton = new JButton();
  JScrollPane listScroll = new JScrollPane();
  JList tablenames = new JList();
  Border border4;
  Border border5;
  JCheckBox overwriteCheck = new JCheckBox();
  /**
   * Reset to null before each fetch, then walks the freshly fetched table collection.
   */
  private Iterator tableIterator = null;

  /**
   * Errors from building or initialising are printed, not thrown, so a failure leaves the panel
   * only partly set up.
   */
  public DefsTransferPanel(String srcHost, int srcPort) {
    this.srcHost = srcHost;
    this.srcPort = srcPort;
    try {
      jbInit();
      myInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Layout: the hint sits at the top, the source and target panes in the centre, and the refresh
   * and transfer buttons at the bottom.
   */
  private void jbInit() throws Exception {
    this.border1 = BorderFactory.createLineBorder(Color.gray, 1);
    this.titledBorder1 = new TitledBorder(border1, "Source:");
    this.border2 = BorderFactory.createLineBorder(Color.gray, 1);
    this.titledBorder2 = new TitledBorder(
      BorderFactory.createLineBorder(Color.gray, 1), "Transfer To:");
    this.border3 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    this.border4 = BorderFactory.createLineBorder(Color.gray, 1);
    this.border5 = BorderFactory.createLineBorder(Color.gray, 1);
    okButton.setText("Transfer Definitions");
    okButton.addActionListener(new DefsTransferPanel_okButton_actionAdapter(this));
    sourcePanel.setBorder(titledBorder1);
    sourcePanel.setLayout(gridBagLayout1);
    targetPanel.setBorder(titledBorder2);
    targetPanel.setLayout(gridBagLayout2);
    contentPanel.setLayout(paneLayout1);
    contentPanel.setBorder(border3);
    this.setLayout(borderLayout1);
    refreshButton.setText("Refresh Table List");
    refreshButton
      .addActionListener(new DefsTransferPanel_refreshButton_actionAdapter(this));
    tablenames.setBorder(null);
    tablenames.setMaximumSize(new Dimension(0, 0));
    tablenames.setMinimumSize(new Dimension(0, 0));
    hostList.setMaximumSize(new Dimension(32767, 32767));
    hostList.addActionListener(new DefsTransferPanel_hostList_actionAdapter(this));
    listScroll.setBorder(border5);
    listScroll.setMinimumSize(new Dimension(230, 21));
    listScroll.setPreferredSize(new Dimension(230, 100));
    overwriteCheck.setText("Overwrite Existing File");
    buttonPanel.add(refreshButton, null);
    this.add(buttonPanel, BorderLayout.SOUTH);
    this.add(hintPanel, BorderLayout.NORTH);
    buttonPanel.add(okButton, null);
    this.add(contentPanel, BorderLayout.CENTER);
    contentPanel.add(sourcePanel, new PaneConstraints("sourcePanel",
      "sourcePanel", "Root", 1.0f));
    // The target pane is split off to the right of the source pane, taking about half of its
    // space.
    contentPanel.add(targetPanel, new PaneConstraints("targetPanel",
      "sourcePanel", "Right", 0.5047985f));
    hintPanel
      .setHint("DefGen allows you to produce the database definitions or <i>metadata</i> that "
        + "allows transaction data to be moved between heterogeneous platforms. Complete the fields below to produce and transfer the definitions "
        + "files you will later use when configuring the system.");
    listScroll.getViewport().add(tablenames, null);
    listLabel.setText("Select Tables:");
    // Source grid: credentials in row 0 across two columns, the label in row 1, and the table list
    // in row 2 across two columns.
    sourcePanel.add(srcCreds, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0,
      0));
    sourcePanel.add(listLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5,
        10), 0, 0));
    sourcePanel.add(listScroll, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
      0, 0));
    trgFileLabel.setText("File Name:");
    trgFileText.setMinimumSize(new Dimension(200, 21));
    trgFileText.setPreferredSize(new Dimension(200, 21));
    // Target grid: host combo in row 0, the file name label and field in row 2, and the overwrite
    // box in row 3, column 1.
    targetPanel.add(hostList, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0,
        10), 0, 0));
    targetPanel.add(trgFileLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5,
        10), 0, 0));
    targetPanel.add(trgFileText, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
      GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
      0));
    targetPanel.add(overwriteCheck, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 0, 0), 0, 0));
  }

  void myInit() {
    GUIService svc = GUIService.getService();
    try {
      srcMgr = svc.getConnection().getNetInfoMan().mgrProfile(
        srcHost, srcPort);
    } catch (Exception any) {
      log.error("Failed to get manager profile!", any);
    }
    // Credentials are pre-filled only when the profile was fetched and the host is in the cache;
    // the credential mode is set whenever the profile exists.
    if (srcMgr != null) {
      GDSCHostInfo info = svc.getHostInfoFromCache(GDSCURI.getManagerURI(
        srcMgr.getHost(), srcMgr.getPort()));
      if (info != null)
        srcCreds.setDBCreds(info.getDefaultDBCreds());
      srcCreds.setDbCredsMode(ConfigurationKB.getDBCredsModeFor(srcMgr));
    }
    // Cleared first so that re-running the fill never duplicates entries.
    hostList.removeAllItems();
    if (svc != null) {
      try {
        String currentStageName = svc.getDiagramsPanel().getCurrentDiagram()
          .getStageName();
        // Each manager on the stage falls into one of three cases: it is removed from the stage if
        // the cache does not know it, skipped if the user lacks access, and added otherwise.
        Collection col = svc.getConnection().getUISupportMan().getManagersForStage(
          svc.getConnection().getUsername(), currentStageName);
        Iterator i = col.iterator();
        while (i.hasNext()) {
          GDSCURI uri = (GDSCURI) i.next();
          GDSCHostInfo hi = svc.getHostInfoFromCache(uri);
          if (hi == null) {
            log
              .info("Server doesn't know about manager: "
                + uri
                + " So cleaning it off the diagram:  "
                + currentStageName);
            svc.getConnection().getUISupportMan().delManagerFromStage(
              svc.getConnection().getUsername(), currentStageName, uri);
          } else if (!hi.isCurrentUserCanAccess()) {
            log
              .info("Current user cannot access host: "
                + uri
                + " So not adding to targets in dialog.");
          } else {
            // The combo holds common names; hostList_actionPerformed looks the same string up in
            // the host cache. Adding the first item into the empty combo selects it, which fires
            // that handler and so sets trgMgr.
            hostList.addItem(hi.getCommonName());
          }
        }
      } catch (Exception e) {
        log.error("Failed to get the list of target hosts", e);
      }
    }
  }

  private void refreshTableList() {

  }

  /**
   * Validates the typed credentials first; on failure it shows the message and fetches nothing.
   */
  void refreshButton_actionPerformed(ActionEvent e) {
    if (srcMgr != null) {
      try {
        srcCreds.inputIsValid();
      } catch (Exception ee) {
        JOptionPane.showMessageDialog(this, ee.getMessage(), "Error Message",
          JOptionPane.ERROR_MESSAGE);
        return;
      }
      // The busy cursor is restored in the finally block, whether or not the fetch succeeds.
      GUIService.spinCursor(this);
      try {
        tablenames.removeAll();
        tableIterator = null;
        GUIService svc = GUIService.getService();
        // The database profile is fetched with the credentials currently in srcCreds, so changed
        // credentials take effect on the next refresh.
        srcDb = svc.getConnection().getNetInfoMan().dbProfile(
          srcMgr.getHost(), srcMgr.getPort(), srcCreds.getDBCreds());
        tableIterator = srcDb.getTables().iterator();
        ArrayList names = new ArrayList();
        while (tableIterator.hasNext()) {
          GDSCTable t = (GDSCTable) tableIterator.next();
          names.add(t.getTableName());
        }
        // Only names are shown; okButton_actionPerformed maps them back to tables through srcDb.
        tablenames.setListData(names.toArray());
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(this, ex.getMessage(), "Error Message",
          JOptionPane.ERROR_MESSAGE);
        ex.printStackTrace();
      } finally {
        GUIService.normalCursor(this);
      }
    }
  }

  /**
   * Resolves the chosen common name through the host cache to its fqdn and port, fetches that
   * manager's profile, and pre-fills the file field. For example, defs dir "/defs" with separator
   * "/" gives "/defs/(filename).def", while the NSK family gets "FILENAME" with no extension.
   */
  void hostList_actionPerformed(ActionEvent e) {
    String hostEntry = (String) hostList.getSelectedItem();
    try {
      GUIService svc = GUIService.getService();
      GDSCHostInfo cachedHostInfo = svc.getHostInfoFromCache(hostEntry);
      // With no cache entry, trgMgr and the file field keep their previous values.
      if (cachedHostInfo == null) {
        log.warn("Failed to get hostinfo from cache for: " + hostEntry);
        return;
      }
      trgMgr = svc.getConnection().getNetInfoMan()
        .mgrProfile(
          cachedHostInfo.getFqdn(),
          cachedHostInfo.getPort());
      if (trgMgr.getPlatformFamily().equalsIgnoreCase(
        GDSCManagerProfile.DATABASE_FAMILY_NSK))
        trgFileText.setText(trgMgr.getDefsDir()
          + trgMgr.getPathSeperator() +
          "FILENAME");
      else
        trgFileText.setText(trgMgr.getDefsDir()
          + trgMgr.getPathSeperator() +
          "(filename).def");
    } catch (Exception any) {
      any.printStackTrace();
    }
  }

  /**
   * Returns silently if the file path is empty or no table is selected.
   */
  void okButton_actionPerformed(ActionEvent e) {
    Object[] vals = tablenames.getSelectedValues();
    if (trgFileText.getText().equals("")) {
      return;
    }
    String filepath = trgFileText.getText();
    GDSCTable t = null;
    boolean promptSuppData = false;
    ArrayList files = new ArrayList();
    ArrayList tables = new ArrayList();
    if (vals.length == 0) {
      return;
    } else {
      for (int i = 0; i < vals.length; i++) {
        t = srcDb.findTableByName((String) vals[i], false);
        // type flag 1 marks a file table that needs supplemental info
        if (t.getTypeFlag() == 1) {
          promptSuppData = true;
          // Each file table becomes a row of its name plus two blank fields for the dialog to fill
          // in.
          String arr[] = {
            t.getTableName(), "", ""
          };
          files.add(arr);
        } else {
          if (log.isDebugEnabled())
            log.debug("FOUND SQL FILE - adding to list: " + t.getTableName());
          // Any other table is passed to the transfer by its plain name.
          tables.add(t.getTableName());
        }
      }
      if (promptSuppData) {
        SupplFileInfoDialog dlg = new SupplFileInfoDialog(GUIService
          .getService().getMainFrame(),
          "Provide Supplemental File Info",
          true);
        dlg.setSize(500, 350);
        dlg.setData(files);
        dlg.show();
        // If the dialog is cancelled, the file tables are dropped and the transfer still runs with
        // the plain tables alone.
        if (!dlg.isCancelled()) {
          ArrayList fields = dlg.getData();
          Iterator j = fields.iterator();
          while (j.hasNext()) {
            String[] s = (String[]) (String[]) j.next();
            // Joins the three dialog fields with "|"; for example {"ORDERS","A","B"} becomes
            // "ORDERS|A|B".
            String tmp = s[0] + "|" + s[1] + "|" + s[2];
            tables.add(tmp);
          }
        }
        dlg.dispose();
      }
    }
    if (log.isDebugEnabled()) {
      Iterator k = tables.iterator();
      while (k.hasNext()) {
        log.debug((String) k.next());
      }
    }
    try {
      GUIService.spinCursor(this);
      GUIService svc = GUIService.getService();
      GDSCNetInfoMan net = svc.getConnection().getNetInfoMan();
      // Sends the source URI and credentials, the mixed list of names and joined entries, the
      // target URI, the path and the overwrite flag in a single call.
      net
        .metaDataTransfer(
          GDSCURI.getManagerURI(srcMgr.getHost(),
            srcMgr.getPort()), srcCreds
            .getDBCreds(), tables, GDSCURI
            .getManagerURI(trgMgr.getHost(),
              trgMgr.getPort()), filepath,
          overwriteCheck
            .isSelected());
      JOptionPane.showMessageDialog(
        this,
        "Definitions for the selected tables have been successfully transferred to "
          + (String) hostList.getSelectedItem(), "DefGen",
        JOptionPane.INFORMATION_MESSAGE);
    } catch (GDSCException ex) {
      // Only the file-exists case gets a specific warning; any other GDSCException is shown as an
      // error.
      if (ex instanceof GDSCNetHostFileExistsException) {
        JOptionPane.showMessageDialog(
          this,
          "The file name you chose already exists on "
            + (String) hostList.getSelectedItem()
            + ". Choose another or resubmit with the 'Overwrite' option.",
          "DefGen", JOptionPane.WARNING_MESSAGE);
      } else {
        JOptionPane.showMessageDialog(this, ex.getMessage(), "Error Message",
          JOptionPane.ERROR_MESSAGE);
      }
    } catch (Exception any) {
      any.printStackTrace();
    } finally {
      GUIService.normalCursor(this);
    }
  }
}
