/*
 * Shows a single-selection list of the hosts in the GUIService host cache that the current user
 * can access, inside one tab. Each host is a NetListItem sharing one icon. addItem and removeItem
 * change the backing Vector and reload the list, and loadAllHosts rebuilds it from the cache. A
 * finished selection that leaves a value is passed as that item's URI to each registered
 * NetListSelectionListener, in registration order.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.event.NetListSelectionListener;
import com.pelvofen.gdsc.client.ui.model.NetListItem;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCURI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
 * NetList panel lists the hosts the current user can access
 * and notifies listeners when the selected host changes.
 */
public class NetListPanel extends JPanel {
    
    private static final long serialVersionUID = 132423423L;
    
	JTabbedPane tabs = new JTabbedPane();
	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane listScroll = new JScrollPane();
	JList managerList = new JList();
    
    /**
     * Loaded once for the class from the classpath root and shared by every item.
     */
    static ImageIcon image =
        new ImageIcon(NetListPanel.class.getResource("/mgr_small.gif"));
	/**
	 * Backs the JList; every change here is followed by setListData so the list shows the current
	 * contents.
	 */
	Vector data = new Vector();
    /**
     * Holds NetListSelectionListener objects, notified in the order they were added.
     */
    List listeners = new ArrayList();
    
	/**
	 * Setup errors are only printed, so the panel may end up partly built.
	 */
	public NetListPanel() {
		try {
			jbInit();
            localizePanel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
    /**
     * URIs are not checked for duplicates, so the same host can be listed twice.
     */
    public void addItem(String name, GDSCURI uri) {                    	
		data.add(new NetListItem(image,name,uri));
        managerList.removeAll();
        managerList.setListData(data);
	}
    
    /**
     * Removes only the first item whose URI is equal, and reloads the list only if one was found.
     * Breaking right after the removal keeps the iterator from being used after the Vector
     * changed.
     */
    public void removeItem(GDSCURI uri) {
        Iterator i = data.iterator();
        boolean updateList = false;
        while (i.hasNext()) {
            NetListItem test = (NetListItem)i.next();
            if (test.getURI().equals(uri)) {
                data.remove(test);
                updateList = true;
                break;
            }
        }
        
        if (updateList) {
            managerList.removeAll();
            managerList.setListData(data);
        }        
    }
    
    public void addSelectionChangeListener(NetListSelectionListener listener) {
        listeners.add(listener);
    }
    
    public void removeSelectionChangeListener(NetListSelectionListener listener) {
        listeners.remove(listener);
    }
    
    public NetListItem getSelectedItem() {
       if (managerList.getSelectedValue() != null) {
           NetListItem test = (NetListItem)managerList.getSelectedValue();
           return test;
       } else {
           return null;
       }
    }
    
    /**
     * The list is emptied first, then each accessible host is added in the cache iterator's order,
     * with the list reloaded after every addition.
     */
    public void loadAllHosts() {
        GUIService svc = GUIService.getService();
        
        data.removeAllElements();
        managerList.setListData(data);
        Iterator i = svc.getHostInfoCacheCommonNameIterator();
        while (i.hasNext()) {
            String name = (String)i.next();
            GDSCHostInfo hi = svc.getHostInfoFromCache(name);
            if (hi.isCurrentUserCanAccess()) {
                addItem(name,hi.getURI());
            }
        }
    }

	private void jbInit() throws Exception {
		this.setLayout(borderLayout1);        
        managerList.setCellRenderer(new CustomCellRenderer());
        managerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listScroll.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
        
        managerList.addListSelectionListener(new
            ListSelectionListener() {
                public void valueChanged (ListSelectionEvent e) {
                    onListSelection(e);
                }
            });
		
		
		this.add(tabs, BorderLayout.CENTER);
		listScroll.getViewport().add(managerList);
		// This title is replaced by localizePanel, which addresses tab index 0 and so must run
		// after this method.
		tabs.add(listScroll, "tab0");
	}
    
    void localizePanel() {
        GUIService svc = GUIService.getService();
        
        tabs.setTitleAt(0,GUIService.getLocalizedString("NETWORK_TAB"));        
    }
    
    private void onListSelection(ListSelectionEvent e) {
        // Events still adjusting are ignored, so listeners hear once per completed selection.
        if (!e.getValueIsAdjusting()) {
            NetListItem val = (NetListItem)managerList.getSelectedValue();
            // selection was cleared, e.g. when the list data is replaced
            if (val == null) {
                return;
            }
            Iterator i = listeners.iterator();
            while (i.hasNext()) {
                NetListSelectionListener listener = (NetListSelectionListener)i.next();     
                listener.netListSelectionChanged(val.getURI());
            }                            
        }
    }
    
    /**
     * Returns the list value itself as the cell component, so every value must be a Component,
     * which NetListItem is cast to. Selected cells take the look-and-feel text-field selection
     * colours. A label is made opaque only while selected so that its background colour shows;
     * unselected cells get a white background.
     */
    class CustomCellRenderer implements ListCellRenderer {
        public CustomCellRenderer() {
        }

        public Component getListCellRendererComponent(JList list,
                                                      Object value, // value to display
                                                      int index, // cell index
                                                      boolean isSelected, // is the cell selected
                                                      boolean cellHasFocus) // the list and the cell have the focus
        {
            Component component = (Component) value;
			if (isSelected) {
                if (component instanceof JLabel) {
					JLabel label = (JLabel) component;
					label.setOpaque(true);
				}
                component.setBackground((Color) UIManager.getLookAndFeel().getDefaults().
                        get("TextField.selectionBackground"));
                component.setForeground((Color) UIManager.getLookAndFeel().getDefaults().
                        get("TextField.selectionForeground"));
			} else {
                if (component instanceof JLabel) {
					JLabel label = (JLabel) component;
					label.setOpaque(false);
				}
                component.setBackground(SystemColor.white);
                component.setForeground(SystemColor.controlText);
			}

			return component;		
        }
    }
    
    
    
}
