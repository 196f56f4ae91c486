/*
 * Swing wizard panel that collects a delivery name, a description, database credentials, a
 * replicat type, target-definition choices and checkpointing choices, and turns them into a
 * GDSCReplicator model. The constructor builds the layout in jbInit and then fills the fields from
 * the manager profile in myInit; setMgrProfile repeats that fill when the target manager changes.
 * inputIsValid checks the fields and, when a profile is present, asks the server whether the name
 * is already taken. finish reads the source queue from the wizard context, builds the replicator
 * with createReplicatorWithSource and stores it back in the context, while createReplicatorTask
 * builds a source-less specialrun replicator.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import com.pelvofen.gdsc.client.api.GDSCGraphMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.dialogs.WizardArtifactNames;
import com.pelvofen.gdsc.client.ui.panels.DBCredsPanel;
import com.pelvofen.gdsc.client.ui.util.LimitedTextDocument;
import com.pelvofen.gdsc.client.ui.wizard.WizardContext;
import com.pelvofen.gdsc.client.ui.wizard.WizardException;
import com.pelvofen.gdsc.client.ui.wizard.WizardPanel;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCRuntimeException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCFile;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCManager;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCQueue;
import com.pelvofen.gdsc.common.model.GDSCReplicator;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.util.ConfigurationKB;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Panel that presents fields required
 * to define a replicator task.
 */

public class NewReplicatorPanel extends JPanel implements WizardPanel {
  /**
   * Shared class logger, used here only for debug messages about which checkpointing choice went
   * into a new replicator.
   */
  static Logger log = Logger.getLogger(NewReplicatorPanel.class);

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel nameLabel = new JLabel();
  public JTextField nameText = new JTextField();
  DBCredsPanel creds = new DBCredsPanel();
  /**
   * When null, myInit does nothing, inputIsValid skips the NSK and uniqueness checks, and
   * createReplicatorTask falls back to fixed host, port and name values.
   */
  GDSCManagerProfile myMgr = null; // may be null
  JLabel hostLabel = new JLabel();
  /**
   * Shows "<pending>" until myInit replaces it with the profile's common name.
   */
  JLabel hostText = new JLabel();
  JLabel descLabel = new JLabel();
  JTextField descText = new JTextField();
  /**
   * This field and the next two are replaced by new instances in jbInit before anything is added
   * to the layout, so the instances built here are never shown.
   */
  ReplicatTypePanel replicatTypePanel = new ReplicatTypePanel();
  AssumeDefsPanel assumePanel = new AssumeDefsPanel();
  CheckpointingPanel checkPanel = new CheckpointingPanel();
  /**
   * When true, inputIsValid returns true at once without checking any field or showing any dialog.
   */
  boolean skipValidation = false;

