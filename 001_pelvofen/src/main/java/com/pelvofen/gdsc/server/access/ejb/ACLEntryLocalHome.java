/*
 * Local home for ACLEntry rows: create takes a key the caller chooses, and findByNamePermission
 * returns every row whose principal name and permission class name equal the two arguments.
 */
package com.pelvofen.gdsc.server.access.ejb;

import com.pelvofen.gdsc.common.security.GDSCPermission;
import com.pelvofen.gdsc.common.security.GDSCPrincipal;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ACLEntryLocalHome extends EJBLocalHome {
    public ACLEntryLocal create(Integer pk, GDSCPrincipal p, GDSCPermission perm, boolean isPositive) throws CreateException;

    public ACLEntryLocal findByPrimaryKey(Integer pk) throws FinderException;

    public Collection findByNamePermission(String principalName, String permissionClass) throws FinderException;
}
