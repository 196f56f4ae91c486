/*
 * Remote interface extending EJBObject, so every method can also fail with RemoteException when
 * the call crosses to the server. Its methods take a GDSCURI naming a resource and cover
 * permission checks, reading and replacing a GDSCACL, setting an owner, and adding or removing a
 * resource.
 */
package com.pelvofen.gdsc.server.access.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.security.GDSCACL;
import com.pelvofen.gdsc.common.security.GDSCPermission;
import com.pelvofen.gdsc.common.security.GDSCPrincipal;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface AccessController extends EJBObject {
    public boolean isAdmin () throws RemoteException, GDSCException;

    /**
     * Returns nothing, so any outcome other than normal completion reaches the caller only as an
     * exception; canDoMany has the same shape.
     */
    public void canDo (GDSCURI uri, GDSCPermission perm) throws GDSCException, RemoteException;
    
    public void canDoMany (GDSCURI uri, GDSCPermission[] perms) throws GDSCException, RemoteException;
    
    public void setACL (GDSCURI uri, GDSCACL acl) throws GDSCException, RemoteException;
    
    public GDSCACL getACL (GDSCURI uri) throws GDSCException, RemoteException;
    
    public void setOwner (GDSCURI uri, GDSCPrincipal owner) throws GDSCException, RemoteException;

    public void addResource (GDSCURI uri, GDSCPrincipal owner) throws GDSCException, RemoteException;

    public boolean isResourceFor(GDSCURI uri) throws GDSCException, RemoteException;

    public void removeResource (GDSCURI uri) throws GDSCException, RemoteException;
}
