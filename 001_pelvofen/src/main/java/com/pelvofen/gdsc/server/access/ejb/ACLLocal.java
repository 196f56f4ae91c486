/*
 * Local view of one ACL entity keyed by its resource string; getEntries and setEntries expose the
 * raw set of ACLEntryLocal rows, while setACL and getACL convert to and from GDSCACL.
 */
package com.pelvofen.gdsc.server.access.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.security.GDSCACL;

import java.util.Set;

import javax.ejb.EJBLocalObject;

public interface ACLLocal extends EJBLocalObject {
    /**
     * accessors
     */
    public String getResourceString();

    public void setOwner(String owner);
    public String getOwner();

    public Set getEntries ();
    public void setEntries (Set acleSet);

    /**
     * business methods
     */

    public void setACL (GDSCACL acl) throws GDSCException;
    public GDSCACL getACL ();
}
