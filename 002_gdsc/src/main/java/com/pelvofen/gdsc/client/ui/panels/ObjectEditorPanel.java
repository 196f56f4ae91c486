/*
 * Shows one editor for the node selected in the diagram and saves that node's edits. setNGNode
 * first asks checkForUnsavedChanges whether the old node may be left, then moves this panel's
 * change-listener registration to the new node, and adjustEditors swaps in the error, map or
 * parameter editor and records whether the user may only observe. Child editors report finished
 * edits through onEditSaved; both that path and the save prompt go through doNodeSave, which
 * either updates the node over the network or renames and saves a changed replicator map.
 * Clipboard and dirty-flag calls go to whichever editor is current, and login events clear the
 * panel.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.api.GDSCGraphMan;
import com.pelvofen.gdsc.client.ui.DiagramPanel;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.event.ParamEditEvent;
import com.pelvofen.gdsc.client.ui.event.ParamEditListener;
import com.pelvofen.gdsc.client.ui.model.NGNode;
import com.pelvofen.gdsc.client.ui.model.NGNodeChangeEvent;
import com.pelvofen.gdsc.client.ui.model.NGNodeChangeListener;
import com.pelvofen.gdsc.client.ui.model.ObjectEditor;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCMap;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * A panel that houses editor panels for object parameters.
 * 
 */
public class ObjectEditorPanel extends JPanel implements ParamEditListener, ObjectEditor, NGNodeChangeListener, LoginListener {
    private static final long serialVersionUID = 2102414113267154781L;
    transient Logger log = Logger.getLogger(ObjectEditorPanel.class);
    /**
     * Node being edited, or null when nothing is selected; only setNGNode assigns it, and it keeps
     * this panel registered as that node's change listener.
     */
    NGNode activeNode = null;
    List listeners = new ArrayList();
    ParamEditorPanel paramEditor = new ParamEditorPanel();
    MapEditorPanel mapEditor = new MapEditorPanel();
    ParamErrorPanel errEditor = new ParamErrorPanel();
    
    //Current Editor panel
    ObjectEditor currEditor = null;
    /**
     * True while the shown node may only be observed; isDirty then reports false, so
     * checkForUnsavedChanges lets the user leave without a prompt.
     */
    private boolean currentNodeIsObservableOnly = false;

    public ObjectEditorPanel() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Actions 8, 16 and 32 each rebuild the editor from the changed node so the view follows the
     * node's new state; any other action is only logged as a warning.
     */
    public void onNGNodeChange(NGNodeChangeEvent nce) {
        switch(nce.getAction()) {
            case 8:
                NGNode newnode = nce.getChangedNode();
                log.debug("Node Saved Event recieived for : "+newnode.getGGObject());
                adjustEditors(newnode);
                break;
            case 16:
                NGNode newnode1 = nce.getChangedNode();
                adjustEditors(newnode1);
                break;
            case 32:
                NGNode newnode2 = nce.getChangedNode();
                adjustEditors(newnode2);                
                break;
            default:
                log.warn("Got node change event and didn't do anything: " + nce);
                break;
        }
    }

