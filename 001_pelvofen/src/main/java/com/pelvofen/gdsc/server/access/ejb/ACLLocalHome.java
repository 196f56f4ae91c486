/*
 * Local home for ACL entities: create stores a resource and an owner name with no entries, and
 * findByOwner returns every ACL whose owner column equals the name.
 */
package com.pelvofen.gdsc.server.access.ejb;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface ACLLocalHome extends EJBLocalHome {
    public ACLLocal create(String resourceURI, String owner) throws CreateException;
    public ACLLocal findByPrimaryKey(String resourceURI) throws FinderException;
    public Collection findByOwner(String owner) throws FinderException;
}
