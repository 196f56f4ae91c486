package com.pelvofen.gdsc.server.graph.ejb;

import com.pelvofen.gdsc.server.paramio.GDSCContainer;

import java.sql.Timestamp;

import javax.ejb.EJBLocalObject;

/**
 * @ejb:interface type="Local"
 *                extends="javax.ejb.EJBLocalObject"
 */
public interface ContainerCacheLocal extends EJBLocalObject
{
	/**
	 * @ejb:interface-method
	 */
    public String getUriString();

	/**
	 * @ejb:interface-method
	 */
    public void setDirty(boolean flag);

	/**
	 * @ejb:interface-method
	 */
    public boolean getDirty();
	
    /**
     * @ejb:interface-method
     */
    public Timestamp getUpdateTimeStamp();

    /**
     * @ejb:interface-method
     */
    public void setUpdateTimeStamp(Timestamp ts);
	
    /**
     * @ejb:interface-method
     */
    public Timestamp getLastAccessTimeStamp();

    /**
     * @ejb:interface-method
     */
    public void setLastAccessTimeStamp(Timestamp ts);

    /**
     * @ejb:interface-method
     */
    public Timestamp getLastReloadTimeStamp();

    /**
     * @ejb:interface-method
     */
    public void setLastReloadTimeStamp(Timestamp ts);
	
	/**
	 * @ejb:interface-method
	 */
	public GDSCContainer getContainer();
	
	/**
	 * @ejb:interface-method
	 */
	public void setContainer(GDSCContainer container);
}
