/*
 * Shows a block of text in a scrollable JTextPane with an OK button and an optional Cancel button,
 * for read-only messages or simple text entry. The constructor fixes the size at 500 by 300 and
 * centers on the owner. It then makes the pane read-only and hides Cancel, so callers switch those
 * on afterwards with setEditable and setCancelButtonVisible. After showing, isCancelled is false
 * only if OK was pressed, and getText returns the pane's current contents.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.Border;

public class TextAreaDialog extends JDialog {

  private static final long serialVersionUID = 1784439225667150372L;

  JPanel panel1 = new JPanel();

  BorderLayout borderLayout1 = new BorderLayout();

  boolean cancelled = true;

  JPanel buttonPanel = new JPanel();

  JButton okButton = new JButton();

  JButton cancelButton = new JButton();

  JPanel mainPanel = new JPanel();

  Border border1;

  JScrollPane textScroll = new JScrollPane();

  BorderLayout borderLayout2 = new BorderLayout();

  Border border2;

  JTextPane textPane = new JTextPane();

  /**
   * Applied only by setBackgroundToHintColor; the pane otherwise keeps its default background.
   */
  Color hintBackgroundColor = new Color(255, 255, 237);

  public TextAreaDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      pack();
      // Overrides the packed size, and must come before the centering so that it uses 500 by 300:
      // with the owner at (0, 0) and 1000 by 800, the dialog lands at (250, 250).
      setSize(500, 300);

      //properly center the dialog
      if (frame != null) {
        Rectangle ownerBounds = frame.getBounds();
        setLocation((int) ownerBounds.getX()
            + (int) (ownerBounds.getWidth() - getWidth()) / 2,
            (int) ownerBounds.getY()
                + (int) (ownerBounds.getHeight() - getHeight()) / 2);
      }

      // Default to no editing and an invisible cancel button:
      setEditable(false);
      setCancelButtonVisible(false);

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public TextAreaDialog() {
    // Modal with no owner, so show blocks until OK or Cancel hides the dialog, and no centering is
    // done.
    this(null, "", true);
  }

  /**
   * set the text of the text area.
   * 
   * @param assoc
   */
  public void setText(String assoc) {
    this.textPane.setText(assoc);
  }

  /**
   * override the default ok button text:
   * 
   * @param okButtonText
   */
  public void setOKButtonText(String okButtonText) {
    this.okButton.setText(okButtonText);
  }

  /**
   * get the text of the text area:
   * 
   * @return a String
   */
  public String getText() {
    return this.textPane.getText();
  }

  /**
   * Switch dialog to hint mode:
   */
  public void setBackgroundToHintColor() {
    this.textPane.setBackground(hintBackgroundColor);
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public void setCancelButtonVisible(boolean visible) {
    this.cancelButton.setVisible(visible);
  }

  public void setEditable(boolean editable) {
    this.textPane.setEditable(editable);
  }

  /**
   * Switching the content type installs a new editor kit and with it a new document, so call this
   * before setText or the text already set is lost.
   */
  public void setContentType(String type) {
    this.textPane.setContentType(type);
  }

  void okButton_actionPerformed(ActionEvent e) {
    cancelled = false;
    hide();

  }

  void cancelButton_actionPerformed(ActionEvent e) {
    hide();
  }

  private void jbInit() throws Exception {
    border1 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    border2 = BorderFactory.createLineBorder(Color.gray, 1);
    panel1.setLayout(borderLayout1);
    okButton.setText("OK");
    okButton.addActionListener(new TextAreaDialog_okButton_actionAdapter(this));
    cancelButton.setText("Cancel");
    cancelButton
        .addActionListener(new TextAreaDialog_cancelButton_actionAdapter(this));
    mainPanel.setBorder(border1);
    mainPanel.setLayout(borderLayout2);
    textScroll.setBorder(border2);
    textPane.setMargin(new Insets(5, 5, 5, 5));
    this.getContentPane().add(panel1);
    panel1.add(buttonPanel, java.awt.BorderLayout.SOUTH);
    buttonPanel.add(okButton, null);
    buttonPanel.add(cancelButton, null);
    panel1.add(mainPanel, java.awt.BorderLayout.CENTER);
    mainPanel.add(textScroll, java.awt.BorderLayout.CENTER);
    // The text pane becomes the scroll pane's view, so long text scrolls inside the fixed dialog
    // size instead of growing it.
    textScroll.getViewport().add(textPane, null);
  }
}
