package com.pelvofen.gdsc.server.alerts.ejb;

import com.pelvofen.gdsc.common.model.GDSCAlert;
import com.pelvofen.gdsc.server.account.ejb.AccountLocal;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.FinderException;

/**
 * Local home for alert entities keyed by alert name. Callers pass true for the boolean of the
 * active finders. create takes the account separately because the relationship is assigned in
 * ejbPostCreate.
 */
public interface GGAlertLocalHome extends javax.ejb.EJBLocalHome {

    /* create new GG Alert */
    public GGAlertLocal create( AccountLocal account,  GDSCAlert alert )
    	throws CreateException;

    /* get GG Alert by name */
    public GGAlertLocal findByPrimaryKey(String alertName)
    	throws FinderException;
    
    /* get all alerts belonging to an account */
    public Collection findByAccount( AccountLocal account )
    	throws FinderException;

    /* get all active alerts belonging to an account */
    public Collection findActiveByAccount( AccountLocal account, boolean value )
		throws FinderException;

    /* get all alerts of a given type */
    public Collection findByType( int i )
		throws FinderException;

    /* get all active alerts of a given type */
    public Collection findActiveByType( int i, boolean value)
		throws FinderException;

    /* get all alerts */
    public Collection findAll()
		throws FinderException;

    /* get all active  alerts */
    public Collection findActive(boolean b)
		throws FinderException;

}
