/*
 * Carries a palette command, its source object and a data string from the palette to the designer
 * during a drag. Receivers asking for the class flavor get this object and read the command
 * through getPaletteCmd. Receivers asking for the string flavor get only a readable summary from
 * toString.
 */
package com.pelvofen.gdsc.client.ui.transferrables;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Serializable;

/**
 * Object dragged onto the designer from the palette
 *
 */
public class ObjectPaletteData implements Transferable, Serializable {
  /**
   * Palette commands
   */
  public static final int ADD_EXTRACT_CMD = 0;
  public static final int ADD_REPLICAT_CMD = 1;
  public static final int ADD_TRAIL_CMD = 2;
  /**
   * Values are not in declaration order: this one is 6, above the topo command's 5, so a new
   * command must avoid 0 to 6.
   */
  public static final int ADD_FILE_CMD = 6;
  public static final int ADD_HOST_CMD = 3;
  public static final int ADD_TASK_CMD = 4;
  public static final int ADD_TOPO_CMD = 5;
  
  public static DataFlavor objectPaletteFlavor = 
    new DataFlavor(ObjectPaletteData.class, "ObjectPaletteData");
    
  public static DataFlavor [] supportedFlavors = {
	  objectPaletteFlavor,
	  DataFlavor.stringFlavor
  };
    
  private Object source = null;
  /**
   * Stays -1 after the no-argument constructor, which matches none of the command constants.
   */
  private int cmd = -1;
  /**
   * Package-private, unlike the other fields.
   */
  String data = "";
  
  public ObjectPaletteData() {
    
  }
  
  public ObjectPaletteData(Object source,int cmd, String data) {
    this.source = source;
    this.cmd = cmd;
    this.data = data;
  }
  
  public int getPaletteCmd() {
    return cmd;
  }
  
  public String getPaletteData() {
    return data;
  }
  
  public Object getSource() {
    return source;
  }
  
  /**
   * returns supported flavors
   */
  public DataFlavor[] getTransferDataFlavors() {
    return (DataFlavor[]) supportedFlavors.clone();
  }
  
  /**
   * returns data flavor supported
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return flavor.equals(objectPaletteFlavor) || 
	       flavor.equals(DataFlavor.stringFlavor);
  }
  
  /**
   *  Return the transferable data for the specified flavor
   */
  public Object getTransferData (DataFlavor flavor)
    throws UnsupportedFlavorException
  {
    if (flavor.equals(objectPaletteFlavor))
    {
      // The object flavor returns the live instance, source included.
      return this;
    }
    else if (flavor.equals(DataFlavor.stringFlavor))
    {
      // encode the current object
      return toString();
    }
    else
			throw new UnsupportedFlavorException(flavor);
  }
  
  /**
   * Only the source's class name appears. For example, a String source, cmd 2 and data "x" give
   * "Source is java.lang.String; Command is 2; Data is x".
   */
  public String toString() {
    StringBuffer retval = new StringBuffer();
    if (source == null)
      retval.append("Source is null; ");
    else
      retval.append("Source is " + source.getClass().getName() + "; ");
    retval.append("Command is " + cmd + "; ");
    retval.append("Data is " + data);
    return retval.toString();
  }
}
