/*
 * Gives each wizard step a shared frame. Callers put their widgets into the BorderLayout panel
 * returned by getControlsPanel and hint text into getMessagePanel. The wizard tracks the step with
 * panelIndex and sets the heading through the display-label accessors.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Basic panel for use with a wizard.  A wizard panel has a display
 * label at the top.  The main section is split into a content pane
 * and a hint/message pane.
 */
public class WizardPanel extends JPanel {
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel labelLabel = new JLabel();
  JPanel mainPanel = new JPanel();
  PaneLayout paneLayout1 = new PaneLayout();
  Border border1;
  JPanel contentPanel = new JPanel();
  HintPanel messagePanel = new HintPanel();
  /**
   * Stays -1 until the owning wizard calls setPanelIndex; nothing in this class assigns another
   * value.
   */
  int panelIndex = -1;
  BorderLayout borderLayout2 = new BorderLayout();

  public WizardPanel() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public JPanel getControlsPanel() {
    return contentPanel;
  }

  public HintPanel getMessagePanel() {
    return messagePanel;
  }

  public int getPanelIndex() {
    return this.panelIndex;
  }

  public void setPanelIndex(int index) {
    panelIndex = index;
  }

  public String getDisplayLabel() {
    return this.labelLabel.getText();
  }

  public void setDisplayLabel(String label) {
    this.labelLabel.setText(label);
  }

  /**
   * The heading is bold 14-point text with a placeholder until setDisplayLabel replaces it. The
   * content pane is the root of the PaneLayout, and the message panel is added with a Left split
   * at proportion 0.33.
   */
  void jbInit() throws Exception {
    border1 = BorderFactory.createEmptyBorder(5, 10, 5, 5);
    labelLabel.setFont(new Font("Lucida Grande", 1, 14));
    labelLabel.setBorder(border1);
    labelLabel.setText("Step One: Unknown Label");
    this.setLayout(borderLayout1);
    mainPanel.setLayout(paneLayout1);
    contentPanel.setLayout(borderLayout2);
    this.add(labelLabel, BorderLayout.NORTH);
    this.add(mainPanel, BorderLayout.CENTER);
    mainPanel.add(contentPanel, new PaneConstraints("contentPanel", "contentPanel"
        , "Root", 1.0f));
    mainPanel.add(messagePanel, new PaneConstraints("contentPanel",
        "messagePanel", "Left", 0.33f));
  }
}
