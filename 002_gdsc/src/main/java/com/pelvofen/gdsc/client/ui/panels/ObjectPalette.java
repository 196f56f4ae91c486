/*
 * Builds a two-tab palette of draggable items: a fixed "Add New" tab of component templates and a
 * "Data Sources" tab listing the managers held in GUIService's host cache. Each entry is an
 * ObjectPaletteItem carrying one of the ADD_*_CMD codes plus a data string, which the item passes
 * into the drag when it is dragged onto the diagram. The host tab is filled on login and emptied
 * on a failed login or a logout. While logged in, the palette listens for host update messages,
 * and each one reloads the cache and rebuilds the host tab.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.pelvofen.gdsc.client.api.GDSCMessageMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.messaging.GDSCMessageException;
import com.pelvofen.gdsc.common.messaging.GDSCMessagingController;
import com.pelvofen.gdsc.common.messaging.GDSCMessagingListener;
import com.pelvofen.gdsc.common.messaging.model.GDSCHostUpdateMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCMessage;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.jms.Message;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * Palette of components and network managers that can be added to the diagram.
 * Login events and host update messages reload this palette.
 * 
 */
public class ObjectPalette extends JPanel implements LoginListener,
        GDSCMessagingListener, GDSCMessagingController {
    static Logger log = Logger.getLogger(ObjectPalette.class);

    BorderLayout borderLayout1 = new BorderLayout();

    VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();

    /**
     * Command codes carried by palette items into a drag; each template gets its own code and
     * every manager entry gets ADD_HOST_CMD.
     */
    public static final int ADD_EXTRACT_CMD = 0;

    public static final int ADD_REPLICAT_CMD = 1;

    public static final int ADD_TRAIL_CMD = 2;

    public static final int ADD_FILE_CMD = 6;

    public static final int ADD_HOST_CMD = 3;

    public static final int ADD_TASK_CMD = 4;

    public static final int ADD_TOPO_CMD = 5;

    public static final int NOOP_CMD = -1;

    JTabbedPane categories = new JTabbedPane();

    JPanel newItems = new JPanel();

    JScrollPane newItemScroll = new JScrollPane();

    JPanel hostItems = new JPanel();

    JScrollPane hostItemScroll = new JScrollPane();

    /**
     * Keeps references to the palette items added by initNewItems and initHostItems.
     */
    ArrayList items = new ArrayList();

    public ObjectPalette() {
        try {
            // jbInit builds the tabs and layout that initNewItems then fills; an exception is only
            // printed, so construction itself does not fail.
            jbInit();
            initNewItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize components
     */
    private void jbInit() {
        newItems.setBackground(Color.white);
        // Items stack in a single column, and hostItems reuses this same layout object below.
        newItems.setLayout(verticalFlowLayout1);
        this.setLayout(borderLayout1);

        // Set up the panels
        verticalFlowLayout1.setHgap(0);
        // Zero gaps place the entries directly against one another.
        verticalFlowLayout1.setVgap(0);

        newItemScroll.setBorder(BorderFactory
                .createLineBorder(Color.LIGHT_GRAY));
        newItemScroll.getViewport().add(newItems);
        // "Add New" is added first, so JTabbedPane shows it as the initially selected tab.
        categories.add(newItemScroll, "Add New");

        hostItems.setBackground(Color.white);
        hostItems.setLayout(verticalFlowLayout1);
        hostItemScroll.setBorder(BorderFactory
                .createLineBorder(Color.LIGHT_GRAY));
        hostItemScroll.getViewport().add(hostItems);
        categories.add(hostItemScroll, "Data Sources");

        this.add(categories, BorderLayout.CENTER);
    }

    /**
     * Populate the items
     */
    void initNewItems() {
        // Templates carry an empty data string, so only the command code tells the drop what to
        // create; icons are loaded from the root of the classpath.
        ObjectPaletteItem addExtract = new ObjectPaletteItem(new ImageIcon(
                ObjectPalette.class.getResource("/extract.gif")), "Capture",
                ADD_EXTRACT_CMD,
                "",
                "<html>Drag this icon to any Data Source icon<br>to begin capturing data from it.</html>");
        ObjectPaletteItem addReplicat = new ObjectPaletteItem(new ImageIcon(
                ObjectPalette.class.getResource("/replicat.gif")), "Delivery",
                ADD_REPLICAT_CMD,
                "",
                "<html>Drag this icon to any Trail icon to<br>begin delivering the data to a Data Source.</html>");
        ObjectPaletteItem addTrail = new ObjectPaletteItem(new ImageIcon(
                ObjectPalette.class.getResource("/trail.gif")), "Trail",
                ADD_TRAIL_CMD,
                "",
                "<html>Drag this icon to any Capture icon<br>to create a trail to hold its data.</html>");
        ObjectPaletteItem addFile = new ObjectPaletteItem(new ImageIcon(
                ObjectPalette.class.getResource("/file.gif")), "File",
                ADD_FILE_CMD, "", "<html>Drag this icon to any Capture icon<br>to create a file to hold its data.</html>");
        ObjectPaletteItem addTask = new ObjectPaletteItem(new ImageIcon(
                ObjectPalette.class.getResource("/loadtask.gif")),
                "Initial Load",
                ADD_TASK_CMD,
                "",
                "<html>Drag this icon to any Data Source icon<br>to load its data to a target data source.</html>");
        ObjectPaletteItem addTopo = new ObjectPaletteItem(new ImageIcon(
                ObjectPalette.class.getResource("/deftopo.gif")),
                "Capture and Delivery",
                ADD_TOPO_CMD,
                "",
                "<html>Drag this icon to any Data Source icon to set up <br>change-data capture between it and a target data source.</html>");

        // Display order from top to bottom is Capture and Delivery, Initial Load, Capture, Trail,
        // File, Delivery; the items list stores them in a slightly different order.
        newItems.add(addTopo);
        newItems.add(addTask);
        newItems.add(addExtract);
        newItems.add(addTrail);
        newItems.add(addFile);
        newItems.add(addReplicat);
        items.add(addTopo);
        items.add(addTask);
        items.add(addExtract);
        items.add(addReplicat);
        items.add(addTrail);
        items.add(addFile);
    }

    /**
     * Put the quick access hosts on the palette.
     */
    public void initHostItems() {
        // The tab is rebuilt from scratch each time, so a host that has left the cache also
        // disappears from the palette.
        hostItems.removeAll();
        Iterator i = GUIService.getService().getHostInfoCacheCommonNameIterator();
        while (i.hasNext()) {
            String name = (String) i.next();
            GDSCHostInfo hi = GUIService.getService().getHostInfoFromCache(name);
            ObjectPaletteItem item = null;
            log.debug("Got host for pallete: " + hi);
            String popupHint = ""; 
            ImageIcon mgrIcon = null;
            // Managers the user may only observe get a locked icon and a hint saying so; all
            // others get the normal icon and drag instructions.
            if (hi.isCurrentUserCanObserveOnly()) {
                mgrIcon = new ImageIcon(ObjectPalette.class.getResource("/database-locked.gif"));
                popupHint = "<html>You may only observe this manager.</html";
            } else {
                mgrIcon = new ImageIcon(ObjectPalette.class.getResource("/database.gif"));
                popupHint = "<html>Drag this icon to a blank area of <br>the diagram to display its objects.</html>";
            }
            // The host's URI string becomes the item's data, so a drop can tell which manager to
            // display.
            item = new ObjectPaletteItem(mgrIcon,
                    name,
                    ADD_HOST_CMD,
                    hi.getURI().toString(), popupHint);
            hostItems.add(item);
            items.add(item);
        }
        // The children changed, so validate and repaint are needed to make the new list visible.
        hostItems.validate();
        hostItems.repaint();
    }

    /**
     * Remove the drag images from the panel.
     */
    public void clearHostItems() {
        hostItems.removeAll();
        hostItems.validate();
        hostItems.repaint();
    }

    /**
     * When the user logs in, grab the USE hosts and add them to the pallette
     */
    public void loginSucceded(LoginInfo creds, Object session) {
        // Hosts are placed on the tab before listening starts, so later updates rebuild an already
        // filled tab.
        initHostItems();
        startListening();
    }

    /**
     * remove all the managers if the login fails
     */
    public void loginFailed(LoginInfo creds, String msg) {
        clearHostItems();
    }

    /**
     * Remove all the managers if the user logs out
     */
    public void logoutSucceded() {
        clearHostItems();
        stopListening();
    }

    /**
     * When we get a host update message, reload the list of managers in the
     * palette.
     * 
     * @param obj
     * @throws GDSCMessageException
     */
    public void onMessage(Object obj) throws GDSCMessageException {
        Message message = (Message) obj;
        GDSCMessage msg = null;
        try {
            // Messages that cannot be converted are logged and dropped instead of thrown, so a bad
            // message does not propagate to the messaging caller.
            msg = GDSCMessage.getGDSCMessage(message);
        } catch (Exception e) {
            log.error("Got a message I can't understand: \n" + message, e);
            return;
        }
        if (msg instanceof GDSCHostUpdateMessage) {
            // The cache is reloaded first because initHostItems reads hosts only from that cache.
            GUIService.getService().reloadHostInfoCacheMap();
            initHostItems();
        }
    }

    /**
     * Register for messaging updates.
     */
    public void startListening() {
        // Any existing registration is removed first, then the palette registers for host update
        // messages only.
        stopListening();
        try {
            GDSCMessageMan mq = GUIService.getService().getConnection().getMessageMan();
            mq.registerListener(this, GDSCMessage.TYPE_HOSTUPDATE);
        } catch (GDSCException e) {
            // Failures are logged, not thrown, so a login still completes even without live host
            // updates.
            log.error("Failed to start listening for messages", e);
        }
    }

    /**
     * Remove the network messaging listener
     */
    public void stopListening() {
        try {
            GDSCMessageMan mq = GUIService.getService().getConnection().getMessageMan();
            mq.removeListener(this);
        } catch (GDSCException e) {
            log.error("Failed to stop listening to messages", e);
        }
    }
}
