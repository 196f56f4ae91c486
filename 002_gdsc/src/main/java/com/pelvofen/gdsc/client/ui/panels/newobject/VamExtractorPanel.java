/*
 * A form for a data capture object, holding a name, a description, a begin time and log table
 * text, with checks on the name and a builder for a GDSCExtractor. The two-argument constructor
 * stores the manager profile, then jbInit lays out the fields, then myInit puts the manager's
 * common name into the host label. inputIsValid requires a non-empty name and applies the name
 * rules that fit the manager's platform family. createExtractorWithSource takes its host and port
 * from a source object's URI and its name from the name field.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import com.pelvofen.gdsc.client.ui.controls.DateTimeEditControl;
import com.pelvofen.gdsc.client.ui.util.LimitedTextDocument;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class VamExtractorPanel
    extends JPanel {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel nameLabel = new JLabel();
  /**
   * Public, so other classes can read or fill the capture name directly.
   */
  public JTextField nameText = new JTextField();
  JTextField logtableText = new JTextField();
  GDSCManagerProfile myMgr = null;
  JLabel ggslogLabel = new JLabel();
  JLabel beginLabel = new JLabel();
  DateTimeEditControl beginDate = new DateTimeEditControl(false, true);
  JLabel hostLabel = new JLabel();
  JLabel descLabel = new JLabel();
  JTextField descText = new JTextField();
  /**
   * Read by myInit to decide whether the begin label and date control are shown.
   */
  private boolean showBegin = true;

  /**
   * Construct an empty VamExtractorPanel. No manager profile is set, so
   * inputIsValid will throw a NullPointerException for a non-empty name.
   */
  public VamExtractorPanel() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Construct a VamExtractorPanel with the Manager profile already set.
   *
   * @param mgrProfile The manager which will host the extractor
   * @param showBegin ignored; the begin field is always shown
   */
  public VamExtractorPanel(GDSCManagerProfile mgrProfile, boolean showBegin) {
    myMgr = mgrProfile;
    try {
      this.showBegin = true;
      // jbInit must run before myInit, because jbInit sets the host label to its bare text; the
      // reverse order would overwrite the manager's name.
      jbInit();
      myInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Validate the input on this panel.
   *
   * @return <code>true</code> if the panel input is valid, otherwise
   *         <code>false</code>
   */
  public boolean inputIsValid() {
    // Verify I have an extractor name...
    if (nameText.getText().equals("")) {
      JOptionPane.showMessageDialog(this,
                                    "Please provide a name for this data capture object.",
                                    "Missing Name", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    else if (myMgr.getPlatformFamily().equals(GDSCManagerProfile.
                                              PLATFORM_FAMILY_NSK) &&
             !NameUtils.stringIsValidNSKName(nameText.getText())) {
      // Reached only for an NSK manager whose name fails the NSK rule. An NSK name that passes
      // here still falls through to the general rule below, so NSK names must satisfy both rules.
      JOptionPane.showMessageDialog(this,
          "The name you have chosen is invalid. Please remove any special characters and try again.",
          "Invalid Name", JOptionPane.ERROR_MESSAGE);
      return false;

    }
    else if (!NameUtils.stringIsValidName(nameText.getText())) {
      // For every other platform, only this general rule applies.
      JOptionPane.showMessageDialog(this,
          "The name you have chosen is invalid. Please remove any special characters and try again.",
          "Invalid Name", JOptionPane.ERROR_MESSAGE);
      return false;

    }

    // A non-empty name that passes the applicable rules is accepted; the description, begin date
    // and log table text are not checked.
    return true;
  }

  /**
   * Lays out the grid by row: row 0 the host label, row 1 the name, row 2 the description, row 4
   * the begin date and row 5 the log options. Row 3 is left empty.
   */
  void jbInit()
      throws Exception {
    nameLabel.setText("Capture Name:");
    this.setLayout(gridBagLayout1);
    nameText.setMinimumSize(new Dimension(100, 21));
    nameText.setPreferredSize(new Dimension(100, 21));
    // The name field's document comes from LimitedTextDocument, so input rules for the name are
    // set by that class rather than here.
    nameText.setDocument(new LimitedTextDocument(8, true));
    logtableText.setMinimumSize(new Dimension(100, 21));
    logtableText.setPreferredSize(new Dimension(100, 21));
    ggslogLabel.setText("Tranlog options: ");
    beginLabel.setToolTipText("");
    beginLabel.setText("Begin:");
    hostLabel.setText("Capture data from: ");
    descLabel.setText("    Description:");
    descText.setMinimumSize(new Dimension(200, 22));
    descText.setPreferredSize(new Dimension(200, 22));
    descText.setText("");
    this.add(hostLabel,
             new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 0, 5, 10), 0, 0));
    this.add(nameLabel,
             new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 0, 5, 10), 0, 0));
    this.add(beginLabel,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 0, 0, 15), 0, 0));
    this.add(ggslogLabel,
             new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 0, 5, 10), 0, 0));
    this.add(nameText,
             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));
    this.add(logtableText,
             new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));
    this.add(beginDate,
             new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 0, 5, 0), 0, 0));
    this.add(descLabel,
             new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 0, 5, 10), 0, 0));
    this.add(descText,
             new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));
  }

  void myInit() {
    // With no profile, the host label keeps its bare text and the begin row keeps its default
    // visibility.
    if (myMgr != null) {
      hostLabel.setText("Capture data from: " + myMgr.getCommonName());
      beginLabel.setVisible(showBegin);
      beginDate.setVisible(showBegin);

    }
  }

  /**
   * Place the cursor in the first field of the panel.
   */
  public void focusFirstField() {
    nameText.requestFocus();
  }

  public GDSCExtractor createExtractorWithSource(
      GDSCObject srcObj) throws GDSCException {

    // The host and port come from the source object's URI rather than from myMgr, and only the
    // name is taken from this panel. The description, begin date and log table text are not copied
    // onto the extractor, and srcObj must be non-null.
    GDSCExtractor x = GDSCModelFactory.newExtractor(srcObj.getURI().getHost(),
        srcObj.getURI().getPort(), nameText.getText());

    return x;
  }

}
