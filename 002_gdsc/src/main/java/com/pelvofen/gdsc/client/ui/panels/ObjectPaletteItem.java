/*
 * Makes a palette label a drag source: dragging the label starts a copy drag whose transferable
 * holds this item, its command code and its data string. On macOS the icon travels as the drag
 * image; elsewhere the icon becomes a custom cursor.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.transferrables.ObjectPaletteData;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.apache.log4j.Logger;

public class ObjectPaletteItem extends JLabel implements DragGestureListener, DragSourceListener {
	static Logger log = Logger.getLogger(ObjectPaletteItem.class);
    int paletteCmd = 0;
    String data = "";//Data associated with this link 
    /**
     * Each item owns its own DragSource, which recognizes gestures on this label alone.
     */
    DragSource ds = new DragSource();    
	public ObjectPaletteItem(ImageIcon image, String labelText, int paletteCmd, String data, String tooltip) {
		super(labelText);
		setIcon(image);
        this.paletteCmd = paletteCmd;
        setToolTipText(tooltip);
        setRequestFocusEnabled(true);
        // Only copy drags are recognized, and each gesture is passed to dragGestureRecognized
        // below.
        ds.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY, this);
    	setFocusable(true);
    	setRequestFocusEnabled(true);
        this.data = data;
	}
	

    public void dragGestureRecognized(DragGestureEvent e) {
       // get cursor location from the DragGestureEvent
   int x=-(int) e.getDragOrigin().getX();
   int y=-(int) e.getDragOrigin().getY();
   Point offset=new Point(x,y);
   ImageIcon temp=(ImageIcon) getIcon();
   Image cursorImage = temp.getImage();
   // Hotspot (0, 0) puts the cursor's active point at the icon's top-left corner.
   Cursor dragCursor = Toolkit.getDefaultToolkit().createCustomCursor(
       cursorImage, new Point(0,0), "Test");
   if(GUIService.getService().isMacOS()){
       // drag with the icon as the drag image
       ds.startDrag(e, null,
       		cursorImage,
       		offset,
       		new ObjectPaletteData(this, paletteCmd, data),
       		this);
   } else {
     // drag with the icon as a custom cursor
     ds.startDrag(e, dragCursor, 
   		null,
   		offset,
   		new ObjectPaletteData(this, paletteCmd, data),
   		this);
   }
    }

    /**
     * None of the drag-source callbacks act, so the item is left unchanged by the drag.
     */
    public void dragDropEnd(DragSourceDropEvent e) { }
    public void dragExit(DragSourceEvent e) { }
    public void dropActionChanged(DragSourceDragEvent e) { }
    public void dragOver(DragSourceDragEvent e) { }
    public void dragEnter(DragSourceDragEvent e) {}

    /**
     * @return Returns the paletteCmd.
     */
    public int getPaletteCmd() {
        return paletteCmd;
    }
    /**
     * @param cmd The paletteCmd to set.
     */
    public void setPaletteCmd(int cmd) {
        this.paletteCmd = cmd;
    }
    
    protected Image makeDragImage(JLabel lbl) {
    	// The label is made non-opaque while printing so its background stays out of the image,
    	// and its old opacity is restored afterwards.
    	boolean oldOpaque = lbl.isOpaque();
    	lbl.setOpaque(false);        
    	Image imageBuffer = lbl.createImage(lbl.getWidth(), lbl.getHeight());
    	Graphics g = imageBuffer.getGraphics();
    	lbl.printAll(g);
    	lbl.setOpaque(oldOpaque);
    	return imageBuffer;
	}
}
