/*
 * Swing dialog that gathers a source side and a target side for a new pair of tasks, then turns
 * the form into an extractor model and a replicator model. The constructor lays out the components
 * and fills the target host combo from the current diagram's stage. It then applies the given
 * source manager profile. Choosing a host in the combo loads the target profile and its credential
 * defaults. Once the dialog is hidden, the caller reads isCancelled and can then call
 * createExtractorTask and createReplicatorTask, which read the text fields, both profiles and the
 * credential panels. When a profile is null, the builders fall back to a fixed "test" host on port
 * 7226.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.panels.DBCredsPanel;
import com.pelvofen.gdsc.client.ui.panels.HintPanel;
import com.pelvofen.gdsc.client.ui.panels.newobject.AssumeDefsPanel;
import com.pelvofen.gdsc.client.ui.util.LimitedTextDocument;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCReplicator;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.util.ConfigurationKB;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class AddTaskDialog extends JDialog {
	
	private static final long serialVersionUID = -3270367330397246390L;
	/**
	 * Marked transient, so the logger is kept out of the dialog's serialized form.
	 */
	transient Logger log = Logger.getLogger(AddTaskDialog.class);
  AssumeDefsPanel assumePanel = new AssumeDefsPanel();
  JPanel buttonPanel = new JPanel();
  JButton okButton = new JButton();
  JPanel contentPanel = new JPanel();
  JPanel sourcePanel = new JPanel();
  JPanel sourceLabelPanel = new JPanel();
  JPanel sourceFieldsPanel = new JPanel();
  Border border1;
  TitledBorder titledBorder1;
  JPanel targetPanel = new JPanel();
  JPanel targetLabelPanel = new JPanel();
  JPanel targetFieldsPanel = new JPanel();
  Border border2;
  TitledBorder titledBorder2;
  PaneLayout paneLayout1 = new PaneLayout();
  Border border3;
  JButton cancelButton = new JButton();
  JComboBox hostList = new JComboBox();
  /**
   * Starts true, and only the OK handler clears it, so closing by Cancel or by the window frame
   * reports the dialog as cancelled.
   */
  boolean cancelled = true;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  BorderLayout borderLayout1 = new BorderLayout();
  HintPanel hintPanel = new HintPanel();
  /**
   * Set by setSorceManagerProfile; trgMgr is set by setTargetManagerProfile when a host is picked.
   * Either one left null makes its task builder use the "test" host defaults.
   */
  GDSCManagerProfile srcMgr = null;
  GDSCManagerProfile trgMgr = null;
  JLabel srcNameLabel = new JLabel();
  JTextField srcNameText = new JTextField();
  DBCredsPanel srcCreds = new DBCredsPanel();
  DBCredsPanel trgCreds = new DBCredsPanel();
  JLabel trgNameLabel = new JLabel();
  JTextField trgNameText = new JTextField();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  JLabel srcLabel = new JLabel();
  FlowLayout flowLayout1 = new FlowLayout();
  FlowLayout flowLayout2 = new FlowLayout();
  Border border4;
  JButton helpButton = new JButton();
  JLabel srcDescLabel = new JLabel();
  JTextField srcDescText = new JTextField();
  JLabel trgDescLabel = new JLabel();
  JTextField trgDescText = new JTextField();

  /**
   * Order matters: jbInit must create and register the components before myInit fills the combo
   * and configures the target panel. setSorceManagerProfile comes after both because it may
   * replace the name fields' documents. Any exception is printed and swallowed, so the dialog can
   * still appear partly set up.
   */
  public AddTaskDialog(Frame frame, String title, boolean modal, GDSCManagerProfile mgr, String srcLabel) {
    super(frame, title, modal);
    try {
      jbInit();
      myInit();      
      setSorceManagerProfile(mgr);
      this.srcLabel.setText(srcLabel);
      pack();
      // The fixed 640x590 size overrides the size that pack just computed.
      setSize(640, 590);
      
      if (frame != null) {
        Rectangle ownerBounds = frame.getBounds();
        // Centers the dialog on its owner. For example, an owner at x=100 with width 1000 and a
        // 640-wide dialog gives x = 100 + (1000 - 640) / 2 = 280.
        setLocation(ownerBounds.x + (ownerBounds.width - getWidth()) / 2,
                    ownerBounds.y + (ownerBounds.height - getHeight()) / 2);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public boolean isCancelled() { return cancelled; }
    
  /**
   * The extractor is created on the source manager's host and port, named by the capture name
   * field, and given that manager's URI as its source. The discard file path depends on the
   * platform. On NSK it is the bare name. Otherwise it is the report dir, separator, name and
   * ".dsc", so "/rpt", "/" and "CAP1" give "/rpt/CAP1.dsc". The discard param, the source
   * credentials and the command arguments are then attached in that order.
   */
  public GDSCExtractor createExtractorTask() throws GDSCException {
    GDSCExtractor x = null;
    String discardPath = "";
    
    if (srcMgr != null) {
      x = GDSCModelFactory.newExtractor(srcMgr.getHost(), srcMgr.getPort(), srcNameText.getText());
      x.setSourceURI(GDSCURI.getManagerURI(srcMgr.getHost(), srcMgr.getPort()));
      if (srcMgr.getPlatformFamily().equals(GDSCManagerProfile.PLATFORM_FAMILY_NSK))
        discardPath = srcNameText.getText();
      else
        discardPath = srcMgr.getReportDir() + srcMgr.getPathSeperator() + srcNameText.getText() + ".dsc";
      
      log.debug("creating an extractor task with a source of " + x.getSourceURI() + " extract is\n" + x);
    } else {
      x = GDSCModelFactory.newExtractor("test", 7226, srcNameText.getText());
      x.setSourceURI(GDSCURI.getManagerURI("test", 7226));
      discardPath = "/test/test/" + srcNameText.getText() + ".dsc";
    }
    GDSCParam discard = new GDSCParam("discardfile", discardPath);
    // The purge attribute is added with a null value, so it acts as a flag with no argument.
    discard.addAttr("purge", null);
    x.addParam(discard);
    // Credentials are read from the source panel even when setSorceManagerProfile has hidden that
    // panel.
    x.setSourceDBCredentials(getSourceDBCreds());    
    
    // The data source type and data source arguments are added with empty values. Only the task
    // type and the optional description carry content.
    GDSCArg arg = new GDSCArg();
    arg.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
    arg.setValue("");
    x.addCmdArgument(arg);
  
    arg = new GDSCArg();
    arg.setName(GDSCArg.ALL_ARGNAME_DS);
    arg.setValue("");
    x.addCmdArgument(arg);
  
    arg = new GDSCArg();
    arg.setName(GDSCArg.ALL_ARGNAME_TASKTYPE);
    arg.setValue(GDSCArg.EXT_ARGVAL_TASKTYPE_SOURCEISTABLE);
    x.addCmdArgument(arg);

    // The description argument is added only for non-empty text. A field holding just spaces still
    // produces the argument.
    if (!srcDescText.getText().equals("")) {
      arg = new GDSCArg();
      arg.setName(GDSCArg.ALL_ARGNAME_DESCRIPTION);
      arg.setValue(srcDescText.getText());
      x.addCmdArgument(arg);
    }      
    
    return x;
  }  
  
  public GDSCManagerProfile getSourceProfile() { return srcMgr; }
  public GDSCManagerProfile getTargetProfile() { return trgMgr; }  
  public GDSCDBCreds getSourceDBCreds() { return srcCreds.getDBCreds(); }
  
  /**
   * Mirrors createExtractorTask for the target side, with three differences. The task type is
   * "specialrun". No source URI or database credentials are attached here; the target credentials
   * are exposed separately through getTargetDBCreds. In the null-profile fallback, the replicator
   * is named "TEST" rather than by the delivery name field, although the discard path still uses
   * that field.
   */
  public GDSCReplicator createReplicatorTask() throws GDSCException {
    GDSCReplicator r = null;
    String discardPath = "";
    
    if (trgMgr != null) {
      r = GDSCModelFactory.newReplicator(trgMgr.getHost(), trgMgr.getPort(), trgNameText.getText());
      if (trgMgr.getPlatformFamily().equals(GDSCManagerProfile.PLATFORM_FAMILY_NSK))
        discardPath = trgNameText.getText();
      else
        discardPath = trgMgr.getReportDir() + trgMgr.getPathSeperator() + trgNameText.getText() + ".dsc";
    } else {
      r = GDSCModelFactory.newReplicator("test", 7226, "TEST");
      discardPath = "/test/test/" + trgNameText.getText() + ".dsc";
    }
    GDSCParam discard = new GDSCParam("discardfile", discardPath);
    discard.addAttr("purge", null);
    r.addParam(discard);
    
    GDSCArg arg = new GDSCArg();
    arg.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
    arg.setValue("");
    r.addCmdArgument(arg);
  
    arg = new GDSCArg();
    arg.setName(GDSCArg.ALL_ARGNAME_DS);
    arg.setValue("");
    r.addCmdArgument(arg);
  
    arg = new GDSCArg();
    arg.setName(GDSCArg.ALL_ARGNAME_TASKTYPE);
    arg.setValue("specialrun");
    r.addCmdArgument(arg);

    if (!trgDescText.getText().equals("")) {
      arg = new GDSCArg();
      arg.setName(GDSCArg.ALL_ARGNAME_DESCRIPTION);
      arg.setValue(trgDescText.getText());
      r.addCmdArgument(arg);
    }
    
    // Exactly one definitions param is added. It is either the assume-target-defs flag with a null
    // value, or source-defs carrying the path entered in assumePanel.
    if (assumePanel.assumeTargetDefs()) {
      GDSCParam assumeTargetDefs = new GDSCParam(GDSCArg.ASSUME_TARGET_DEFS, null);
      r.addParam(assumeTargetDefs);
    } else {
      GDSCParam sourceDefs =
        new GDSCParam(GDSCArg.SOURCE_DEFS, assumePanel.getSourcePath());
      r.addParam(sourceDefs);
    }
    
    
    return r;
  }  
  
  public GDSCDBCreds getTargetDBCreds() { return trgCreds.getDBCreds(); }  

  private void jbInit() throws Exception {
    border1 = BorderFactory.createLineBorder(Color.gray, 1);
    titledBorder1 = new TitledBorder(border1, "Source:");
    border2 = BorderFactory.createLineBorder(Color.gray, 1);
    titledBorder2 = new TitledBorder(border2, "Target:");
    border3 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    border4 = BorderFactory.createEmptyBorder(5, 0, 5, 0);
    okButton.setText("OK");
    okButton.addActionListener(new AddTaskDialog_okButton_actionAdapter(this));
    sourcePanel.setBorder(titledBorder1);
    sourcePanel.setLayout(borderLayout1);
    sourceFieldsPanel.setLayout(gridBagLayout1);
    srcLabel.setBorder(border4);
    srcLabel.setText("Source Label:");
    sourceLabelPanel.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    targetLabelPanel.setLayout(flowLayout2);
    flowLayout2.setAlignment(FlowLayout.LEFT);
    helpButton.setMinimumSize(new Dimension(75, 29));
    helpButton.setText("Help");
    helpButton.addActionListener(new AddTaskDialog_helpButton_actionAdapter(this));
    srcDescLabel.setText("    Description:");
    srcDescText.setMinimumSize(new Dimension(150, 22));
    srcDescText.setPreferredSize(new Dimension(150, 22));
    srcDescText.setText("");
    trgDescLabel.setText("    Description:");
    trgDescText.setMinimumSize(new Dimension(150, 22));
    trgDescText.setPreferredSize(new Dimension(150, 22));
    trgDescText.setText("");
    sourcePanel.add(sourceLabelPanel, BorderLayout.NORTH);
    sourcePanel.add(sourceFieldsPanel, BorderLayout.CENTER);
    targetPanel.setBorder(titledBorder2);
    targetPanel.setLayout(borderLayout2);
    targetFieldsPanel.setLayout(gridBagLayout2);
    targetPanel.add(targetLabelPanel, BorderLayout.NORTH);
    targetPanel.add(targetFieldsPanel, BorderLayout.CENTER);
    contentPanel.setLayout(paneLayout1);
    contentPanel.setBorder(border3);
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new AddTaskDialog_cancelButton_actionAdapter(this));
    hostList.addActionListener(new AddTaskDialog_hostList_actionAdapter(this));
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    getContentPane().add(hintPanel, BorderLayout.NORTH);
    buttonPanel.add(helpButton, null);   
    buttonPanel.add(okButton, null);
    getContentPane().add(contentPanel, BorderLayout.CENTER);
    // In the PaneLayout, the source panel is the root pane. The target panel is split off to its
    // right and takes about half of the width.
    contentPanel.add(sourcePanel,
                     new PaneConstraints("sourcePanel", "sourcePanel",
                                         "Root", 1.0F));
    contentPanel.add(targetPanel,
                     new PaneConstraints("targetPanel", "sourcePanel",
                                         "Right", 0.5047985F));
    buttonPanel.add(cancelButton, null);
    // Makes Enter in any field trigger OK, which also clears the cancelled flag.
    getRootPane().setDefaultButton(okButton);
    srcNameLabel.setText("Capture Name:");
    srcNameText.setMinimumSize(new Dimension(100, 21));
    srcNameText.setPreferredSize(new Dimension(100, 21));
    // Limits the capture name to 8 characters. setSorceManagerProfile may later replace this
    // document with a 7-character limit.
    srcNameText.setDocument(new LimitedTextDocument(8, true));
    sourceLabelPanel.add(srcLabel);
    sourceFieldsPanel.add(srcNameLabel,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 0, 5, 10), 0, 0));
    sourceFieldsPanel.add(srcNameText,
                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));
    sourceFieldsPanel.add(srcCreds,
                          new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(10, 0, 5, 0), 0, 0));
                                                 
    // The description label spans grid rows 1 and 2 while its text field sits in row 2. This
    // leaves row 3 for the credentials panel.
    sourceFieldsPanel.add(srcDescLabel,
                          new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 0, 5, 10), 0, 0));
    sourceFieldsPanel.add(srcDescText,
                          new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));                                                                                                  
    trgNameLabel.setText("Delivery Name:");
    trgNameText.setMinimumSize(new Dimension(100, 21));
    trgNameText.setPreferredSize(new Dimension(100, 21));
    trgNameText.setDocument(new LimitedTextDocument(8, true));
    targetLabelPanel.add(hostList);
    assumePanel.setBorder(BorderFactory.createTitledBorder("Target Definitions:"));
    targetFieldsPanel.add(trgNameLabel,
                          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 0, 5, 10), 0, 0));
    targetFieldsPanel.add(trgNameText,
                          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));
    
    // The definitions panel fills the full row width in row 3. The target credentials sit below it
    // in row 4.
    targetFieldsPanel.add(assumePanel,
                          new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(10, 0, 5, 0), 0, 0));
    targetFieldsPanel.add(trgCreds,
                          new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.NONE,
                                                 new Insets(10, 0, 5, 0), 0, 0));
    targetFieldsPanel.add(trgDescLabel,
                          new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 0, 5, 10), 0, 0));
    targetFieldsPanel.add(trgDescText,
                          new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));                                                                                                    
  }

  /**
   * Fills the target host combo with the managers attached to the current diagram's stage for the
   * logged-in user. A manager missing from the host info cache is deleted from the stage. A
   * manager the user cannot access is logged and skipped. Only accessible hosts are listed, by
   * their common names. Any failure is logged, and the combo may then be left partly filled.
   */
  void myInit() {
    GUIService svc = GUIService.getService();
    hintPanel.setHint(GUIService.getLocalizedHelpMsg("NEW_LOAD_TASK_HINT"));

    // The action listener is already registered in jbInit. In the default combo model, adding the
    // first item selects it and fires hostList_actionPerformed, so the target panel can be
    // configured during this loop.
    hostList.removeAllItems();
    
    if (svc != null) {
      try {
        String currentStageName = svc.getDiagramsPanel().getCurrentDiagram().getStageName();
        Collection col = 
          svc.getConnection().getUISupportMan().getManagersForStage(svc.getConnection().getUsername(), currentStageName);
        Iterator i = col.iterator();
        while (i.hasNext()) {
          GDSCURI uri = (GDSCURI)i.next();
          GDSCHostInfo hi = svc.getHostInfoFromCache(uri);
          if (hi == null) {
            log.info("Server doesn't know about manager: " + uri + " So cleaning it off the diagram: " + currentStageName);
            svc.getConnection().getUISupportMan().delManagerFromStage(svc.getConnection().getUsername(), currentStageName, uri);
          } else {
            if (!hi.isCurrentUserCanAccess()) {
              log.info("Current user cannot access host: " + uri + " So not listing as a target in dialog.");
            } else {
              log.debug("HostInfo is: " + hi);
              hostList.addItem(hi.getCommonName());
            }
          }
        }
        // set it to the first thing
        if (col.size() != 0) {          
          hostList.setSelectedItem(col.toArray()[0]);
          configTargetPanelBasedOnSelectedCommonName();
        }
      } catch (Exception e) {
        log.error("Couldn't get list of managers", e);
      }
    }
  }
  
  /**
   * Standalone launcher that builds the dialog with no owner and no source profile, shows it, and
   * exits the JVM once it is hidden.
   */
  public static void main(String[] args) {
    try {
      AddTaskDialog dlg = new AddTaskDialog(null, "Add Initial Load Task", true, null, "");
      dlg.setSize(600, 350);

      dlg.show();

      System.exit(0);
    } catch (Exception e) {
    }
  }  

  /**
   * Clears cancelled before hiding, so a caller woken by the modal show sees the accepted state.
   */
  void okButton_actionPerformed(ActionEvent e) {
    cancelled = false;
    hide();
  }

  /**
   * Hides the dialog and leaves cancelled at its initial true.
   */
  void cancelButton_actionPerformed(ActionEvent e) {
    hide();
  }
  
  /**
   * Stores the profile and lets ConfigurationKB decide whether the source credential panel is
   * shown. When it is shown, the panel gets its mode and the default credentials from the host
   * info for the profile's host and port. Exceptions reach the caller.
   */
  public void setSorceManagerProfile(GDSCManagerProfile profile) throws Exception {
    srcMgr = profile;
    srcCreds.setVisible(ConfigurationKB.showDBCredsFor(srcMgr));
    if (srcCreds.isVisible()) {
      srcCreds.setDbCredsMode(ConfigurationKB.getDBCredsModeFor(srcMgr));
      GDSCHostInfo info = 
        GUIService.getService().getConnection().getHostInfoMan().getHostInfo(srcMgr.getHost(), srcMgr.getPort());
      srcCreds.setDBCreds(info.getDefaultDBCreds());
    }
    // The mode is read back from the panel, so a mode set earlier still applies when the panel is
    // now hidden. In mode 3, both name fields drop to 7 characters, and replacing the documents
    // clears any text already typed. Input verification on the source credential panel is also
    // switched off.
    if (srcCreds.getDbCredsMode() == 3) {
      trgNameText.setDocument(new LimitedTextDocument(7, true));
      srcNameText.setDocument(new LimitedTextDocument(7, true));
      srcCreds.setVerifyInputWhenFocusTarget(false);
    }
    contentPanel.validate();
  }
  
  /**
   * Same flow as the source side, except that ConfigurationKB mode 4 is mapped to mode 1 for the
   * target panel. There is no 7-character name rule here.
   */
  public void setTargetManagerProfile(GDSCManagerProfile profile) throws Exception {
    trgMgr = profile;
    trgCreds.setVisible(ConfigurationKB.showDBCredsFor(trgMgr));
    if (trgCreds.isVisible()) {
      if (ConfigurationKB.getDBCredsModeFor(trgMgr) == 4)
        trgCreds.setDbCredsMode(1);
      else
        trgCreds.setDbCredsMode(ConfigurationKB.getDBCredsModeFor(trgMgr));
      GDSCHostInfo info = 
        GUIService.getService().getConnection().getHostInfoMan().getHostInfo(trgMgr.getHost(), trgMgr.getPort());
      trgCreds.setDBCreds(info.getDefaultDBCreds());
    }    
    contentPanel.validate();    
  }
  
  /**
   * Configures the target side from the host picked in the combo. It does nothing when nothing is
   * selected. It looks up the cached host info by common name, then builds a manager profile from
   * that host's FQDN and port through the network info manager.
   */
  void configTargetPanelBasedOnSelectedCommonName() {
    if (hostList.getSelectedIndex() < 0) return;
    targetFieldsPanel.setVisible(true);
    String commonName = (String)hostList.getSelectedItem();
    try {
      GUIService svc = GUIService.getService();
      GDSCHostInfo cachedHostInfo = svc.getHostInfoFromCache(commonName);
      // With no cached host info, the target fields are hidden. The early return also skips the
      // final validate.
      if (cachedHostInfo == null) {        
        log.warn("Failed to get a hostinfo from the cache for: " + commonName);
        targetFieldsPanel.setVisible(false);
        return;
      }      
      setTargetManagerProfile(GUIService.getService().
          getConnection().getNetInfoMan().mgrProfile(cachedHostInfo.getFqdn(), cachedHostInfo.getPort()));
    } catch (Exception e) {
      log.error("Failure", e);
      targetFieldsPanel.setVisible(false);
      JOptionPane.showMessageDialog(this, e.getMessage() + " for host: " + commonName, "Failed to Access", JOptionPane.ERROR_MESSAGE);
    }
    contentPanel.validate();
  }  

  /**
   * Shows a busy cursor while the profile lookup runs. The finally block restores the normal
   * cursor even if an exception escapes.
   */
  void hostList_actionPerformed(ActionEvent e) {
    try {
      GUIService.spinCursor(this);
      configTargetPanelBasedOnSelectedCommonName();
    } finally {
      GUIService.normalCursor(this);
    }
  }

  /**
   * Opens the "load_task" help topic, anchored on this dialog.
   */
  void helpButton_actionPerformed(ActionEvent e) {
    GUIService.getService().showHelp("load_task", this);
  }
}
