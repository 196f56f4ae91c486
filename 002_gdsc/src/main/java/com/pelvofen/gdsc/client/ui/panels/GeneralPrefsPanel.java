/*
 * Lays out a preferences panel with a look-and-feel combo box on grid row 0 and, on row 1 spanning
 * both columns, a titled group of two mutually exclusive radio buttons. Callers read and write
 * both choices as plain ints through the get/set pairs, which translate between those ints and the
 * selected label or button. No listeners are attached, so the panel only holds state until a
 * caller asks for it. Any exception thrown while jbInit builds the panel is printed, not rethrown.
 */
package com.pelvofen.gdsc.client.ui.panels;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class GeneralPrefsPanel extends JPanel
{
	private static final long serialVersionUID = 7022894791675493913L;
	
	/**
	 * Integer codes exchanged with callers for the radio group; USE_CAP_DEL doubles as the
	 * getter's fallback.
	 */
	public static int USE_CAP_DEL = 0;
	public static int USE_EXT_REP = 1;
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JPanel optionGroup1Border = new JPanel();
  Border border1;
  TitledBorder titledBorder1;
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JRadioButton optCapDel = new JRadioButton();
  JRadioButton optExtRep = new JRadioButton();
  ButtonGroup optGrp11 = new ButtonGroup();
  JLabel plafLabel = new JLabel();
  JComboBox plafCombo = new JComboBox();

  private static final String SYS_LABEL = "System";
  private static final String METAL_LABEL = "Metal";
  private static final String PGS_LABEL = "PGS";



  public GeneralPrefsPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  
  /**
   * Only the Extract/Replicat button is tested, so any state where it is not selected reports
   * USE_CAP_DEL.
   */
  public int getProgLabelSelection () {
    if (optExtRep.isSelected()) {
      return USE_EXT_REP;
    }
    return USE_CAP_DEL;
  }
  
  
  public void setProgLabelSelection (int val) {
    optExtRep.setSelected(val == USE_EXT_REP);
    optCapDel.setSelected(val == USE_CAP_DEL);    
  }
  
  
  /**
   * Maps the chosen label, ignoring case, to 0 for System, 1 for Metal or 2 for PGS; choosing
   * "Metal" gives 1. Before any setPlafSelection call this returns 0, since the first item jbInit
   * adds becomes the combo's selection.
   */
  public int getPlafSelection () {
	  String test = (String) plafCombo.getSelectedItem();
	  int retval = 0;
	  if (test.equalsIgnoreCase(METAL_LABEL))
		  retval = 1;
	  if (test.equalsIgnoreCase(PGS_LABEL))
		  retval = 2;
    return retval;
  }
  
  
  /**
   * Inverse of getPlafSelection: 1 selects Metal, 2 selects PGS, and any other value, such as 0 or
   * 7, falls back to System.
   */
  public void setPlafSelection (int selection) {
	  String test = SYS_LABEL; // default
	  if (selection == 1)
		  test = METAL_LABEL;
	  if (selection == 2)
		  test = PGS_LABEL;
	  plafCombo.setSelectedItem(test);
  }  
  
  

  void jbInit() throws Exception
  {
    border1 = BorderFactory.createLineBorder(Color.gray,1);
    titledBorder1 =  new TitledBorder(border1,"Program Display Names:");
    this.setLayout(gridBagLayout1);
    optionGroup1Border.setBorder(titledBorder1);
    optionGroup1Border.setLayout(gridBagLayout2);
    optCapDel.setSelected(true);
    optCapDel.setText("Show 'Capture' and 'Delivery'");
    optExtRep.setText("Show 'Extract' and 'Replicat'");
    plafLabel.setText("Look And Feel:");
    this.add(optionGroup1Border, 
             new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
    optionGroup1Border.add(optCapDel, 
                           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));
    optionGroup1Border.add(optExtRep, 
                           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));
    this.add(plafLabel, 
         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 10), 0, 0));
    this.add(plafCombo, 
             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // Grouping the buttons is what makes selecting one deselect the other.
    optGrp11.add(optCapDel);
    optGrp11.add(optExtRep);
    
    // Codes are matched by label rather than index, but the first item added here becomes the
    // initial selection.
    plafCombo.addItem(SYS_LABEL);
    plafCombo.addItem(METAL_LABEL);
    plafCombo.addItem(PGS_LABEL);
  }
}
