/*
 * Stores one watch list as a container-managed entity whose content is held as a single XML
 * string. ejbCreate serializes the GGSWatchList with toXMLString, and getValue parses that string
 * back into a new GGSWatchList. The bean has no setValue, so later changes go through the
 * individual setters.
 */
package com.pelvofen.gdsc.server.acon.ejb;

import com.pelvofen.acon.model.GGSWatchList;

import java.io.ByteArrayInputStream;

public abstract class AconWatchBean implements javax.ejb.EntityBean {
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
	 
    transient org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(AconWatchBean.class);

    public GGSWatchList getValue() {
        try {
            GGSWatchList out = new GGSWatchList();
            out.setListID(getWatchListID());
            out.setUserID(getUserID());
            out.setShared(getShared());
            out.setName(getWatchListName());
            try {
            	// The bytes come from the platform default charset. A parse failure or a null spec
            	// is only logged, so the returned list keeps its ID, user, shared flag and name
            	// but lacks the parsed content.
            	out.fromXMLString(new ByteArrayInputStream(getWatchListSpec().getBytes()));
            } catch (Exception ex) {
            	log.error("Problem inflating acon watch from xml string"+ex.toString());
            }
            out.setStatusFlag(102);
            return out;
        } catch (Exception ex) {
            log.error("Exception getting AconWatch ", ex);
            // Only failures outside the XML parsing reach here and yield null.
            return null;
        }
    }

    public java.lang.Integer ejbCreate(GGSWatchList value) throws javax.ejb.CreateException {
        // The list ID becomes the Integer primary key, and ejbCreate returns null as
        // container-managed persistence requires.
        setWatchListID(new Integer(value.getListID()));
        setUserID(value.getUserID());
        setShared(value.isShared());
        setWatchListName(value.getName());
        setWatchListSpec(value.toXMLString());
        return null;
    }

    public void ejbPostCreate(GGSWatchList out1) {
    }

    public void ejbActivate() {
    }

    public void ejbLoad() {
    }

    public void ejbPassivate() {
    }

    public void ejbRemove() {
    }

    public void ejbStore() {
    }

    public void setEntityContext(javax.ejb.EntityContext ctx) {
    }

    public void unsetEntityContext() {
    }
}
