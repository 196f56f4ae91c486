package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.controls.HostSelector;
import com.pelvofen.gdsc.client.ui.dialogs.states.CaptureState;
import com.pelvofen.gdsc.client.ui.dialogs.states.DeliveryState;
import com.pelvofen.gdsc.client.ui.dialogs.states.ReplicationGroupState;
import com.pelvofen.gdsc.client.ui.dialogs.states.TeradataE1TrailState;
import com.pelvofen.gdsc.client.ui.dialogs.states.TeradataE2ExtractState;
import com.pelvofen.gdsc.client.ui.dialogs.states.TrailState;
import com.pelvofen.gdsc.client.ui.dialogs.states.VAMState;
import com.pelvofen.gdsc.client.ui.dialogs.states.VAMTeradataState;
import com.pelvofen.gdsc.client.ui.panels.WizardPanel;
import com.pelvofen.gdsc.client.ui.panels.newobject.NewExtractorPanel;
import com.pelvofen.gdsc.client.ui.panels.newobject.NewReplicatorPanel;
import com.pelvofen.gdsc.client.ui.panels.newobject.QueueFieldsPanel;
import com.pelvofen.gdsc.client.ui.vam.wiz.E1LocalTrailWizStep;
import com.pelvofen.gdsc.client.ui.vam.wiz.E2CaptureWizStep;
import com.pelvofen.gdsc.client.ui.vam.wiz.ReplicationGroupWizStep;
import com.pelvofen.gdsc.client.ui.vam.wiz.TeradataConfig;
import com.pelvofen.gdsc.client.ui.vam.wiz.TeradataConfigWizStep;
import com.pelvofen.gdsc.client.ui.vam.wiz.VAMConfigWizStep;
import com.pelvofen.gdsc.client.ui.wizard.SimpleWizardDecision;
import com.pelvofen.gdsc.client.ui.wizard.WizardCannotTransitionException;
import com.pelvofen.gdsc.client.ui.wizard.WizardContainer;
import com.pelvofen.gdsc.client.ui.wizard.WizardContainerImpl;
import com.pelvofen.gdsc.client.ui.wizard.WizardContext;
import com.pelvofen.gdsc.client.ui.wizard.WizardDecision;
import com.pelvofen.gdsc.client.ui.wizard.WizardException;
import com.pelvofen.gdsc.client.ui.wizard.WizardState;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCManager;
import com.pelvofen.gdsc.common.model.GDSCQueue;
import com.pelvofen.gdsc.common.model.GDSCReplicator;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * User interface to guide through the creation of a default topology consisting of a trail, extract, replicator, and
 * supplementary processes required by the topology.
 */
