/*
 * Builds the main window, with the host list on the left of a split pane, the command console on
 * the right and a status strip along the bottom. The constructor lays out the components, then
 * applies the saved size and position from the shared LocalProps. It also links the host panel to
 * the console, so choosing a host sends a connect command. Closing the window writes the current
 * size and position back to the properties file and then ends the JVM.
 */
package com.pelvofen.gdsc.client.ggr;

import com.pelvofen.gdsc.client.ggr.panels.GGSCIPanel;
import com.pelvofen.gdsc.client.ggr.panels.HostTreePanel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.Border;

public class GGSCIFrame extends JFrame {
  private static final long serialVersionUID = 935642002205849139L;

  BorderLayout borderLayout1 = new BorderLayout();
  JSplitPane splitter = new JSplitPane();
  GGSCIPanel ggsciPanel = new GGSCIPanel();
  HostTreePanel hostPanel = new HostTreePanel();
  Border border1;
  Border border2;
  JPanel statusPanel = new JPanel();
  JLabel statusLabel = new JLabel();
  FlowLayout flowLayout1 = new FlowLayout();

  public GGSCIFrame() {
    // Turning on window events lets processWindowEvent see them without a registered
    // WindowListener.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
      // Must run after jbInit, because it replaces the 640x480 size set there with the saved size
      // and sets the saved position.
      localInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Overridden so we can exit when window is closed.
   * 
   * @param e
   *          WindowEvent
   */
  @Override
  protected void processWindowEvent(WindowEvent e) {
    // A closing event is handled here and not passed to the superclass, so the frame's default
    // close operation never runs and exitApp is the only way out.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      exitApp();
    } else {
      super.processWindowEvent(e);
    }
  }

  void exitApp() {
    LocalProps localProps = LocalProps.getLocalProps();
    // The window state is stored and saved before System.exit, since nothing after exit runs.
    localProps.putMainWindowState(this.getSize(), this.getLocation());
    localProps.saveProps();
    System.exit(0);
  }

  void jbInit() throws Exception {

    border1 = BorderFactory.createEmptyBorder(5, 2, 0, 5);
    border2 = BorderFactory.createEmptyBorder(5, 5, 0, 2);
    this.getContentPane().setLayout(borderLayout1);
    ggsciPanel.setBorder(border1);
    hostPanel.setBorder(border2);
    statusLabel.setText("Hello");
    statusPanel.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(3);
    flowLayout1.setVgap(3);
    splitter.add(hostPanel, JSplitPane.LEFT);
    splitter.add(ggsciPanel, JSplitPane.RIGHT);
    this.getContentPane().add(statusPanel, BorderLayout.SOUTH);
    statusPanel.add(statusLabel, null);
    this.getContentPane().add(splitter);
    // Only a starting size; localInit overrides it with the saved or default size.
    this.setSize(640, 480);
  }

  private void localInit() {
    LocalProps localProps = LocalProps.getLocalProps();
    this.setSize(localProps.getMainWindowSize());
    this.setLocation(localProps.getMainWindowPos());
    // Without this link, host selections in the tree are printed but never sent to the console.
    hostPanel.setGGSCIPanel(ggsciPanel);
  }

  public static void main(String[] args) {
    GGSCIFrame frame = new GGSCIFrame();
    // Validated, not packed, so the saved size set in localInit is kept.
      frame.validate();
      frame.setVisible(true);
  }

}
