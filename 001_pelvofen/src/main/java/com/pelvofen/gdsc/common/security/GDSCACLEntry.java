package com.pelvofen.gdsc.common.security;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/** 
 *
 * This class implements and ACL entry for a named user, group or for "everyone" 
 * (indicating all in the ACL entry.<p>
 *
 * The "Everyone" class is signalled with by an empty name for the principle. That is
 * the principle is a new principle (GDSCPrincipal) with a name set to the empty string:
 * "".<p>
 * If the name of the principal is "" it is assumed to be the wildcard/everyone name.<p>
 *
 */
public class GDSCACLEntry implements Serializable {

    private static final long serialVersionUID = 2880191807400654197L;
    /**
     * Transient like the ACL logger, so after deserialization log is null and the catch block in
     * toString would throw.
     */
    transient Logger log = Logger.getLogger(GDSCACLEntry.class);

    // the principal this entry applies to
    GDSCPrincipal principal = null;

    // map of the permissions
    TreeMap permMap = new TreeMap();

    /** 
     * Constructor 
     * @param principal principal this entry applies to
     */
    public GDSCACLEntry(GDSCPrincipal principal) {
        setPrincipal(principal);
    }

    /** 
     * Is this ACL entry for the "everyone" principle?
     * This is signalled by the principal name being set 
     * to the empty string.
     */
    public boolean isAny() {
        // Comparing from the literal side avoids a null receiver, but a null principal still
        // throws here.
        if ("".equals(this.principal.getName())) {
            return true;
        }
        return false;
    }

    /** 
     * Return the principal
     */
    public GDSCPrincipal getPrincipal() {
        return principal;
    }

    /** 
     * Set the principal
     * 
     * @param principal 
     */
    public void setPrincipal(GDSCPrincipal principal) {
        this.principal = principal;
    }


    /** 
     * Add a permission to this ACL.<p>
     * 
     * If the permission is new, then it is saved with the given
     * positive or negative flag.<p>
     * 
     * If the permission matches a permission in the ACL then the current
     * value is replace (regardless if it was positive or negative).
     * 
     * @param permission permission to add to the ACL
     * @param isPositive Does this permission negate or support something?
     */
    public void addPermission(GDSCPermission permission, boolean isPositive) {
        // Flags are stored as Boolean; a later put with an equal permission replaces the flag and
        // keeps the existing key object.
        permMap.put(permission, new Boolean(isPositive));
    }

    /** 
     * Add a permission entry. Convenience methods which sets the isPositive flag
     * to true.
     * @see #addPermission(GDSCPermission, boolean)
     */
    public void addPermission(GDSCPermission permission) {
        this.addPermission(permission, true);
    }

    /** 
     * Does this entry specifiy a positive permission?
     * 
     * @param perm permission of interest.
     * @return true if the permission is present and positive
     */
    public boolean isPermissionPositive (GDSCPermission perm) {
        Boolean out = (Boolean)permMap.get(perm);
        if (null == out) {
            // An absent permission reads as false, the same as an explicit negative one; use
            // hasPermission to tell them apart.
            return false;
        }
        return out.booleanValue();
    }

    /** 
     * @return An iterator of the permission objects
     */
    public Iterator getPermissions() {
        return permMap.keySet().iterator();
    }

    /** 
     * Does the ACL entry have a permission?
     * 
     * @param perm permission to check for.
     * @return 
     */
    public boolean hasPermission(GDSCPermission perm) {
        return permMap.containsKey(perm);
    }

    /** 
     * Remove the permission if it's there. Fails silently if it is not there
     * to remove.
     * 
     * @param perm permission to remove
     */
    public void removePermission(GDSCPermission perm) {
        permMap.remove(perm);
    }

    /** 
     * Create and return a string representation of this object.<p>
     * 
     * This is just for debugging purposes.
     * 
     * @return A string rep of this entry.
     */
    public String toString () {
        StringBuffer out = new StringBuffer();
        out.append("GDSCACLEntry: principal: " + getPrincipal().getName());
        Iterator it = getPermissions();
        while (it.hasNext()) {
            try {
                GDSCPermission p = (GDSCPermission)it.next();
                // isPermissionPositive looks the key up again in the same map, so each line costs
                // one extra tree lookup.
                out.append("\n            " + p.toString() + " isPositive: " + isPermissionPositive(p));
            }
            catch (Exception e) {
                // toss: this should never happen
                log.error("Got a permission doesn't exsist even though we just got it: ", e);
            }
        }
        return out.toString();
    }

}