public class NewAddDefaultTopoWizard
  extends JDialog
{

  /** 
   * Logger instance. 
   */
  private static Logger LOGGER = Logger.getLogger(NewAddDefaultTopoWizard.class);

  /** content panel for this dialog window. */
  JPanel contentPane;
  /** Panel to contain the controls of a wizard step. */
  JPanel panels = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  /** The panel to hold the navigation buttons. */
  JPanel buttonPanel = new JPanel()
  {
    /**
     * Paint a separator line along the top edge.
     */
    public void paintComponent(Graphics g)
    {
      super.paintComponent(g);
      // The two lines are inset 3 pixels from each side. A shadow line at y=0 with a highlight
      // just below at y=1 draws an etched separator.
      int x1 = 3;
      int x2 = getWidth() - 3;
      int y1 = 0;
      int y2 = y1;
      g.setColor(SystemColor.controlShadow);
      g.drawLine(x1, y1, x2, y2);
      g.setColor(SystemColor.controlLtHighlight);
      g.drawLine(x1, y1 + 1, x2, y2 + 1);
    }
  };
  JButton buttonPrev = new JButton();
  /** Layout for all the panels. */
  CardLayout cardLayout1 = new CardLayout();
  JButton buttonNext = new JButton();
  JButton buttonFinish = new JButton();
  JButton buttonHelp = new JButton();
  JButton cancelButton = new JButton();
  boolean isCancelled = true;
  boolean isSourceIsTable = false;
  /** The first wizard panel. */
  WizardPanel wiz0 = new WizardPanel();
  /** The second wizard panel. */
  WizardPanel wiz1 = new WizardPanel();
  /** The third wizard panel. */
  WizardPanel wiz2 = new WizardPanel();
  /** The forth wizard panel. */
  WizardPanel wiz3 = new WizardPanel();
  /** The fifth wizard panel. */
  WizardPanel wiz4 = new WizardPanel();
  /** The sixth wizard panel. */
  WizardPanel wiz5 = new WizardPanel();
  /** The seventh wizard panel. */
  WizardPanel wiz6 = new WizardPanel();
  /** The eighth wizard panel. */
  WizardPanel wiz7 = new WizardPanel();

  /**
   * Text IDs of help topics for the wizard.
   */
  public static final String[] HELP_TEXT_IDS = { "TOPO_WIZ_PANEL0", "TOPO_WIZ_PANEL0", "TOPO_WIZ_PANEL2",
                                                 "TOPO_WIZ_PANEL3", "TOPO_WIZ_PANEL4", "TOPO_WIZ_PANEL5",
                                                 "TOPO_WIZ_PANEL6", "TOPO_WIZ_PANEL7" };

  /**
   * Artifact names for the identity of the wizard panels.
   */
  private static final String[] WIZARD_NAMES = { "wiz1", "wiz2", "wiz3", "wiz4",
                                                 "wiz5", "wiz6", "wiz7", "wiz8" };

  /**
   * Qualifier container to identify the wizard panels through the names.
   */
  private HashMap WIZARD_PANELS = new HashMap();
  /**
   * Qualifier container to associate the right labels to each of the wizard panel.
   */
  private HashMap WIZARD_LABELS = new HashMap();
  /**
   * Selector for the target host to deploy the new layout to.
   */
  HostSelector targetHost = new HostSelector();
  /**
   * The panel to display the data capture fields and components on.
   */
  NewExtractorPanel extPanel;
  /**
   * The panel to display the primary queue fields and components on.
   */
  QueueFieldsPanel queuePanel;
  /**
   * The panel to display the replicator fields and components on.
   */
  NewReplicatorPanel repPanel;
  /**
   * The Panel to host the wizard step that collects user info about the replication group for Teradata deployment.
   */
  ReplicationGroupWizStep repGroupPanel;
  /**
   * The panel to host the controls for Teradata configuration.
   */
  TeradataConfigWizStep teraConfigPanel;
  /** The wizard panel to configure VAM parameters. */
  VAMConfigWizStep vamConfigPanel;
  /** The wizard panel for Extract 1 settings for Teradata. */
  E1LocalTrailWizStep e1TrailPanel;
  /** The wizard panel for Extract 2 settings for Teradata. */
  E2CaptureWizStep e2CapturePanel;
  /** Manager selected */
  protected GDSCManager _srcMgr = null;
  /** Cached remote proxy profile */
  protected GDSCManagerProfile _srcMgrProf = null;
  /** Target host profile (selected in the wizard) */
  protected GDSCManagerProfile _trgMgrProf = null;
  /** Flag to turn on/off DS fields in sub-panels */
  protected boolean _showDSFields = false;
  /** Wizard container for this Default Topology wizard. */
  private WizardContainer _container = null;

  /**
   * Instantiates a new default topology wizard.
   * 
   * @param frame
   *          the frame to use as wizard parent
   * @param srcMgr
   *          the source manager that serves as the seed for the data capture side
   * @param showDSFields
   *          if set to <code>true</code>, the data capture sub panel can show some data services related fields.
   * @param title
   *          the title of the wizard
   * @param modal
   *          the wizard execution scope
   */
  public NewAddDefaultTopoWizard(Frame frame, GDSCManager srcMgr, boolean showDSFields, String title, boolean modal)
  {
    // The container must exist before initialize() runs, because initializeStates() and the button
    // handlers use it. Any exception during setup is printed and swallowed, so the dialog is still
    // constructed, possibly only partly built.
    super(frame, title, modal);
    try
    {
      this._container = new WizardContainerImpl(this.panels, this.cardLayout1, WizardArtifactNames.ALL_ARTIFACTS);
      this._srcMgr = srcMgr;
      this._showDSFields = showDSFields;
      this.initialize();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Initialize the wizard.
   * 
   * @throws Exception
   *           on any issue to instantiate the UI components.
   */
  protected void initialize()
    throws Exception
  {
    // The order of these steps matters. initializeData fills WIZARD_PANELS, which the initWidgets
    // loop reads. initWizard creates the sub panels and _srcMgrProf, which initializeStates passes
    // to the states and reads for the database family. initializeStates starts the container, and
    // setPanelLabel needs its current state.
    this.initializeData();
    this.initWidgets();
    this.initWizard();
    this.initializeStates();
    this.setPanelLabel();
    this.pack();
  }

  /**
   * Initialize the data elements.
   */
  protected void initializeData()
  {
    // Each step is keyed by its name in WIZARD_NAMES ("wiz1".."wiz8"). The same name is used for
    // the card in the CardLayout, the state name and the label lookup, so all three maps must use
    // identical keys.
    WIZARD_PANELS.put(WIZARD_NAMES[0], wiz0);
    WIZARD_PANELS.put(WIZARD_NAMES[1], wiz1);
    WIZARD_PANELS.put(WIZARD_NAMES[2], wiz2);
    WIZARD_PANELS.put(WIZARD_NAMES[3], wiz3);
    WIZARD_PANELS.put(WIZARD_NAMES[4], wiz4);
    WIZARD_PANELS.put(WIZARD_NAMES[5], wiz5);
    WIZARD_PANELS.put(WIZARD_NAMES[6], wiz6);
    WIZARD_PANELS.put(WIZARD_NAMES[7], wiz7);
    WIZARD_LABELS.put(WIZARD_NAMES[0], "Configure data capture");
    WIZARD_LABELS.put(WIZARD_NAMES[1], "Configure VAM parameters");
    WIZARD_LABELS.put(WIZARD_NAMES[2], "Configure Teradata");
    WIZARD_LABELS.put(WIZARD_NAMES[3], "Configure Teradata replication group");
    WIZARD_LABELS.put(WIZARD_NAMES[4], "Configure local trail");
    WIZARD_LABELS.put(WIZARD_NAMES[5], "Configure sort extract");
    WIZARD_LABELS.put(WIZARD_NAMES[6], "Configure destination");
    WIZARD_LABELS.put(WIZARD_NAMES[7], "Configure data Delivery");

  }

  /**
   * Instantiate the traversal on the wizard.
   */
  protected void initializeStates()
  {
    // Each state wraps the sub panel created in initWizard, so initWizard must have run first or
    // the states receive null panels.
    WizardState captureState = new CaptureState(this.extPanel, WIZARD_NAMES[0]);
    WizardState vamState = new VAMState(vamConfigPanel, WIZARD_NAMES[1]);
    WizardState vamTeradataState = new VAMTeradataState(teraConfigPanel, WIZARD_NAMES[2]);
    WizardState repGroupState = new ReplicationGroupState(repGroupPanel, WIZARD_NAMES[3]);
    WizardState e1TrailState = new TeradataE1TrailState(e1TrailPanel, WIZARD_NAMES[4]);
    WizardState e2CaptureState = new TeradataE2ExtractState(e2CapturePanel, WIZARD_NAMES[5]);
    WizardState trailState = new TrailState(queuePanel, WIZARD_NAMES[6]);
    // The delivery step overrides enableFinish to always return true, so Finish is available once
    // the last step is reached.
    WizardState replicatState = new DeliveryState(repPanel, WIZARD_NAMES[7])
    {
      public boolean enableFinish()
      {
        return true;
      };
    };
    // The position of a state in this array differs from the index of its name. vamTeradataState
    // ("wiz3") is second and vamState ("wiz2") is third. The actual path through the steps is set
    // by the decisions below, not by this order.
    _container.setWizardStates(new WizardState[] { captureState, vamTeradataState, vamState, repGroupState,
                                                   e1TrailState, e2CaptureState, trailState, replicatState });
    // Both flags compare the source profile's database family against a single constant each, so
    // at most one of them is true. isTeradata() and isGenericVAM() read these attributes back.
    _container.getContext().setAttribute(WizardArtifactNames.IS_TERADATA_WIZARD,
                                         GDSCManagerProfile.DATABASE_FAMILY_TERADATA.equals(this._srcMgrProf
                                                                                                    .getDatabaseFamily()));
    _container.getContext().setAttribute(WizardArtifactNames.IS_GENERIC_VAM,
                                         GDSCManagerProfile.DATABASE_FAMILY_GENERIC_VAM.equals(this._srcMgrProf
                                                                                                   .getDatabaseFamily()));
    _container.setInitialState(captureState.getName());
    // From data capture, a Teradata source goes to Teradata configuration ("wiz3"), a generic VAM
    // source goes to VAM parameters ("wiz2"), and any other source goes straight to the
    // destination step ("wiz7"). Teradata is tested first.
    _container.setDecision(WIZARD_NAMES[0], new WizardDecision()
    {
      public String transition(WizardState currentState, WizardContext ctx)
        throws WizardException
      {
        if (isTeradata())
        {
          return WIZARD_NAMES[2];
        }
        else if (isGenericVAM())
        {
          return WIZARD_NAMES[1];
        }
        return WIZARD_NAMES[6];
      }
    });
    // The VAM step always continues to the destination step, skipping every Teradata step.
    _container.setDecision(WIZARD_NAMES[1], new SimpleWizardDecision(WIZARD_NAMES[6]));
    _container.setDecision(WIZARD_NAMES[2], new SimpleWizardDecision(WIZARD_NAMES[3]));
    // This decision reads the Teradata config panel directly rather than the context. Maximum
    // protection adds the local trail and sort extract steps ("wiz5", "wiz6") before the
    // destination; otherwise the path jumps to "wiz7".
    _container.setDecision(WIZARD_NAMES[3], new WizardDecision()
    {
      public String transition(WizardState currentState, WizardContext ctx)
      {
        if (teraConfigPanel.isMaxProtection() == true)
        {
          return WIZARD_NAMES[4];
        }
        else
        {
          return WIZARD_NAMES[6];
        }
      }
    });
    _container.setDecision(WIZARD_NAMES[4], new SimpleWizardDecision(WIZARD_NAMES[5]));
    _container.setDecision(WIZARD_NAMES[5], new SimpleWizardDecision(WIZARD_NAMES[6]));
    // The destination step always leads to delivery ("wiz8"), which has no decision of its own.
    _container.setDecision(WIZARD_NAMES[6], new SimpleWizardDecision(WIZARD_NAMES[7]));
    // start() is called only after all states, context flags and decisions are registered, because
    // the first transition depends on them.
    _container.start();

  }

  /**
   * Initialize all the wizard panels.
   */
  public void initWizard()
  {
    GUIService svc = GUIService.getService();
    // The source profile is resolved here, before the panels that take it in their constructors
    // are created.
    this._srcMgrProf = svc.getMgrProfileFor(this._srcMgr.getURI());
    this.extPanel = new NewExtractorPanel(this, this._srcMgrProf, this._srcMgr, this._showDSFields);
    this.repPanel = new NewReplicatorPanel(null);
    this.teraConfigPanel = new TeradataConfigWizStep();
    this.vamConfigPanel = new VAMConfigWizStep();
    this.repGroupPanel = new ReplicationGroupWizStep();
    this.queuePanel = new QueueFieldsPanel();
    this.queuePanel.setOwnerMgrProfile(this._srcMgrProf);
    this.e1TrailPanel = new E1LocalTrailWizStep(_srcMgrProf);
    this.e2CapturePanel = new E2CaptureWizStep(_srcMgrProf);
    wiz0.getControlsPanel().add(extPanel, BorderLayout.CENTER);
    wiz1.getControlsPanel().add(vamConfigPanel, BorderLayout.CENTER);
    wiz2.getControlsPanel().add(teraConfigPanel, BorderLayout.CENTER);
    wiz3.getControlsPanel().add(repGroupPanel, BorderLayout.CENTER);
    wiz4.getControlsPanel().add(e1TrailPanel, BorderLayout.CENTER);
    wiz5.getControlsPanel().add(e2CapturePanel, BorderLayout.CENTER);
    JPanel hostPanel = new JPanel();
    hostPanel.setBorder(BorderFactory.createEmptyBorder(15, 20, 0, 20));
    hostPanel.add(new JLabel("Select destination host: "));
    hostPanel.add(targetHost);
    // The destination step stacks the host selector above the queue fields, so the target host can
    // be chosen on the same step as the remote trail.
    wiz6.getControlsPanel().add(hostPanel, BorderLayout.NORTH);
    wiz6.getControlsPanel().add(queuePanel, BorderLayout.CENTER);
    wiz7.getControlsPanel().add(repPanel, BorderLayout.CENTER);

    // The host listener is attached in initWidgets, which runs earlier. The handler writes to
    // queuePanel and repPanel, so both are created above before a host is selected. An empty
    // selector leaves _trgMgrProf null.
    if (targetHost.getItemCount() > 0)
    {
      targetHost.setSelectedIndex(0);
    }
    // Pressing Enter triggers Next.
    getRootPane().setDefaultButton(buttonNext);
  }

  /**
   * Toggle between source is Table and source is Trail mode.
   */
  public void toggleSrcIsTableMode()
  {
    // Finish and Next are inverted from their current state instead of being set outright. This
    // keeps them opposite only if they were opposite before the toggle.
    this.isSourceIsTable = !this.isSourceIsTable;
    buttonFinish.setEnabled(!buttonFinish.isEnabled());
    buttonNext.setEnabled(!buttonNext.isEnabled());
    // Every step after data capture is told the new mode, so each one can change what it
    // validates.
    this.teraConfigPanel.toggleValidation(this.isSourceIsTable);
    this.e1TrailPanel.toggleValidation(this.isSourceIsTable);
    this.e2CapturePanel.toggleValidation(this.isSourceIsTable);
    this.queuePanel.toggleValidation(this.isSourceIsTable);
    this.repPanel.toggleValidation(this.isSourceIsTable);
  }

  /**
   * Get the source is table flag. true value means to use source table as input.
   * 
   * @return the isSourceIsTable flag
   */
  public boolean isSourceIsTable()
  {
    return this.isSourceIsTable;
  }

  /**
   * Get the user credentials on target data store.
   * 
   * @return the target database credentials
   */
  public GDSCDBCreds getTargetDBCreds()
  {
    return repPanel.getDBCreds();
  }

  /**
   * Get the source data store credentials.
   * 
   * @return the source database credentials
   */
  public GDSCDBCreds getSourceDBCreds()
  {
    return extPanel.getDBCreds();
  }

  /**
   * Get the replication group attributes for a Teradata target.
   * 
   * @return the properties for the Teradata replication group.
   */
  public Properties getTeradataRepGroup()
  {
    // Each getter reads an artifact that the states store in the shared context. It is absent if
    // the user never passed the step that produces it.
    Properties retVal = (Properties) this._container.getContext().getAttribute(WizardArtifactNames.ARTIFACT_REPGROUP);
    return retVal;
  }

  /**
   * @return the target data store local {@link GDSCManagerProfile} for the wizard.
   */
  public GDSCManagerProfile getTargetProfile()
  {
    return _trgMgrProf;
  }

  /**
   * @return the source data store local {@link GDSCManagerProfile} for the wizard.
   */
  public GDSCManagerProfile getSourceProfile()
  {
    return _srcMgrProf;
  }

  /**
   * Get the extractor instance from the wizard.
   * 
   * @return The extractor instance populated with the UI data
   */
  public GDSCExtractor getExtractor()
  {
    GDSCExtractor retVal = (GDSCExtractor) this._container.getContext().getAttribute(WizardArtifactNames.ARTIFACT_EXTRACTOR);
    return retVal;
  }

  /**
   * Find out if the source data store is of type Teradata.
   * 
   * @return <code>true</code> if the source data store is Teradata, <code>false</code> otherwise.
   */
  public boolean isTeradata()
  {
    // The flag is stored in initializeStates and is used both by the first transition and by the
    // help button.
    Boolean retVal = (Boolean) this._container.getContext().getAttribute(WizardArtifactNames.IS_TERADATA_WIZARD);
    return retVal;
  }

  public boolean isGenericVAM()
  {
    Boolean retVal = (Boolean) this._container.getContext().getAttribute(WizardArtifactNames.IS_GENERIC_VAM);
    return retVal;
  }

  /**
   * Checks if is an INI for Teradata needs to be created
   * 
   * @return <code>true</code> if the Teradata configuration asks for an INI file, <code>false</code> otherwise
   */
  public boolean createINI()
  {
    // Without a Teradata config in the context, for example on a non-Teradata path, no INI is
    // requested.
    TeradataConfig config = (TeradataConfig) this._container.getContext().getAttribute(WizardArtifactNames.ARTIFACT_TERA_CONFIG);
    if (config != null)
    {
      return config.isCreateINI();
    }
    return false;
  }

  /**
   * Get the file name for the INI file user wants to be created for Teradata.
   * 
   * @return the file name given by user for Teradata INI.
   */
  public String getNewIniFileName()
  {
    TeradataConfig config = (TeradataConfig) this._container.getContext().getAttribute(WizardArtifactNames.ARTIFACT_TERA_CONFIG);
    return config.getIniFile();
  }

  public String getRSGNode()
  {
    TeradataConfig config = (TeradataConfig) this._container.getContext().getAttribute(WizardArtifactNames.ARTIFACT_TERA_CONFIG);
    // Without a config, a placeholder prompt is returned instead of a node name.
    if (config != null)
    {
      return config.getRsgNode();
    }
    return "<enter RSG Node here>";
  }

  public boolean isMaxProtection()
  {
    // Without a config, maximum protection is treated as off.
    TeradataConfig config = (TeradataConfig) this._container.getContext().getAttribute(WizardArtifactNames.ARTIFACT_TERA_CONFIG);
    if (config != null)
    {
      return config.isMaxProtection();
    }
    return false;
  }

  /**
   * Get the local queue (trail) for the case of Teradata.
   * 
   * @return the local trail for Teradata deployment.
   */
  public GDSCQueue getLocalQueue()
  {
    GDSCQueue retVal = (GDSCQueue) this._container.getContext().getAttribute(WizardArtifactNames.ARTIFACT_E1_TRAIL);
    return retVal;
  }

  /**
   * Get the second extract for Teradata. This is only relevant for Teradata like capture.
   * 
   * @return the second extract for the Teradata version of the wizard.
   */
  public GDSCExtractor getE2Extract()
  {
    GDSCExtractor retVal = (GDSCExtractor) this._container.getContext().getAttribute(WizardArtifactNames.ARTIFACT_E2_EXTRACT);
    return retVal;
  }

  /**
   * Get the remote queue instance.
   * 
   * @return The remote queue (trail) that will be created in the default topology.
   */
  public GDSCQueue getQueue()
  {
    GDSCQueue retVal = (GDSCQueue) this._container.getContext().getAttribute(WizardArtifactNames.ARTIFACT_QUEUE);
    return retVal;
  }

  /**
   * Gets the replicator instance.
   * 
   * @return The replicator instance populated with values from the UI.
   */
  public GDSCReplicator getReplicator()
  {
    GDSCReplicator retVal = (GDSCReplicator) this._container.getContext().getAttribute(WizardArtifactNames.ARTIFACT_REPLICATOR);
    return retVal;
  }

  /**
   * Tell whether the wizard has been cancelled.
   * 
   * @return the <code>true</code> if the wizard has been cancelled.
   */
  public boolean isCancelled()
  {
    return isCancelled;
  }

  /**
   * Convenience method used to log an exception and display it along with a user message.
   * 
   * @param t
   *          the throwable issue.
   */
  protected void logAndDisplay(Throwable t)
  {
    LOGGER.error(t);
    // The user sees only the throwable's message, while the log receives the throwable itself.
    JOptionPane.showMessageDialog(this, t.getMessage());
  }

  /**
   * Lay out the wizard panels and the navigation buttons.
   */
  protected void initWidgets()
    throws Exception
  {
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);
    panels.setLayout(cardLayout1);

    targetHost.addActionListener(new NewAddDefaultTopoWizard_targetHost_actionAdapter(this));
    buttonHelp.addActionListener(new NewAddDefaultTopoWizard_buttonHelp_actionAdapter(this));

    // Help hints use the keys "TOPO_WIZ_PANEL" plus the loop index, for example "TOPO_WIZ_PANEL3"
    // for the fourth card. Each card is registered under its step name so the container can switch
    // to it by name.
    for (int index = 0; index < WIZARD_NAMES.length; index++)
    {
      WizardPanel wizPanel = (WizardPanel) WIZARD_PANELS.get(WIZARD_NAMES[index]);
      wizPanel.getMessagePanel().setHint(GUIService.getLocalizedHelpMsg("TOPO_WIZ_PANEL" + index));
      panels.add(wizPanel, WIZARD_NAMES[index]);
    }

    buttonHelp.setText("Help");

    buttonPrev.setText("<< Back");
    // Back starts disabled because the wizard opens on its first step.
    buttonPrev.setEnabled(false);
    buttonPrev.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        try
        {
          _container.back();
          updateButtons();
        }
        catch (WizardCannotTransitionException we)
        {
          logAndDisplay(we);
        }
      }
    });
    buttonNext.setText("Next >>");
    buttonNext.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        try
        {
          // After every transition, updateButtons refreshes the step label and the enabled state
          // of each button.
          _container.next();
          updateButtons();
        }
        catch (WizardCannotTransitionException we)
        {
          // A failed forward move is only logged, with no dialog, unlike Back, Finish and Cancel.
          LOGGER.error(we);
        }
      }
    });

    // Finish starts disabled. updateButtons enables it once the container allows finishing.
    buttonFinish.setEnabled(false);
    buttonFinish.setText("Finish");
    buttonFinish.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        try
        {
          _container.finish();
          // The flag is cleared only after finish() succeeds. Closing the dialog any other way
          // leaves isCancelled at its initial true.
          isCancelled = false;
          NewAddDefaultTopoWizard.this.hide();
        }
        catch (WizardCannotTransitionException we)
        {
          logAndDisplay(we);
        }
      }

    });
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        try
        {
          // The flag is set before cancel(), so the dialog counts as cancelled even if cancel()
          // throws.
          isCancelled = true;
          _container.cancel();
          NewAddDefaultTopoWizard.this.hide();
          updateButtons();
        }
        catch (WizardCannotTransitionException we)
        {
          logAndDisplay(we);
        }
      }

    });
    // Rigid areas 40 pixels high at both ends fix the bar height, and the glue pushes Back, Next,
    // Finish and Cancel to the right with Help on the left.
    buttonPanel.add(Box.createRigidArea(new Dimension(5, 40)));
    buttonPanel.add(buttonHelp);
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(buttonPrev);
    buttonPanel.add(buttonNext);
    buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPanel.add(buttonFinish);
    buttonPanel.add(cancelButton, null);
    buttonPanel.add(Box.createRigidArea(new Dimension(5, 40)));
    contentPane.add(buttonPanel, BorderLayout.SOUTH);
    contentPane.add(panels, BorderLayout.CENTER);

  }

  /**
   * Save the selected target host profile and push the changes to the sub panels
   * 
   * @param e
   *          the selection event
   */
  void targetHost_actionPerformed(ActionEvent e)
  {
    // The chosen host becomes the target profile and is passed on to the trail and delivery
    // panels, so they use the destination host instead of the source.
    _trgMgrProf = targetHost.getSelectedProfile();
    queuePanel.setMgrProfile(_trgMgrProf);
    repPanel.setMgrProfile(_trgMgrProf);
  }

  /**
   * Render the panel label at the top of the panels based on the panel title.
   */
  protected void setPanelLabel()
  {
    // The state name is also the key of its panel and label, giving for example "Step n :
    // Configure local trail". The step number comes from the container's current index.
    String currentState = this._container.getCurrentState().getName();
    WizardPanel panel = (WizardPanel) WIZARD_PANELS.get(currentState);
    panel.setDisplayLabel("Step " + this._container.getCurrentIndex() + " : " + (String) WIZARD_LABELS.get(currentState));
  }

  /**
   * Update the availability of the toolbar buttons and display the appropriate label for the current panel.
   */
  void updateButtons()
  {
    this.setPanelLabel();
    this.buttonFinish.setEnabled(_container.enableFinish());
    this.buttonNext.setEnabled(_container.enableNext());
    this.buttonPrev.setEnabled(_container.enableBack());
    this.cancelButton.setEnabled(_container.enableCancel());
  }

  /**
   * Show the help topic matching the current wizard step.
   */
  void buttonHelp_actionPerformed(ActionEvent e)
  {
    String topicID = "";
    int index = _container.getCurrentIndex();
    // For Teradata sources, HELP_TEXT_IDS is indexed by the container's position. Otherwise only
    // positions 0 to 3 map to a topic, and any other position leaves the topic as an empty string.
    if (this.isTeradata())
    {
      topicID = HELP_TEXT_IDS[index];
    }
    else
    {
      switch (_container.getCurrentIndex())
      {
        case 0:
          topicID = "topowiz_1";
          topicID = "topowiz_1";
          break;
        case 1:
          topicID = "topowiz_1";
          break;
        case 2:
          topicID = "topowiz_2";
          break;
        case 3:
          topicID = "topowiz_3";
          break;
        default:
          break;
      }
    }
    GUIService.getService().showHelp(topicID, this);
  }
}
