/*
 * Stand-in for the JBuilder jbcl PaneLayout, which no registry serves: a LayoutManager2 that splits
 * the container among named panes. The first pane fills the container; each later pane splits a
 * pane already placed, taking its PaneConstraints proportion of that pane's width (LEFT, RIGHT) or
 * height (TOP, BOTTOM) on that side. Of the two names in the constraints, the one already placed is
 * the pane split and the other names the new pane, since the callers give them in either order.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PaneLayout implements LayoutManager2, Serializable {

    private static final long serialVersionUID = -2915934446411012327L;

    /** A leaf holds one component; a split holds two nodes, first being the left or top one. */
    static class Node implements Serializable {
        private static final long serialVersionUID = 1L;
        Component comp;
        Node parent, first, second;
        boolean horizontal;
        float firstShare;
    }

    private Node root;
    /** pane name -> leaf */
    private final Map panes = new HashMap();

    public void addLayoutComponent(Component comp, Object constraints) {
        PaneConstraints pc = constraints instanceof PaneConstraints ? (PaneConstraints) constraints
                : new PaneConstraints(String.valueOf(System.identityHashCode(comp)), null,
                        PaneConstraints.RIGHT, 0.5f);
        String name = pc.name;
        String target = pc.splitComponentName;
        if (panes.containsKey(name) && !panes.containsKey(target)) {
            name = pc.splitComponentName;
            target = pc.name;
        }
        if (panes.containsKey(name)) {
            removeLayoutComponent(((Node) panes.get(name)).comp);
        }
        Node leaf = new Node();
        leaf.comp = comp;
        panes.put(name, leaf);
        if (root == null) {
            root = leaf;
            return;
        }
        Node old = (Node) panes.get(target);
        if (old == null || old == leaf) {
            old = root;
        }
        String pos = pc.position == null ? PaneConstraints.RIGHT : pc.position;
        boolean newFirst = pos.equalsIgnoreCase(PaneConstraints.LEFT) || pos.equalsIgnoreCase(PaneConstraints.TOP);
        float share = Math.max(0f, Math.min(1f, pc.proportion));
        Node split = new Node();
        split.horizontal = !(pos.equalsIgnoreCase(PaneConstraints.TOP) || pos.equalsIgnoreCase(PaneConstraints.BOTTOM));
        split.first = newFirst ? leaf : old;
        split.second = newFirst ? old : leaf;
        split.firstShare = newFirst ? share : 1f - share;
        replace(old, split);
        old.parent = split;
        leaf.parent = split;
    }

    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, null);
    }

    public void removeLayoutComponent(Component comp) {
        for (Iterator it = panes.values().iterator(); it.hasNext();) {
            Node leaf = (Node) it.next();
            if (leaf.comp != comp) {
                continue;
            }
            it.remove();
            if (leaf.parent == null) {
                root = null;
            } else {
                replace(leaf.parent, leaf.parent.first == leaf ? leaf.parent.second : leaf.parent.first);
            }
            return;
        }
    }

    /** Puts node where old stands in the tree. */
    private void replace(Node old, Node node) {
        Node p = old.parent;
        node.parent = p;
        if (p == null) {
            root = node;
        } else if (p.first == old) {
            p.first = node;
        } else {
            p.second = node;
        }
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            place(root, in.left, in.top, parent.getWidth() - in.left - in.right,
                    parent.getHeight() - in.top - in.bottom);
        }
    }

    private void place(Node n, int x, int y, int w, int h) {
        if (n == null) {
            return;
        }
        if (n.comp != null) {
            n.comp.setBounds(x, y, Math.max(0, w), Math.max(0, h));
        } else if (n.horizontal) {
            int w1 = Math.round(w * n.firstShare);
            place(n.first, x, y, w1, h);
            place(n.second, x + w1, y, w - w1, h);
        } else {
            int h1 = Math.round(h * n.firstShare);
            place(n.first, x, y, w, h1);
            place(n.second, x, y + h1, w, h - h1);
        }
    }

    private Dimension size(Node n, boolean preferred) {
        if (n == null) {
            return new Dimension();
        }
        if (n.comp != null) {
            return preferred ? n.comp.getPreferredSize() : n.comp.getMinimumSize();
        }
        Dimension a = size(n.first, preferred);
        Dimension b = size(n.second, preferred);
        return n.horizontal ? new Dimension(a.width + b.width, Math.max(a.height, b.height))
                : new Dimension(Math.max(a.width, b.width), a.height + b.height);
    }

    private Dimension withInsets(Container parent, Dimension d) {
        Insets in = parent.getInsets();
        return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return withInsets(parent, size(root, true));
    }

    public Dimension minimumLayoutSize(Container parent) {
        return withInsets(parent, size(root, false));
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public void invalidateLayout(Container target) {
    }
}
