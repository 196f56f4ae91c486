/*
 * Local view of one ACLEntry row, offering its key plus principal, permission and positive-flag
 * accessors that convert between objects and stored columns; ACLBean reads rows through it in
 * getACL.
 */
package com.pelvofen.gdsc.server.access.ejb;

import com.pelvofen.gdsc.common.security.GDSCPermission;
import com.pelvofen.gdsc.common.security.GDSCPrincipal;

import javax.ejb.EJBLocalObject;

public interface ACLEntryLocal extends EJBLocalObject {
    /**
     * Getters
     */
    public Integer getId();
    /**
     * Accessors for principal
     */
    public GDSCPrincipal getPrincipal();
    public void setPrincipal(GDSCPrincipal p);
    /**
     * Accessors for Permission
     */
    public boolean getIsPositivePermission();
    public void setIsPositivePermission(boolean isPositive);
    public void setPermission(GDSCPermission perm);
    public GDSCPermission getPermission();
}
