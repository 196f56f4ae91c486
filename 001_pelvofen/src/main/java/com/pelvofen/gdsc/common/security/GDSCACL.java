package com.pelvofen.gdsc.common.security;

import com.pelvofen.gdsc.common.model.GDSCURI;

import java.io.Serializable;
import java.security.Principal;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This class implements the Access Control List for GDSC resources.
 * This is used to specify permissions associated with a resource.
 */

public class GDSCACL implements Serializable {

    private static final long serialVersionUID = -8875054916018278338L;
    // for debugging messages.
    transient Logger log = Logger.getLogger(GDSCACL.class);

    // the resource this ACL describes
    GDSCURI resource;

    // the owner of the ACL
    GDSCPrincipal owner;

    // The entries for this ACL. Members of this
    // hash map are principal -> ACL entry
    HashMap entryMap = new HashMap();


    /** 
     * Constructor
     */
    public GDSCACL(GDSCURI target, GDSCPrincipal owner) {
        setResource(target);
        setOwner(owner);
    }


    public GDSCPrincipal getOwner() {
        return owner;
    }

    public GDSCURI getResource() {
        return resource;
    }

    /** 
     * Set the owner
     */
    public void setOwner(GDSCPrincipal owner) {
        this.owner = owner;
    }

    /** 
     * Set the resource
     * 
     * @param resource 
     */
    public void setResource(GDSCURI resource) {
        this.resource = resource;
    }

    /** 
     * Add a principal entry.<p>
     * This replaces any current entry for the same principle.
     * The Principal can not be null.
     * 
     * @param entry 
     */
    public void putEntry(GDSCACLEntry entry) throws IllegalArgumentException {

        // A GDSCPrincipal never has a null name, since its constructor turns null into "", so this
        // check mainly rejects a null principal; a null entry itself fails earlier with a
        // NullPointerException.
        if ((null == entry.getPrincipal()) || (null == entry.getPrincipal().getName())) {
            throw new IllegalArgumentException("Entries must have a principal. A principal name set to the empty string is the entry for 'other'");
        }

        // Keys compare by principal name, so a later entry for a principal with the same name
        // replaces the earlier one even if it is a different object.
        entryMap.put(entry.getPrincipal(), entry);

    }

    /** 
     * Return the entry for a principal.
     * 
     * @param p principal
     * @return the entry, or null if this principal has none
     */
    public GDSCACLEntry getEntry(Principal p) {
        // The containsKey check keeps principals with no entry returning null, the same result a
        // plain get would give.
        if (hasEntryFor(p)) {
            return (GDSCACLEntry)entryMap.get(p);
        }

        return null;
    }

    /** 
     * Does this AC list have an entry for this principal?
     * 
     * @param p principal
     * @return 
     */
    public boolean hasEntryFor(Principal p) {
        return entryMap.containsKey(p);
    }


    /** 
     * Remove an entry for a given principal
     * 
     * @param p principal
     */
    public void removeEntry(Principal p) {
        entryMap.remove(p);
    }

    /** 
     * Get all entries.
     * 
     * @return An iterator the ACLEntries
     */
    public Iterator getEntries() {
        // The iterator runs over the live map values in HashMap order, so output order is not
        // stable and putEntry during iteration fails fast.
        return entryMap.values().iterator();
    }

    /** 
     * To String method displays a simple strimg of the ACL in a readable
     * fashion.
     * @return 
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("GDSCACL: resource: " + getResource()
                  + " owner: " + getOwner());
        Iterator it = getEntries();
        while (it.hasNext()) {
            sb.append("\n" + it.next());
        }
        return sb.toString();
    }

    /** 
     * Some quick tests of this class.
     */
    public static void main(String args[]) {
        Logger log = Logger.getLogger(GDSCACL.class);

        // make a uri
        GDSCURI uri = GDSCURI.getManagerURI("manager-host.example", 2928);

        // Create the owner principal
        // and make a new ACL
        GDSCPrincipal dave = new GDSCPrincipal("owner");
        GDSCACL acl = new GDSCACL(uri, dave);
        log.info("ACL is: \n" + acl + "\n\n");

        // Add an entry for a named principal
        GDSCPrincipal sam = new GDSCPrincipal("member1");
        GDSCACLEntry entry = new GDSCACLEntry(sam);
        acl.putEntry(entry);
        log.info("ACL is now: \n" + acl);

        // Now add a permission for a second principal
        GDSCPrincipal sue = new GDSCPrincipal("member2");
        entry = new GDSCACLEntry(sue);
        entry.addPermission(new GDSCManagerPermission(GDSCManagerPermission.OBSERVABLE));
        acl.putEntry(entry);
        log.info("ACL is now: \n" + acl);

        // add a permission for the first principal too!
        GDSCACLEntry samsentry = acl.getEntry(sam);
        // Re-adding the same permission replaces its flag: false, then true, leaves the entry
        // positive.
        samsentry.addPermission(new GDSCManagerPermission(GDSCManagerPermission.OBSERVABLE), false);
        samsentry.addPermission(new GDSCManagerPermission(GDSCManagerPermission.OBSERVABLE), true);
        // ACCESS_MANAGER is a different key from OBSERVABLE, so the entry now holds two
        // permissions.
        samsentry.addPermission(new GDSCManagerPermission(GDSCManagerPermission.ACCESS_MANAGER));
        log.info("ACL is now: \n" + acl);

        log.warn("Gotta test all this with any new permission classes!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    }
}
