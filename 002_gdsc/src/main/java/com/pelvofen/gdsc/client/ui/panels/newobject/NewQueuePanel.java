/*
 * Places a QueueFieldsPanel under a host chooser. Selecting a host passes that host's manager
 * profile to the fields panel as its target. The constructor's profile goes to the fields panel
 * separately, as the owner profile. Queue creation, focus and validation go straight through to
 * the fields panel, and the layout and wiring match NewFilePanel in this package.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import com.pelvofen.gdsc.client.ui.controls.HostSelector;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCQueue;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class NewQueuePanel extends JPanel {

    private static final long serialVersionUID = 7492062160789481982L;
    transient Logger log = Logger.getLogger(NewQueuePanel.class);
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel hostSelectPanel = new JPanel();
    HostSelector hostSelect = new HostSelector();
    QueueFieldsPanel fieldsPanel = new QueueFieldsPanel();
    JLabel hostLabel = new JLabel();

    public NewQueuePanel(GDSCManagerProfile profile) {
        try {
            jbInit();
            // Follows jbInit, so the selection listener is registered before the first host is
            // picked.
            myinit(profile);
        } catch (Exception ex) {
            // Failures are printed and not rethrown, so the panel is still built.
            ex.printStackTrace();
        }

    }

    public GDSCQueue createQueue() throws GDSCException {
        return fieldsPanel.createQueue();
    }

    public void focusFirstField() {
        fieldsPanel.focusFirstField();
    }

    public boolean inputIsValid() {
        return fieldsPanel.inputIsValid();
    }

    void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        hostSelect.addActionListener(new NewQueuePanel_hostSelect_actionAdapter(this));
        hostLabel.setText("Choose host:");
        this.add(hostSelectPanel, BorderLayout.NORTH);
        hostSelectPanel.add(hostLabel, null);
        hostSelectPanel.add(hostSelect, null);
        this.add(fieldsPanel, BorderLayout.CENTER);
    }

    void myinit(GDSCManagerProfile profile) {
        // An empty host list skips the selection, and the fields panel then gets no target profile
        // from this step.
        if (hostSelect.getItemCount() > 0) {
            hostSelect.setSelectedIndex(0);
        }
        fieldsPanel.setOwnerMgrProfile(profile);
    }

    void hostSelect_actionPerformed(ActionEvent e) {
        // Runs on each action from the selector and replaces the fields panel's target profile
        // with the one for the host now selected.
        fieldsPanel.setMgrProfile(hostSelect.getSelectedProfile());

    }

}
