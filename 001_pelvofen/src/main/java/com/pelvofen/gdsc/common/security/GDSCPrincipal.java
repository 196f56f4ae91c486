package com.pelvofen.gdsc.common.security;

import java.io.Serializable;
import java.security.Principal;

/** 
 * This class implements a Principal that supports equality of
 * names used as cannonicals.<p>
 *
 * Two principals are equal iff they have the same name.
 *
 */

public class GDSCPrincipal implements Principal, Serializable {

    private static final long serialVersionUID = 4147096674441315840L;

    String name;

    public GDSCPrincipal(String name) {
        super();
        // A null name becomes "", which is the name that marks the "everyone" entry in an ACL, so
        // a null name grants that entry's role.
        if (null == name) {
            this.name = "";
        }

        else {
            this.name = name;
        }
    }




    /** 
     * Equality test for the GDSCPrincipal object.<p>
     * Principals with the same "cannonical" name are
     * equal.
     *
     * @param obj 
     * @return truth
     */
    public boolean equals(Object obj) {
        if (obj instanceof GDSCPrincipal) {
            GDSCPrincipal that = (GDSCPrincipal)obj;
            // Only the name counts; a GDSCGroup equals a plain GDSCPrincipal of the same name when
            // compared from this side, but not from the group side, so equals is not symmetric
            // across the two classes.
            return this.getName().equals(that.getName());
        }

        return false;
    }


    /** 
     * HashCode for this objct
     */
    public int hashCode() {
        // Name-based, so it agrees with equals; for the name "" this gives 938948*37 = 34741076.
        int retval = 938948;
        retval = retval * 37 + this.getName().hashCode();
        return retval;
    }

    public String toString() {
        return "GDSCPrincipal: " + getName();
    }


    /**
     * Return the name for this principal
     * @return name for this principal
     */
    public String getName() {
        return name;
    }

}
