/*
 * Holds one user's saved layout for one node: its URI, stage name, position, size and a visibility
 * code. Values arrive through the setters or one of two constructors and are read back through the
 * getters or printed by toString.
 */
package com.pelvofen.gdsc.common.ui.model;

import com.pelvofen.gdsc.common.model.GDSCURI;

import java.io.Serializable;

/** 
 * A serializable class holding a user's position, size and
 * visibility state for a node.
 */ 

public class GDSCNodeState implements Serializable {
    
    private static final long serialVersionUID = -7868632136086888401L;
    /**
     * Visibility codes stored in the visibility field; nothing checks that a stored value is one
     * of these three.
     */
    public static int HIDDEN = 0;
    public static int GREYED = 1;
    public static int VISIBLE = 2;

    String userid;
    GDSCURI uri;
    int x;
    int y;
    int w;
    int h;
    String stageName;

    // one of HIDDEN, GREYED or VISIBLE
    int visibility = GDSCNodeState.VISIBLE;

    /**
     * uri.toString() throws NullPointerException when uri is unset, as after the no-arg
     * constructor. For userid "u", stage "s", x=1, y=2, w=3, h=4 the result is "u - s <uri>
     * (1,2,3,4) visibility: 2".
     */
    public String toString() {
        return userid + " - " + stageName + " " + uri.toString() + " (" + x + "," + y + ","+ w +","+ h + ")"
        + " visibility: " + visibility;
    }

    /**
     * Leaves userid, uri and stageName null, all four ints 0, and visibility VISIBLE.
     */
    public GDSCNodeState() {
    }

    public GDSCNodeState(String userid, GDSCURI nodeuri, String stageName, 
                         int x, int y, int w, int h, int visibility) {
        this.setUserid(userid);
        this.setURI(nodeuri);
        this.setStageName(stageName);
        this.setX(x);
        this.setY(y);
        this.setW(w);
        this.setH(h);
        this.setVisibility(visibility);
    }

    /**
     * Width and height are not passed, so w and h stay 0.
     */
    public GDSCNodeState(String userid, GDSCURI nodeuri, String stageName,  int x, int y, int visibility) {
        this.setUserid(userid);
        this.setURI(nodeuri);
        this.setStageName(stageName);
        this.setX(x);
        this.setY(y);
        this.setVisibility(visibility);
    }

    /**
     * Set this node visibity state.
     * 
     * @param b one of HIDDEN, GREYED or VISIBLE
     */
    public void setVisibility(int b) {
        // Any int is accepted, and toString prints it as a bare number.
        this.visibility = b;
    }

    /**
     * Get this node's visibility state.
     * @return 
     */
    public int getVisibility() {
        return visibility;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public int getH() {
        return h;
    }

    public GDSCURI getURI() {
        return uri;
    }

    public String getUserid() {
        return userid;
    }

    public int getW() {
        return w;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setURI(GDSCURI uri) {
        this.uri = uri;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

}
