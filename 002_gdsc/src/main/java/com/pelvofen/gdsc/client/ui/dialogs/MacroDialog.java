/*
 * Wraps a MacroPanel in a dialog with OK and Cancel buttons, so a caller can seed it with macro
 * text, show it, then read back the edited text. The owner-less constructor chains to the main
 * one. OK clears the cancelled flag before hiding, while Cancel only hides, so callers check
 * isCancelled after show returns.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.ui.panels.MacroPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class MacroDialog extends JDialog {
private static final long serialVersionUID = -5486369458870031681L;
JPanel panel1 = new JPanel();
   BorderLayout borderLayout1 = new BorderLayout();
   /**
    * Starts true and only the OK handler sets it false, so closing the dialog any other way
    * reports cancellation.
    */
   boolean cancelled = true;
   JPanel buttonPanel = new JPanel();
   JButton okButton = new JButton();
   JButton cancelButton = new JButton();
   MacroPanel macroPanel = new MacroPanel();

   public MacroDialog(Frame frame, String title, boolean modal) {
      super(frame, title, modal);
      try {
         jbInit();
         pack();
         // center the dialog over its owner
         if (frame != null) {
            Rectangle ownerBounds = frame.getBounds();
            // Adds an integer offset of half the size difference: an owner at x 100 and 800 wide
            // with a 400-wide dialog gives 100 + 400/2 = 300. A dialog larger than its owner gets
            // a negative offset and overhangs it.
            setLocation(
                  (int) ownerBounds.getX()
                        + (int) (ownerBounds.getWidth() - getWidth()) / 2,
                  (int) ownerBounds.getY()
                        + (int) (ownerBounds.getHeight() - getHeight()) / 2);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public MacroDialog() {
      this(null, "", false);
   }

   public boolean isCancelled() {
      return cancelled;
   }

   public void setParamString(String paramStr) {
      // An empty string leaves whatever value the panel already holds.
      if (paramStr.equals("")) {
         return;
      }
      macroPanel.setValue(paramStr);
   }

   public String getParamString() {
      return macroPanel.getValue();
   }

   private void jbInit() throws Exception {
     panel1.setLayout(borderLayout1);
     okButton.setText("OK");
     okButton.addActionListener(new MacroDialog_okButton_actionAdapter(this));
     cancelButton.setText("Cancel");
     cancelButton.addActionListener(new
                                            MacroDialog_cancelButton_actionAdapter(this));
     this.getContentPane().add(panel1);
     panel1.add(buttonPanel, BorderLayout.SOUTH);
     buttonPanel.add(okButton, null);
     buttonPanel.add(cancelButton, null);
     panel1.add(macroPanel, BorderLayout.CENTER);
  }

   void okButton_actionPerformed(ActionEvent e) {
      cancelled = false;
      hide();
   }

   void cancelButton_actionPerformed(ActionEvent e) {
      hide();
   }

   public static void main(String[] args) {
      MacroDialog dlg = new MacroDialog(null, "TEST", true);
      dlg.setSize(550, 400);
      dlg
            .setParamString("MNAME\nPARAMS(#1, #2)\nBEGIN\nmacro commands 1\nmacro commands 2\nEND");
      // The dialog is modal here, so show blocks until OK or Cancel hides it, and only then is the
      // edited text printed.
      dlg.show();
      String prm = dlg.getParamString();
      System.out.println(prm);
      System.exit(0);
   }

}
