/*
 * Shows a graph model as a stage of draggable node and edge components on a gridded layered pane,
 * for one user and one named stage. Model change events add and remove components; mouse events
 * drive click, shift-click and lasso selection and dragging of the selection; each node's position
 * and visibility go back to the server per user and stage. Selection lives in one list shared by
 * the drag, popup, network-control and debug actions. Palette drops and addManagerAt add a
 * manager's graph, and diagram events go out to the registered listeners. The constructor must set
 * user and stage before initialisation, because the managers loaded during setup are looked up by
 * both.
 */
package com.pelvofen.gdsc.client.ui;

import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.client.api.GDSCGraphMan;
import com.pelvofen.gdsc.client.api.GDSCNetInfoMan;
import com.pelvofen.gdsc.client.api.GDSCUISupportMan;
import com.pelvofen.gdsc.client.ui.event.DiagramPanelChangeEvent;
import com.pelvofen.gdsc.client.ui.event.DiagramPanelChangeListener;
import com.pelvofen.gdsc.client.ui.event.ParamEditEvent;
import com.pelvofen.gdsc.client.ui.model.Edge;
import com.pelvofen.gdsc.client.ui.model.NGModel;
import com.pelvofen.gdsc.client.ui.model.NGModelChangeEvent;
import com.pelvofen.gdsc.client.ui.model.NGModelChangeListener;
import com.pelvofen.gdsc.client.ui.model.NGNode;
import com.pelvofen.gdsc.client.ui.model.NGNodeChangeEvent;
import com.pelvofen.gdsc.client.ui.model.NGNodeChangeListener;
import com.pelvofen.gdsc.client.ui.panels.ObjectEditorPanel;
import com.pelvofen.gdsc.client.ui.transferrables.ObjectPaletteData;
import com.pelvofen.gdsc.client.ui.util.GraphUtils;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCManager;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCProcessor;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.ui.model.GDSCNodeState;
import com.pelvofen.gdsc.server.paramio.GDSCContainer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The panel is registered as mouse listener both on itself and on every node it adds, so each
 * mouse handler branches on the event source to tell a node gesture from a gesture on empty grid.
 */
