package com.pelvofen.gdsc.common.security;

import java.security.Principal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/** 
 *
 * A GDSC Group represents a named group of GDSC Principals.<p>
 *
 * An example might be a group called ADMIN with principals representing
 * specific inidividual users.
 * 
 * Two groups are equal if they have the same name and the same members.<p>
 *
 * It is possible to make two such objects with the same name that are not
 * equal because they have very different memberships.
 *
 */
public class GDSCGroup extends GDSCPrincipal {

    private static final long serialVersionUID = 1653815797708738382L;
    HashSet members;

    public GDSCGroup(String name) {
        super(name);

        // init members
        members = new HashSet();
    }

    /** 
     * Equals method.
     * This method checks if the other object is the same type and then
     * checks for the same name, the same number of members and if all of
     * this group's members are in that object too.
     * 
     * @param obj 
     * @return 
     */
    public boolean equals(Object obj) {
        if (obj instanceof GDSCGroup) {
            GDSCGroup that = (GDSCGroup)obj;
            // The name comparison calls getName, which is never null for a constructed principal,
            // so it cannot throw here.
            if (!this.getName().equals(that.getName())) {
                return false;
            }

            // Sizes must match first; combined with the loop below this gives set equality,
            // because every member of this set is found in that one.
            if (this.getMembers().size() != that.getMembers().size()) {
                return false;
            }

            // Lodle on - if that doesn't contain a member, it aint equal!
            Iterator it = members.iterator();
            while (it.hasNext()) {
                Object o = it.next();
                if (!that.isMember( (Principal)o)) {
                    return false;
                }
            }
                
            return true;
        }

        return false;
    }

    /**
     * Uses only name and member count, both compared by equals, so equal groups always hash alike;
     * changing membership changes the hash, so a group used as a map key must not be modified.
     */
    public int hashCode() {

        int retval = 833;
        // For example a group named "a" with two members gives (833*37 + 97)*37 + 2 = 1143926.
        retval = retval * 37 + this.getName().hashCode();
        retval = retval * 37 + this.getMembers().size();
        return retval;
    }

    public void addMember(Principal user) {
        // Duplicate members, by their own equals, are ignored by the HashSet.
        members.add(user);
    }

    /** 
     * Remove a GDSCPrincipal from the group.
     * 
     * @param user User to remove
     */
    public void removeMember(Principal user) {
        members.remove(user);
    }

    public boolean isMember(Principal member) {
        return members.contains(member);
    }

    /** 
     * @return A Set of GDSCPrincipals
     */
    public Set getMembers() {
        // Returns the live set, so callers changing it change equality and the hash of this group.
        return members;
    }


    /** 
     * Return a string representation of this group member.
     * 
     * @return 
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("GDSCGroup: " + getName());
        Iterator it = members.iterator();
        while (it.hasNext()) {
            sb.append("\n        Member: " + it.next());
        }
        return sb.toString();
    }

}
