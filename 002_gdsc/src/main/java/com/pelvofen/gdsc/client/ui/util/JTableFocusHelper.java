package com.pelvofen.gdsc.client.ui.util;

import javax.swing.JTable;

/**
 * Utility class to help fix jtable problems
 *
 */
public class JTableFocusHelper
{
  
  /**
   * Makes the table stop cell editing when it loses focus
   * 
   * @param t the jtable to enable the effect on
   */
  public static void fixCellFocusLoss(JTable t)
  {
    // Swing client property that makes the table stop editing when focus leaves it.
    t.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
  }
}
