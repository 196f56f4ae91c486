/*
 * Shows a dialog that collects the fields for one new object, whose kind is picked by an integer
 * mode code. The five-argument constructor stores the profile and mode, then setMode swaps the
 * empty center panel for a panel specific to that kind, sets a localized hint and sizes, and
 * focuses the first field. OK asks the installed panel to validate its input and hides the dialog
 * only on success. Callers then check isCancelled and call getGGObjectFor or getDBCreds, which
 * cast fieldsPanel based on currentMode, so the mode and the installed panel must match.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.panels.HintPanel;
import com.pelvofen.gdsc.client.ui.panels.newobject.NewExtractorPanel;
import com.pelvofen.gdsc.client.ui.panels.newobject.NewFilePanel;
import com.pelvofen.gdsc.client.ui.panels.newobject.NewQueuePanel;
import com.pelvofen.gdsc.client.ui.panels.newobject.NewReplicatorPanel;
import com.pelvofen.gdsc.client.ui.panels.newobject.NewRmtTaskPanel;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 @todo Break out subclasses for each object type
 based on a model.  The model should have a factory
 for the needed objects and required fields.  The
 UI should use this to provide fields directly from
 the model.
 */
public class AddObjectDialog extends JDialog {
    static Logger log = Logger.getLogger(AddObjectDialog.class);

    private static final long serialVersionUID = -1067874023156484779L;
    /**
     * The mode codes are not consecutive (there is no 3). Each code selects a branch in setMode,
     * in both getters and in the help lookup.
     */
    public static final int ADD_CAPTURE_MODE = 0;
    public static final int ADD_CAPTURE_TRAILSRC_MODE = 4;
    public static final int ADD_CAPTURE_LOGSRC_MODE = 5;
    public static final int ADD_DELIVER_MODE = 1;
    public static final int ADD_QUEUE_MODE = 2;
    public static final int ADD_FILE_MODE = 6;
    public static final int ADD_CAPTURE_FILESRC_MODE = 7;
    public static final int ADD_RMTTASK_MODE = 8;
    HintPanel hintPanel = new HintPanel();
    JPanel rootPanel = new JPanel();
    JPanel fieldsPanel = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton();
    JButton cancelButton = new JButton();
    /**
     * Starts true, so Cancel or closing the window leaves it true. Only an OK whose input
     * validates sets it to false.
     */
    boolean cancelled = true;
    /**
     * -1 matches no mode. With it, setMode installs a plain JPanel and both getters return null.
     */
    int currentMode = -1;
    /**
     * Passed to most field panels' constructors. main passes null here.
     */
    GDSCManagerProfile myProfile = null;
    JButton helpButton = new JButton();

