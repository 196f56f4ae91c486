/*
 * A panel that chooses the source definitions for a replicat: special run, extract file or extract
 * trail. The last two options are each paired with a path field. The button listeners enable only
 * the path field that matches the selected button. The accessors report which button is selected
 * and the raw text of each field. Initially special run is selected and both path fields are
 * disabled.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ReplicatTypePanel
    extends JPanel {
  private static final long serialVersionUID = -8561044346132603469L;
  private JRadioButton specialRun;
  private JRadioButton extFile;
  private JTextField filePath;
  private JRadioButton extTrail;
  private JTextField trailPath;
  private ButtonGroup group;
  private JLabel label;

  public ReplicatTypePanel() {
    init();
  }

  protected void init() {
    setLayout(new GridBagLayout());
    label = new JLabel("Source Definitions:");
    label.setPreferredSize(new Dimension(150, 21));

    specialRun = new JRadioButton();
    specialRun.setSelected(true);
    specialRun.setText("Special Run");
    extFile = new JRadioButton();
    extFile.setText("Extract File (EXTFILE)");
    group = new ButtonGroup();
    group.add(specialRun);
    group.add(extFile);
    extTrail = new JRadioButton();
    extTrail.setText("Extract Trail (EXTTRAIL)");
    // The group kept in the field is this second one, which holds all three buttons, so selecting
    // any one of them clears the other two.
    group = new ButtonGroup();
    group.add(specialRun);
    group.add(extTrail);
    group.add(extFile);
    filePath = new JTextField();
    filePath.setMinimumSize(new Dimension(70, 21));
    filePath.setPreferredSize(new Dimension(70, 21));
    filePath.setEnabled(false);
    trailPath = new JTextField();
    trailPath.setMinimumSize(new Dimension(70, 21));
    trailPath.setPreferredSize(new Dimension(70, 21));
    trailPath.setEnabled(false);

    // Grid rows: row 0 special run, row 1 extract file and its path, row 2 extract trail and its
    // path.
    this.add(specialRun,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 3, 0, 0), 0, 0));
    this.add(extFile,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 3, 0, 0), 0, 0));
    this.add(filePath,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 2, 0, 0), 0, 0));


    this.add(extTrail,
             new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 2, 0, 0), 0, 0));
    this.add(trailPath,
             new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 2, 0, 0), 0, 0));

    // Each listener reacts only when its own button ends up selected. It enables that option's
    // path field and disables the other, or disables both for special run.
    specialRun.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        if (specialRun.isSelected()) {
          filePath.setEnabled(false);
          trailPath.setEnabled(false);          
        }
      }
    });
    extFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        if (extFile.isSelected()) {
          filePath.setEnabled(true);
          trailPath.setEnabled(false);
        }
      }
    });
    
    extTrail.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent arg0) {
        if (extTrail.isSelected()) {
          trailPath.setEnabled(true);
          filePath.setEnabled(false);
        }
      }
    });      
  }

  public boolean isSpecialRun() {
    return specialRun.isSelected();
  }

  public boolean isEXTFile() {
    return extFile.isSelected();
  }

  public boolean isEXTTrail() {
    return extTrail.isSelected();
  }
  
  /**
   * Returns the text even while the field is disabled, since disabling keeps earlier text. Callers
   * should check isEXTFile first.
   */
  public String getEXTFilePath() {
    return filePath.getText();
  }

  /**
   * The same applies here: check isEXTTrail before trusting this path.
   */
  public String getEXTTrailPath() {
    return trailPath.getText();
  }    
}
