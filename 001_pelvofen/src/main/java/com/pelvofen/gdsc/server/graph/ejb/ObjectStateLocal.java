package com.pelvofen.gdsc.server.graph.ejb;

import javax.ejb.EJBLocalObject;

/**
 * @ejb:interface type="Local"
 *                extends="javax.ejb.EJBLocalObject"
 */
public interface ObjectStateLocal extends EJBLocalObject
{
	/**
	 * @ejb:interface-method
	 */
    public String getUri();
    
	/**
	 * @ejb:interface-method
	 */
    public boolean getDirty();
    
    /**
     * @ejb:interface-method
     */
    public void setDirty(boolean dirty);

	/**
     * @ejb:interface-method
     */
    public String getStatus();
	
    /**
     * @ejb:interface-method
     */
    public void setStatus(String status);
	
    /**
     * @ejb:interface-method
     */
    public String getLastCheckpointLag();
	
    /**
     * @ejb:interface-method
     */
    public void setLastCheckpointLag(String lag);   
    
    /**
     * @ejb:interface-method
     */
    public String getLastRecordTime();
	
    /**
     * @ejb:interface-method
     */
    public void setLastRecordTime(String recordtime);
    
    /**
     * @ejb:interface-method
     */
    public String getStartTimestamp();
	
    /**
     * @ejb:interface-method
     */
    public void setStartTimestamp(String startts);
    
    /**
     * @ejb:interface-method
     */
    public String getStatusTimestamp();
	
    /**
     * @ejb:interface-method
     */ 
	public void setStatusTimestamp(String statusts);
	
	
}
