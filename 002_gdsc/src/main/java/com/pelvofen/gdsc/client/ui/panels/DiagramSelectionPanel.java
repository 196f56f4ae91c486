/*
 * Shows a titled, scrollable list of diagram names that allows multiple selection. Each call to
 * setDiagramNames builds a new list and swaps it into the scroll viewport. getSelectedDiagramNames
 * reads the selection from whichever list is current, or returns an empty list before the first
 * call. A click on the list is passed on to every mouse listener registered on the panel itself,
 * so callers can listen on the panel rather than on the list, which is replaced each time.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.borland.jbcl.layout.BoxLayout2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class DiagramSelectionPanel extends JPanel {
  private static final long serialVersionUID = -592515477649881504L;
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel jLabel1 = new JLabel();
  JScrollPane sp = new JScrollPane();
  /**
   * Null until setDiagramNames is first called.
   */
  JList currentList = null;
  BoxLayout2 boxLayout21 = new BoxLayout2();

  public DiagramSelectionPanel() {
    try {
      jbInit();
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The old list is discarded rather than updated, so any selection is lost on each call.
   */
  public void setDiagramNames(Collection names) {
    currentList = new JList(names.toArray());
    currentList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    currentList.addMouseListener(new DiagramSelectionPanel_currentList_mouseAdapter(this));
    // The viewport is emptied first so that it shows only the new list.
    sp.getViewport().removeAll();
    sp.getViewport().add(currentList);
  }

  public Collection getSelectedDiagramNames() {
    if(currentList == null) {
      return new ArrayList();
    }
    // Arrays.asList returns a fixed-size list backed by the selection array, so callers cannot add
    // to it or remove from it.
    return Arrays.asList(currentList.getSelectedValues());
  }

  void jbInit() throws Exception {
    this.setLayout(boxLayout21);
    jLabel1.setBackground(UIManager.getColor("TableHeader.background"));
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setText("Available Diagrams");
    // vertical axis
    boxLayout21.setAxis(1);
    this.setPreferredSize(new Dimension(200, 400));
    sp.addMouseListener(new DiagramSelectionPanel_sp_mouseAdapter(this));
    this.add(jLabel1, null);
    this.add(sp, null);
  }

  // forward clicks on the list to this panel's own mouse listeners
  void currentList_mouseClicked(MouseEvent e) {
    // Calls each of the panel's own listeners with the list's event, so event coordinates are
    // relative to the list.
    Object[] l = this.getMouseListeners();
    for(int i = 0; i < l.length; i++) {
      MouseListener m = (MouseListener) l[i];
      m.mouseClicked(e);
    }
  }
}
