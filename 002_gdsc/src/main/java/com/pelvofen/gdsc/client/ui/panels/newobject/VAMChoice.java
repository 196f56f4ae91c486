/*
 * Two radio buttons choose between a vendor access module and database extraction. Their listeners
 * copy the choice into the useVam flag, which the public useVam() returns. Database extraction is
 * preselected and the flag starts false, so the two agree before any click. main shows the panel
 * alone in a frame.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class VAMChoice
    extends JPanel {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  ButtonGroup sourceButtons = new ButtonGroup();
  JRadioButton useVamButton = new JRadioButton();
  JRadioButton useDatabaseButton = new JRadioButton();
  /**
   * Changes only through the button listeners, which run on user action events; a setSelected call
   * from code does not fire them and leaves this flag unchanged.
   */
  private boolean useVam = false;

  public VAMChoice() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void useVam(boolean use) {
    useVam = use;
  }

  public boolean useVam() {
    return useVam;
  }

  void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    sourceButtons.add(useVamButton);
    sourceButtons.add(useDatabaseButton);
    useDatabaseButton.setSelected(true);
    useVamButton.setText("Use Vendor Access Module (VAM)");
    useDatabaseButton.setText("Use Database Extraction");
    useVamButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        useVam(true);
      }
    });
    useDatabaseButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        useVam(false);
      }
    });

    // The database button sits in grid row 0 above the VAM button in row 1.
    this.add(useVamButton,
             new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0,
        0), 0, 0));
    this.add(useDatabaseButton,
             new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Displays the panel on its own for a quick visual check.
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame();
    frame.getContentPane().add(new VAMChoice());
    frame.pack();
    frame.setVisible(true);
  }
}
