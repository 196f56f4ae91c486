/*
 * Stand-in for the JBuilder jbcl PaneConstraints, which no registry serves: where PaneLayout puts a
 * pane. The pane named here splits the pane named splitComponentName and takes the given proportion
 * of it on the side named by position; the first pane is added with ROOT and fills the container.
 * The callers give the two names in either order (see PaneLayout).
 */
package com.borland.jbcl.layout;

import java.io.Serializable;

public class PaneConstraints implements Serializable {

    private static final long serialVersionUID = 4183375066206235113L;

    public static final String TOP = "Top";
    public static final String BOTTOM = "Bottom";
    public static final String LEFT = "Left";
    public static final String RIGHT = "Right";
    public static final String ROOT = "Root";

    String name;
    String splitComponentName;
    String position;
    float proportion;

    public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
        this.name = name;
        this.splitComponentName = splitComponentName;
        this.position = position;
        this.proportion = proportion;
    }
}
