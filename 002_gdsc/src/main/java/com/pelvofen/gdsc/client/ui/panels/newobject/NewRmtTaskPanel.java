/*
 * Places a NewReplicatorPanel, created without a manager profile, below a host selector. Picking a
 * host passes that host's profile to the inner panel through the action adapter, and the inner
 * panel refreshes its fields from it. Task creation, focus, validation and credentials calls all
 * forward to the inner panel, so createRmtTask always yields a specialrun replicator with no
 * source. jbInit runs before myinit so the listener is already registered when the first host is
 * selected.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import com.pelvofen.gdsc.client.ui.controls.HostSelector;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCReplicator;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class NewRmtTaskPanel extends JPanel {
  transient Logger log = Logger.getLogger(NewQueuePanel.class);
  private static final long serialVersionUID = 6590442040671308373L;
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel hostSelectPanel = new JPanel();
  HostSelector hostSelect = new HostSelector();
  /**
   * Starts with a null profile, so until a host is chosen validation skips the NSK and uniqueness
   * checks and task creation uses fixed host values.
   */
  NewReplicatorPanel fieldsPanel = new NewReplicatorPanel(null);
  JLabel hostLabel = new JLabel();

  public NewRmtTaskPanel() {
    try {
      jbInit();
      myinit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public GDSCReplicator createRmtTask() throws GDSCException {
    return fieldsPanel.createReplicatorTask();
  }

  public void focusFirstField() {
    fieldsPanel.focusFirstField();
  }

  public boolean inputIsValid() {
    return fieldsPanel.inputIsValid();
  }

  public GDSCDBCreds getDbCreds() {
    return fieldsPanel.getDBCreds();
  }

  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    hostSelect.addActionListener(new NewRmtTaskPanel_hostSelect_actionAdapter(this));
    hostLabel.setText("Create Task on:");
    hostSelectPanel.add(hostLabel, null);
    hostSelectPanel.add(hostSelect, null);
    this.add(fieldsPanel, BorderLayout.CENTER);
    this.add(hostSelectPanel, BorderLayout.NORTH);
  }

  /**
   * Selects the first host only when the selector has entries; with none, the fields panel keeps
   * its null profile.
   */
  void myinit() {
    if (hostSelect.getItemCount() > 0) {
      hostSelect.setSelectedIndex(0);
    }
  }

  /**
   * Hands the selected host's profile to the fields panel, which reruns its own setup and
   * repaints.
   */
  void hostSelect_actionPerformed(ActionEvent e) {
    fieldsPanel.setMgrProfile(hostSelect.getSelectedProfile());
  }

}
