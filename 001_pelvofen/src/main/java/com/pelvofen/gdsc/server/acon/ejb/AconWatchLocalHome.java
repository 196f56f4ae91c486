/*
 * Creates a watch-list entity from a GGSWatchList and finds entities by Integer list ID, all at
 * once, or by user ID.
 */
package com.pelvofen.gdsc.server.acon.ejb;

import com.pelvofen.acon.model.GGSWatchList;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface AconWatchLocalHome extends EJBLocalHome {
    public AconWatchLocal create(GGSWatchList value) throws CreateException;

    public AconWatchLocal findByPrimaryKey(Integer watchListID) throws javax.ejb.FinderException;

    public java.util.Collection findAll() throws javax.ejb.FinderException;

    public java.util.Collection findByUser(String userID ) throws javax.ejb.FinderException;

}
