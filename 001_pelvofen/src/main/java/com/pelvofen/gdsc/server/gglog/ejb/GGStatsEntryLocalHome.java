/*
 * Local home for stats samples: create goes through GGStatsEntryBean.ejbCreate, findByPrimaryKey
 * uses the Integer sequence number, and findForChart returns an untyped Collection for a
 * measurement and URI string.
 */
package com.pelvofen.gdsc.server.gglog.ejb;

import com.pelvofen.gdsc.common.model.GDSCTimeStatsEntry;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface GGStatsEntryLocalHome extends EJBLocalHome {
    public GGStatsEntryLocal create(GDSCTimeStatsEntry value) throws CreateException;

    public GGStatsEntryLocal findByPrimaryKey(Integer seqNum) throws FinderException;

    public Collection findForChart(int measurement, String uriString) throws FinderException;
    
}