    /**
     * Check for unsaved changes on the current node 
     * @return true if it's OK to continue switching to a new node, false if they cancelled
     */
    public boolean checkForUnsavedChanges(NGNode node){
        // An observer cannot have made edits, so leaving is allowed at once.
        if(isCurrentNodeIsObservableOnly())
            return true;
        if(activeNode != null && isDirty()) {
            log.debug("JUST NAVIGATED AWAY FROM A NODE WITH UNSAVED EDITS - PROMPT FOR SAVE!");
            Component parent = GUIService.getService().getMainFrame();
            // The prompt's wording depends on the URI type: map nodes read "the map for <name>",
            // queue nodes show their path, and every other type shows its name.
            String type = activeNode.getGGObject().getURI().getType();
            String name = activeNode.getGGObject().getURI().getName();
            String path = activeNode.getGGObject().getURI().getPath();
            String msgName = null;
            if (type.equals(GDSCURI.MAP_TYPE)) {
                msgName = "the map for " + name;
            } else if (type.equals(GDSCURI.QUEUE_TYPE)) {
                msgName = path;
            } else {
                msgName = name;
            }
            // YES saves through the current editor, CANCEL keeps the user on the old node, and any
            // other answer, including NO or closing the dialog, drops the edits by letting the
            // switch go ahead.
            int response = JOptionPane.showConfirmDialog(parent,
                "You have made changes to " + msgName + ", do you want to save them? \n\nTo go back and view the changes, click CANCEL; To save them, \nclick YES; to discard them, click NO.", "There are Unsaved Edits", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (response == JOptionPane.YES_OPTION) {
                try {
                    // Only the map and parameter editors can build an after image; if the error
                    // editor is current, nothing is saved and the switch still proceeds.
                    if(currEditor instanceof MapEditorPanel) {
                        doNodeSave(mapEditor.createAfterImage());
                    } else if(currEditor instanceof ParamEditorPanel) {
                        doNodeSave(paramEditor.createAfterImage());
                    }
                } catch (Exception ex) {
                    String message = "Failed to update ng node: " + ex.getMessage();
                    log.error(message, ex);
                    // The dialog text is cut to 100 characters, so a 150-character message shows
                    // only its first 100 while the log keeps it whole; returning false keeps the
                    // old node active.
                    JOptionPane.showMessageDialog(this, message.substring(0, Math.min(100, message.length())), "Save Failed", JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            } else if (response == JOptionPane.CANCEL_OPTION) {
                // The selection is moved from the requested node back to the active one so the
                // diagram matches the editor, which still holds the unsaved edits.
                GUIService svc = GUIService.getService();
                DiagramPanel d = svc.getDiagramsPanel().getCurrentDiagram();
                d.deselectNode(node);
                d.selectNode(activeNode);
                return false;
            }
        }
        return true;
    }
    
    public void setNGNode(NGNode node) {
        // Stop if the user cancelled or the save failed; the old node, its listener and its editor
        // stay as they were.
        if(!checkForUnsavedChanges(node))
            return;
        if(activeNode != null) {
            // Only the node being edited is listened to, so onNGNodeChange does not rebuild the
            // editor for a node that is no longer shown.
            activeNode.removeNGNodeChangListener(this);
        }
        if(node != null) {
            node.addNGNodeChangeListener(this);
        }
        activeNode = node;
        adjustEditors(node);
        // adjustEditors assigns currEditor in every branch, so it is not null here, and the newly
        // loaded node starts with a clean flag.
        currEditor.resetDirtyFlag();
    }
    
    
    public void clear() {
        // This goes through setNGNode, so a dirty editor still prompts before being emptied;
        // afterwards the parameter editor shows a null node.
        setNGNode(null);
    }
    
    /**
     * Removes whichever of the three editors is current but leaves currEditor pointing at it;
     * adjustEditors reassigns it right after.
     */
    public void removeCurrentEditor() {
        if(currEditor instanceof MapEditorPanel) {
            remove(mapEditor);
        } else if(currEditor instanceof ParamEditorPanel) {
            remove(paramEditor);
        } else if(currEditor instanceof ParamErrorPanel) {
            remove(errEditor);
        }
    }
    
    public void adjustEditors(NGNode node) {
        // Choice of editor: a null node or null object gets the parameter editor, an object
        // flagged with a load error gets the error editor, a mapping URI gets the map editor, and
        // anything else gets the parameter editor. The old editor is removed first so only one
        // child sits in the BorderLayout center.
        removeCurrentEditor();
        if(node != null && node.getGGObject() != null) {
            if(node.getGGObject().isLoadError()) {
                add(errEditor);
                errEditor.setNGNode(node);
                currEditor = errEditor;
                // Error nodes are never marked observer-only, so isDirty still asks the error
                // editor.
                setCurrentNodeIsObservableOnly(false);
            } else {
                if(node.getURI().isMapping()) {
                    add(mapEditor);
                    mapEditor.setNGNode(node);
                    currEditor = mapEditor;
                } else {
                    add(paramEditor);
                    paramEditor.setNGNode(node);
                    currEditor = paramEditor;
                }
                setCurrentNodeIsObservableOnly(node.isCurrentUserObserverOnly());
            }
        } else  {
            add(paramEditor);
            paramEditor.setNGNode(node);
            currEditor = paramEditor;
            setCurrentNodeIsObservableOnly(false);
        }
        // The set of children changed, so layout and painting must be redone for the new editor to
        // appear.
        this.validate();
        this.repaint();
    }

    public NGNode getNGNode() {
        return activeNode;
    }

    public void addEditListener(ParamEditListener listener) {
        listeners.add(listener);
    }

    public void removeEditListener(ParamEditListener listener) {
        listeners.remove(listener);
    }

    /**
     * Receives notification from the child editor panel that the after image
     * of the edit is ready and needs to be saved
     * @param e
     */
    public void onEditSaved(ParamEditEvent e) {
        // On failure the full exception message is shown and the dirty flag stays set, because
        // doNodeSave clears it only after a successful save.
        try {
            GDSCObject newObject = e.getAfterImage();
            doNodeSave(newObject);
        } catch (Exception ex) {
            log.error("Failed to save node", ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Save Failed", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void onEditDelete(ParamEditEvent e) {
    }

    public void onEditReset(ParamEditEvent e) {
    }

    /* (non-Javadoc)
     * @see com.pelvofen.gdsc.client.ui.model.ObjectEditor#copySelectionToClipboard()
     */
    public void copySelectionToClipboard() {
        if(currEditor == null)
            return;
        currEditor.copySelectionToClipboard();
    }

    /* (non-Javadoc)
     * @see com.pelvofen.gdsc.client.ui.model.ObjectEditor#cutSelectionToClipboard()
     */
    public void cutSelectionToClipboard() {
        if(currEditor == null)
            return;
        currEditor.cutSelectionToClipboard();
    }

    /* (non-Javadoc)
     * @see com.pelvofen.gdsc.client.ui.model.ObjectEditor#pasteSelectionFromClipboard()
     */
    public void pasteSelectionFromClipboard() {
        if(currEditor == null)
            return;
        currEditor.pasteSelectionFromClipboard();
    }

    public boolean isDirty() {
        // With no editor, or for an observer who cannot edit, there is nothing to save.
        if(currEditor == null)
            return false;
        if(isCurrentNodeIsObservableOnly())
            return false;//You cannot edit, so you cannot save
        return currEditor.isDirty();
    }

    public void resetDirtyFlag() {
        if(currEditor == null)
            return;
        currEditor.resetDirtyFlag();
    }
    
    /**
     * Update all child panels to reflect changes in the
     * platform-specific user-interface Look&Feel
     */
    public void updatePlaf() {
        // All three editors are refreshed, not only the current one, so an editor swapped in later
        // already uses the new look and feel.
        SwingUtilities.updateComponentTreeUI(paramEditor);
        paramEditor.invalidate();
        paramEditor.validate();
        paramEditor.repaint();
        
        SwingUtilities.updateComponentTreeUI(mapEditor);
        mapEditor.invalidate();
        mapEditor.validate();
        mapEditor.repaint();

        SwingUtilities.updateComponentTreeUI(errEditor);
        errEditor.invalidate();
        errEditor.validate();
        errEditor.repaint();
    }   

    /**
     * Perform the save of the node. If the node is a replicat map and
     * the target DBCreds have been changed, rename and save the map, otherwise perform the update.
     * @param afterImage Object with the user changes
     * @throws GDSCException
     */
    private void doNodeSave(GDSCObject afterImage) throws GDSCException {
        
        // The save becomes a rename only when all of these hold: the node is a mapping, its map is
        // a replicator map with target credentials, the after image has different credentials, and
        // the manager's platform family is not NSK. Every other case is a plain networkUpdate of
        // the after image.
        NGNode node = getNGNode();
        if(node.getURI().isMapping()) {
            GDSCMap map = (GDSCMap)node.getGGObject();
            GDSCMap newmap = (GDSCMap)afterImage;
            if(map.isReplicatorMap() && map.getTargetDBCreds() != null) {
                // The manager profile is looked up by the node's host and port to learn its
                // platform family.
                GDSCManagerProfile profile = GUIService.getService().getConnection().getNetInfoMan().mgrProfile(node.getURI().getHost(), node.getURI().getPort());
                //Trigger the renaming process only when target table\schema changed
                if(!map.getTargetDBCreds().equals(newmap.getTargetDBCreds()) && !profile.getPlatformFamily().equals(GDSCManagerProfile.PLATFORM_FAMILY_NSK)) {
                    log.debug("Changing the dbcreds for mapping.  Initial map: " + node.getURI() + " resulting map: " + newmap.getURI());
                    GDSCGraphMan man = GUIService.getService().getConnection().getGraphMan();
                    mapEditor.resetDirtyFlag();
                    man.renameAndSaveReplicatMap(newmap.getParentProcess(), map.getURI(), newmap);
                } else {
                    node.networkUpdate(afterImage);
                }
            } else {
                node.networkUpdate(afterImage);
            }
        } else {
            node.networkUpdate(afterImage);
        }
        //We successfully saved
        resetDirtyFlag();
    }
    
    
    private void jbInit() {
        this.setBorder(BorderFactory.createEmptyBorder());
        this.setLayout( new BorderLayout());
        // Only the parameter and map editors report edits to this panel; the error editor is not
        // registered here.
        paramEditor.addEditListener(this);
        mapEditor.addEditListener(this);
    }

    public void loginSucceded(LoginInfo creds, Object session) {
        // A new session starts with an empty parameter editor in place.
        clear();
    }

    public void loginFailed(LoginInfo creds, String msg) {
        // After clearing, the editor itself is removed too, so a failed login or a logout leaves
        // the panel without a child.
        clear();
        removeCurrentEditor();
    }

    public void logoutSucceded() {
        clear();
        removeCurrentEditor();
    }

    /**
     * @return Returns the currentNodeIsObservableOnly.
     */
    public boolean isCurrentNodeIsObservableOnly() {
        return currentNodeIsObservableOnly;
    }

    /**
     * @param currentNodeIsObservableOnly The currentNodeIsObservableOnly to set.
     */
    public void setCurrentNodeIsObservableOnly(boolean currentNodeIsObservableOnly) {
        this.currentNodeIsObservableOnly = currentNodeIsObservableOnly;
    }
}
