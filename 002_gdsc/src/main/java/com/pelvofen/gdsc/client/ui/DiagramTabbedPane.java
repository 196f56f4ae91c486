/*
 * Keeps one tab per open diagram, and each tab is a JScrollPane whose viewport holds a
 * DiagramPanel, while the names set mirrors the displayed stage names so the same diagram is not
 * opened twice. Diagrams are listed, created and deleted through the UI support manager of the
 * GUIService connection, always for the logged-in user. A change of selected tab refreshes the
 * object editor and moves the single toolbar invisible-node label onto the newly selected diagram.
 * A successful login loads the diagrams the server reports as visible, and a failed login or a
 * logout shuts down and removes every tab.
 */
package com.pelvofen.gdsc.client.ui;

import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.client.api.GDSCUISupportMan;
import com.pelvofen.gdsc.client.ui.dialogs.OpenDiagramDialog;
import com.pelvofen.gdsc.client.ui.util.PropertyChangeAdapter;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class DiagramTabbedPane 
extends JTabbedPane
implements ChangeListener, LoginListener {
  
  transient Logger log = Logger.getLogger(DiagramTabbedPane.class);
  /**
   * Stage names of the tabs now shown; added only in addDiagram(DiagramPanel), removed in
   * hideCurrentDiagram and cleared in logoutTasks.
   */
  HashSet names = new HashSet();
  
  /**
   * Toolbar label fetched lazily on the first affixLabel and then reused; at most one diagram
   * holds it at a time.
   */
  JLabel theLabel = null;
  
  /**
   * Runs on every selection change because the constructor registers this pane as its own
   * listener; with no tab selected there is nothing to activate.
   */
  public void stateChanged(ChangeEvent ce) {
    DiagramPanel cur = getCurrentDiagram();
    if (cur == null) return;

    cur.populateObjectEditor();
    cur.makeActive();
    
    affixLabel();
  }
  
  /**
   * Detaches the shared label from every displayed diagram so that affixLabel can hand it to the
   * selected one alone.
   */
  public void clearLabels() {
    Iterator it = getDiagrams().iterator();
    while (it.hasNext()) {
      DiagramPanel stage = (DiagramPanel) it.next();
      stage.setInvisibleNodeNotificationLabel(null);
    }
  }
  
  public void affixLabel() {
    clearLabels();
    
    if (theLabel == null) { 
      theLabel = GUIService.getService().getMainToolbar().getInvisibleNodeNotificationLabel();
    }
    
    DiagramPanel cur = getCurrentDiagram();
    if (cur == null) {
      // No tab is selected, so no panel owns the label and it is hidden instead.
      theLabel.setVisible(false);
    } else {
      cur.setInvisibleNodeNotificationLabel(theLabel);
    }
  }
  
  public DiagramTabbedPane() {
    addChangeListener(this);
  }

  /**
   * Asks the server for the user's stage names; any failure is logged and reported as false, so
   * creation goes on and a real conflict can still come back from addUserStage.
   */
  private boolean nameAlreadyExsists(String canidateName) {
    try {
      GUIService svc = GUIService.getService();
      GDSCConnection con = GUIService.getService().getConnection();
      GDSCUISupportMan uiman = con.getUISupportMan();
      Collection col = uiman.getUserStages(con.getUsername());
      return (col.contains(canidateName));
    } catch (Exception e) {
      log.warn("Couldn't get diagram names from server", e);
      return false;
    }
  }
  private boolean diagramIsAlreadyDisplayed(String canidateName) {
    return names.contains(canidateName);
  }
  
  public void createNewDiagram() {
    String newDiagramName = JOptionPane.showInputDialog(this, "Name of new Diagram?", "Diagram Name", JOptionPane.QUESTION_MESSAGE);
    // A null result means the input dialog was cancelled; blank or whitespace-only input is also
    // abandoned.
    if (newDiagramName == null || newDiagramName.trim().length() <= 0) return;
    newDiagramName = newDiagramName.trim();
    // The local set is checked first and needs no server call; the server list also catches
    // diagrams that exist but are not open.
    if (diagramIsAlreadyDisplayed(newDiagramName) || nameAlreadyExsists(newDiagramName)) {
      JOptionPane.showMessageDialog(this, "There is already a diagram named '"+newDiagramName+"'");
      return;
    }
    
    GUIService svc = GUIService.getService();
    GDSCConnection con = GUIService.getService().getConnection();
    GDSCUISupportMan uiman = null;
    try {
      uiman = con.getUISupportMan();
      // Wait cursor during the server calls; the finally block restores it on both success and
      // failure.
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // The server record is created before the panel, so if addUserStage throws, no tab is added.
      uiman.addUserStage(con.getUsername(), newDiagramName);
      addDiagram(new DiagramPanel(con.getUsername(), newDiagramName));
    } catch (Exception ex) {
      setCursor(Cursor.getDefaultCursor());
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Failed to add diagram", JOptionPane.ERROR_MESSAGE);
      return;
    } finally {
      setCursor(Cursor.getDefaultCursor());
    }
  }
  
  /**
   * Resolves the common name to a URI through the GUIService host cache; unknown names are logged
   * and ignored. With no tab selected, cur is null and the resulting exception ends in the catch
   * below and is logged.
   */
  void removeManagerFromDiagram(String commonName) {
    try {
      GUIService svc = GUIService.getService();
      GDSCHostInfo hi = svc.getHostInfoFromCache(commonName);
      if (hi == null) {
        log.info("Tried to remove a manager from the diagram but no info about it in GUIService: "+commonName);
        return;
      }
      GDSCURI uri = hi.getURI();
      DiagramPanel cur = this.getCurrentDiagram();
      cur.removeManager(uri);
      // Refreshes the invisible-node notice after the manager is taken off the diagram.
      cur.displayInvisibleNodeNotification();
    } catch (Exception e) {
      setCursor(Cursor.getDefaultCursor());
      log.error("Couldn't find a manager uri associated with: "+commonName, e);
    }
    
  }
  
  void addManagerToDiagram(String commonName) {
    try {
      GUIService svc = GUIService.getService();
      GDSCHostInfo hi = svc.getHostInfoFromCache(commonName);
      if (hi == null) {
        log.info("Tried to add a manager to the diagram but no info about it in GUIService: "+commonName);
        return;
      }
      GDSCURI uri = hi.getURI();
      DiagramPanel cur = this.getCurrentDiagram();
      cur.addManagerAt(uri, null);
    } catch (Exception e) {
      setCursor(Cursor.getDefaultCursor());
      log.error("Couldn't find a manager uri associated with: "+commonName, e);
    }
  }
  
  /**
   * Fetches the user's stage names, shows them in a dialog, and handles the dialog's property
   * change whose new value is the Collection of chosen names.
   */
  public void openDiagram() {
    try {
      OpenDiagramDialog open = new OpenDiagramDialog(listAvailableDiagrams());
      open.addPropertyChangeListener(
        new PropertyChangeAdapter() {
          public void propertyChange(PropertyChangeEvent evt) {
            //process the open event,
            //ignore the rest
            
            if (evt.getPropertyName().equalsIgnoreCase("Open")) {
              Iterator it = ((Collection)evt.getNewValue()).iterator();
              while (it.hasNext()) {
                String n = (String) it.next();
                // A name already shown is selected rather than added a second time.
                if (diagramIsAlreadyDisplayed(n)) {
                  //it's already displayed, but we should select it
                  selectTabByName(n);
                } else {
                  addDiagram(n);
                }
              }
            } 
          }
        }
      );
      
      Frame frame = GUIService.getService().getMainFrame();
      if (frame != null) {
        Rectangle ownerBounds = frame.getBounds();
        // Centers the dialog on the main frame, e.g. frame x=100, width=800, dialog width=400
        // gives x = 100 + (800-400)/2 = 300.
        open.setLocation(
          (int) ownerBounds.getX() + (int)(ownerBounds.getWidth() - open.getWidth())/2,
          (int) ownerBounds.getY() + (int)(ownerBounds.getHeight() - open.getHeight())/2
        );
      }      
      open.show();
    } catch (GDSCException e) {
      JOptionPane.showMessageDialog(this, "Couldn't get list of Diagrams\n"+e.getMessage(), "Server Failure", JOptionPane.INFORMATION_MESSAGE);
    }
  }
  
  /**
   * Any failure inside is logged and turned into an empty ArrayList, so this body hands back an
   * empty list rather than throwing.
   */
  public Collection listAvailableDiagrams() throws GDSCException {
    try {
      GUIService svc = GUIService.getService();
      GDSCConnection con = svc.getConnection();
      GDSCUISupportMan uiman = con.getUISupportMan();
      Collection col = uiman.getUserStages(con.getUsername());
      return col;
    } catch (Exception e) {
      log.warn("Couldn't get diagram list from server", e);
      return new ArrayList();
    }
  }
  
  /**
   * Both refresh methods do nothing when no tab is selected.
   */
  public void refreshActiveDiagramFromNetwork() {
    DiagramPanel dp = getCurrentDiagram();
    if (dp == null) return;
    
    dp.refreshFromNetwork();
  }
  
  public void refreshActiveDiagramFromServer() {
    DiagramPanel dp = getCurrentDiagram();
    if (dp == null) return;
    
    dp.refreshFromServer();
  }
  
  /**
   * Displays the diagrams the server marks as visible for the current user
   */
  public void loadActiveDiagrams() {
    // Stops at the first failure; stages added before it stay open. Names already shown are
    // skipped by addDiagram(String), so a repeat call adds no duplicates.
    try {
      GUIService svc = GUIService.getService();
      String userid = svc.getConnection().getUsername();
      GDSCUISupportMan uiman = svc.getConnection().getUISupportMan();
      Collection col = uiman.getVisibleStages(userid);
      Iterator it = col.iterator();
      while (it.hasNext()) {
        String stageName = (String) it.next();
        addDiagram(stageName);
      }
    } catch (Exception e) {
      log.error("Couldn't load the list of diagrams from the server", e);
      JOptionPane.showMessageDialog(this, "Couldn't load the list of diagrams from the server\n"+e.getMessage());
    }
  }
  
  /**
   * Wraps the panel in a scroll pane, adds a tab titled with the stage name, records the stage as
   * visible and selects it.
   */
  private void addDiagram(DiagramPanel stage) {
    GUIService svc = GUIService.getService();
    ImageIcon icon = new ImageIcon(DiagramTabbedPane.class.getResource("/previewscroller.PNG"));
    JScrollPane sp = new JScrollPane();
    sp.getViewport().add(stage);
    
    this.addTab(stage.getStageName(), sp);
    stage.saveVisibilityAs(true);
    // Selecting the new tab fires stateChanged, which activates the panel and moves the label.
    this.setSelectedComponent(sp);
    // Only place names is added to; names must match the tab titles used by selectTabByName.
    names.add(stage.getStageName());
    affixLabel();
    
    // Register all GUI components needed dealing with frame change events
    stage.addDiagramChangeListener(svc.getLogPanel());
    stage.addDiagramChangeListener(svc.getMainFrame().getMainToolbar());

    /**
     * Change events are only fired once the comprent is initialized,
     * so we have to fire one when we first load it.
     */
    stage.forceOpenEvent();
  }

  /**
   * Linear search for the first tab whose title equals the name; with no match the selection is
   * left as it was.
   */
  private void selectTabByName(String diagramName) {
    int count = this.getTabCount();
    for (int i=0; i < count; i++) {
      String title = this.getTitleAt(i);
      if (title.equals(diagramName)) {
        this.setSelectedIndex(i);
        break;
      }
    }
    
  }
  /**
   * Refuses a name already in the set with a warning; otherwise builds a panel for the current
   * user.
   */
  public void addDiagram(String diagramName) {
    GUIService svc = GUIService.getService();
    String userid = svc.getConnection().getUsername();
    
    if (names.contains(diagramName)) {
      log.warn("Diagram '"+diagramName+"' is already displayed");
      return;
    }
    
    
    DiagramPanel stage = new DiagramPanel(userid, diagramName);
    addDiagram(stage);
    
    // Register all GUI components needed dealing with frame change events
    stage.addDiagramChangeListener(svc.getLogPanel());
    stage.addDiagramChangeListener(svc.getMainFrame().getMainToolbar());

    /**
     * Change events are only fired once the comprent is initialized,
     * so we have to fire one when we first load it.
     */
    stage.forceOpenEvent();

  }
  
  public void deleteCurrentDiagram() {
    GUIService svc = GUIService.getService();
    DiagramPanel cur = getCurrentDiagram();
    if (cur == null) return;
    int out = JOptionPane.showConfirmDialog(this, "Delete diagram '"+cur.getStageName()+"' completely?", "Delete The Current Diagram", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    // YES_OPTION is 0, so only "Yes" goes on; "No" or closing the dialog returns.
    if (out != 0) return;
    
    try {
      //take it out of the gui
      hideCurrentDiagram();
      
      GDSCConnection con = svc.getConnection();
      GDSCUISupportMan uiman = con.getUISupportMan();
      // Uses the panel's own user id and stage name, not the connection's user name.
      uiman.delUserStage(cur.getUserid(), cur.getStageName());

    } catch (Exception ex) {
      JOptionPane.showMessageDialog(this, ex.getMessage(), "Failed To Delete Diagram", JOptionPane.ERROR_MESSAGE);
      log.warn("Couldn't get list of diagrams.", ex);
    }
  }
  
  public void logoutTasks() {
    int tabcount = getTabCount();
    log.info("Trying to shut down "+tabcount+" diagrams...");
    // Walks from the last index down so each removeTabAt does not shift the tabs still to be
    // visited.
    for (int i=tabcount-1; i >= 0; i-- ) {
      JScrollPane sp = (JScrollPane) getComponentAt(i);
      // Each tab's viewport is expected to hold the DiagramPanel as its first child, as addDiagram
      // puts it there.
      DiagramPanel cur = (DiagramPanel) sp.getViewport().getComponent(0);
      cur.shutdown();
      
      this.removeTabAt(i);
    }
    
    names.clear();
  }
  
  /**
   * Removes the selected DiagramPanel from the tabbed view, does not
   * delete it from the server.
   */
  public void hideCurrentDiagram() {
    DiagramPanel cur = getCurrentDiagram();
    if (cur == null) return;
    // The index is taken before removal, while the panel is still the selected tab.
    int i = getSelectedIndex();

    // Marks the diagram as not visible before it leaves the pane.
    cur.saveVisibilityAs(false);
    this.removeTabAt(i);
    names.remove(cur.getStageName());
    cur.shutdown();
    
    cur.removeDiagramChangeListener(GUIService.getService().getLogPanel());
    cur.removeDiagramChangeListener(GUIService.getService().getMainFrame().getMainToolbar());

    // Removing the tab moves the selection, so the label is handed to the new current diagram or
    // hidden.
    affixLabel();

  }
  
  public DiagramPanel getCurrentDiagram() {
    // Null when no tab is selected; otherwise the first viewport child is the DiagramPanel.
    JScrollPane sp = (JScrollPane) getSelectedComponent();
    if (sp == null) return null;
    return (DiagramPanel) sp.getViewport().getComponent(0);
  }
  
  /**
   * Returns a collection of all of the displayed diagrams
   */
  public ArrayList getDiagrams() {
    ArrayList out = new ArrayList();
    // Scans the pane's child components and keeps only the scroll panes, taking the panel from
    // each viewport.
    Component comps[] = getComponents();
    if (comps == null) return out;
    for (int i=0; i < comps.length; i++) {
      if ( comps[i] instanceof JScrollPane ) {
        JScrollPane sp = (JScrollPane) comps[i];
        out.add(sp.getViewport().getComponent(0));
      }
    }  
    return out;
  }

  /**
   * Login callbacks: success opens the visible diagrams, and failure or logout clears every tab.
   */
  public void loginSucceded(LoginInfo creds, Object session) {
    loadActiveDiagrams();
  }

  public void loginFailed(LoginInfo creds, String msg) {
    logoutTasks(); 
  }

  public void logoutSucceded() {
    logoutTasks(); 
  }
  
}
