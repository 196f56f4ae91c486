/*
 * Persists one access control list per resource as a container-managed entity keyed by the
 * resource URI string, with an owner name column and a cascading one-to-many relationship to
 * ACLEntry rows. setACL flattens a GDSCACL into one ACLEntry row per principal and permission
 * pair, replacing any earlier rows, and getACL regroups those rows by principal into a new
 * GDSCACL. Both business methods first call connect, which lazily builds the server factory and
 * the ACLEntry home they rely on. Creation from a GDSCACL is split in two: ejbCreate stores the
 * key and owner, then ejbPostCreate passes the whole list to setACL.
 */
package com.pelvofen.gdsc.server.access.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCSecurityException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.security.GDSCACL;
import com.pelvofen.gdsc.common.security.GDSCACLEntry;
import com.pelvofen.gdsc.common.security.GDSCPermission;
import com.pelvofen.gdsc.common.security.GDSCPrincipal;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Set;
import java.util.HashSet;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

import org.apache.log4j.Logger;

/**
 *
 * @ejb.bean
 *  name="ACL"
 *  description="Access control list for resources"
 *  local-jndi-name="gdsc/ACL"
 *  type="CMP"
 *  cmp-version="2.x"
 *  view-type="local"
 *  primkey-field="resourceString"
 *
 * @jboss.entity-command
 *  name="hsqldb-fetch-key"
 *
 * @ejb.transaction
 *  type="Required"
 * 
 * @ejb.persistence
 *  table-name="acl"
 *
 * @ejb.finder
 *  signature="java.util.Collection findByOwner(java.lang.String owner)"
 *  query="SELECT OBJECT(o) FROM ACL o WHERE o.owner = ?1"
 *
 */
public abstract class ACLBean implements EntityBean {
    static Logger log = Logger.getLogger(ACLBean.class);
    /**
     * Built on first use by connect; setACL draws ACLEntry primary keys from it.
     */
    private GDSCServerFactory factory = null;
    /**
     * Looked up through factory in connect and used by setACL to create entry rows.
     */
    private ACLEntryLocalHome aclEntryLocalHome = null;
    

    /**
     * Getters and setters
     */

    /**
     * @ejb.interface-method
     * @ejb.persistence column-name="resourcestring"
     * @ejb.pk-field
     */
    public abstract void setResourceString (String resourceString);

    /**
     * @ejb.interface-method
     * @ejb.persistence column-name="resourcestring"
     */
    public abstract String getResourceString();


    /**
     * @ejb.interface-method
     * @ejb.persistence column-name="owner"
     */
    public abstract void setOwner (String owner);

    /**
     * @ejb.interface-method
     * @ejb.persistence column-name="owner"
     */
    public abstract String getOwner ();


    /**
     * @ejb.interface-method
     * @ejb.relation
     *  name="acl-entries"
     *  role-name="acls-for-entry"
     *  cascade-delete="yes"
     *  target-ejb="ACLEntry"
     *  target-role-name="entry-for-acl"
     *  target-cascade-delete="yes"
     *  target-multiple="yes"
     *
     * @jboss.relation
     *  fk-column="aclentry"
     *  related-pk-field="id"
     */
    public abstract Set getEntries ();

    public abstract void setEntries (Set acleSet);



    /**
     * Creation
     *
     * @ejb.create-method
     **/
    public String ejbCreate (String resourceURI, String owner) throws CreateException {
	setResourceString(resourceURI);
	setOwner(owner);
	// A CMP entity's ejbCreate returns null; the container takes the primary key from the
	// resourceString field.
	return(null);
    }
    
    /**
     * @ejb.create-method
     **/
    public String ejbCreate (GDSCACL acl) throws CreateException{
	try {
	    // The key and owner are set here; the entries are set in ejbPostCreate, where relationships may be used.
	    setResourceString(acl.getResource().toString());
	    setOwner(acl.getOwner().getName());
	    return(null);
	} catch (Exception e) {
	    // Any failure, such as a null resource or owner, is rethrown as CreateException carrying
	    // only the message.
	    throw new CreateException(e.getMessage());
	}
    }

    /**
     * This creation path leaves the entry set empty.
     */
    public void ejbPostCreate(String resourceURI, String owner) throws CreateException {}

    public void ejbPostCreate(GDSCACL acl) throws CreateException {
	try {
	    // Relationship fields can be set only once the entity exists, so the entries are written
	    // here through setACL.
	    setACL(acl);
	} catch (Exception e) {
	    throw new CreateException(e.getMessage());
	}
    }

    public void ejbActivate() throws EJBException, RemoteException {}

    public void ejbLoad() throws EJBException, RemoteException {}

    public void ejbPassivate() throws EJBException, RemoteException {}

    public void ejbRemove() throws RemoveException, EJBException, RemoteException {}

    public void ejbStore() throws EJBException, RemoteException {}

