/*
 * A dialog for editing a block of text in a scrollable monospaced area, with Save and Cancel
 * buttons. Callers set the text, show the dialog, and then read isSaveEdits and getParamText. With
 * a modal dialog, setVisible returns only after a button hides it. Save sets the flag to true and
 * Cancel to false, while closing through the window frame leaves the flag unchanged, which is
 * false on a new dialog.
 */
package com.pelvofen.gdsc.client.ggr.dialogs;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ParamFileDialog extends JDialog {
  private static final long serialVersionUID = 5930744234701546862L;
  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel buttonPanel = new JPanel();
  JButton saveButton = new JButton();
  JButton cancelButton = new JButton();
  JScrollPane textScroller = new JScrollPane();
  JTextArea paramText = new JTextArea();
  /**
   * Starts false, so a dialog closed without pressing a button counts as not saved.
   */
  boolean saveEdits = false;

  // Construct the dialog
  public ParamFileDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      // pack gives the dialog its preferred size; callers can still call setSize, as GGSCIPanel
      // does.
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  // Construct a modal dialog
  public ParamFileDialog() {
    this(null, "", true);
  }

  public void setParamText(String text) { paramText.setText(text);}
  public String getParamText() { return paramText.getText();}
  //Component initialization
  private void jbInit() throws Exception {
    panel1.setLayout(borderLayout1);
    saveButton.setText("Save");
    cancelButton.setText("Cancel");
    paramText.setFont(new java.awt.Font("Courier New", Font.PLAIN, 12));
    paramText.setText("jTextArea1");
    panel1.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(saveButton, null);
    buttonPanel.add(cancelButton);
    textScroller.getViewport().add(paramText);
    // The text area sits inside textScroller in CENTER, so long text can be scrolled.
    panel1.add(textScroller, BorderLayout.CENTER);
    getContentPane().add(panel1);
    
    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // The flag is set before hiding, because hiding a modal dialog returns control to the
        // caller, which reads the flag at once.
        setSaveEdits(true);
        setVisible(false);
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        setSaveEdits(false);
        setVisible(false);
      }
    });
  }

  public boolean isSaveEdits() {
    return saveEdits;
  }

  public void setSaveEdits(boolean saveEdits) {
    this.saveEdits = saveEdits;
  }
}
