/*
 * Stand-in for the JBuilder jbcl XYConstraints, which no registry serves: the position (x, y) and
 * size (width, height) of a component, as NGConstraints extends it.
 */
package com.borland.jbcl.layout;

import java.io.Serializable;

public class XYConstraints implements Serializable {

    private static final long serialVersionUID = -2766128946580447093L;

    public int x;
    public int y;
    public int width;
    public int height;

    public XYConstraints() {
    }

    public XYConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
