/*
 * Stores one ACL row as a container-managed entity: a single principal, a single permission and a
 * positive flag, keyed by an Integer the caller supplies. The principal is flattened into a name
 * and a type code, and the permission into its class name, type and value; getPrincipal and
 * getPermission rebuild objects from those columns. The entity sets no relationship itself; the
 * owning ACL links its rows through its entries set.
 */
package com.pelvofen.gdsc.server.access.ejb;

import com.pelvofen.gdsc.common.security.GDSCGroup;
import com.pelvofen.gdsc.common.security.GDSCPermission;
import com.pelvofen.gdsc.common.security.GDSCPrincipal;
import com.pelvofen.gdsc.common.security.GDSCSecurityFactory;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

import org.apache.log4j.Logger;

/**
 * @ejb.bean
 *  name="ACLEntry"
 *  description="Entry object for ACL"
 *  local-jndi-name="gdsc/ACLEntry"
 *  type="CMP"
 *  cmp-version="2.x"
 *  primkey-field="id"
 *  view-type="local"
 *
 * @jboss.entity-command
 *  name="hsqldb-fetch-key"
 *
 * @ejb.transaction
 *  type="Required"
 * 
 * @ejb.persistence
 *  table-name="aclentry"
 *
 * @ejb.finder
 *  signature="java.util.Collection findByNamePermission(java.lang.String principalname,java.lang.String permissionclass)"
 *  query="SELECT OBJECT(o) FROM ACLEntry o WHERE o.principalName = ?1 AND o.permissionClass = ?2"
 *
 */
public abstract class ACLEntryBean implements EntityBean {
    static Logger log = Logger.getLogger(ACLEntryBean.class);
    
    /**
     * Getters and setters
     */
    /**
     * @ejb.interface-method
     * @ejb.persistence column-name="id"
     * @ejb.pk-field
     */
    public abstract Integer getId ();
    public abstract void setId (Integer pk);
    
    /**
     * Principal
     */

    /**
     * @ejb.persistence column-name="principalstring"
     */
    public abstract String getPrincipalName ();
    public abstract void setPrincipalName(String principalName);


    /**
     * Principal type: 1 for a group, 0 otherwise.
     *
     * @ejb.persistence column-name="principaltype"
     */
    public abstract int getPrincipalType ();
    public abstract void setPrincipalType (int principalType);



    /**
     * @ejb.interface-method
     */
    public GDSCPrincipal getPrincipal() {
	// Only type 1 yields a GDSCGroup; 0 or any other stored value yields a plain GDSCPrincipal.
	switch (this.getPrincipalType()) {
	case 1:
	    return(new GDSCGroup(this.getPrincipalName()));
	default:
	    return(new GDSCPrincipal(this.getPrincipalName()));
	}
    }

    /**
     * @ejb.interface-method
     */    
    public void setPrincipal(GDSCPrincipal p) {
	this.setPrincipalName(p.getName());
	// Must stay in step with getPrincipal: a GDSCGroup is saved as type 1 so that it comes back as
	// a group.
	if (p instanceof GDSCGroup) {
	    this.setPrincipalType(1);
	} else {
	    this.setPrincipalType(0);
	}
    }


    /**
     * Creation
     *
     * @ejb.create-method
     **/
    public Integer ejbCreate (Integer pk, GDSCPrincipal p, GDSCPermission perm, boolean isPositive) throws CreateException {
	// The key is set first, then the principal and permission setters fill their columns.
	// Returning null lets the container use the id field as the key.
	this.setId(pk);
	if (log.isDebugEnabled()) {
	    log.debug("Setting principal: " + p);
	}
	this.setPrincipal(p);
	if (log.isDebugEnabled()) {
	    log.debug("Setting permission: " + perm);
	}
	this.setPermission(perm);
	this.setIsPositivePermission(isPositive);
	return(null);
    }


    /**
     * Empty, because the link to the owning ACL is made by ACLBean through setEntries.
     */
    public void ejbPostCreate (Integer pk, GDSCPrincipal p, GDSCPermission perm, boolean isPositive) throws CreateException {
    }

    public void ejbActivate() throws EJBException, RemoteException {}

    public void ejbLoad() throws EJBException, RemoteException {}

    public void ejbPassivate() throws EJBException, RemoteException {}

    public void ejbRemove() throws RemoveException, EJBException, RemoteException {}

    public void ejbStore() throws EJBException, RemoteException {}

    public void setEntityContext(EntityContext ctx) throws EJBException, RemoteException {}

    public void unsetEntityContext() throws EJBException, RemoteException {}

    /**
     * Container Managed Persistence for Permission
     */

    /**
     * @ejb.persistence column-name="permissionclass"
     */
    public abstract String getPermissionClass();
    public abstract void setPermissionClass(String permissionClass);

    /**
     * @ejb.persistence column-name="permissiontype"
     */
    public abstract int getPermissionType();
    public abstract void setPermissionType(int permissionType);

    /**
     * @ejb.persistence column-name="permissionvalue"
     */
    public abstract String getPermissionValue();
    public abstract void setPermissionValue(String permissionValue);

    /**
     * @ejb.persistence column-name="ispositivepermission"
     */
    public abstract boolean getIsPositivePermission();
    /**
     * @ejb.interface-method
     */
    public abstract void setIsPositivePermission(boolean isPositive);


    /**
     * Methods for handling GDSCPermission
     */


    /**
     *
     * @ejb.interface-method
     */
    public void setPermission(GDSCPermission perm) {
	// The runtime class name is stored so that getPermission can later instantiate the same
	// permission class.
	this.setPermissionClass(perm.getClass().getName());
	this.setPermissionType(perm.getType());
	this.setPermissionValue(perm.getValue());
    }
    /**
     *
     * @ejb.interface-method
     */ 
    public GDSCPermission getPermission() {
	try {
	    // Rebuilds the permission from its class name, then restores its type and value; any
	    // failure, such as a class that can no longer be loaded, becomes EJBException.
	    GDSCPermission perm = GDSCSecurityFactory.getPermissionForName(this.getPermissionClass());
	    perm.setType(this.getPermissionType());
	    perm.setValue(this.getPermissionValue());
	    return(perm);
	} catch (Exception e) {
	    throw new EJBException("Couldn't load permission class: " + e.getMessage());
	}
    }


}