    /**
     * Construct the dialog
     */
    public AddObjectDialog(Frame frame, String title, boolean modal) {
        // jbInit builds the fixed frame around an empty fieldsPanel. Any exception is printed and
        // swallowed, so the dialog may be left partly built.
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Construct the dialog
     */
    public AddObjectDialog() {
        this(null, "", false);
    }

    public AddObjectDialog(Frame frame, String title, boolean modal, int mode, GDSCManagerProfile profile) {
        // Profile and mode are assigned before setMode because setMode reads both to build the
        // field panel.
        this(frame, title, modal);
        myProfile = profile;
        currentMode = mode;
        setMode();
        pack();
        // This fixed size replaces the per-mode preferred size that setMode's pack produced.
        setSize(600, 650);
        /**
         Now position it in the center of the parent.
         */
        if (frame != null) {
            Rectangle ownerBounds = frame.getBounds();

            // Centers on the owner using integer halves. Example: owner x=100, width 1000, dialog
            // width 600 gives 100 + (1000-600)/2 = 300. An owner smaller than the dialog gives a
            // negative offset, so the dialog starts left of or above the owner.
            setLocation((int) ownerBounds.getX() +
                        (int) (ownerBounds.getWidth() - getWidth()) / 2,
                        (int) ownerBounds.getY() +
                        (int) (ownerBounds.getHeight() - getHeight()) / 2);
        }
    }

    public void show() {
        // For a modal dialog the call returns only after hide, so isCancelled can be read right
        // after it.
        super.show();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * All four capture modes share the extractor panel, and srcObj is used only in those modes and
     * in deliver mode. The cast works only because setMode installed the panel for the same
     * currentMode. An unknown mode returns null.
     */
    public GDSCObject getGGObjectFor(GDSCObject srcObj) throws GDSCException {
        //Refactor to anonymous classes
        switch (currentMode) {
        case ADD_CAPTURE_MODE:
        case ADD_CAPTURE_TRAILSRC_MODE:
        case ADD_CAPTURE_LOGSRC_MODE:
        case ADD_CAPTURE_FILESRC_MODE:
            NewExtractorPanel panel = (NewExtractorPanel)fieldsPanel;
            return panel.createExtractorWithSource(srcObj);
        case ADD_DELIVER_MODE:
            NewReplicatorPanel panel2 = (NewReplicatorPanel)fieldsPanel;
            return panel2.createReplicatorWithSource(srcObj);
        case ADD_QUEUE_MODE:
            NewQueuePanel panel3 = (NewQueuePanel)fieldsPanel;
            return panel3.createQueue();
        case ADD_FILE_MODE:
            NewFilePanel panel4 = (NewFilePanel)fieldsPanel;
            return panel4.createFile();
        case ADD_RMTTASK_MODE:
            NewRmtTaskPanel panel5 = (NewRmtTaskPanel)fieldsPanel;
            return panel5.createRmtTask();
        default:
            return null;
        }
    }

    public GDSCDBCreds getDBCreds() {
        // Only capture, deliver and remote-task modes return credentials. The trail, log and file
        // source capture modes return null even though they also use an extractor panel.
        switch (currentMode) {
        case ADD_CAPTURE_MODE:
            NewExtractorPanel panel = (NewExtractorPanel)fieldsPanel;
            return panel.getDBCreds();
        case ADD_DELIVER_MODE:
            NewReplicatorPanel panel2 = (NewReplicatorPanel)fieldsPanel;
            return panel2.getDBCreds();
        case ADD_RMTTASK_MODE:
            NewRmtTaskPanel panel3 = (NewRmtTaskPanel)fieldsPanel;
            return panel3.getDbCreds();
        default:
            return null;
        }
    }

    /**
     * Component initialization
     */
    void jbInit() throws Exception {
        // Hint goes north, fields center and buttons south. The center panel here is a placeholder
        // that setMode replaces.
        rootPanel.setLayout(borderLayout1);
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        hintPanel.setMinimumSize(new Dimension(100, 53));
        hintPanel.setPreferredSize(new Dimension(100, 66));
        helpButton.setText("Help");
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                helpButton_actionPerformed(e);
            }
        });
        rootPanel.add(buttonPanel, BorderLayout.SOUTH);
        rootPanel.add(hintPanel, BorderLayout.NORTH);
        rootPanel.add(fieldsPanel, BorderLayout.CENTER);
        buttonPanel.add(helpButton, null);
        buttonPanel.add(okButton, null);
        buttonPanel.add(cancelButton, null);
        // Pressing Enter triggers OK, so it goes through the same validation as a click.
        getRootPane().setDefaultButton(okButton);
        setResizable(false);
        getContentPane().add(rootPanel);
    }

    private void setMode() {
        GUIService guis = GUIService.getService();
        // The old panel is removed first so it does not remain a child of rootPanel beside the new
        // one.
        rootPanel.remove(fieldsPanel);

        switch (currentMode) {
        case ADD_CAPTURE_MODE:
            rootPanel.setMinimumSize(new Dimension(450, 420));
            rootPanel.setPreferredSize(new Dimension(450, 420));
            hintPanel.setHint(guis.getLocalizedHelpMsg("NEW_CAPTURE_HINT"));
            // Each capture mode builds NewExtractorPanel through a different constructor and flag
            // set, so the fields shown differ by mode.
            fieldsPanel =
                    new NewExtractorPanel(myProfile, true, true, true);
            break;
        case ADD_DELIVER_MODE:
            rootPanel.setMinimumSize(new Dimension(500, 500));
            rootPanel.setPreferredSize(new Dimension(500, 500));
            hintPanel.setHint(guis.getLocalizedHelpMsg("NEW_DELIVER_HINT"));
            fieldsPanel = new NewReplicatorPanel(myProfile);
            break;
        case ADD_QUEUE_MODE:
            rootPanel.setMinimumSize(new Dimension(450, 300));
            rootPanel.setPreferredSize(new Dimension(450, 300));
            hintPanel.setHint(guis.getLocalizedHelpMsg("NEW_QUEUE_HINT"));
            fieldsPanel = new NewQueuePanel(myProfile);
            break;
        case ADD_CAPTURE_TRAILSRC_MODE:
            log.debug("Configuring for new extractor panel");
            rootPanel.setMinimumSize(new Dimension(450, 270));
            rootPanel.setPreferredSize(new Dimension(450, 270));
            hintPanel.setHint(guis.getLocalizedHelpMsg("NEW_CAPTURE_TRAIL_HINT"));
            fieldsPanel =
                    new NewExtractorPanel(myProfile, true, false, false, false, true);
            break;
        case ADD_CAPTURE_LOGSRC_MODE:
            rootPanel.setMinimumSize(new Dimension(450, 300));
            rootPanel.setPreferredSize(new Dimension(450, 300));
            // The log and file source modes reuse the trail-source hint key.
            hintPanel.setHint(guis.getLocalizedHelpMsg("NEW_CAPTURE_TRAIL_HINT"));
            fieldsPanel = new NewExtractorPanel(myProfile, false, true, false);
            break;
        case ADD_FILE_MODE:
            rootPanel.setMinimumSize(new Dimension(450, 350));
            rootPanel.setPreferredSize(new Dimension(450, 350));
            hintPanel.setHint(guis.getLocalizedHelpMsg("NEW_FILE_HINT"));
            fieldsPanel = new NewFilePanel(myProfile);
            break;
        case ADD_CAPTURE_FILESRC_MODE:
            rootPanel.setMinimumSize(new Dimension(450, 270));
            rootPanel.setPreferredSize(new Dimension(450, 270));
            hintPanel.setHint(guis.getLocalizedHelpMsg("NEW_CAPTURE_TRAIL_HINT"));
            fieldsPanel =
                    new NewExtractorPanel(myProfile, false, false, false, false);
            break;
        case ADD_RMTTASK_MODE:
            rootPanel.setMinimumSize(new Dimension(450, 390));
            rootPanel.setPreferredSize(new Dimension(450, 390));
            hintPanel.setHint(guis.getLocalizedHelpMsg("NEW_RMTTASK_HINT"));
            // This is the only panel built without the profile.
            fieldsPanel = new NewRmtTaskPanel();
            break;
        default:
            // The plain JPanel matches no branch in okButton_actionPerformed, so in this mode OK
            // never closes the dialog and only Cancel does.
            hintPanel.setHint("");
            fieldsPanel = new JPanel();
        }
        rootPanel.add(fieldsPanel, BorderLayout.CENTER);
        // Validate and pack must follow the swap so the new panel gets laid out and sized.
        getRootPane().validate();
        pack();
        // Focus is set last, after the panel has been added to the dialog.
        setFirstFocus();
    }

    void setFirstFocus() {
        if (fieldsPanel == null) {
            return;
        }
        // NewRmtTaskPanel has no branch here, so in remote-task mode no field gets initial focus.
        if (fieldsPanel instanceof NewExtractorPanel) {
            NewExtractorPanel x = (NewExtractorPanel)fieldsPanel;
            x.focusFirstField();
        } else if (fieldsPanel instanceof NewReplicatorPanel) {
            NewReplicatorPanel r = (NewReplicatorPanel)fieldsPanel;
            r.focusFirstField();
        } else if (fieldsPanel instanceof NewQueuePanel) {
            NewQueuePanel q = (NewQueuePanel)fieldsPanel;
            q.focusFirstField();
        } else if (fieldsPanel instanceof NewFilePanel) {
            NewFilePanel f = (NewFilePanel)fieldsPanel;
            f.focusFirstField();
        }
    }

    /**
     * Delegates validation to whichever panel is installed. The result is false if the panel
     * matches no branch.
     */
    void okButton_actionPerformed(ActionEvent e) {
        /**
         Will close dialog if inputs OK
         */
        boolean ok = false;

        if (fieldsPanel instanceof NewExtractorPanel) {
            NewExtractorPanel x = (NewExtractorPanel)fieldsPanel;
            ok = x.inputIsValid();
        } else if (fieldsPanel instanceof NewReplicatorPanel) {
            NewReplicatorPanel r = (NewReplicatorPanel)fieldsPanel;
            ok = r.inputIsValid();
        } else if (fieldsPanel instanceof NewQueuePanel) {
            NewQueuePanel q = (NewQueuePanel)fieldsPanel;
            ok = q.inputIsValid();
        } else if (fieldsPanel instanceof NewFilePanel) {
            NewFilePanel f = (NewFilePanel)fieldsPanel;
            ok = f.inputIsValid();
        } else if (fieldsPanel instanceof NewRmtTaskPanel) {
            NewRmtTaskPanel r = (NewRmtTaskPanel)fieldsPanel;
            ok = r.inputIsValid();
        }
        if (ok == true) {
            // cancelled is cleared before hide so that when a modal show returns, the caller
            // already sees the input as accepted.
            cancelled = false;
            hide();
        }
    }

    void cancelButton_actionPerformed(ActionEvent e) {
        // Leaves cancelled untouched, so it stays true from its initial value.
        hide();
    }

    /**
     * Runs a modal capture-mode dialog with no owner and a null profile, then exits whatever the
     * result. Exceptions are swallowed.
     */
    public static void main(String[] args) {
        try {
            AddObjectDialog dlg =
                    new AddObjectDialog(null, "Add Object", true, ADD_CAPTURE_MODE,
                                        null);
            dlg.show();
            if (!dlg.isCancelled()) {
            }
            System.exit(0);
        } catch (Exception e) {
        }
    }

    void helpButton_actionPerformed(ActionEvent e) {
        // File-source capture mode and unknown modes fall to default and keep the empty topic.
        // Remote-task mode shares the delivery topic.
        String topicID = "";
        switch (currentMode) {
        case ADD_CAPTURE_MODE:
        case ADD_CAPTURE_LOGSRC_MODE:
        case ADD_CAPTURE_TRAILSRC_MODE:
            topicID = "cap_proc";
            break;
        case ADD_DELIVER_MODE:
        case ADD_RMTTASK_MODE:
            topicID = "del_proc";
            break;
        case ADD_QUEUE_MODE:
            topicID = "queue";
            break;
        case ADD_FILE_MODE:
            topicID = "file";
            break;
        default:
            break;
        }
        // Passes this dialog as the parent for the help display.
        GUIService.getService().showHelp(topicID, this);
    }
}
