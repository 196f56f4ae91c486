/*
 * Local interface for a watch-list entity, where getValue returns a parsed GGSWatchList but the
 * setters write raw fields. setWatchListSpec therefore needs XML that fromXMLString can parse, or
 * getValue returns the list without its content.
 */
package com.pelvofen.gdsc.server.acon.ejb;

import com.pelvofen.acon.model.GGSWatchList;

import javax.ejb.EJBLocalObject;

public interface AconWatchLocal extends EJBLocalObject {
    public GGSWatchList getValue();
    public abstract void setWatchListID(Integer watchListID);
    public abstract Integer getWatchListID();
    public abstract void setUserID(String userID);
    public abstract String getUserID();
    public abstract void setShared(boolean shared);
    public abstract boolean getShared();
    public abstract void setWatchListName(String watchListName);
    public abstract String getWatchListName();
    public abstract void setWatchListSpec(String watchListSpec);
    public abstract String getWatchListSpec();
}
