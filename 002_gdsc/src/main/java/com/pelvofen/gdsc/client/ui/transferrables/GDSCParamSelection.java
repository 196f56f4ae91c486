/*
 * Wraps a list of selected parameters, together with a source-type string, for clipboard or drag
 * transfer. Under its own class flavor it hands out the wrapper, so both the list and the source
 * type arrive. Under the string flavor it returns only the list, encoded as XML. Any other flavor
 * raises UnsupportedFlavorException.
 */
package com.pelvofen.gdsc.client.ui.transferrables;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.List;

public class GDSCParamSelection implements Transferable, ClipboardOwner, Serializable {
  private static final long serialVersionUID = 4164439382544724829L;
  public static DataFlavor gdscParamSelectionFlavor = 
    new DataFlavor(GDSCParamSelection.class, "GDSCParamSelection");
    
  public static DataFlavor [] supportedFlavors = {
	  gdscParamSelectionFlavor,
	  DataFlavor.stringFlavor
  };
    
  private List selectedParams = null;
  /**
   * Empty by default and set only by the two-argument constructor; it travels only with the object
   * flavor, never in the XML text.
   */
  private String sourceType = "";
  
  public GDSCParamSelection() {
    
  }

  
  public GDSCParamSelection(List selectedParams, String sourceType) {
    this.sourceType = sourceType;
    this.selectedParams = selectedParams;
  }
  
  public List getGDSCParamSelection() {
    return selectedParams;
  }
  
  public String getSourceType() {
    return sourceType;
  }
  
  /**
   * returns supported flavors
   */
  public DataFlavor[] getTransferDataFlavors() {
    // A clone is returned so callers cannot change the shared static array.
    return (DataFlavor[]) supportedFlavors.clone();
  }
  
  /**
   * returns data flavor supported
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return flavor.equals(gdscParamSelectionFlavor) || 
	       flavor.equals(DataFlavor.stringFlavor);
  }
  
  /**
   *  Return the transferable data for the specified flavor
   */
  public Object getTransferData (DataFlavor flavor)
    throws UnsupportedFlavorException
  {
    if (flavor.equals(gdscParamSelectionFlavor))
    {
      // Returns the wrapper so receivers can read both getGDSCParamSelection and getSourceType.
      return this;
    }
    else if (flavor.equals(DataFlavor.stringFlavor))
    {
      // encode the selected params as XML
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // close writes the end of the XML document, so the string must be taken after it, as here.
      XMLEncoder enc = new XMLEncoder(baos);
      enc.writeObject(selectedParams);
      enc.flush();
      enc.close();
      // Converts the bytes with the platform default charset.
      return  baos.toString();
    }
    else
			throw new UnsupportedFlavorException(flavor);
  }
  
  /**
   * called on lost to clipboard
   */
  public void lostOwnership(Clipboard clipboard, Transferable contents) {
  }

}
