/*
 * Stand-in for the JBuilder jbcl BoxLayout2, which no registry serves: a javax.swing.BoxLayout that
 * can be made before its container is known. The axis (BoxLayout.X_AXIS by default) is set with
 * setAxis, and the BoxLayout doing the work is made for the container when it is first laid out.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.io.Serializable;

import javax.swing.BoxLayout;

public class BoxLayout2 implements LayoutManager2, Serializable {

    private static final long serialVersionUID = 6416474961592516405L;

    private int axis = BoxLayout.X_AXIS;
    private transient BoxLayout box;
    private transient Container target;

    public BoxLayout2() {
    }

    public void setAxis(int axis) {
        this.axis = axis;
        box = null;
    }

    private BoxLayout box(Container c) {
        if (box == null || target != c) {
            box = new BoxLayout(c, axis);
            target = c;
        }
        return box;
    }

    public void addLayoutComponent(Component comp, Object constraints) {
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public void layoutContainer(Container parent) {
        box(parent).layoutContainer(parent);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return box(parent).preferredLayoutSize(parent);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return box(parent).minimumLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return box(parent).maximumLayoutSize(parent);
    }

    public float getLayoutAlignmentX(Container parent) {
        return box(parent).getLayoutAlignmentX(parent);
    }

    public float getLayoutAlignmentY(Container parent) {
        return box(parent).getLayoutAlignmentY(parent);
    }

    public void invalidateLayout(Container parent) {
        box(parent).invalidateLayout(parent);
    }
}
