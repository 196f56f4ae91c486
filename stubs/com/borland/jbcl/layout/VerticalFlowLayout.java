/*
 * Stand-in for the JBuilder jbcl VerticalFlowLayout, which no registry serves: lays the visible
 * components out in a single column, top to bottom, each at its preferred height and as wide as the
 * column, with hgap at the sides and vgap above, between and below them.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

public class VerticalFlowLayout implements LayoutManager, Serializable {

    private static final long serialVersionUID = -6408254426102961617L;

    private int hgap = 5;
    private int vgap = 5;

    public VerticalFlowLayout() {
    }

    public void setHgap(int hgap) {
        this.hgap = hgap;
    }

    public void setVgap(int vgap) {
        this.vgap = vgap;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int width = parent.getWidth() - in.left - in.right - 2 * hgap;
            int y = in.top + vgap;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    int h = c.getPreferredSize().height;
                    c.setBounds(in.left + hgap, y, Math.max(0, width), h);
                    y += h + vgap;
                }
            }
        }
    }

    private Dimension size(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int w = 0;
            int h = vgap;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible()) {
                    Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                    w = Math.max(w, d.width);
                    h += d.height + vgap;
                }
            }
            return new Dimension(w + 2 * hgap + in.left + in.right, h + in.top + in.bottom);
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }
}
