/*
 * Runs a dialog that steps the user through defining a new extract for a source manager, with
 * extra Teradata steps when the source profile's database family is Teradata. Six card panels each
 * hold one step editor, and each step is a WizardState registered with a WizardContainer. The
 * container owns the current state, the transitions between states and a shared context where
 * results are stored. Construction runs a fixed setup sequence, the button handlers drive the
 * container and then refresh the buttons, and after the dialog closes callers check isCancelled
 * and read the collected results through the getters, which all read that context.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.controls.HostSelector;
import com.pelvofen.gdsc.client.ui.dialogs.states.CaptureState;
import com.pelvofen.gdsc.client.ui.dialogs.states.ReplicationGroupState;
import com.pelvofen.gdsc.client.ui.dialogs.states.TeradataE1TrailState;
import com.pelvofen.gdsc.client.ui.dialogs.states.TeradataE2ExtractState;
import com.pelvofen.gdsc.client.ui.dialogs.states.VAMState;
import com.pelvofen.gdsc.client.ui.dialogs.states.VAMTeradataState;
import com.pelvofen.gdsc.client.ui.panels.WizardPanel;
import com.pelvofen.gdsc.client.ui.panels.newobject.NewExtractorPanel;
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

public class NewAddExtractWizard extends JDialog {

    private static final long serialVersionUID = 8852670194357607616L;
    private static Logger LOGGER = Logger.getLogger(NewAddExtractWizard.class);
    JPanel contentPane;
    JPanel panels = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Button strip whose top edge is painted as an etched separator line between the step area and
     * the buttons.
     */
    JPanel buttonPanel = new JPanel() {
        private static final long serialVersionUID = 840731620806262104L;

        public void paintComponent(Graphics g) {
            super.paintComponent(g);

            // The line is inset 3 px at each end, so on a 400 px wide strip it runs from x=3 to
            // x=397, with a shadow row at y=0 and a highlight row at y=1.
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
    CardLayout cardLayout1 = new CardLayout();
    JButton buttonNext = new JButton();
    JButton buttonFinish = new JButton();
    JButton buttonHelp = new JButton();
    JButton cancelButton = new JButton();
    /**
     * Starts true, and only a successful Finish sets it false, so any other way of closing the
     * dialog reports a cancel.
     */
    boolean isCancelled = true;
    // panels for the wizard
    WizardPanel wiz0 = new WizardPanel();
    WizardPanel wiz1 = new WizardPanel();
    WizardPanel wiz2 = new WizardPanel();
    WizardPanel wiz3 = new WizardPanel();
    WizardPanel wiz4 = new WizardPanel();
    WizardPanel wiz5 = new WizardPanel();

    /**
     * Names are one-based while the panel fields are zero-based: wiz0 is filed under "wiz1", and
     * so on up to wiz5 under "wiz6". The same strings serve as map keys, card names and state
     * names.
     */
    private final String[] WIZARD_NAMES = {"wiz1", "wiz2", "wiz3", "wiz4",
            "wiz5", "wiz6"};
    /**
     * Raw maps keyed by step name, holding the card panel and the step title for each step; filled
     * by initializeData before anything reads them.
     */
    private HashMap WIZARD_PANELS = new HashMap();
    private HashMap WIZARD_LABELS = new HashMap();

    HostSelector targetHost = new HostSelector();

    NewExtractorPanel extPanel;
    QueueFieldsPanel queuePanel;
    ReplicationGroupWizStep repGroupPanel;
    TeradataConfigWizStep teraConfigPanel;
    VAMConfigWizStep vamConfigPanel;
    E1LocalTrailWizStep e1TrailPanel;
    E2CaptureWizStep e2CapturePanel;

    protected GDSCManager _srcMgr = null;
    /**
     * Stays null until initWizard looks it up; initializeStates dereferences it, so it must run
     * after initWizard.
     */
    protected GDSCManagerProfile _srcMgrProf = null;
    protected boolean _showDSFields = false;
    /**
     * Flipped only by toggleSrcIsTableMode; starts false.
     */
    private boolean isSourceIsTable = false;
    private WizardContainer _container = null;

    /**
     * Adds a new extract to the source manager
     * 
     * @param frame
     * @param srcMgr
     * @param showDSFields
     * @param title
     * @param modal
     */
    public NewAddExtractWizard(Frame frame, GDSCManager srcMgr,
            boolean showDSFields, String title, boolean modal) {
        // The container is built first because initializeStates and every getter go through it.
        super(frame, title, modal);

        try {
            _container = new WizardContainerImpl(panels, cardLayout1,
                    WizardArtifactNames.ALL_ARTIFACTS);

            _srcMgr = srcMgr;
            _showDSFields = showDSFields;

            initialize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void initialize() throws Exception {
        // The order matters: initWidgets reads the panel map filled by initializeData,
        // initializeStates needs the step editors and profile made by initWizard, and
        // setPanelLabel needs the current state that exists only once initializeStates has started
        // the container.
        initializeData();
        initWidgets();
        initWizard();
        initializeStates();
        setPanelLabel();
        pack();
    }

    protected void initializeData() {
        WIZARD_PANELS.put(WIZARD_NAMES[0], wiz0);
        WIZARD_PANELS.put(WIZARD_NAMES[1], wiz1);
        WIZARD_PANELS.put(WIZARD_NAMES[2], wiz2);
        WIZARD_PANELS.put(WIZARD_NAMES[3], wiz3);
        WIZARD_PANELS.put(WIZARD_NAMES[4], wiz4);
        WIZARD_PANELS.put(WIZARD_NAMES[5], wiz5);

        WIZARD_LABELS.put(WIZARD_NAMES[0], "Configure data capture");
        WIZARD_LABELS.put(WIZARD_NAMES[1], "Configure VAM parameters");
        WIZARD_LABELS.put(WIZARD_NAMES[2], "Configure Teradata");
        WIZARD_LABELS.put(WIZARD_NAMES[3],
            "Configure Teradata replication group");
        WIZARD_LABELS.put(WIZARD_NAMES[4], "Configure local trail");
        WIZARD_LABELS.put(WIZARD_NAMES[5], "Configure sort extract");

    }

    /**
     * Builds one state per step, and some override when Next and Finish may be used. It also
     * records the source type in the context, wires the transitions and starts the container at
     * the capture step.
     */
    protected void initializeStates() {
        WizardState captureState = new CaptureState(extPanel, WIZARD_NAMES[0]);
        // The VAM step is a dead end: Next is always off, and Finish is on only when the source is
        // not Teradata.
        WizardState vamState = new VAMState(vamConfigPanel, WIZARD_NAMES[1]) {
            @Override
            public boolean enableNext() {
                return false;
            }

            @Override
            public boolean enableFinish() {
                // we might not actually be Teradata or VAM, in which case finish is enabled.
                return !isTeradata();
            }
        };
        WizardState vamTeradataState = new VAMTeradataState(teraConfigPanel,
                WIZARD_NAMES[2]);
        WizardState repGroupState = new ReplicationGroupState(repGroupPanel,
                WIZARD_NAMES[3]) {
            // Max protection turns Teradata into a longer path: with it, Next leads on to the
            // local trail and sort extract steps; without it, Finish ends the wizard here.
            @Override
            public boolean enableNext() {

                if (teraConfigPanel.isMaxProtection())
                    return true;
                else
                    return false;
            }

            @Override
            public boolean enableFinish() {

                if (teraConfigPanel.isMaxProtection())
                    return false;
                else
                    return true;
            }
        };

        WizardState e1TrailState = new TeradataE1TrailState(e1TrailPanel,
                WIZARD_NAMES[4]);
        // Last step of the max-protection path, so only Finish is offered.
        WizardState e2CaptureState = new TeradataE2ExtractState(
                e2CapturePanel, WIZARD_NAMES[5]) {
            @Override
            public boolean enableNext() {
                return false;
            }

            @Override
            public boolean enableFinish() {
                return true;
            }
        };

        // Array order differs from name order, with the Teradata config state before the VAM
        // state; steps are still addressed by name in the decisions below.
        _container.setWizardStates(new WizardState[] {captureState,
                vamTeradataState, vamState, repGroupState, e1TrailState,
                e2CaptureState});
        // Both flags must be in the context before start and before any call to isTeradata or
        // isGenericVAM, which unbox them.
        _container
            .getContext()
            .setAttribute(
                WizardArtifactNames.IS_TERADATA_WIZARD,
                GDSCManagerProfile.DATABASE_FAMILY_TERADATA
                    .equals(_srcMgrProf.getDatabaseFamily()));
        _container
            .getContext()
            .setAttribute(
                WizardArtifactNames.IS_GENERIC_VAM,
                GDSCManagerProfile.DATABASE_FAMILY_GENERIC_VAM
                    .equals(_srcMgrProf.getDatabaseFamily()));

        _container.setInitialState(captureState.getName());
        // From the capture step, a Teradata source goes to the Teradata config step ("wiz3") and
        // any other source goes to the VAM step ("wiz2").
        _container.setDecision(WIZARD_NAMES[0], new WizardDecision() {
            @Override
            public String transition(WizardState currentState,
                    WizardContext ctx) throws WizardException {

                if (isTeradata())
                    return WIZARD_NAMES[2];
                else
                    return WIZARD_NAMES[1];
            }
        });
        // The remaining links form a fixed chain: Teradata config, replication group, local trail,
        // sort extract. The VAM and sort extract steps get no decision because Next is never
        // enabled on them.
        _container.setDecision(WIZARD_NAMES[2],
            new SimpleWizardDecision(WIZARD_NAMES[3]));
        _container.setDecision(WIZARD_NAMES[3], new WizardDecision() {
            @Override
            public String transition(WizardState currentState,
                    WizardContext ctx) {

                return WIZARD_NAMES[4];
            }
        });
        _container.setDecision(WIZARD_NAMES[4],
            new SimpleWizardDecision(WIZARD_NAMES[5]));
        _container.start();
    }

    /**
     * Switches source-is-table mode and passes the new flag to the validation of the three
     * Teradata step editors.
     */
    public void toggleSrcIsTableMode() {
        isSourceIsTable = !isSourceIsTable;

        // Inverts whatever the two buttons currently show rather than recomputing them from the
        // container, so the result depends on their state before the call.
        buttonFinish.setEnabled(!buttonFinish.isEnabled());
        buttonNext.setEnabled(!buttonNext.isEnabled());

        teraConfigPanel.toggleValidation(isSourceIsTable);
        e1TrailPanel.toggleValidation(isSourceIsTable);
        e2CapturePanel.toggleValidation(isSourceIsTable);
    }

    public boolean isSourceIsTable() {
        return isSourceIsTable;
    }

    /**
     * Looks up the source profile, creates the six step editors and places each in the centre of
     * its card's controls panel.
     */
    public void initWizard() {
        GUIService svc = GUIService.getService();
        _srcMgrProf = svc.getMgrProfileFor(_srcMgr.getURI());
        extPanel = new NewExtractorPanel(this, _srcMgrProf, _srcMgr,
            _showDSFields);

        teraConfigPanel = new TeradataConfigWizStep();
        vamConfigPanel = new VAMConfigWizStep();

        repGroupPanel = new ReplicationGroupWizStep();
        e1TrailPanel = new E1LocalTrailWizStep(_srcMgrProf);
        e2CapturePanel = new E2CaptureWizStep(_srcMgrProf);

        wiz0.getControlsPanel().add(extPanel, "Center");
        wiz1.getControlsPanel().add(vamConfigPanel, "Center");
        wiz2.getControlsPanel().add(teraConfigPanel, "Center");
        wiz3.getControlsPanel().add(repGroupPanel, "Center");
        wiz4.getControlsPanel().add(e1TrailPanel, "Center");
        wiz5.getControlsPanel().add(e2CapturePanel, "Center");

        JPanel hostPanel = new JPanel();
        hostPanel.setBorder(BorderFactory.createEmptyBorder(15, 20, 0, 20));
        hostPanel.add(new JLabel("Select destination host: "));
        hostPanel.add(targetHost);

        // Preselects the first host when the selector has any entries; when it is empty, nothing
        // is selected.
        if (targetHost.getItemCount() > 0) {
            targetHost.setSelectedIndex(0);
        }

        // Enter in the dialog triggers Next.
        this.getRootPane().setDefaultButton(buttonNext);
    }

    /**
     * This and the getters below it return whatever the states stored in the shared context under
     * the given artifact key, cast to the expected type.
     */
    public Properties getTeradataRepGroup() {

        Properties retVal = (Properties) _container.getContext().getAttribute(
            WizardArtifactNames.ARTIFACT_REPGROUP);

        return retVal;

    }

    public GDSCManagerProfile getSourceProfile() {
        return _srcMgrProf;
    }

    public GDSCDBCreds getSourceDBCreds() {
        return extPanel.getDBCreds();
    }

    public GDSCExtractor getExtractor() {

        GDSCExtractor retVal = (GDSCExtractor) _container.getContext()
            .getAttribute(WizardArtifactNames.ARTIFACT_EXTRACTOR);

        return retVal;
    }

    /**
     * Reads the flag set in initializeStates; the Boolean is unboxed on return.
     */
    public boolean isTeradata() {
        Boolean retVal = (Boolean) _container.getContext().getAttribute(
            WizardArtifactNames.IS_TERADATA_WIZARD);

        return retVal;
    }

    public boolean isGenericVAM() {
        Boolean retVal = (Boolean) _container.getContext().getAttribute(
            WizardArtifactNames.IS_GENERIC_VAM);

        return retVal;
    }

    public boolean createINI() {
        TeradataConfig config = (TeradataConfig) _container.getContext()
            .getAttribute(WizardArtifactNames.ARTIFACT_TERA_CONFIG);
        if (config != null)
            return config.isCreateINI();
        else
            return false;
    }

    public String getRSGNode() {
        TeradataConfig config = (TeradataConfig) _container.getContext()
            .getAttribute(WizardArtifactNames.ARTIFACT_TERA_CONFIG);

        if (config != null) {
            return config.getRsgNode();
        }

        // Text returned when no Teradata config has been stored in the context.
        return "<enter RSG Node here>";
    }

    public String getNewIniFileName() {
        TeradataConfig config = (TeradataConfig) _container.getContext()
            .getAttribute(WizardArtifactNames.ARTIFACT_TERA_CONFIG);
        return config.getIniFile();
    }

    public boolean isMaxProtection() {
        TeradataConfig config = (TeradataConfig) _container.getContext()
            .getAttribute(WizardArtifactNames.ARTIFACT_TERA_CONFIG);
        if (config != null)
            return config.isMaxProtection();
        else
            return false;
    }

    public GDSCQueue getLocalQueue() {
        GDSCQueue retVal = (GDSCQueue) _container.getContext().getAttribute(
            WizardArtifactNames.ARTIFACT_E1_TRAIL);

        return retVal;
    }

    public GDSCExtractor getE2Extract() {
        GDSCExtractor retVal = (GDSCExtractor) _container.getContext()
            .getAttribute(WizardArtifactNames.ARTIFACT_E2_EXTRACT);

        return retVal;
    }

    public GDSCQueue getQueue() {
        GDSCQueue retVal = (GDSCQueue) _container.getContext().getAttribute(
            WizardArtifactNames.ARTIFACT_QUEUE);

        return retVal;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    protected void logAndDisplay(Throwable t) {
        LOGGER.error(t);
        JOptionPane.showMessageDialog(this, t.getMessage());
    }

    /**
     * Builds the card area and the button strip and wires each button to the matching container
     * transition.
     */
    protected void initWidgets() throws Exception {
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);
        panels.setLayout(cardLayout1);
        buttonHelp.addActionListener(new NewAddExtractWizard_buttonHelp_actionAdapter(
            this));

        for (int index = 0; index < WIZARD_NAMES.length; index++) {
            WizardPanel wizPanel = (WizardPanel) WIZARD_PANELS
                .get(WIZARD_NAMES[index]);

            // set localized help hint msg with index of wizard panel
            wizPanel.getMessagePanel().setHint(
                GUIService.getLocalizedHelpMsg("TOPO_WIZ_PANEL" + index));

            // Adding each panel under its step name lets the card layout show a card by that same
            // name.
            panels.add(wizPanel, WIZARD_NAMES[index]);
        }

        buttonHelp.setText("Help");
        buttonPrev.setText("<< Back");
        buttonPrev.setEnabled(false);
        buttonPrev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    _container.back();
                    updateButtons();
                } catch (WizardCannotTransitionException we) {
                    logAndDisplay(we);
                }
            }
        });

        buttonNext.setText("Next >>");
        // Unlike Back, Finish and Cancel, a refused Next is only logged, and no message is shown
        // to the user.
        buttonNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    _container.next();
                    updateButtons();
                } catch (WizardCannotTransitionException we) {
                    LOGGER.error(we);
                }
            }
        });

        buttonFinish.setEnabled(false);
        buttonFinish.setText("Finish");
        buttonFinish.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    // validation done, now we can close.
                    _container.finish();

                    // Runs only after finish() returns without throwing, so a refused finish
                    // leaves the dialog open and still cancelled.
                    isCancelled = false;
                    NewAddExtractWizard.this.hide();
                } catch (WizardCannotTransitionException we) {
                    logAndDisplay(we);
                }
            }
        });

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    // Set before cancel() so the result reads as cancelled even if the container
                    // refuses.
                    isCancelled = true;
                    _container.cancel();
                    NewAddExtractWizard.this.hide();
                    updateButtons();
                } catch (WizardCannotTransitionException we) {
                    logAndDisplay(we);
                }

            }
        });

        // The 40 px tall struts at both ends fix the strip's height, and the glue pushes Back,
        // Next, Finish and Cancel to the right with Help on the left.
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
     * Titles the current step's panel with the container's index and the step label, for example
     * "Step 2 : Configure Teradata" when the index is 2 and the state is "wiz3".
     */
    protected void setPanelLabel() {
        // append the label to panel step
        String currentState = _container.getCurrentState().getName();
        WizardPanel panel = (WizardPanel) WIZARD_PANELS.get(currentState);
        panel.setDisplayLabel("Step " + _container.getCurrentIndex() + " : "
                + WIZARD_LABELS.get(currentState));
    }

    /**
     * Called after each transition so that all four buttons match what the container allows for
     * the new state.
     */
    void updateButtons() {
        // append the label to panel step
        setPanelLabel();
        buttonFinish.setEnabled(_container.enableFinish());
        buttonNext.setEnabled(_container.enableNext());
        buttonPrev.setEnabled(_container.enableBack());
        cancelButton.setEnabled(_container.enableCancel());
    }

    /**
     * Picks a help topic from the current step index: Teradata sources use the index into
     * NewAddDefaultTopoWizard.HELP_TEXT_IDS, and other sources map indexes 0 and 1 to "topowiz_1",
     * 2 to "topowiz_2" and 3 to "topowiz_3".
     */
    void buttonHelp_actionPerformed(ActionEvent e) {
        String topicID = "";
        int index = _container.getCurrentIndex();

        if (isTeradata()) {
            topicID = NewAddDefaultTopoWizard.HELP_TEXT_IDS[index];
        } else {
            switch (index) {
                case 0 :
                    topicID = "topowiz_1";
                    topicID = "topowiz_1";
                    break;
                case 1 :
                    topicID = "topowiz_1";
                    break;
                case 2 :
                    topicID = "topowiz_2";
                    break;
                case 3 :
                    topicID = "topowiz_3";
                    break;
                // Higher indexes leave topicID at its initial value.
                default :
                    break;
            }
        }
        GUIService.getService().showHelp(topicID, this);
    }

}
