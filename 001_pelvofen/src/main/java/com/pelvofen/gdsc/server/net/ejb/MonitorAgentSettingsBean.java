/*
 * Container-managed entity bean that holds the monitor agent settings. The container supplies the
 * abstract accessors, and setValue and getValue convert between those fields and a
 * GDSCMonitorAgentSettings transfer object. The boolean ignore-old-alert-events flag is stored as
 * the string "t" or "f". The controller bean uses only primary key 1 and creates that row through
 * ejbCreate when it is missing.
 */
package com.pelvofen.gdsc.server.net.ejb;

import com.pelvofen.gdsc.common.model.GDSCMonitorAgentSettings;

public abstract class MonitorAgentSettingsBean implements javax.ejb.EntityBean {

	/**
	 * @ejb:interface-method view-type="local"
	 * @ejb:pk-field
	 * @ejb:persistent-field
     * @ejb:interface-method
     */
    public abstract void setPk(java.lang.Integer pk);
    /**
     * @ejb:interface-method 
     */
    public abstract java.lang.Integer getPk();
    
    
    /**
     * Just sets the persistent bean variables from the given parameter object.
     * @ejb:interface-method view-type="local"
     */
    public void setValue(GDSCMonitorAgentSettings in) {
    	// Copies each numeric field and then maps the boolean to "t" or "f". A null argument
    	// throws NullPointerException.
    	setLogPurgeHours(in.getLogPurgeHours());
    	setGoBackHours(in.getGoBackHours());
    	setHostWaitSecs(in.getHostWaitSecs());
    	setIgnoreMinutes(in.getIgnoreMinutes());
    	if (in.isIgnoreOldAlertEvents()) {
    		setIgnoreOldAlertEvents("t");
    	}
    	else {
    		setIgnoreOldAlertEvents("f");    		
    	}
    }

    /**
     * Gets a transfer object containing the settings stored in this persistent object instance.
     * @ejb:interface-method view-type="local"
     */
    public GDSCMonitorAgentSettings getValue() {
    	// Builds a fresh transfer object on each call, so later changes to the returned object do
    	// not touch the stored fields.
    	GDSCMonitorAgentSettings out = new GDSCMonitorAgentSettings();
    	out.setLogPurgeHours(getLogPurgeHours());
    	out.setGoBackHours(getGoBackHours());
    	out.setHostWaitSecs(getHostWaitSecs());
    	out.setIgnoreMinutes(getIgnoreMinutes());
    	// Any stored text other than "t" or "T", including null, reads back as false.
    	out.setIgnoreOldAlertEvents("t".equalsIgnoreCase(getIgnoreOldAlertEvents()));
    	return out;
    }

    /**
     * @ejb:persistent-field
     * @ejb:interface-method view-type="local" 
     */
    public abstract void setLogPurgeHours(int LogPurgeHours);

    /**
     * @ejb:interface-method 
     */
    public abstract int getLogPurgeHours();

    /**
     * @ejb:persistent-field
     * @ejb:interface-method view-type="local" 
     */
    public abstract void setGoBackHours(int goBackHours);

    /**
     * @ejb:interface-method 
     */
    public abstract int getGoBackHours();

    /**
     * @ejb:persistent-field
     * @ejb:interface-method view-type="local" 
     */
    public abstract void setHostWaitSecs(int hostWaitSecs);

    /**
     * @ejb:interface-method 
     */
    public abstract int getHostWaitSecs();

    /**
	 * @ejb:persistent-field
     * @ejb:interface-method view-type="local"
	 */
	public abstract String getIgnoreOldAlertEvents();

	/**
	 * @ejb:interface-method view-type="local"
	 */
	public abstract void setIgnoreOldAlertEvents(String ignoreOld);

	/**
	 * @ejb:persistent-field
     * @ejb:interface-method view-type="local"
	 */
	public abstract int getIgnoreMinutes();

	/**
	 * @ejb:interface-method view-type="local"
	 */
	public abstract void setIgnoreMinutes(int ignoreMinutes);



    /**
     * @ejb:create-method
     */
    public java.lang.Integer ejbCreate(java.lang.Integer pk, 
    							int LogPurgeHours, 
    							int goBackHours, 
    							int hostWaitSecs, 
    							String ignoreOldAlertEvents,
    							int ignoreMinutes)
        throws javax.ejb.CreateException {
    	// Sets every persistent field from the arguments, starting with pk. The ignore flag is
    	// stored as given, so callers must pass "t" or "f", as setMonitorAgentSettings does.
    	setPk(pk);
    	setLogPurgeHours(LogPurgeHours);
    	setGoBackHours(goBackHours);
    	setHostWaitSecs(hostWaitSecs);
    	setIgnoreOldAlertEvents(ignoreOldAlertEvents);
    	setIgnoreMinutes(ignoreMinutes);
    	// Returning null follows the container-managed convention: the container takes the primary
    	// key from the pk field.
    	return null;
    }

    /**
     * Takes the same arguments as ejbCreate, as the container requires, and has no work to do
     * after creation.
     */
    public void ejbPostCreate(java.lang.Integer pk, 
						int LogPurgeHours, 
						int goBackHours, 
						int hostWaitSecs, 
						String ignoreOldAlertEvents,
						int ignoreMinutes)
        throws javax.ejb.CreateException {

    }

    public void ejbActivate()
        throws javax.ejb.EJBException, java.rmi.RemoteException {
    }

    /**
     * Left empty because the container loads and stores the persistent fields itself.
     */
    public void ejbLoad()
        throws javax.ejb.EJBException, java.rmi.RemoteException {
    }

    public void ejbPassivate()
        throws javax.ejb.EJBException, java.rmi.RemoteException {
    }

    public void ejbRemove()
        throws javax.ejb.RemoveException, javax.ejb.EJBException,
            java.rmi.RemoteException {
    }

    public void ejbStore()
        throws javax.ejb.EJBException, java.rmi.RemoteException {
    }

    /**
     * The entity context is not kept, since no method here uses it.
     */
    public void setEntityContext(javax.ejb.EntityContext entityContext)
        throws javax.ejb.EJBException, java.rmi.RemoteException {
    }

    public void unsetEntityContext()
        throws javax.ejb.EJBException, java.rmi.RemoteException {
    }

    
}
