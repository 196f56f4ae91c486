/*
 * Creates process entities from a GGSProcess and finds them by key, by common name, by common and
 * process name, or by those two plus process type.
 */
package com.pelvofen.gdsc.server.acon.ejb;

import com.pelvofen.acon.model.GGSProcess;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

/**
 * Local home interface for AconProcs.
 */
public interface AconProcsLocalHome extends EJBLocalHome {
    public AconProcsLocal create(GGSProcess value) throws CreateException;

    public AconProcsLocal findByPrimaryKey(String commonName) throws FinderException;

    /**
     * The collection finders return an empty Collection when nothing matches, while
     * findByPrimaryKey throws a FinderException instead.
     */
    public java.util.Collection findAll() throws FinderException;

    public java.util.Collection findByCommonName(String commonName) throws FinderException;

    public java.util.Collection findByNames(String commonName, String processName) throws FinderException;

    public java.util.Collection findByNamesAndType(String commonName, String processName, String processType) throws FinderException;
}
