/*
 * A wizard page that collects a trail directory, a prefix, a size in MB, an access mode and an
 * optional format release, and turns them into a GDSCQueue. setMgrProfile supplies the manager
 * profile whose host, port, data directory and path separator the later steps read. It must
 * therefore be called with a non-null profile before inputIsValid, validateUniqueness or
 * createQueue. inputIsValid checks the fields locally first, then asks the graph manager whether a
 * queue with the same host, port and joined path already exists. prepareFinish builds the queue
 * through createQueue and stores it in the wizard context under the queue artifact name.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import com.pelvofen.gdsc.client.api.GDSCGraphMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.dialogs.WizardArtifactNames;
import com.pelvofen.gdsc.client.ui.util.LimitedTextDocument;
import com.pelvofen.gdsc.client.ui.wizard.WizardContext;
import com.pelvofen.gdsc.client.ui.wizard.WizardException;
import com.pelvofen.gdsc.client.ui.wizard.WizardPanel;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCRuntimeException;
import com.pelvofen.gdsc.common.model.GDSCQueue;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class QueueFieldsPanel extends JPanel implements WizardPanel {

    private static final long serialVersionUID = 7269080025547369045L;
    transient Logger log = Logger.getLogger(QueueFieldsPanel.class);
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JLabel hostLabel = new JLabel();
    JLabel prefixLabel = new JLabel();
    JLabel pathLabel = new JLabel();
    JLabel formatLabel = new JLabel();
    JTextField pathText = new JTextField();
    JTextField formatText = new JTextField();
    JLabel sizeLabel = new JLabel();
    JTextField sizeText = new JTextField();
    JTextField prefixText = new JTextField();
    JRadioButton useLocal = new JRadioButton();
    JRadioButton useRemote = new JRadioButton();
    ButtonGroup optGrp = new ButtonGroup();
    JLabel accessLabel = new JLabel();
    GUIService svc = null;
    /**
     * Set only through toggleValidation; when true, inputIsValid returns true without any field
     * checks or server query.
     */
    boolean skipValidation = false;

    /**
     * Stays null until setMgrProfile receives a non-null profile; createQueue and
     * validateUniqueness dereference it directly.
     */
    GDSCManagerProfile myMgr = null;

    JLabel createLabel = new JLabel();

    /**
     * Construct an empty QueueFieldsPanel.
     */
    public QueueFieldsPanel() {
        // Any exception from jbInit is printed rather than rethrown, so construction itself never
        // fails.
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Prepare to present this panel.
     *
     * @param ctx The wizard context
     */
    public void prepare(WizardContext ctx) {
        // Only moves the focus; nothing is read from the context.
        focusFirstField();
    }

    /**
     * Place the input focus in the first field of the panel.
     */
    public void focusFirstField() {
        prefixText.requestFocus();
    }

    /**
     * Set the manager profile for this Panel.
     *
     * @param mgr The manager profile to use with this queue
     */
    public void setMgrProfile(GDSCManagerProfile mgr) {
        // A null profile is ignored, so any profile set earlier stays in effect.
        if (mgr != null) {
            myMgr = mgr;
            // An empty data directory leaves whatever the path field already holds. A non-empty
            // one, such as "/data", replaces the path field's text.
            if (!myMgr.getDataDir().equals("")) {
                pathText.setText(myMgr.getDataDir());
            }
            createLabel.setText("Create trail on: " + mgr.getCommonName());
        }
    }

    /**
     * The profile must be non-null. The format label and field are shown only when this profile
     * reports support for version "10.0.0", and hidden otherwise.
     */
    public void setOwnerMgrProfile(GDSCManagerProfile mgr){
        boolean visible = mgr.supportsVersion("10.0.0");
        formatLabel.setVisible(visible);
        formatText.setVisible(visible);
    }

    /**
     * Create a queue object from the user input.
     *
     * @return The queue
     * @throws com.pelvofen.gdsc.common.ex.GDSCException if the queue can not be created
     */
    public GDSCQueue createQueue() throws GDSCException {
        String path = "";

        // Joins directory and prefix with exactly one separator. With separator "/" and prefix
        // "aa", the directory "/data/" gives "/data/aa", and so does "/data".
        if (pathText.getText().endsWith(myMgr.getPathSeperator())) {
            path = pathText.getText() + prefixText.getText();
        } else {
            path = pathText.getText() + myMgr.getPathSeperator() + prefixText.getText();
        }
        // The queue's host and port come from the manager profile, not from any field on this
        // panel.
        GDSCQueue q = GDSCModelFactory.newQueue(myMgr.getHost(), myMgr.getPort(), path);

        // Holds the parameter that later receives the format attribute: exttrail for local access,
        // rmttrail for remote access.
        GDSCParam realParam;
        if (useLocal.isSelected()) {
            //setup local parameters here
            q.setLocal(myMgr.getHost(), myMgr.getPort(), path);
            // Local access adds a single exttrail parameter carrying the joined path.
            GDSCParam p = new GDSCParam("exttrail", path);
            q.addParam(p);
            realParam = p;
        } else {
            //setup remote parameters here
            q.setRemote(myMgr.getHost(), myMgr.getPort(), path);
            // Remote access adds rmthost, with the manager port as its mgrport attribute, and then
            // rmttrail with the joined path, in that order.
            GDSCParam p = new GDSCParam("rmthost", myMgr.getHost());
            p.addAttr("mgrport", String.valueOf(myMgr.getPort()));
            q.addParam(p);
            p = new GDSCParam("rmttrail", path);
            q.addParam(p);
            realParam = p;
        }

        // The size is passed as the raw field text; nothing here parses it as a number, and
        // inputIsValid only checks that it is non-empty.
        GDSCArg a = new GDSCArg();
        a.setName(GDSCArg.QUE_ARGNAME_OPTION_MB);
        a.setValue(sizeText.getText());
        q.addCmdArgument(a);

        // The value is trimmed first, so a blank or whitespace-only format adds no attribute at
        // all.
        String formatValue = formatText.getText().trim();
        if (formatValue.length()>0){
            realParam.addAttr(GDSCArg.QUE_ARGNAME_OPTION_FORMAT, formatValue);
        }

        return q;
    }

    /**
     * Validate the uniqueness of the queue name in the host
     *
     * @return <code>true</code> if the selected queue name is unique
     */
    public boolean validateUniqueness() {
        // A GDSCException from the connection or the existence check is wrapped in an unchecked
        // GDSCRuntimeException, so the method keeps its plain boolean result.
        try {
            // Check this path and prefix for availability.
            GDSCGraphMan control = GUIService.getService().getConnection().getGraphMan();
            String path;
            // Uses the same join as createQueue, so the URI checked here is the one the created
            // queue will have; a change to one join must be matched in the other.
            if (pathText.getText().endsWith(myMgr.getPathSeperator())) {
                path = pathText.getText() + prefixText.getText();
            } else {
                path = pathText.getText() + myMgr.getPathSeperator() + prefixText.getText();
            }
            GDSCURI uri = GDSCURI.getQueueURI(myMgr.getHost(), myMgr.getPort(), path);
            if (!control.exists(uri)) {
                return true;
            } else {
                // An existing queue is reported to the user in a dialog before returning false.
                JOptionPane.showMessageDialog(this, "A Queue object with this path and prefix already exists.", "Name Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } catch (GDSCException ge) {
            throw new GDSCRuntimeException(ge);
        }
    }

    /**
     * Turn input validation off or on.
     *
     * @param flag <code>true</code> to skip validation
     */
    public void toggleValidation(boolean flag) {
        skipValidation = flag;
    }

    /**
     * Validate the input on this panel.
     *
     * @return <code>true</code> if the input is valid or validation is skipped
     */
    public boolean inputIsValid() {
        // Here we need to get the remote path and validate it.
        // We construct the final value combining this path with the
        // prefix.
        if (!skipValidation) {
            // Make sure a directory path has been provided.
            if (pathText.getText().equals("")) {
                // The checks run in a fixed order: path, prefix, size, prefix rule, uniqueness.
                // The first failure shows one dialog and returns, so the server is queried only
                // after every local check passes.
                JOptionPane.showMessageDialog(this, "Please provide a directory path for this trail object.", "Missing Path",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (prefixText.getText().equals("")) {
                JOptionPane.showMessageDialog(this, "Please provide a two character prefix for this trail object.", "Missing Prefix",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (sizeText.getText().equals("")) {
                JOptionPane.showMessageDialog(this, "Please provide a size for this trail object.", "Missing Size",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            //Validate the prefix here!
            if (!NameUtils.stringIsValidPrefix(prefixText.getText())) {
                JOptionPane.showMessageDialog(this, "The prefix you have chosen is invalid. Please enter a two-character prefix.", "Invalid Prefix",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // The final answer is the uniqueness check, which may itself show a dialog or throw
            // GDSCRuntimeException.
            return validateUniqueness();
        } else {
            return true;
        }
    }

    /**
     * Lays out the grid by row: row 0 the manager label, row 1 the directory, row 2 the prefix and
     * size, rows 3 and 4 the access choice, and row 5 the format release. The size defaults to
     * "5".
     */
    void jbInit() throws Exception {
        hostLabel.setText("Create Trail on:");
        this.setLayout(gridBagLayout1);
        prefixLabel.setText("With Prefix:");
        pathLabel.setText("In Directory:");
        formatLabel.setText("Format Release:");
        formatText.setMinimumSize(new Dimension(35, 21));
        formatText.setPreferredSize(new Dimension(35, 21));        
        sizeLabel.setText("And Size (MB):");
        prefixText.setDocument(new LimitedTextDocument(2, true));
        sizeText.setDocument(new LimitedTextDocument(true, 6));
        sizeText.setMinimumSize(new Dimension(55, 21));
        sizeText.setPreferredSize(new Dimension(55, 21));
        sizeText.setText("5");
        sizeText.setHorizontalAlignment(JTextField.RIGHT);
        prefixText.setMinimumSize(new Dimension(25, 21));
        prefixText.setPreferredSize(new Dimension(25, 21));
        pathText.setMinimumSize(new Dimension(200, 21));
        pathText.setPreferredSize(new Dimension(200, 21));
        useLocal.setText("Treat as local file");
        // Remote access is preselected, and the button group added below keeps exactly one of the
        // two buttons selected. createQueue therefore takes its remote branch unless the user
        // picks local.
        useRemote.setSelected(true);
        useRemote.setText("Use TCP/IP");
        accessLabel.setText("Trail Access:");
        createLabel.setText("Create trail on:");

        this.add(pathLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
        this.add(pathText, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(prefixLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
        this.add(prefixText, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(sizeLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 15), 0, 0));
        this.add(sizeText, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(accessLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        this.add(createLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        this.add(useLocal, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        this.add(useRemote, new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(formatLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
        this.add(formatText, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        //add these guys to the button group!
        optGrp.add(useLocal);
        optGrp.add(useRemote);
    }

    /**
     * Finish the wizard.
     *
     * @param ctx The wizard context
     */
    public void finish(WizardContext ctx) {
    }

    /**
     * Push the queue created by this panel as an artifact.
     *
     * @param ctx The wizard context
     * @throws com.pelvofen.gdsc.client.ui.wizard.WizardException if the queue can not be created
     */
    public void prepareFinish(WizardContext ctx) throws WizardException {
        try {
            // Building the queue reads the manager profile, so setMgrProfile must already have
            // been called.
            GDSCQueue queue = createQueue();
            ctx.setAttribute(WizardArtifactNames.ARTIFACT_QUEUE, queue);
        } catch (GDSCException ge) {
            // Creation failures are passed to the wizard as a WizardException; the context
            // attribute is set only on success.
            throw new WizardException(ge);
        }
    }

}
