package com.pelvofen.gdsc.client.ui.util;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Miscellaneous utilities for the gdsc swing classes
 * 
 */
public class GDSCSwingUtils {
  /**
   * Enables/disables the specified component and all of its decendents.
   * 
   * @param comp the parent component
   * @param vis true means all decendent components will be enabled, false will disable them.
   */
  public static void setDecendentEnabled(JComponent comp, boolean vis) {
    // A null component is ignored rather than raising an error.
    if (comp == null)
      return;
    comp.setEnabled(vis);
    int count = comp.getComponentCount();
    if (count == 0)
      return;
    Component[] comps = comp.getComponents();
    for (int i = 0; i < count; i++) {
      // Only Swing components are walked; plain AWT children and their descendants keep their
      // state.
      if (comps[i] instanceof JComponent)
        setDecendentEnabled((JComponent) comps[i], vis);
    }
  }
}