    public void setEntityContext(EntityContext ctx) throws EJBException, RemoteException {}

    public void unsetEntityContext() throws EJBException, RemoteException {}

    /**
     * business methods
     */

    /**
     * @ejb.interface-method
     */

    public void setACL (GDSCACL acl) throws GDSCException {
	// Must run first, because the loops below use factory and aclEntryLocalHome.
	connect();

	// The resource string is the primary key and cannot change, so an ACL for any other resource
	// is refused with GDSCSecurityException before anything is altered.
	if (!getResourceString().equals(acl.getResource().toString())) {
	    String resource = getResourceString();
	    log.error("Attempted to set a new acl for: " + resource + " with: " + acl);
	    throw new GDSCSecurityException("Attempted to set an acl with a differing resource");
	}
	setOwner(acl.getOwner().getName());
	
	///throw out all the old list entries
	Iterator it = getEntries().iterator();
	while (it.hasNext()) {
	    ACLEntryLocal local = (ACLEntryLocal)it.next();
	    try {
		// The entry is detached through the iterator before its entity is removed, so the
		// relationship collection is changed only through the iterator while it is walked. A
		// failed removal is logged and the loop goes on.
		it.remove();
		local.remove();
	    } catch (Exception e) {
		String resource = getResourceString();
		log.error("Failed to remove local entry for: " + resource);
	    }
	}
	
	//add all the new list entries
	Set entries = new HashSet();
	// Each stored row holds one permission, so an entry for principal P with permissions read and
	// write becomes two ACLEntry rows, both naming P.
	it = acl.getEntries();
	while (it.hasNext()) {
	    GDSCACLEntry entry = (GDSCACLEntry)it.next();
	    Iterator perms = entry.getPermissions();
	    while (perms.hasNext()) {
		GDSCPermission perm = (GDSCPermission)perms.next();
		try {
		    // Each row gets a new key from the factory counter named after the aclentry table.
		    Integer pk = factory.getNextAutoIncInteger("aclentry");
		    if (log.isDebugEnabled()) {
			log.debug("doing create on aclEntryLocalHome");
		    }
		    ACLEntryLocal el = aclEntryLocalHome.create(pk,entry.getPrincipal(),perm,entry.isPermissionPositive(perm));
		    if (log.isDebugEnabled()) {
			String princString = el.getPrincipal().toString();
			String permString = el.getPermission().toString();
			log.debug("ACLEntryLocal is: " + princString + " " + permString);
		    }
		    entries.add(el);
		} catch (Exception e) {
		    String resource = getResourceString();
		    // A failed row is logged and skipped; the remaining permissions are still stored, and
		    // the set written below holds only the rows that were created.
		    log.error("failed to add new ACL entry on: " + resource + " entry is: " + entry, e);
		}
	    }
	}
	setEntries(entries);
    }

    /**
     * @ejb.interface-method
     */

    public GDSCACL getACL () {
	connect();
	GDSCURI uri = null;
	try {
	    // The stored key is parsed back into a GDSCURI; a value that no longer parses aborts the
	    // call with EJBException.
	    uri = new GDSCURI(getResourceString());
	} catch (Exception e) {
	    log.error("Got a malformed uri out of the db. Weird.",e);
	    throw new EJBException("Tried to restore a malformed uri: " + getResourceString());
	}
	// Only the owner's name is stored, so the owner comes back as a plain GDSCPrincipal.
	GDSCPrincipal owner = new GDSCPrincipal(getOwner());
	
	GDSCACL out = new GDSCACL(uri,owner);
	
	Iterator it = getEntries().iterator();
	while (it.hasNext()) {
	    ACLEntryLocal local = (ACLEntryLocal)it.next();
	    GDSCPrincipal p = local.getPrincipal();
	    GDSCACLEntry entry = null;
	    // Rows for the same principal are merged: for the two rows of P above, the first creates
	    // P's entry and the second adds its permission to that same entry.
	    if (out.hasEntryFor(p)) {
		entry = out.getEntry(p);
	    } else {
		entry = new GDSCACLEntry(local.getPrincipal());
		out.putEntry(entry);
	    }
	    entry.addPermission(local.getPermission(), local.getIsPositivePermission());
	}
	return(out);
    }
    
    
    /**
     * Keeps the factory and home in instance fields, so later calls on the same instance skip the
     * lookup; a lookup failure becomes EJBException.
     */
    private void connect () {
	if (factory == null) {
	    factory = new GDSCServerFactory();
	}
	if (aclEntryLocalHome == null) {
	    try {
		aclEntryLocalHome = factory.getACLEntryLocalHome();
	    } catch (Exception e) {
		log.error("Failed to get ACLEntryLocalHome", e);
		throw new EJBException("Failed to get ACLEntryLocalHome: " + e.getMessage());
	    }
	}
    }
    

}