public class DiagramPanel extends JLayeredPane
                          implements NGModelChangeListener,
                                     NGNodeChangeListener,
                                     FocusListener,
                                     MouseListener,
                                     MouseMotionListener,
                                     DropTargetListener

 {
  /**
   * Grid spacing in pixels for drawGrid; GRID_WIDTH and GRID_HEIGHT fix the panel size and are the
   * limits used when a drag is released.
   */
  private static int GRID_X = 30;
  private static int GRID_Y = 30;
  private static int GRID_WIDTH = 1600;
  private static int GRID_HEIGHT = 1200;

  /**
   * Layers paint in numeric order, so edges at -30 always sit under hidden (-20), greyed (-10) and
   * visible (0) nodes.
   */
  public static Integer EDGE_LAYER = new Integer(-30);
  public static Integer HIDDEN_LAYER = new Integer(-20);
  public static Integer GREYED_LAYER = new Integer(-10);
  public static Integer VISIBLE_LAYER =  JLayeredPane.DEFAULT_LAYER;
  //the VISIBLE_LAYER has a value of 0!!!
  private String stageName;
  private String userid;
  /**
   * Near-white with alpha 240, so grid lines stay faint against the white background.
   */
  private Color gridColor = new Color(240, 240, 240, 240);
  /**
   * Holds NGNode instances; every selection action and the start/stop/kill commands read this one
   * list, and selectNode appends without checking for duplicates.
   */
  private ArrayList selectedNodes = new ArrayList();
  /**
   * Kept free of duplicates by addDiagramChangeListener.
   */
  private ArrayList diagramListeners = new ArrayList();

  /**
   * True after a shift-click, drag, lasso or path selection; a plain press on a node that is
   * already selected then keeps the whole group (so it can be dragged) and resets this to false,
   * instead of collapsing the selection to that node.
   */
  private boolean retainSelection = false;
  /**
   * Press point in panel coordinates; mouseDragged subtracts it to get the total drag distance
   * since the press.
   */
  private int mouseOffsetX = 0;
  private int mouseOffsetY = 0;
  /**
   * Origin of selectionBounds at the press, so the bounds can be shifted by the same total delta
   * as the nodes.
   */
  private int selBoundsStartX = 0;
  private int selBoundsStartY = 0;

  /**
   * The rectangle being dragged out; paintComponent draws it on every paint, and it is reset to
   * zero size when the drag ends.
   */
  private Rectangle lassoRect = new Rectangle(0,0,0,0);
  private Rectangle selectionBounds = new Rectangle(0,0,0,0);
  private boolean drawingLasso = false;

  /**
   * Lasso anchor plus the smallest origin and largest size seen during the current drag; the large
   * starting values make the first comparison in drawLasso always replace them.
   */
  private double lassoStartX = 0.0;
  private double lassoStartY = 0.0;
  private double largestLassoWidth = 0.0;
  private double largestLassoHeight = 0.0;
  private double smallestLassoX = 99999999.0;
  private double smallestLassoY = 99999999.0;

  /**
   * When true, hidden nodes are shown greyed instead of being hidden.
   */
  private boolean showHidden = false;
   /**
    * Optional label shown while any component sits in the hidden layer.
    */
   JLabel invisibleNodeLabel = null;
   DropTarget dt = null;

   Hashtable renderHint;
   Stroke stroke;
   NGModel ngModel;
    transient Logger log = Logger.getLogger(DiagramPanel.class);

      /**
       * Popup for acting on a multi-node selection; jbInit wires each item to its handler.
       */
      JPopupMenu multiselectPopupMenu =  new JPopupMenu();
      JMenuItem multiselectHideMenuItem = new JMenuItem("Hide");
      JMenuItem multiselectShowMenuItem = new JMenuItem("Show");
      JMenuItem multiselectCleanupMenuItem = new JMenuItem("Cleanup");

  /**
   * Construct the panel
   */
  public DiagramPanel(String userid, String stageName) {  super();
      setUserid(userid);
      setStageName(stageName);
      setLayout(null);
      try
        { jbInit(); defaultInit(); }
      catch(Exception e)
        { e.printStackTrace(); }
  }

  /**
   * Sizes the panel to the fixed grid, installs a fresh model, then loads the graph of each
   * manager recorded for this stage; changes the model reports reach onNGModelChange because
   * setNGModel registered this panel.
   */
  private void defaultInit()
  {
     setSize(GRID_WIDTH, GRID_HEIGHT);
     setAutoscrolls(true);
     setPreferredSize(getSize());
     // setNGModel accepts only the first model, and this is it.
     setNGModel(new NGModel());

     getNGModel().startListening();
     GUIService svc = GUIService.getService();
     GDSCConnection con = svc.getConnection();
     try
      {
        GDSCUISupportMan uiman = con.getUISupportMan();
        // Each entry is cast to GDSCURI; a failure anywhere in the lookup abandons the whole loop
        // and is logged below.
        Collection col = uiman.getManagersForStage(getUserid(), getStageName());
        Iterator it = col.iterator();
        while (it.hasNext())
        {
          GDSCURI manuri = (GDSCURI) it.next();
          GDSCHostInfo hi = svc.getHostInfoFromCache(manuri);
          // A manager with no cached host info is not loaded but dropped from the stage on the
          // server, keyed on the connection's user name.
          if (hi != null)
          {
            log.debug("loading graph for manager: "+ manuri);
            try
             {
              getNGModel().loadGraphAt(manuri);
             }
            catch ( Exception e)
             {
             log.error("failed to initiate load graph for host: "+manuri +" Error message is: " + e);
             }
          }
          else
          {
              log.info("No info in cache about manager: "+manuri+" So removing ref from diagram. " );
              svc.getConnection().getUISupportMan().delManagerFromStage(svc.getConnection().getUsername(), getStageName(), manuri);
          }
        }
      }
      catch (Exception e)
      {
        log.error("Couldn't get maagers for stage: " + getStageName(),e);
      }

      Container parent = this.getParent();
      if (parent instanceof JScrollPane)
      {
      }
     initDebugMode();

     // No listener can be registered during construction, so this reaches none; forceOpenEvent
     // lets a caller re-fire it after registering.
     fireDiagramOpenEvent();

  }


    /**
     * Refreshes the label at once, so it reflects the current hidden layer without waiting for the
     * next model change.
     */
    public void setInvisibleNodeNotificationLabel(JLabel label)
    {
        invisibleNodeLabel = label;
        displayInvisibleNodeNotification();
    }

    public void displayInvisibleNodeNotification()
    {
        if (invisibleNodeLabel != null)
        {
            // Shown only while the panel itself is visible and the hidden layer holds at least one
            // component; otherwise it is hidden.
            if (isVisible() && getComponentCountInLayer(HIDDEN_LAYER.intValue()) != 0)
            {
                invisibleNodeLabel.setVisible(true);
            }
            else
            {
                invisibleNodeLabel.setVisible(false);
            }
        }
    }


    /**
     * Returns the live list, so a caller that changes it bypasses each node's selected flag.
     */
    public List getSelectedNodes()
  {
    return selectedNodes;
  }

  public void makeActive()
  {
     fireDiagramActivateEvent();
     displayInvisibleNodeNotification();
  }

  /**
   * The editor shows a node only when exactly one is selected; with none or several it is cleared,
   * and without an editor panel nothing happens.
   */
  public void populateObjectEditor()
  {
    GUIService svc = GUIService.getService();
    ObjectEditorPanel panel = svc.getObjectEditorPanel();
    if (panel == null)
    {
      return;
    }

    if (selectedNodes.size() == 1)
    {
      panel.setNGNode((NGNode) selectedNodes.get(0));
    }
    else
    {
      panel.clear();
    }

  }
  /**
   * Clears the model and selection before firing the close event, and the final
   * populateObjectEditor sees an empty selection and so clears the editor.
   */
  public void shutdown()
  {
    log.info("Cleaning up stage: " + getStageName());
    if (getNGModel() != null)
    {
      getNGModel().clearModel();
    }
    selectedNodes.clear();
    fireDiagramCloseEvent();
    populateObjectEditor();

  }


  /**
   * Stores the stage's visibility for this user on the server; a failure is only logged.
   */
  public void saveVisibilityAs(boolean visible)
  {
    try
    {
        GDSCConnection con = GUIService.getService().getConnection();
        GDSCUISupportMan uiman = con.getUISupportMan();
        uiman.setStageVisible(getUserid(), getStageName(), visible);
    }
    catch (Exception e)
      {
          log.error("Could save visibility state", e);
      }
  }

  /**
   * Overridden so the hidden-node label follows the panel being shown or hidden.
   */
  public void setVisible(boolean b)
   {
       super.setVisible(b);
       displayInvisibleNodeNotification();
   }

    public void setStageName(String name)
  {
    this.stageName = name;
  }

  /**
   * Null becomes the empty string so server calls and log messages never receive null; getUserid
   * does the same.
   */
  public String getStageName()
  {
    if (stageName == null)
    {
      return "";
    }
    return stageName;
  }

  public void setUserid(String userid)
      {
          this.userid = userid;
      }

  public String getUserid()
  {
    if (userid == null)
    {
      return "";
    }
    return userid;
  }

    /**
     * Only action 32 is handled, by saving the changed node's state and repainting; every other
     * node action is ignored.
     */
    public void onNGNodeChange(NGNodeChangeEvent e)
    {
        switch (e.getAction())
        {
            case 32:
                {
                  saveNodeState(e.getChangedNode());
                  repaint();
                }
                break;
        }

    }

  public void onNGModelChange(NGModelChangeEvent e)
     {
     // Each branch below is chosen by the model's change action code; unknown codes are logged as
     // errors and still fall through to the visibility refresh at the end.
     switch (e.getChangeAction())
     {
       case 0:
         log.debug("Model Change Event NO_OP");
         break;

       case 2:
       {
         // Adds the new node to the stage, restoring its saved state.
         NGNode node = (NGNode)e.getChangedObject();
         addNGNodeToStage(node);
         node.invalidate();
       }
       break;

       case 4:
       {
         // Removes the node from stage, server state and selection; the repaint clears the area it
         // occupied.
         NGNode node = (NGNode)e.getChangedObject();
         removeNGNodeFromStage(node);
         repaint();
       }
       break;

       case 8:
       {
         Edge edge = (Edge)e.getChangedObject();
         // Position -1 puts the edge at the bottom of the edge layer.
         add(edge, DiagramPanel.EDGE_LAYER, -1);
         edge.centers();
       }
       break;

       case 16:
       {
         Edge oldedge = (Edge)e.getChangedObject();
         remove(oldedge);
         repaint();
       }
       break;

       // Re-adds every node and every edge missing from the stage; AWT detaches a component from
       // its current parent before adding it, so nodes already shown are re-inserted rather than
       // duplicated.
       case 32:
       {
         Iterator it = ngModel.getNGNodes().iterator();
         while (it.hasNext())
         {
           NGNode node = (NGNode)it.next();
           addNGNodeToStage(node);
         }
         it = ngModel.getEdges().iterator();
         while (it.hasNext())
         {
           Edge edge = (Edge)it.next();

           try
           {
              // Edges are checked with getIndexOf first, so an edge already on the stage is left
              // where it is.
              if (getIndexOf(edge) == -1) //edge isn't already on the stage.
              {
                 add(edge, DiagramPanel.EDGE_LAYER, -1);
                 edge.centers();
              }
           }
           catch (Exception ex)
           {
             log.debug("Failed to add edge: " + edge.toString(), ex);
           }
         }
         // Map icon orientation depends on the final node positions, so it runs after all nodes
         // are placed.
         calcMapIconOrientation();
         validate();
       }
        break;

       default:
         log.error("Got some unknown Model Change Event!: " + e);
         break;

     }

    // Every model change ends by reapplying the show-hidden setting, because nodes added above may
    // carry a visibility that does not match the current mode, and by updating the hidden-node notice.
    if (showHidden)
    {
         showHiddenNodes();
         log.debug("SHOWHIDDEN is TRUE: Showing HIDDEN NODES");
    }
    else
    {

          hideGreyedNodes();
          log.debug("SHOWHIDDEN is FALSE: Hiding HIDDEN NODES");
    }
    displayInvisibleNodeNotification();

 }


  /**
   * Null is ignored; the node's server-side UI state for this user and stage is removed, and the
   * node is dropped from the selection before the editor is refreshed.
   */
  private void removeNGNodeFromStage(NGNode node)
  {
    if (node == null)
    {
      return;
    }
    node.cleanup();
    node.uiRemoveState(userid, getStageName());
    selectedNodes.remove(node);
    remove(node);
    populateObjectEditor();
  }

  private void addNGNodeToStage(NGNode node)
  {
    GDSCURI uri = node.getGGObject().getURI();
    // Every node enters the hidden layer at position 0, the top of that layer.
    add(node, DiagramPanel.HIDDEN_LAYER, 0);

    node.startListening();

    // Removing before adding keeps the panel from being registered twice when the same node is
    // added again, as the bulk reload branch does.
    node.removeMouseListener(this);
    node.removeMouseMotionListener(this);
    node.addMouseListener(this);
    node.addMouseMotionListener(this);
    node.addNGNodeChangeListener(this);

    node.setSize(node.getPreferredSize());
    node.invalidate();
    String userid = getUserid();
    try
    {
        // Loads the saved position and visibility for this user and stage.
        node.uiLoadState(userid, this.getStageName());
    }
    catch (Exception e)
    {
      log.info("Node couldn't locate it's state.  So set to default: " + uri );
      // Without saved state the node goes to the top-left corner, greyed when show-hidden mode is
      // on, hidden otherwise.
      node.setLocation(0,0);
      node.setVisibility(showHidden ? GDSCNodeState.GREYED : GDSCNodeState.HIDDEN);
      //null state, just let the node default itself.
    }
    // Runs after the state load so it sees the restored state.
    node.configPanel();
    node.colorMyEdges();

    validate();
  }

  /**
   * Only the first model is accepted; later calls are logged and ignored, so the panel stays bound
   * to one model for its lifetime.
   */
  public void setNGModel(NGModel ngmodel)
  {
    if (this.ngModel != null)
    {
      log.error("Attempted to set another model onto the stage.  Bad, bad, bad!");
    }
    else
    {
      this.ngModel = ngmodel;
      ngModel.setNGModelChangeListener(this);
    }
  }

  public NGModel getNGModel()
  {
    return ngModel;
  }


  /**
   * Without a connection nothing happens; otherwise each selected processor is started unless the
   * current user is only an observer of it, and a failure is printed while the loop goes on.
   */
  public void startSelectedNodes()
  {
    GUIService svc = GUIService.getService();
    GDSCConnection con = svc.getConnection();
    if (con != null)
    {
      Iterator i = selectedNodes.iterator();
      while (i.hasNext())
      {
        NGNode node = (NGNode)i.next();
        if (node.getGGObject() instanceof GDSCProcessor)
        {
            if (!node.isCurrentUserObserverOnly())
            {
                try
                {
                  node.networkStart();
                } catch (Exception any)
                {
                any.printStackTrace();
                }
            }
        }
      }
    }
  }

  /**
   * Same rules as starting: processors only, observers skipped, each failure printed and the loop
   * continued.
   */
  public void stopSelectedNodes()
  {
        GUIService svc = GUIService.getService();
    GDSCConnection con = svc.getConnection();
    if (con != null)
    {
      Iterator i = selectedNodes.iterator();
      while (i.hasNext())
      {
        NGNode node = (NGNode)i.next();
        if (node.getGGObject() instanceof GDSCProcessor && !node.isCurrentUserObserverOnly())
        {
          try
           {
             node.networkStop();
           } catch (Exception any)
           {
             any.printStackTrace();
           }
        }
      }
    }
  }

  /**
   * Unlike start, stop and kill, restart also applies to managers.
   */
  public void restartSelectedNodes()
  {
        GUIService svc = GUIService.getService();
    GDSCConnection con = svc.getConnection();
    if (con != null)
    {
      Iterator i = selectedNodes.iterator();
      while (i.hasNext())
      {
        NGNode node = (NGNode)i.next();
        if (node.getGGObject() instanceof GDSCProcessor || node.getGGObject() instanceof GDSCManager)
        {
            if (!node.isCurrentUserObserverOnly())
            {
                try
                {
                  node.networkRestart();
                } catch (Exception any)
                {
                any.printStackTrace();
                }
            }
        }
      }
    }
  }

  /**
   * Same rules as stopping: processors only, observers skipped.
   */
  public void killSelectedNodes()
  {
    GUIService svc = GUIService.getService();
    GDSCConnection con = svc.getConnection();
    if (con != null)
    {
      Iterator i = selectedNodes.iterator();
      while (i.hasNext())
      {
        NGNode node = (NGNode)i.next();
        if (node.getGGObject() instanceof GDSCProcessor && !node.isCurrentUserObserverOnly())
        {
          try
           {
             node.networkKill();
           } catch (Exception any)
           {
             any.printStackTrace();
           }
        }
      }
    }
  }

    /**
     * Keeps the list and the node's selected flag in step; selectNode below appends without a
     * duplicate check.
     */
    public void deselectNode(NGNode node)
    {
        selectedNodes.remove(node);
        node.setSelected(false);
    }

    public void selectNode(NGNode node)
    {
        selectedNodes.add(node);
        node.setSelected(true);
    }

    public void focusGained(FocusEvent e) {}
  public void focusLost(FocusEvent e) {}

  /**
   * Node events arrive in the node's own coordinates, so they are converted to panel coordinates
   * before any position is stored.
   */
  public void mousePressed(MouseEvent e)
  {
      if (e.getSource() instanceof NGNode)
      {
          MouseEvent e2 = SwingUtilities.convertMouseEvent(((Component)e.getSource()), e, this);

          NGNode src = (NGNode)e.getSource();
          // A press on a node that reports itself invisible starts a lasso, using the converted
          // panel-coordinate event.
          if (!src.isVisible())
          {
              //A mouse click on a hidden node will start the lasso!
              resetLasso(e2);
              return;
          }

          // remember where we are when we started so we can offset
          //  the initial translation during mousePressed in order to
          // avoid the graph from "jumping".
          mouseOffsetX = e2.getX();
          mouseOffsetY = e2.getY();

          // Shift toggles the pressed node in or out of the selection and brings it to the front
          // when added.
          if ((e.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) > 0)
          {
              if (src.isSelected())
              {
                  deselectNode(src);
              }
              else
              {
                  selectNode(src);
                  moveToFront(src);
              }
              retainSelection = true;
              fireNodeSelectionEvent();
          }
          else
          {
              // Example: after a lasso picks three nodes, a plain press on one keeps all three
              // (ready to drag) and resets the flag; a second plain press on it collapses the
              // selection to that node.
              if (retainSelection && src.isSelected())
              {
                  retainSelection = false;
              }
              else
              {
                  clearSelectedNodes();
                  selectNode(src);
                  moveToFront(src);
                  fireNodeSelectionEvent();
              }
          }
          // Recomputes the selection bounds and marks every selected node's position as the drag
          // origin.
          updateSelectionBounds();
      e.consume();
      }
      else if (e.getSource() instanceof DiagramPanel)
      {
          resetLasso(e);
      }

  }

    /**
     * Clears the selection, anchors the lasso at the press point and resets the extents that limit
     * lasso repaints.
     */
    public void resetLasso(MouseEvent e)
    {
        clearSelectedNodes();
        lassoStartX= e.getX();
        lassoStartY = e.getY();

        largestLassoWidth = 0.0;
        largestLassoHeight = 0.0;
        smallestLassoX = 99999999.0;
        smallestLassoY = 99999999.0;

        lassoRect.setBounds((int)lassoStartX,(int)lassoStartY,0,0);

        fireNodeSelectionEvent();
    }

    public void mouseReleased(MouseEvent e)
  {
      GUIService svc = GUIService.getService();
      if (e.getSource() instanceof NGNode)
      {
          NGNode theNode = (NGNode) e.getSource();
          // A release over an invisible node finishes a lasso instead of a drag.
          if (!theNode.isVisible())
          {
              endOfLasso(e);
              return;
          }


          // keep the selected nodes from being dragged
          //  off the edges of the graph.
          Iterator i = selectedNodes.iterator();
          while (i.hasNext()) {
              NGNode node = (NGNode) i.next();
              if (node != null) {

                  // Each selected node is kept on the grid: a negative coordinate becomes 0, and
                  // one past the limit is pulled back by the node's size, e.g. x 1700 with width
                  // 100 becomes 1500 when GRID_WIDTH is 1600; a value between 0 and the limit is
                  // kept.
                  int x = 0;
                  int y = 0;
                  if (node.getX() < 0) {
                      x = 0;
                  } else if (node.getX() > GRID_WIDTH) {
                      x = GRID_WIDTH - node.getWidth();
                  } else {
                      x = node.getX();
                  }

                  if (node.getY() < 0) {
                      y = 0;
                  } else if (node.getY() > GRID_HEIGHT) {
                      y = GRID_HEIGHT - node.getHeight();
                  } else {
                      y = node.getY();
                  }

                  node.setLocation(x, y);

              }
          }
          // Every edge is recentred, not only those of moved nodes, since the model's whole edge
          // list is walked.
          Iterator q = ngModel.getEdges().iterator();
          while (q.hasNext())
          {
            Edge ed = (Edge)q.next();
            ed.centers();
          }
          // Saving runs after clamping so the stored positions are the final ones.
          saveSelectedNodeState();

          // Exactly one selected node is shown in the editor; a multi-node selection clears it.
          if (!isMultipleNodesSelected())
          {
              svc.getObjectEditorPanel().setNGNode(theNode);

          }
          else
          {
             svc.getObjectEditorPanel().setNGNode(null);
          }

      }
      else if (e.getSource() instanceof DiagramPanel)
      {
          endOfLasso(e);
      }
      else
      {
          log.debug("Source is: " + e.getClass().getName());
      }
  }


    /**
     * Called on release; a drag that drew a lasso selects the nodes inside it, while a release
     * without a drag clears the selection.
     */
    public void endOfLasso(MouseEvent e)
    {
        GUIService svc = GUIService.getService();
        svc.getObjectEditorPanel().setNGNode(null);
        if (drawingLasso) {

            drawingLasso = false;
            // The rectangle is copied before being zeroed, so selection still sees the dragged
            // area after the lasso stops painting.
            Rectangle range = new Rectangle (lassoRect);
            lassoRect.setBounds(0,0,0,0);

            // clear the lasso image
            repaint();
            if (ngModel != null) {
                selectBoundedRange(range);
            }
        } else {

            clearSelectedNodes();
        }
    }

  /**
   * Shows the multi-select popup at the mouse position within the component that got the event.
   */
  public void doMultiSelectPopup(MouseEvent e){

      multiselectPopupMenu.show(e.getComponent(),e.getX(),e.getY());
  }

  public void mouseExited(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseDragged(MouseEvent e) {
      if (e.getSource() instanceof NGNode)
      {
                NGNode node = (NGNode)e.getSource();

                // Converted so the delta is measured in panel coordinates, the same space as the
                // stored press point.
                MouseEvent e2 = SwingUtilities.convertMouseEvent(((Component)e.getSource()), e, this);

                if (node.isVisible())
                {
                    try
                {
                  try
                  {
                    //update the node with any new mouse locations
                      int deltaX = e2.getX() - mouseOffsetX;
                      int deltaY = e2.getY() - mouseOffsetY;
                      moveSelectedNodes(deltaX, deltaY);

                      // The selection bounds move by the same delta and are scrolled into view, so
                      // dragging toward an edge scrolls the viewport.
                      selectionBounds.setLocation(selBoundsStartX + deltaX,
                                                  selBoundsStartY + deltaY);
                      retainSelection = true;
                      scrollRectToVisible(selectionBounds);
                      e.consume();
                  } //try
                  catch (Exception ex) {}
                } //try
                finally {}
                      this.validate();
                }
                else
                {
                    // Dragging from an invisible node draws a lasso instead of moving nodes.
                    drawLasso(e2);
                }

      }
      else if (e.getSource() instanceof DiagramPanel)
      {
          drawLasso(e);
      }

  }

    public void drawLasso( MouseEvent e)
    {
        drawingLasso = true;
        // The frame is normalised for any drag direction: anchor (200,150) and mouse (120,180)
        // give x 120, y 150, width 80, height 30.
        lassoRect.setFrameFromDiagonal(lassoStartX,lassoStartY,e.getX(),e.getY());

        scrollRectToVisible(lassoRect);

        //scale this back to capture only those changes that
        //need to be erased and rewritten. slow otherwise.
        if (smallestLassoX > lassoRect.getX())
            smallestLassoX = lassoRect.getX();
        if (smallestLassoY > lassoRect.getY())
            smallestLassoY = lassoRect.getY();
        if (largestLassoWidth < lassoRect.getWidth())
            largestLassoWidth = lassoRect.getWidth();
        if (largestLassoHeight < lassoRect.getHeight())
            largestLassoHeight = lassoRect.getHeight();
        // Repaints only from the smallest origin seen so far to the largest size seen plus a 20
        // pixel margin, so earlier, larger lasso outlines are erased too.
        paintImmediately((int)smallestLassoX,
                         (int)smallestLassoY,
                         (int)largestLassoWidth+20,
                         (int)largestLassoHeight+20);

    }

    public boolean isShowHidden()
  {
    return showHidden;
  }

  /**
   * Switching the mode converts nodes between hidden and greyed at once, persists the changes and
   * fires an activate event so listeners can refresh.
   */
  public void setShowHidden(boolean showHidden)
  {
    this.showHidden = showHidden;
    if (showHidden)
    {
      showHiddenNodes();
    }
    else
    {
      hideGreyedNodes();
    }
    fireDiagramActivateEvent();
  }

  public void mouseMoved(MouseEvent e)  {}
  public void onEditDelete(ParamEditEvent e) { }

  public void onEditReset(ParamEditEvent e) { }

  /**
   * Each hidden node becomes greyed and is saved; edges are recentred because greyed nodes are now
   * shown.
   */
  private void showHiddenNodes()
  {
      Iterator i = ngModel.getNGNodes().iterator();
      while (i.hasNext())
      {
         NGNode node = (NGNode)i.next();
         if (node.getVisibility() == GDSCNodeState.HIDDEN)
         {
            node.setVisibility(GDSCNodeState.GREYED);
           saveNodeState(node);
         }
      }
      i = ngModel.getEdges().iterator();
      while (i.hasNext())
      {
        Edge e = (Edge) i.next();
        e.centers();
      }
    repaint();
  }

  /**
   * The reverse of showHiddenNodes: each greyed node becomes hidden and its state is saved.
   */
  private void hideGreyedNodes()
  {
      Iterator i = ngModel.getNGNodes().iterator();
      while (i.hasNext())
      {
         NGNode node = (NGNode)i.next();
         if (node.getVisibility() == GDSCNodeState.GREYED)
         {
            node.setVisibility(GDSCNodeState.HIDDEN);
           saveNodeState(node);
         }
      }
    repaint();
  }


  /**
   * Adds every non-null, non-manager node on any path through the given node to the existing
   * selection, without clearing it and without duplicates; the event is fired only while the panel
   * is visible.
   */
  public void selectPathsContainng(NGNode node)
  {
    GraphUtils utils = new GraphUtils();
    ArrayList paths = utils.getPathsContaining(node.getModel(), node);
    Iterator it = paths.iterator();
    while(it.hasNext())
    {
      ArrayList l = (ArrayList)it.next();
      Iterator nodes = l.iterator();
      while(nodes.hasNext())
      {
        NGNode n = (NGNode)nodes.next();
        if (n == null)
        {
          continue;
        }

        if (n.getGGObject() instanceof GDSCManager)
        {
          continue;
        }
        else
        {

          n.setSelected(true);
          if (!selectedNodes.contains(n))
          {
            selectedNodes.add(n);
          }
        }
      }
    }
    retainSelection = true;
    if (isVisible())
    {
        fireNodeSelectionEvent();
    }

  }

  /**
   * select all nodes which have an x,y coordinate which falls within the
   * boundary passed in.
   *
   * @param bounds a Rectangle defining a boundary for selection
   */
  private void selectBoundedRange(Rectangle bounds)
  {
    clearSelectedNodes();
    selectionBounds.setBounds(0, 0, 0, 0);

    // Inequalities are strict, so a node centre exactly on the border is left out: for bounds
    // (100,100,200,50) only centres with x in (100,300) and y in (100,150) qualify; hidden nodes
    // never qualify, greyed ones do.
    int topLeftX = (int)bounds.getX();
    int topLeftY = (int)bounds.getY();
    int bottomRightX = (int)bounds.getX() + (int)bounds.getWidth();
    int bottomRightY = (int)bounds.getY() + (int)bounds.getHeight();

    Iterator i = ngModel.getNGNodes().iterator();
    while (i.hasNext()) {
        NGNode node = (NGNode) i.next();
        if (node.getVisibility() != GDSCNodeState.HIDDEN &&
                node.getCenter().getX() > topLeftX &&
                node.getCenter().getX() < bottomRightX &&
                node.getCenter().getY() > topLeftY &&
                node.getCenter().getY() < bottomRightY) {
                node.setSelected(true);
                node.markLocation();
                selectedNodes.add(node);
        }
    }
    retainSelection = true;
    updateSelectionBounds();
    fireNodeSelectionEvent();
  }

  /**
   *
   * @return true if this.selectedNodes.size() > 1
   */
  public boolean isMultipleNodesSelected()
  {
    if (selectedNodes != null && selectedNodes.size() > 1)
    {
      return true;
    }
    return false;
  }

  /**
   * Clears each node's selected flag before emptying the list, so no node is left drawn as
   * selected.
   */
  private void clearSelectedNodes()
  {
    Iterator i = selectedNodes.iterator();
    while (i.hasNext()) {
      NGNode node = (NGNode) i.next();
      node.setSelected(false);
    }
    selectedNodes.clear();

  }

  /**
   * Move all the selected nodes by deltaX and deltaY
   * @param deltaX int amount to move in the X axis
   * @param deltaY int amount to move in the Y axis
   */
  public void moveSelectedNodes(int deltaX, int deltaY) throws Exception {
    Iterator i = selectedNodes.iterator();
    while (i.hasNext()) {
      NGNode node = (NGNode) i.next();
      node.setLoctationFromMark(deltaX, deltaY);
    }
  }

  /**
   * Null is skipped; state is stored per user and stage.
   */
  private void saveNodeState(NGNode node)
  {
    if (node != null)
    {
      node.uiSaveState(getUserid(), this.getStageName());
    }
  }


  /**
   * Rearranges the selected nodes through GraphUtils and repaints.
   */
  protected void cleanupSelectedNodes()
  {
      new GraphUtils().simpleCleanup(getNGModel(), selectedNodes);
      repaint();
  }

  /**
   * Makes every selected node visible and saves each, keeping the selection.
   */
  protected void showSelectedNodes()
  {
      Iterator i = selectedNodes.iterator();
      while (i.hasNext())
      {
          NGNode node = (NGNode)i.next();
          node.setVisibility(GDSCNodeState.VISIBLE);
          saveNodeState(node);
      }
      repaint();
  }

  protected void hideSelectedNodes()
  {

      Iterator i = selectedNodes.iterator();
      while (i.hasNext())
      {
          NGNode node = (NGNode)i.next();
          // Manager nodes are never hidden.
          if (node.getGGObject().getURI().isManager())
          {
              continue;
          }
          // Only a node already greyed while show-hidden mode is on is left alone; any other
          // becomes greyed in show-hidden mode or hidden otherwise, e.g. with the mode off a
          // greyed node becomes hidden.
          if (node.getVisibility() != GDSCNodeState.GREYED || !isShowHidden())
          {
              if (isShowHidden())
              {
                  node.setVisibility(GDSCNodeState.GREYED);
              }
              else
              {
                  node.setVisibility(GDSCNodeState.HIDDEN);
              }
              saveNodeState(node);
          }
      }
      // The selection is cleared afterwards, so the nodes just hidden are no longer selected.
      clearSelectedNodes();
      repaint();
  }

  private void saveSelectedNodeState()
  {
    Iterator i = selectedNodes.iterator();
    while (i.hasNext())
    {
      NGNode node = (NGNode) i.next();
      if (node != null)
      {
        saveNodeState(node);
      }
    }
    // Orientation is recomputed after saving because moved nodes can change how map icons face.
    calcMapIconOrientation();
  }

  private void updateSelectionBounds()
  {
    selectionBounds.setBounds(0, 0, 0, 0);
    // Computes the union of the selected node rectangles: nodes at (10,20) sized 50x30 and at
    // (100,5) sized 40x40 give bounds (10,5,130,45); with no selection the sentinels remain and
    // normalise to (0,0,32000,32000).
    int topLeftX = 32000;
    int topLeftY = 32000;
    int bottomRightX = 0;
    int bottomRightY = 0;

    Iterator i = selectedNodes.iterator();
    while (i.hasNext())
    {
      NGNode node = (NGNode)i.next();

      int topX = node.getX();
      int topY = node.getY();
      int botX = node.getWidth() + topX;
      int botY = node.getHeight() + topY;

      if (topX < topLeftX)
      {
        topLeftX = topX;
      }
      if (topY < topLeftY)
      {
        topLeftY = topY;
      }
      if (botX > bottomRightX)
      {
        bottomRightX = botX;
      }
      if (botY > bottomRightY)
      {
        bottomRightY = botY;
      }

      // Marks each node's current position as the origin for the next drag.
      node.markLocation();
    }
    Point2D topLeft = new Point(topLeftX, topLeftY);
    Point2D bottomRight = new Point(bottomRightX, bottomRightY);
    selectionBounds.setFrameFromDiagonal(topLeft, bottomRight);

    // Saved so mouseDragged can shift the bounds by the total delta from this start.
    selBoundsStartX = selectionBounds.x;
    selBoundsStartY = selectionBounds.y;

  }

  /**
   * Reorients the map nodes only.
   */
  void calcMapIconOrientation()
  {
    NGModel model = this.getNGModel();
    Iterator it = model.getMapNodes().iterator();
    while (it.hasNext())
    {
      NGNode node = (NGNode)it.next();
      node.setOrientation();
    }
  }


  private void jbInit() throws Exception
  {
    // The panel handles its own mouse events for lassoing; nodes get the same listener in
    // addNGNodeToStage.
    addMouseListener(this);
    addMouseMotionListener(this);
    setDoubleBuffered(true);
    setBorder(BorderFactory.createEmptyBorder());
    setOpaque(true);
    setBackground(Color.white);

    // Makes the panel a drop target with itself as listener, so palette drops reach drop.
    dt = new DropTarget(this, this);

      multiselectPopupMenu.add(multiselectHideMenuItem);
      multiselectPopupMenu.add(multiselectShowMenuItem);
      multiselectPopupMenu.add(multiselectCleanupMenuItem);

      multiselectHideMenuItem.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
              hideSelectedNodes();
          }
      });

      multiselectShowMenuItem.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
              showSelectedNodes();
          }
      });

      multiselectCleanupMenuItem.addActionListener(new ActionListener(){
          public void actionPerformed(ActionEvent e){
              cleanupSelectedNodes();
          }
      });

  }

  public void paintComponent(Graphics g)
  {
    // Swing paints children after paintComponent, so the grid and lasso appear underneath the
    // nodes.
    super.paintComponent(g);
    drawGrid(g);
    drawLasso(g);
  }

  private void drawGrid(Graphics g)
  {
    //draw the base grid.
    Color oldColor = g.getColor();
    g.setColor(gridColor);
    int height = getHeight();
    int width = getWidth();
    // Lines start one step in and run up to and including the size: a 1600 by 1200 panel gets 53
    // vertical and 40 horizontal lines.
    for (int y = GRID_Y; y <= height; y += GRID_Y)
    {
      g.drawLine(0, y, width, y);
    }
    for (int x = GRID_X; x <= width; x += GRID_X)
    {
      g.drawLine(x, 0, x, height);
    }
    g.setColor(oldColor);

  }

  /**
   * paints the lasso that is dragged across the grid to help with selection.
   * @param g The graphics content for the base grid.
   */
  private void drawLasso(Graphics g)
  {
      // Draws the current lasso rectangle in grey and restores the previous colour.
      if (lassoRect == null) return;
      Color oldColor = g.getColor();
      g.setColor(Color.GRAY);

      g.drawRect((int)lassoRect.getX(),(int)lassoRect.getY(),
                       (int)lassoRect.getWidth(),(int)lassoRect.getHeight());
      g.setColor(oldColor);
  }

  public void dragEnter(DropTargetDragEvent e)
  {
      ;
  }

  public void dragExit(DropTargetEvent e)
  {
      ;
  }

  public void dragOver(DropTargetDragEvent e)
  {
      ;
  }

  public void drop(DropTargetDropEvent e)
  {
    try
    {
      // Only palette data is accepted; any other flavor is rejected, and the drop is accepted
      // before its data is read.
      if (e.isDataFlavorSupported(ObjectPaletteData.objectPaletteFlavor))
      {
        e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        ObjectPaletteData data = (ObjectPaletteData)e.getTransferable().
            getTransferData(ObjectPaletteData.objectPaletteFlavor);

        // Only palette command 3 is acted on, and its data must parse as a manager URI; anything
        // else is logged and ignored.
        if (data.getPaletteCmd() == 3)
        {
          log.debug("Received request to add host to stage: " + data.getPaletteData());
          String test = data.getPaletteData();
          try
          {
            GDSCURI uri = new GDSCURI(test);
            if (!uri.isManager())
            {
              throw new Exception(); //I only handle managers!
            }
            // The drop point is in panel coordinates, so the manager appears where it was dropped.
            addManagerAt(uri, e.getLocation());
          }
          catch (Exception ex)
          {
            log.error("I only know how to deal with managers! Not:" + test, ex);
          }
        }
      }
      else
      {
        e.rejectDrop();
      }
    }
    catch (Exception any)
    {
      any.printStackTrace();
    }

  }

  public void dropActionChanged(DropTargetDragEvent e)
  {
      ;
  }
  /**
   * Does nothing without a model; otherwise the model refreshes from the network, or from the
   * server in refreshFromServer.
   */
  public void refreshFromNetwork()
  {
      NGModel model = this.getNGModel();
      if (model == null)
      {
        return;
      }
      model.refreshFromNetwork();
  }

  public void refreshFromServer()
  {
      NGModel model = this.getNGModel();
      if (model == null)
      {
          return;
      }
      model.refreshFromServer();
  }



  /**
   * Places a manager on this stage, defaulting to (50,50); its node state (size -1 by -1, visible)
   * and stage membership are saved first so the load that follows finds them.
   */
  public void addManagerAt(GDSCURI uri, Point location)
  {
      GUIService svc = GUIService.getService();
     if (location == null )
     {
         location = new Point(50,50);
     }
     try
     {
         this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

         try
          {

             GDSCConnection con = svc.getConnection();
            GDSCUISupportMan uiman = con.getUISupportMan();
            GDSCNodeState ns = new GDSCNodeState(this.getUserid(),
                                                 uri,
                                                 this.getStageName(),
                                                 (int)location.getX(),
                                                 (int)location.getY(),
                                                 -1,
                                                 -1,
                                                 GDSCNodeState.VISIBLE);
            uiman.setNodeState(ns);
            uiman.addManagerToStage(getUserid(), getStageName(), uri);
           }
         catch (Exception ex)
           {
             log.warn("Couldn't save the state of the diagram.", ex);
           }

         this.getNGModel().loadGraphAt(uri);
         // Applied after loading so newly arrived hidden nodes show greyed in this mode.
         if (this.showHidden)
         {
            showHiddenNodes();
         }

     }
     finally
     {
       this.setCursor(Cursor.getDefaultCursor());
     }
  }

  /**
   * The graph leaves the model before the stage record is deleted on the server, and the editor is
   * refreshed in case a removed node was being shown.
   */
  public void removeManager(GDSCURI uri)
  {
      GUIService svc = GUIService.getService();
      try
      {
          this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

          this.getNGModel().removeGraphAt(uri);

          try
          {
              GDSCConnection con = svc.getConnection();
              GDSCUISupportMan uiman = con.getUISupportMan();
              uiman.delManagerFromStage(getUserid(), getStageName(), uri);
          }
          catch (Exception ex)
          {
              log.warn("Couldn't save the state of the diagram.", ex);
          }
          this.populateObjectEditor();
      }
      finally
      {
          this.setCursor(Cursor.getDefaultCursor());
      }
  }


  private void initDebugMode()
  {
   // Binds Ctrl+Shift debug keys that log links, containers, objects, edges and profiles, or
   // reload nodes.
   Action dumpAllLinks = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        this_dumpAllLinks();
      }
    };
    this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), "dumpAllLinks");
    this.getActionMap().put("dumpAllLinks", dumpAllLinks);

    Action dumpContainerFromNetwork = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        this_dumpContainer(true);
      }
    };
    this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), "dumpContainerFromNetwork");
    this.getActionMap().put("dumpContainerFromNetwork", dumpContainerFromNetwork);

    Action dumpContainerFromCache = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        this_dumpContainer(false);
      }
    };
    this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), "dumpContainerFromCache");
    this.getActionMap().put("dumpContainerFromCache", dumpContainerFromCache);

    Action dumpObject = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        this_dumpObject();
      }
    };
    this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), "dumpObject");
    this.getActionMap().put("dumpObject", dumpObject);

    Action dumpEdges =  new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        this_dumpAllEdges();
      }
    };
    // Unlike the other bindings, this one works whenever the window has focus, not only when focus
    // is inside the panel.
    this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), "dumpEdges");
    this.getActionMap().put("dumpEdges",dumpEdges);

    Action reloadSelectedNodes = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        this_reloadSelectedNodes();
      }
    };
    this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), "reloadSelectedNodes");
    this.getActionMap().put("reloadSelectedNodes",reloadSelectedNodes);

    Action managerProfile = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        this_managerProfile();
      }
    };
    this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), "managerProfile");
    this.getActionMap().put("managerProfile", managerProfile);

    Action databaseProfile = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        this_databaseProfile();
      }
    };
    this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK), "databaseProfile");
    this.getActionMap().put("databaseProfile", databaseProfile);
  }

  /**
   * Logs each edge with both endpoint URIs, printing a missing endpoint as <null>.
   */
  public void this_dumpAllEdges()
  {
      Iterator i = ngModel.getEdges().iterator();

      String start = null;
      String end = null;
      while (i.hasNext())
      {
          Edge edge = (Edge)i.next();
          if (edge.getFrom() != null)
          {
            start = edge.getFrom().getGGObject().getURI().toString();
          }
          else
          {
              start = "<null>";
          }
          if (edge.getTo() != null)
          {
            end = edge.getTo().getGGObject().getURI().toString();
          }
          else
          {
              end = "<null>";
          }
          log.debug(edge.toString());
          log.debug("\n      FROM: "+start+"  TO: "+end);
          log.debug("\n\n");
      }
  }

  /**
   * A node that fails with GDSCException gets an error dialog and the loop continues; any other
   * exception ends the loop and is logged.
   */
  public void this_reloadSelectedNodes()
  {
    try
     {
        GUIService.getService().getConnection().getGraphMan();// result unused; only checks that the connection works
      Iterator it = selectedNodes.iterator();
      while (it.hasNext())
      {
        NGNode node = (NGNode)it.next();
        try
        {
          node.networkReload();
        }
        catch (GDSCException ex)
        {
          JOptionPane.showMessageDialog(this,
                                        "Couldn't reload node: " + node.getGGObject().getURI() + "\nBecause: " +ex.getMessage(),
                                        "Failed to realod node",
                                        JOptionPane.ERROR_MESSAGE);
        }
      }
     }
    catch (Exception e)
     {
       log.error("failed to reload nodes", e);
     }


  }

  /**
   * Works only with exactly one selected node, logging each edge that touches it.
   */
  public void this_dumpAllLinks()
  {
    if (selectedNodes.size() != 1)
    {
      log.info("Can only dump the links of a single node");
      return;
    }
    NGNode node = (NGNode)selectedNodes.get(0);
    if (node == null)
    {
      log.info("Node no longer selected");
      return;
    }
    Collection col = this.ngModel.getEdgesContaining(node);
    Iterator it = col.iterator();
    while (it.hasNext())
    {
      Edge e = (Edge)it.next();
      log.debug(e.toDetail());
      e.repaint();
    }
  }

  /**
   * For each selected node, finds its parent through the model and logs that parent's container,
   * fetched from the network when fromNetwork is true, otherwise from the cache; each failure is
   * logged and the loop continues.
   */
  public void this_dumpContainer(boolean fromNetwork)
  {
    try
    {
      GDSCGraphMan control = GUIService.getService().getConnection().getGraphMan();
      Iterator i = selectedNodes.iterator();
      while(i.hasNext())
      {
        NGNode node = (NGNode)i.next();

        NGNode parent = this.ngModel.findParentNode(node,true, false);
        if (parent != null)
        {
          try
          {
            GDSCContainer cont = null;
            cont = control.getContainer(parent.getGGObject().getURI(), fromNetwork);
            if (cont == null)
            {
              throw new Exception("No container at server");
            }

          log.debug("\n------------------------ DumpContainer : start ------------------------------------------\n");
          log.debug("Loaded container from network: "+ fromNetwork +"\n");
          log.debug(cont.toString());
          log.debug("\n------------------------ DumpContainer : end ---------------------------------------------\n");
          }
          catch (Exception e)
          {
            log.debug("Coulnd't get info from server for: "+ parent.getGGObject().getURI(), e);
          }
        }
        else
        {
          log.debug("Couldn't find  parent processor of: " + node.getGGObject().getURI());
        }
        log.debug("\n\n");
      }


    }
    catch (Exception e)
    {
      log.error("Exception", e);
    }
  }

  public void this_dumpObject()
  {
    Iterator i = selectedNodes.iterator();
    while(i.hasNext())
    {
      NGNode node = (NGNode)i.next();
      log.debug(node.getGGObject().toString());
      log.debug("\n\n");
    }
  }

  public void this_managerProfile()
  {
    try
    {
      GDSCGraphMan control = GUIService.getService().getConnection().getGraphMan();
      // Uses the first selected node; with an empty selection the lookup throws and only the
      // exception text is logged.
      NGNode node = (NGNode)selectedNodes.get(0);
      GDSCObject obj = node.getGGObject();
      GDSCManagerProfile mgr = control.getProfileFor(obj.getURI());
      log.debug(mgr.toString());
    }
    catch (Exception any)
    {
      log.debug(any.toString());
    }
    log.debug("\n\n");


  }

  public void this_databaseProfile()
  {
    try
    {
      GDSCNetInfoMan netinfo = GUIService.getService().getConnection().getNetInfoMan();
      NGNode node = (NGNode)selectedNodes.get(0);
      GDSCObject obj = node.getGGObject();
      GDSCDBCreds creds = null;
      // Queries the database profile at the node URI's host and port, passing null credentials.
      GDSCDatabaseProfile db = netinfo.dbProfile(obj.getURI().getHost(), obj.getURI().getPort(), creds);
      log.debug(db.toString());
    }
    catch (Exception any)
    {
      log.debug(any.toString());
    }
    log.debug("\n\n");

  }


