package com.pelvofen.gdsc.client.ui.model;

import com.pelvofen.gdsc.client.ui.DiagramPanel;
import com.pelvofen.gdsc.common.ui.model.GDSCNodeState;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Hashtable;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Straight line between two nodes, sized to the box spanning their centers. Drops on it are passed
 * on to the parent DiagramPanel.
 */
public class Edge extends JComponent implements DropTargetListener{
	  private static final long serialVersionUID = 8561557071707133301L;

	/** Edge that represents the base connection between two nodes.
	  *
	  * WARNING: This component should ONLY be marked as opaque if the color of the from or to node change.
	  */
	public transient Logger	 log	= Logger.getLogger(Edge.class);
	
	
	/** Hashtable to save the render hints so they can be shared between edges.
	  */
	static Hashtable renderHint;
	/**
	 * Shared by all edges; the thick pen marks a highlighted, running or abended edge.
	 */
	static Stroke thinStroke;
	static Stroke thickStroke;

	static {
		// Set a rendering hint to try to speed the drawing up.
		renderHint = new Hashtable();
		renderHint.put(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_SPEED);
		renderHint.put(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

		// Create a couple of pens
		thinStroke = new BasicStroke(1.0f);
		thickStroke = new BasicStroke(1.75f);
	}

	Stroke	stroke;
	Color	color;
	NGNode from;
	NGNode to;
	/**
	 * The greyed alpha is used when either end node is GREYED.
	 */
	AlphaComposite aGreyed = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)0.4);
	AlphaComposite aVisible = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)1.0);
	boolean hidden;
	boolean greyed;

	static final int QUAD1 = 1;
	static final int QUAD2 = 2;
	static final int QUAD3 = 3;
	static final int QUAD4 = 4;
	static final int INSET = 2;

	static final Color DEFAULT_COLOR = Color.darkGray;
	static final Color RUNNING_COLOR = Color.getHSBColor((float) (1.0/3.0), (float) 1.0, (float) 0.6);
	static final Color ABENDED_COLOR = Color.getHSBColor((float) 1.0,(float) 1.0, (float) 0.75);

	int sx;
	int sy;
	int sh;
	int sw;

	int ex;
	int ey;
	int eh;
	int ew;

	int lx;
	int ly;
	int lw;
	int lh;

	int scenterx;
	int scentery;
	int ecenterx;
	int ecentery;

	/**
	 * Quadrant from the last centers() call; paint() uses it to pick which diagonal of the box to
	 * draw.
	 */
	int q;
	
	  /**
	   * Two edges are equal when both ends are equal, with null ends counted equal to each other;
	   * position and colour are ignored.
	   */
	  public boolean equals(Object o) {
	    if (o instanceof Edge) {
	      Edge that = (Edge)o;
	      if (this.getFrom() != null) {
		if (this.getTo() != null) {
		  return this.getFrom().equals(that.getFrom()) && 
		    this.getTo().equals(that.getTo());
		} else {
		  return this.getFrom().equals(that.getFrom()) && that.getTo() == null;
		}
	      } else {
		if (this.getTo() != null) {
		  return that.getFrom() == null && this.getTo().equals(that.getTo());
		} else {
		  return that.getFrom() == null && that.getTo() == null;
		}
	      }
	    } else {
	      return false;
	    }
	  }

	  public int hashCode() {
	    int result = 192;
	    // Built from the same ends as equals, so equal edges hash alike.
	    if (from != null) result = 37 * result + from.hashCode();
	    if (to != null) result = 37 * result + to.hashCode();
	    return result; 
	  }
	  
	/** Create a new edge object with the starting and ending points of the edge.
	    @param start Starting point of the edge.
	    @param end Ending point of the edge.
	    */
	public Edge(NGNode start, NGNode end) {
		// Store parent Node references locally.
		setFrom(start);
		setTo(end);

		// Bounds can only be computed once both ends are known.
		if (start != null && end != null) {
			//	Fill in the other info from the parent nodes.
			centers();
		}

		// Set up PEN characteristics
		color = DEFAULT_COLOR;
		stroke = thinStroke;
		setOpaque(false);

		// Set color for particular event types.
		if (start != null && start.getURI().isProcessor()) { // Event Links a process to..
			setStatusDisplay(start.getGGObject().getStatus());
		} else if (end != null && end.getURI().isProcessor()) { // from another event somewhere..
			setStatusDisplay(end.getGGObject().getStatus());
		}
	}

	/** Test a node and see if it is part of this edge.
	    @param test Nodes to test.
	    @return true if a node is part of this edge false otherwise.
	    */
	public boolean containsNode(NGNode test) {
		// Throws if either end is null.
		return (from.equals(test) || to.equals(test));
	}

	/** set a new beginning point for the edge
	    @param node New starting point for the edge.
	    */
	public void setFrom (NGNode node) {
		from = node;
	}

	/** set a new ending point for the edge
	    @param node New end point for the edge.
	    */
	public void setTo   (NGNode node) {
		to = node;
	}

	/** Get the starting point of the edge.
	    @return Starting point.
	    */
	public NGNode getFrom() {
		return (from);
	}

	/** Get the ending point of the edge.
	    @return End point.
	    */
	public NGNode getTo() {
		return to;
	}

	/** Is this edge currently highlighted.
	    @return true if edge is highlighted.
	    */
	public boolean isHighlighted() {
		// Highlight is known only by the colour, so any other path that sets blue would also count
		// as highlighted.
		return color.equals(Color.blue);
	}

	/** Set the highlighted status.
	    @param highlight If true highlight the edge.
	    */
	public void setIsHighlighted(boolean highlight) {
		if (highlight) {
			color = Color.blue;
			stroke = thickStroke;
		} else {
			color = DEFAULT_COLOR;
			stroke = thinStroke;
		}
		repaint();
	}

	/** Set a status color for the edge based on the status of the parent event.
	    @param status Status code to indicate the current edge appearance.
	    */
	public void setStatusDisplay(int status) {

		// Choose color and pen from the process status (1 = running, 3 = abended).
		switch (status) {
		case 1:
			color = RUNNING_COLOR;
			stroke = thickStroke;
			break;
		case 2:
			color = DEFAULT_COLOR;
			stroke = thinStroke;
			break;
		case 3:
			color = ABENDED_COLOR;
			stroke = thickStroke;
			break;
		default:
			color = DEFAULT_COLOR;
			stroke = thinStroke;
			break;
		}

		repaint();
	}

	/** Calculates the center points of incoming and outgoing nodes. Returns the quadrant of the line is on.
		This method sets the hidden flag if either of the nodes it connects is hidden.
	    */
	public int centers() {
		// Returns 0 and keeps the old bounds when an end is missing.
		if (from == null || to == null) return 0;

		if (from.visibility == GDSCNodeState.HIDDEN ||
				to.visibility == GDSCNodeState.HIDDEN) {
			// A hidden end hides the whole edge; bounds and quadrant are left as they were.
			hidden = true;
			greyed = false;
			return 0;
		} else if (from.visibility == GDSCNodeState.GREYED ||
				to.visibility == GDSCNodeState.GREYED) {
			hidden = false;
			greyed = true;
		} else {
			hidden = false;
			greyed = false;
		}

		scenterx = from.centerx;
		scentery = from.centery;
		ecenterx = to.centerx;
		ecentery = to.centery;

		// Calculate length of the line.
		lw = ecenterx - scenterx;
		lh = ecentery - scentery;
		if (lw < 0) {
			// Negative, convert to positive.
			lw = -lw;
		}
		if (lh < 0) {
			// Negative, convert to positive.
			lh = -lh;
		}

		// Normalize the length. A line must be at least 1 pixel.
		if (lw <= 2*INSET) {
			lw = 2*INSET;
		}
		if (lh <= 2*INSET) {
			lh = 2*INSET;
		}

		// The top-left corner comes from the lower x and y of the two centers. Equal x values fall
		// into QUAD3 or QUAD4.
		if (scenterx < ecenterx) {
			if (scentery < ecentery) {
				// Upper left to lower right.
				lx = scenterx;
				ly = scentery;
				q = QUAD1;
			} else {
				// Lower left to Upper right.
				lx = scenterx;
				ly = ecentery;
				q = QUAD2;
			}
		} else {
			if (scentery < ecentery) {
				// Upper right to lower left.
				lx = ecenterx;
				ly = scentery;
				q = QUAD4;
			} else {
				// Lower right to upper left.
				lx = ecenterx;
				ly = ecentery;
				q = QUAD3;
			}
		}

		// Calculate the bounding box from the lengths and the top left point.
		this.setBounds(lx-INSET,ly-INSET,lw+INSET,lh+INSET);

		return q;
	}

	/** Override the set bounds method in order to measure it for stuff.
		@param x New x location for the component.
		@param y New y location for the component.
		@param w Requested width for the component.
		@param h Requested height for the component.
		*/
	public void setBounds(int x, int y, int w, int h) {
		// Only changes are applied, so the repeated calls from paint() do not keep invalidating
		// layout.
		if (getX() != x ||
				getY() != y ||
				getWidth() != w ||
				getHeight() != h) {
			// Sizes of zero or less are raised to 4.
			if (w <= 0) {
				w = 4;
			}
			if (h <= 0) {
				h = 4;
			}
			super.setBounds(x,y,w,h);
			invalidate();
		}
	}

	/** Get a copy of the stroke to render this edge with.
		 @return A copy of the stroke.
		 */
	public Stroke getStroke() {
		return stroke;
	}

	/** Get a copy of the hash table that holds the rendering hints.
		 @return A copy of the rendering hint.
		 */
	public Hashtable getRenderingHint() {
		return renderHint;
	}

	/** Paint this component upon request.
	    @param g Graphics context to use to paint the component.
	    */
	public void paint(Graphics g) {
		// Figure out which way the lines go...
		centers();

		if (hidden) {
			return;
		}

		Graphics2D pg = (Graphics2D) g;
		Composite comp = pg.getComposite();
		if (greyed) {
			pg.setComposite(aGreyed);
		} else {
			pg.setComposite(aVisible);
		}

		pg.setRenderingHints(renderHint);
		pg.setColor(color);
		pg.setStroke(stroke);
		// Each case draws across the box inset by INSET on each side; q of 0 draws nothing.
		switch (q) {
		case QUAD1:
			pg.drawLine(INSET,INSET,lw-INSET,lh-INSET);
			break;
		case QUAD2:
			pg.drawLine(INSET,lh-INSET,lw-INSET,INSET);
			break;
		case QUAD3:
			pg.drawLine(lw-INSET,lh-INSET,INSET,INSET);
			break;
		case QUAD4:
			pg.drawLine(lw-INSET,INSET,INSET,lh-INSET);
			break;
		}
		if (greyed) {
			pg.setComposite(comp);
		}
	}

	/** Create a verbose string representation of an edge.
	    @return Relevant information for an edge in a string format.
	    */
	public String toDetail() {
		// Throws if either end is null.
		StringBuffer out = new StringBuffer();

		out.append(getFrom().getGGObject().getURI().toDetail() + " -> " + getTo().getGGObject().getURI().toDetail() + "\n");
		out.append("\t" + scenterx + "," + scentery + " -> " + ecenterx + "," + ecentery +"\n");
		out.append("\tHidden: " + hidden + " Greyed: " + greyed + "\n");
		out.append("\tHashCode: " + this.hashCode() + "\n");
		return (out.toString());
	}

	/** Create a short string representation of an edge.
	    @return Relevant information for an edge in a string format.
	    */
	public String toString() {
		StringBuffer out = new StringBuffer();

		out.append(getFrom().getGGObject().getURI() + " -> " + getTo().getGGObject().getURI() + "\n");
		out.append("\t" + scenterx + "," + scentery + " -> " + ecenterx + "," + ecentery +"\n");
		out.append("\tBounds: " + this.getBounds().getX() + ", " + this.getBounds().getY() + ", " + this.getBounds().getWidth() + ", " + this.getBounds().getHeight());
		out.append("\tHidden: " + hidden + " Greyed: " + greyed + "\n");
		out.append("\tHashCode: " + this.hashCode() + "\n");
		return (out.toString());
	}

	/**
	* Drag Enter Event -
	*/
	public void dragEnter(DropTargetDragEvent event) {
		//Don't care. Do nothing.
	}

	/**
	 *  Drag Over Event -
	 **/
	public void dragOver (DropTargetDragEvent event) {
		//Don't care. Do nothing.
	}

	/**
	 *  Drop Action Changed Event -
	 **/
	public void dropActionChanged ( DropTargetDragEvent event) {
		//Don't care. Do nothing.
	}

	/**
	* Drag Exit Event -
	**/
	public void dragExit(DropTargetEvent event) {
		//Don't care. Do nothing.
	}

	/**
	* Drop Event
	**/
	public void drop(DropTargetDropEvent e) {
		// The parent must be a DiagramPanel, or the cast throws.
		DiagramPanel parent = (DiagramPanel) this.getParent();
		Point loc = new Point(e.getLocation());
		
		//Modify the drop location to fit the same coordinates as the Node Listener does.
		loc.translate(this.getX(),this.getY());
		
		DropTargetDropEvent d = 
			new DropTargetDropEvent(e.getDropTargetContext(),loc,e.getDropAction(),e.getSourceActions(),e.isLocalTransfer());
		
		log.debug("Drop on edge. Sending drop to stage.:"+d + " at: " +loc);
		
		parent.drop(d);
	}
}
