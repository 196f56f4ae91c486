/*
 * A side panel listing saved "host:port" entries in a tree under a hidden root, with "+" and "-"
 * buttons to add and remove them. The tree is filled from the LocalProps host list at
 * construction. Adding or removing an entry changes both the tree and that list and saves the
 * properties file right away. Choosing an entry sends "connect <entry>" to the console set with
 * setGGSCIPanel; before that, selections are only printed to standard output.
 */
package com.pelvofen.gdsc.client.ggr.panels;

import com.pelvofen.gdsc.client.ggr.LocalProps;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class HostTreePanel
    extends JPanel implements TreeSelectionListener {
  private static final long serialVersionUID = 7142846089419593503L;

  BorderLayout borderLayout1 = new BorderLayout();
  JPanel buttonPanel = new JPanel();
  JButton addButton = new JButton();
  JButton removeButton = new JButton();
  JScrollPane treeScroll = new JScrollPane();
  JTree treeView = new JTree();
  FlowLayout flowLayout1 = new FlowLayout();
  Border border1;
  /**
   * Stays null until setGGSCIPanel is called; valueChanged does not forward while it is null.
   */
  GGSCIPanel ggsciPanel = null;
  
  public HostTreePanel() {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /* (non-Javadoc)
   * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
   */
  public void valueChanged(TreeSelectionEvent e) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)treeView.
        getLastSelectedPathComponent();
    // Selection was cleared, e.g. after the selected host was removed
    if (node == null) return;
    // The user object is the host string added by getDefaultModel or by the add button.
    String key = node.getUserObject().toString();
    System.out.println("Host chosen: "+key);
    if (ggsciPanel != null) {
      // Known keys reuse their cached connection in GGSCIPanel, while new keys open one.
      ggsciPanel.connectPanel("connect "+key);
      ggsciPanel.requestFocus();
    }
  }

  public DefaultTreeModel getDefaultModel() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("Hosts");
    LocalProps lp = LocalProps.getLocalProps();
    // getHostKeysList creates and stores an empty list if none exists, which
    // removeFromHostKeysList later depends on.
    Iterator it = lp.getHostKeysList().iterator();
    while (it.hasNext()) {
      root.add(new DefaultMutableTreeNode(it.next()));
    }
    DefaultTreeModel model = new DefaultTreeModel(root);
    return model;
  }

  public void setGGSCIPanel(GGSCIPanel ggsciPanel) {
    this.ggsciPanel = ggsciPanel;
  }
  void jbInit() throws Exception {
    border1 = BorderFactory.createLineBorder(Color.gray, 1);
    this.setLayout(borderLayout1);
    // Hiding the root makes each host a top-level row and stops the "Hosts" root from being
    // selected.
    treeView.setRootVisible(false);
    // Single selection ensures that getLastSelectedPathComponent and getSelectionPath refer to
    // only one host.
    treeView.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    treeView.addTreeSelectionListener(this);
    treeView.setModel(getDefaultModel());

    addButton.setText("+");
    removeButton.setText("-");
    buttonPanel.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    treeScroll.setBorder(border1);
    treeScroll.setMinimumSize(new Dimension(150, 23));
    // A preferred width of 150 gives the left side of the frame's split pane its starting width.
    treeScroll.setPreferredSize(new Dimension(150, 384));
    this.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(addButton, null);
    buttonPanel.add(removeButton, null);
    this.add(treeScroll, BorderLayout.CENTER);
    treeScroll.getViewport().add(treeView, null);
    
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        // The input is not checked against a format here; text that is not host:port only fails
        // later, when the connect pattern does not match.
        String host = JOptionPane.showInputDialog("Enter host:port of a ggs manager instance");
        if (host == null) return;
        if (host.trim().length() == 0) return;
        host = host.trim();
        DefaultTreeModel m = (DefaultTreeModel)treeView.getModel();
        DefaultMutableTreeNode r = (DefaultMutableTreeNode)m.getRoot();
        // The new node is appended at the end, while the saved list is sorted, so the tree order
        // can differ from the saved order until the tree is rebuilt. A duplicate entry also adds a
        // second node, even though the list ignores it.
        r.add(new DefaultMutableTreeNode(host));
        // The node was added directly to the root rather than through the model, so reload is
        // needed to make the view show it.
        m.reload(r);
        LocalProps.getLocalProps().addToHostKeysList(host);
        LocalProps.getLocalProps().saveProps();
      }
      
    });
    
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        TreePath tp = treeView.getSelectionPath();
        // Nothing selected, nothing to remove
        if (tp == null) return;
        // The list entry is removed by its string value; if the tree holds two equal nodes, the
        // other one remains shown after the key is gone from the list.
        LocalProps.getLocalProps().removeFromHostKeysList(tp.getLastPathComponent().toString());
        LocalProps.getLocalProps().saveProps();
        DefaultTreeModel m = (DefaultTreeModel)treeView.getModel();
        // removeNodeFromParent tells the view about the change, which also clears the selection.
        m.removeNodeFromParent((DefaultMutableTreeNode)tp.getLastPathComponent());
      }
      
    });
    
  }

}