  /**
   * jbInit must run before myInit: myInit may install a 7-character name document and hide the
   * creds and checkpoint panels, and running jbInit afterwards would put back the 8-character
   * limit. Exceptions are printed and swallowed, so a failure leaves a partly built panel.
   */
  public NewReplicatorPanel(GDSCManagerProfile profile) {
    myMgr = profile;
    try {
      jbInit();
      myInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * A null profile makes myInit do nothing, so the fields keep whatever the previous profile put
   * in them.
   */
  public void setMgrProfile(GDSCManagerProfile mgr) {
    myMgr = mgr;
    myInit();
    repaint();
  }

  /**
   * The wizard context is not used; preparing this page only moves focus to the name field.
   */
  public void prepare(WizardContext ctx) {
    focusFirstField();
  }

  public void focusFirstField() {
    nameText.requestFocus();
  }

  /**
   * Confirms name is unique within this group.
   * @return boolean
   */
  public boolean validateUniqueness() {
    // Builds the replicat URI from the profile's host and port plus the typed name and asks the
    // graph manager whether it exists. Requires a non-null myMgr; inputIsValid calls this only
    // when one is set.
    try {
      GDSCGraphMan control = GUIService.getService().getConnection().getGraphMan();
      GDSCURI uri = GDSCURI.getReplicatURI(myMgr.getHost(),myMgr.getPort(),nameText.getText());
      if (!(control.exists(uri))) {
        return true;
      } else {
        // tell user the name isn't unique
        JOptionPane.
            showMessageDialog(this,
                              "A Delivery object with this name already exists.",
                              "Name Error",
                              JOptionPane.ERROR_MESSAGE
            );
        return false;
      }
    } catch (GDSCException ge) {
      // The checked exception is rethrown unchecked, so a server failure propagates out of
      // inputIsValid instead of making it return false.
      throw new GDSCRuntimeException(ge);
    }
  }

  public void toggleValidation(boolean flag) {
    skipValidation = flag;
  }

  /**
   * Checks run from cheapest to the one that needs a server call: checkpoint table, empty name,
   * NSK rule, general name rule, then uniqueness. Each failure shows one dialog and returns false,
   * so the user sees only the first problem.
   */
  public boolean inputIsValid() {
    if (!skipValidation) {
      // Is user trying to use a checkpointing table that is blank?
      if (checkPanel.isSpecificCheckpointTable()) {
        // make sure we have a table name
        String s = checkPanel.getCheckpointTable();
        // Only null or zero length is rejected; a table name made only of spaces passes this test.
        if (s == null || s.length() == 0) {
          JOptionPane.showMessageDialog(this,
                                        "You must specify a valid table name to use DB Checkpointing.",
                                        "Invalid Table Name",
                                        JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }

      if (nameText.getText().equals("")) {
        // tell user to give us a name
        JOptionPane.showMessageDialog(this,
                                      "Please provide a name for this data delivery object.",
                                      "Missing Name",
                                      JOptionPane.ERROR_MESSAGE);
        return false;
      }

      // NSK names must also pass the NSK naming rules
      if (myMgr != null
               && myMgr.getPlatformFamily().equals(GDSCManagerProfile.
                                             PLATFORM_FAMILY_NSK)
               && (!(NameUtils.stringIsValidNSKName(nameText.getText())))) {
        JOptionPane.
            showMessageDialog(this,
                              "The name you have chosen is invalid. " +
                              "Please remove any special characters and try again.",
                              "Invalid Name",
                              JOptionPane.ERROR_MESSAGE
            );
        return false;
      }

      if (!NameUtils.stringIsValidName(nameText.getText())) {
        JOptionPane.
            showMessageDialog(this,
                              "The name you have chosen is invalid. " +
                              "Please remove any special characters and try again.",
                              "Invalid Name",
                              JOptionPane.ERROR_MESSAGE
            );
        return false;
      }

      // With no profile the name is never checked against the server, so validation succeeds here.
      return myMgr == null || validateUniqueness();
    }

    return true;
  }

  /**
   * Two-column GridBag layout with rows by gridy: 0 host, 1 name, 2 description, 3 replicat type,
   * 4 target definitions, 5 checkpointing, 6 credentials. The add order differs from the row
   * order; gridy alone decides placement.
   */
  void jbInit() throws Exception {
    nameLabel.setText("Delivery Name:");
    this.setLayout(gridBagLayout1);
    nameText.setMinimumSize(new Dimension(100, 21));
    nameText.setPreferredSize(new Dimension(100, 21));
    // Default limit of 8 characters; myInit narrows it to 7 for database families it does not
    // list.
    nameText.setDocument(new LimitedTextDocument(8, true));
    hostLabel.setText("Deliver data to:");
    hostText.setText("<pending>");
    descLabel.setText("Description:");
    descText.setMinimumSize(new Dimension(200, 22));
    descText.setPreferredSize(new Dimension(200, 22));
    descText.setText("");
    replicatTypePanel = new ReplicatTypePanel();
    replicatTypePanel.setBorder(BorderFactory.createTitledBorder(null,
        "Replicat Type"));
    assumePanel = new AssumeDefsPanel();
    assumePanel.setBorder(BorderFactory.createTitledBorder(null,
        "Target Definitions "));
    checkPanel = new CheckpointingPanel();
    checkPanel.setBorder(BorderFactory.createTitledBorder(null,
        "Checkpointing Info "));
    this.add(hostLabel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST
                                    , GridBagConstraints.NONE,
                                    new Insets(5, 5, 5, 10), 0, 0)
        );
    this.add(hostText, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST
                                              , GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 0, 0, 0), 0, 0));
    this.add(nameLabel,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 5, 5, 10), 0, 0));
    this.add(nameText, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.WEST
                                              , GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 0, 0, 0), 0, 0));
    this.add(descLabel,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.EAST
                                    , GridBagConstraints.NONE,
                                    new Insets(5, 5, 5, 10), 0, 0)
        );
    this.add(descText,
             new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0)
        );
    // Credentials span both columns in the last row, with a 15-pixel top gap that sets them apart
    // from the option panels above.
    this.add(creds,
             new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER
                                    , GridBagConstraints.NONE,
                                    new Insets(15, 0, 5, 0), 0, 0)
      );
    this.add(replicatTypePanel,
             new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER
                                    , GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
    this.add(assumePanel,
             new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER
                                    , GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
    this.add(checkPanel,
             new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
                                    , GridBagConstraints.CENTER
                                    , GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Fetches host info for the profile's host and port, preloads the default DSN, user id and
   * password into the credentials panel, and then picks a credentials mode from the database
   * family. A GDSCException is only printed; because the host info lookup comes first, a failure
   * leaves the credentials and checkpoint panels as they were, though hostText has already been
   * updated.
   */
  void myInit() {
    if (myMgr != null) {
      try {
        hostText.setText(myMgr.getCommonName());
        GUIService svc = GUIService.getService();
        GDSCHostInfo info = svc.getConnection().getHostInfoMan().getHostInfo(myMgr.
            getHost(), myMgr.getPort());
        // DSN, userid, password
        String dbFamily = myMgr.getDatabaseFamily();
        creds.setSourceDB(info.getDefaultDSN());
        creds.setUserName(info.getDefaultUserid());
        creds.setPassword(info.getDefaultPassword());
        // Mode 2 for Oracle; mode 1 for MSSQL, ODBC, Ingres and SQLMX; mode 0 for DB2, Sybase and
        // Teradata. Any other family hides the credentials and cuts the name limit to 7
        // characters.
        if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_ORACLE)) {
          creds.setDbCredsMode(2);
          creds.setVisible(true);
        } else if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_MSSQL) ||
                   dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_ODBC) ||
                   dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_INGRES) ||
                   dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_SQLMX)) {
          creds.setDbCredsMode(1);
          creds.setVisible(true);
        } else if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_DB2) ||
                   dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_SYBASE) ||
                   dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_TERADATA)) {
          creds.setDbCredsMode(0);
          creds.setVisible(true);
        } else {
          // limit name to 7
          nameText.setDocument(new LimitedTextDocument(7, true));
          // don't show creds panel
          creds.setVisible(false);
        }

        // are we a manager that can use checkpointing?
        if (!ConfigurationKB.isCheckpointingApplicable(myMgr)) {
          checkPanel.setVisible(false);
        } else {
          checkPanel.setVisible(true);
        }
      } catch (GDSCException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns a new GDSCReplicatorTask object representing
   * this group with rules for the source <code>GDSCObject</code>
   * specified.
   * @return a replicatior task with default name and defs settings
   * @param srcObj object that replicator task is delivering
   * @throws GDSCException
   */
  public GDSCReplicator createReplicatorWithSource(GDSCObject srcObj) throws
      GDSCException {
    GDSCArg a;
    GDSCReplicator r = GDSCModelFactory.newReplicator(srcObj.getURI().getHost(),
        srcObj.getURI().getPort(), nameText.getText());

    // Get discard path from mgr profile
    GUIService svc = GUIService.getService();
    String discardPath = "";
    if (svc.getConnection() != null) {
      try {
        GDSCManagerProfile p = svc.getConnection().getNetInfoMan().mgrProfile(
            srcObj.getURI().getHost(), srcObj.getURI().getPort());
        // default path for report file
        discardPath = p.getReportDir()
            + p.
            getPathSeperator() + nameText.getText() + ".dsc";
      } catch (Exception any) {
        // Any exception from the profile lookup becomes a GDSCException with this fixed message,
        // and the original cause is not attached.
        throw new GDSCException(
            "Unable to obtain profile for selected host.");
      }
    } else {
      // Without a connection the discard file goes under a fixed "/test/test/" directory with the
      // typed name.
      discardPath = "/test/test/" + nameText.getText() + ".dsc";
    }

    // No DISCARDFILE on NSK
    if (!(myMgr.getPlatformFamily().equals(GDSCManagerProfile.PLATFORM_FAMILY_NSK))) {
      GDSCParam discard = new GDSCParam("discardfile", discardPath);
      discard.addAttr("purge", null);
      r.addParam(discard);
    }

    // do we have a run w/a srcdefs series of params?
    if (assumePanel.assumeTargetDefs()) {
      GDSCParam assumeDefs = new GDSCParam(GDSCArg.ASSUME_TARGET_DEFS, null);
      r.addParam(assumeDefs);
    } else {
      GDSCParam assumeDefs = new GDSCParam(GDSCArg.SOURCE_DEFS,
                                           assumePanel.getSourcePath());
      r.addParam(assumeDefs);
    }

    // check what type of source object
    if (srcObj instanceof GDSCQueue) {
      // is ds a ext trail?
      GDSCQueue que = (GDSCQueue) srcObj;
      if (que.isFromLogger()) {
        a = new GDSCArg();
        a.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
        a.setValue(GDSCArg.REP_ARGVAL_DSTYPE_LOGTRAIL);
        r.addCmdArgument(a);
      } else { // no, so ext
        a = new GDSCArg();
        a.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
        a.setValue(GDSCArg.REP_ARGVAL_DSTYPE_EXTTRAIL);
        r.addCmdArgument(a);
      }
      // ds is
      a = new GDSCArg();
      a.setName(GDSCArg.ALL_ARGNAME_DS);
      a.setValue(srcObj.getURI().getPath());
      r.addCmdArgument(a);
      // tasktype is
      a = new GDSCArg();
      a.setName(GDSCArg.ALL_ARGNAME_TASKTYPE);
      a.setValue(GDSCArg.REP_ARGVAL_TASKTYPE_NONE);
      r.addCmdArgument(a);
      // desc is
      if (!(descText.getText().equals(""))) {
        a = new GDSCArg();
        a.setName(GDSCArg.ALL_ARGNAME_DESCRIPTION);
        a.setValue(descText.getText());
        r.addCmdArgument(a);
      }

      /**
       * checkpointing (if applicable):
       * NODBCHECKPOINT
       * checkpointtable <name>
       * otherwise use descision based on globals
       */
      // do i use checkpointing panel?
      if (ConfigurationKB.isCheckpointingApplicable(myMgr)) {
        // NODBCHECKPOINT?
        if (checkPanel.isNoDBCheckpointing()) {
          log.debug(
              "No DB checkpointing for replicat so creating with arg of NODBCHECKPOINT.");
          a = new GDSCArg();
          a.setName(GDSCArg.NODBCHECKPOINT);
          a.setValue("");
          r.addCmdArgument(a);
        } else if (checkPanel.isSpecificCheckpointTable()) {
          log.debug("User gave a specific checkpoint table to use: " +
                    checkPanel.getCheckpointTable());
          // specific table is...
          a = new GDSCArg();
          a.setName("checkpointtable");
          a.setValue(checkPanel.getCheckpointTable());
          r.addCmdArgument(a);
        } else {
          log.debug(
              "Do use the GLOBALS defined checkpoint table for the new replicat.");
        }
      }
    } else if (srcObj instanceof GDSCFile) {
      GDSCFile file = (GDSCFile) srcObj;
      if (file.isFromLogger()) {
        a = new GDSCArg();
        a.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
        a.setValue(GDSCArg.REP_ARGVAL_DSTYPE_LOGFILE);
        r.addCmdArgument(a);
      } else { // no, so ext
        a = new GDSCArg();
        a.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
        a.setValue(GDSCArg.REP_ARGVAL_DSTYPE_EXTFILE);
        r.addCmdArgument(a);
      }
      // ds is
      a = new GDSCArg();
      a.setName(GDSCArg.ALL_ARGNAME_DS);
      a.setValue(srcObj.getURI().getPath());
      r.addCmdArgument(a);
      // tasktype is
      a = new GDSCArg();
      a.setName(GDSCArg.ALL_ARGNAME_TASKTYPE);
      a.setValue(GDSCArg.REP_ARGVAL_TASKTYPE_NONE);
      r.addCmdArgument(a);
      // desc is
      if (!(descText.getText().equals(""))) {
        a = new GDSCArg();
        a.setName(GDSCArg.ALL_ARGNAME_DESCRIPTION);
        a.setValue(descText.getText());
        r.addCmdArgument(a);
      }
    } else if (srcObj instanceof GDSCManager) {
      // no ds for specialrun
      a = new GDSCArg();
      a.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
      a.setValue("");
      r.addCmdArgument(a);
      a = new GDSCArg();
      a.setName(GDSCArg.ALL_ARGNAME_DS);
      a.setValue("");
      r.addCmdArgument(a);
      // set as specialrun if so...
      if (replicatTypePanel.isSpecialRun()) {
        // tasktype is
        a = new GDSCArg();
        a.setName(GDSCArg.ALL_ARGNAME_TASKTYPE);
        a.setValue(GDSCArg.REP_ARGVAL_TASKTYPE_SPECIALRUN);
        r.addCmdArgument(a);
      }
      // otherwise we replicate from the trail or file
      // given in the panel
      else if (replicatTypePanel.isEXTTrail()) {
        // are we specifying a table of our own for use instead of global default table
        if (checkPanel.isSpecificCheckpointTable()) {
          log.debug("User gave a specific checkpoint table to use: " +
                    checkPanel.getCheckpointTable());
          // specific table is...
          a = new GDSCArg();
          a.setName("checkpointtable");
          a.setValue(checkPanel.getCheckpointTable());
          r.addCmdArgument(a);
        } else if (checkPanel.isNoDBCheckpointing()) {
          // No DB Checkpointing for this replicat...
          a = new GDSCArg();
          a.setName(GDSCArg.NODBCHECKPOINT);
          a.setValue("");
          r.addCmdArgument(a);
        }
        a = new GDSCArg();
        a.setName(GDSCArg.REP_ARGVAL_DSTYPE_EXTTRAIL);
        a.setValue(replicatTypePanel.getEXTTrailPath());
        r.addCmdArgument(a);
      }
      else if (replicatTypePanel.isEXTFile()) {
        // are we specifying a table of our own for use instead of global default table
        if (checkPanel.isSpecificCheckpointTable()) {
          log.debug("User gave a specific checkpoint table to use: " +
                    checkPanel.getCheckpointTable());
          // specific table is...
          a = new GDSCArg();
          a.setName("checkpointtable");
          a.setValue(checkPanel.getCheckpointTable());
          r.addCmdArgument(a);
        } else if (checkPanel.isNoDBCheckpointing()) {
          // No DB Checkpointing for this replicat...
          a = new GDSCArg();
          a.setName(GDSCArg.NODBCHECKPOINT);
          a.setValue("");
          r.addCmdArgument(a);
        }
        a = new GDSCArg();
        a.setName(GDSCArg.REP_ARGVAL_DSTYPE_EXTFILE);
        a.setValue(replicatTypePanel.getEXTFilePath());
        r.addCmdArgument(a);
      }

      // desc is
      if (!(descText.getText().equals(""))) {
        a = new GDSCArg();
        a.setName(GDSCArg.ALL_ARGNAME_DESCRIPTION);
        a.setValue(descText.getText());
        r.addCmdArgument(a);
      }
    } else {
      // Any source other than a queue, a file or a manager is rejected.
      throw new
          GDSCException(
              "Replicats reading from objects other than trails, files, or special run not supported.");
    }

    return r;
  }

  /**
   * Returns a new GDSCReplicatorTask object with default
   * settings for database creds, name, but no source
   * specified.
   * @return a freshly constructed replicator task with default name and defs settings
   * @throws GDSCException
   */
  public GDSCReplicator createReplicatorTask() throws GDSCException {
    GDSCArg a;

    GDSCReplicator r = null;
    String discardPath = "";
    if (myMgr != null) {
      r = GDSCModelFactory.newReplicator(myMgr.getHost(),
                                         myMgr.getPort(), nameText.getText());
      // Use manager report dir for discardfile
      discardPath = myMgr.getReportDir() + myMgr.getPathSeperator() +
          nameText.
          getText() +
          ".dsc";

    } else {
      // Without a profile the replicator gets host "test", port 7226 and name "TEST", while the
      // discard path still uses the typed name.
      r = GDSCModelFactory.newReplicator("test",
                                         7226,
                                         "TEST");
      discardPath = "/test/test/" + nameText.getText() + ".dsc";
    }

    GDSCParam discard = new GDSCParam("discardfile", discardPath);
    discard.addAttr("purge", null);
    r.addParam(discard);

    // do we have a run w/a srcdefs series of params?
    if (assumePanel.assumeTargetDefs()) {
      GDSCParam assumeDefs = new GDSCParam(GDSCArg.ASSUME_TARGET_DEFS, null);
      r.addParam(assumeDefs);
    } else {
      GDSCParam assumeDefs = new GDSCParam(GDSCArg.SOURCE_DEFS,
                                           assumePanel.getSourcePath());
      r.addParam(assumeDefs);
    }

    // no ds for specialrun
    a = new GDSCArg();
    a.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
    a.setValue("");
    r.addCmdArgument(a);
    a = new GDSCArg();
    a.setName(GDSCArg.ALL_ARGNAME_DS);
    a.setValue("");
    r.addCmdArgument(a);

    // Always set as specialrun
    // tasktype is
    a = new GDSCArg();
    a.setName(GDSCArg.ALL_ARGNAME_TASKTYPE);
    // Uses the literal "specialrun" instead of the REP_ARGVAL_TASKTYPE_SPECIALRUN constant used in
    // createReplicatorWithSource.
    a.setValue("specialrun");
    r.addCmdArgument(a);
    // desc is
    if (!(descText.getText().equals(""))) {
      a = new GDSCArg();
      a.setName(GDSCArg.ALL_ARGNAME_DESCRIPTION);
      a.setValue(descText.getText());
      r.addCmdArgument(a);
    }

    return r;
  }

  public GDSCDBCreds getDBCreds() {
    return creds.getDBCreds();
  }

  /**
   * Run when the wizard finishes
   * @param ctx WizardContext
   * @throws WizardException
   */
  public void finish(WizardContext ctx) throws WizardException {
    try {
      // The attribute must be a GDSCQueue; any other type makes the cast throw ClassCastException,
      // which is not wrapped. The built replicator is stored under ARTIFACT_REPLICATOR for later
      // wizard steps.
      GDSCQueue queue = (GDSCQueue) ctx.getAttribute(
          WizardArtifactNames.ARTIFACT_QUEUE);
      GDSCReplicator rep = createReplicatorWithSource(queue);
      ctx.setAttribute(WizardArtifactNames.ARTIFACT_REPLICATOR, rep);
    } catch (GDSCException e) {
      // Only GDSCException from building the replicator is converted to a WizardException.
      throw new WizardException(e);
    }
  }

  /**
   * Nothing is prepared here; all the work happens in finish.
   */
  public void prepareFinish(WizardContext ctx) throws WizardException {
  }

}
