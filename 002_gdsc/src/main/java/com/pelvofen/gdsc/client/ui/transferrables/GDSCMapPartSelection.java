/*
 * Wraps a list of selected map parts so it can go on a clipboard or be dragged, offering two
 * flavors: the wrapper object itself under its own class flavor, or an XML text rendering of the
 * list under the plain string flavor. The data-transfer system asks for the flavor list, then
 * calls getTransferData with one of them; any other flavor raises UnsupportedFlavorException.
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

public class GDSCMapPartSelection implements Transferable, ClipboardOwner, Serializable {
  private static final long serialVersionUID = 5663327282282383587L;
  public static DataFlavor gdscMapPartSelectionFlavor = 
    new DataFlavor(GDSCMapPartSelection.class, "GDSCMapPartSelection");
    
  public static DataFlavor [] supportedFlavors = {
	  gdscMapPartSelectionFlavor,
	  DataFlavor.stringFlavor
  };
    
  /**
   * Stays null after the no-argument constructor.
   */
  private List selectedParts = null;
  
  public GDSCMapPartSelection() {
    
  }

  
  public GDSCMapPartSelection(List selectedParts) {
    this.selectedParts = selectedParts;
  }
  
  public List getGDSCMapPartSelection() {
    return selectedParts;
  }
  
  /**
   * returns supported flavors
   */
  public DataFlavor[] getTransferDataFlavors() {
    // A clone is returned so callers cannot reorder or overwrite the shared static array.
    return (DataFlavor[]) supportedFlavors.clone();
  }
  
  /**
   * returns data flavor supported
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return flavor.equals(gdscMapPartSelectionFlavor) || 
	       flavor.equals(DataFlavor.stringFlavor);
  }
  
  /**
   *  Return the transferable data for the specified flavor
   */
  public Object getTransferData (DataFlavor flavor)
    throws UnsupportedFlavorException
  {
    if (flavor.equals(gdscMapPartSelectionFlavor))
    {
      // Returns this wrapper, not the list; receivers reach the parts through
      // getGDSCMapPartSelection.
      return this;
    }
    else if (flavor.equals(DataFlavor.stringFlavor))
    {
      // encode the selected parts as XML
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // XMLEncoder writes the list and its elements as beans; close finishes the XML document, so
      // the bytes are complete only after it.
      XMLEncoder enc = new XMLEncoder(baos);
      enc.writeObject(selectedParts);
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