//=== fire/listen for change events ======================================

  public void addDiagramChangeListener(DiagramPanelChangeListener listener)
  {
    // A listener already registered is not added again, so it is notified once per event.
    if (!diagramListeners.contains(listener))
    {
      diagramListeners.add(listener);
    }
  }

  public void removeDiagramChangeListener(DiagramPanelChangeListener listener)
  {
    if (diagramListeners.contains(listener))
    {
      diagramListeners.remove(listener);
    }
  }

    /**
     * Force the panel to fire off the diagramOpenEvent
     */
    protected void forceOpenEvent()
    {
        fireDiagramOpenEvent();
    }

    /**
     * Each fire method builds one event and calls every registered listener in registration order
     * on the calling thread.
     */
    private void fireNodeSelectionEvent()
    {
      DiagramPanelChangeEvent e = new DiagramPanelChangeEvent(this,
                                        DiagramPanelChangeEvent.NODE_SELECTION_CHANGED);

      Iterator i = diagramListeners.iterator();
      while(i.hasNext())
      {
        Object o = i.next();
        if (o instanceof DiagramPanelChangeListener)
        {
          DiagramPanelChangeListener l = (DiagramPanelChangeListener)o;
          l.nodeSelectionChanged(e);
        }
      }
    }

    private void fireDiagramOpenEvent()
    {
      DiagramPanelChangeEvent e = new DiagramPanelChangeEvent(this, DiagramPanelChangeEvent.DIAGRAM_OPENED);
      Iterator i = diagramListeners.iterator();
      while(i.hasNext())
      {
        Object o = i.next();
        if (o instanceof DiagramPanelChangeListener)
        {
          DiagramPanelChangeListener l = (DiagramPanelChangeListener)o;
          l.diagramOpened(e);
        }
      }
    }

    private void fireDiagramActivateEvent()
    {
      DiagramPanelChangeEvent e = new DiagramPanelChangeEvent(this, DiagramPanelChangeEvent.DIAGRAM_ACTIVATE);
      Iterator i = diagramListeners.iterator();
      while(i.hasNext())
      {
        Object o = i.next();
        if (o instanceof DiagramPanelChangeListener)
        {
          DiagramPanelChangeListener l = (DiagramPanelChangeListener)o;
          l.diagramActivate(e);
        }
      }
    }

    private void fireDiagramCloseEvent()
    {
      DiagramPanelChangeEvent e = new DiagramPanelChangeEvent(this, DiagramPanelChangeEvent.DIAGRAM_CLOSED);
      Iterator i = diagramListeners.iterator();
      while(i.hasNext())
      {
        Object o = i.next();
        if (o instanceof DiagramPanelChangeListener)
        {
          DiagramPanelChangeListener l = (DiagramPanelChangeListener)o;
          l.diagramClosed(e);
        }
      }
    }


}
