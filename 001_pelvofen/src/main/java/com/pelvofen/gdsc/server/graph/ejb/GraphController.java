package com.pelvofen.gdsc.server.graph.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCDataStore;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCGraphModel;
import com.pelvofen.gdsc.common.model.GDSCMap;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCReplicator;
import com.pelvofen.gdsc.common.model.GDSCTaskRef;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.server.paramio.GDSCContainer;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;
import javax.jms.Message;

/**
 * @ejb:interface type="Remote"
 *                extends="javax.ejb.EJBObject"
 * @ejb:transaction type="Supports"
 */
public interface GraphController extends EJBObject
{
	/**
	 * Check if the given URI is in the model.
	 * @throws GDSCException 
	 * @throws RemoteException 
	 * @ejb:interface-method
	 */
	public boolean exists(GDSCURI uri) throws RemoteException, GDSCException;
	
	/**
	 * get the model for a given GDSC URI.
	 * @throws GDSCException 
	 * @throws RemoteException 
	 * @ejb:interface-method
	 */
	public GDSCGraphModel getModelFor(GDSCURI uri, boolean cached) throws RemoteException, GDSCException;
	/**
	 * get the model for a given GDSC URI.
	 * @throws GDSCException 
	 * @throws RemoteException 
	 * @ejb:interface-method
	 */
	public GDSCGraphModel getModelFor(GDSCURI uri) throws RemoteException, GDSCException;
	
	
	/**
     * Gets a container subset i.e returns a container for a Trails model(TrailBuilder add in Manager context)
     * 
     * @ejb:interface-method
     */
    public GDSCContainer getContainer(GDSCURI uri, boolean returnempty) throws RemoteException, GDSCException;
    /**
     * @ejb:interface-method
     */
    public GDSCContainer getContainer(GDSCURI uri) throws RemoteException, GDSCException;
   
    /**
     * @ejb:interface-method
     */
    public GDSCObject getObject(GDSCURI uri, GDSCURI objuri) throws RemoteException, GDSCException;
    
	
	/**
	 * add a task reference to a given map in a given trail.
	 * @throws GDSCException 
	 * @throws RemoteException 
	 * @ejb:interface-method
	 */
	public void addTaskRef(GDSCURI uri, GDSCTaskRef tr) throws RemoteException, GDSCException;
	/**
	 * add a task reference to a given map in a given trail.
	 * @throws GDSCException 
	 * @throws RemoteException 
	 * @ejb:interface-method
	 */
	public void addTaskRef(GDSCURI uri, GDSCMap m, GDSCTaskRef tr) throws RemoteException, GDSCException;
		
	/**
	 * Validates extractor using passed in password and then adds to the container.
	 * @param ex
	 * @throws RemoteException
	 * @throws GDSCException
	 * @ejb:interface-method
	 */
	public void addExtractor(GDSCExtractor ex) throws RemoteException, GDSCException;
	
	/**
	 * Validates datastore using passed in password and then adds to the container.
	 * @ejb:interface-method
	 */
	public void addDataStore(GDSCURI containeruri, GDSCDataStore ds) throws RemoteException, GDSCException;
	/**
	 * Validates datastore using passed in password and then adds to the container.
	 * @ejb:interface-method
	 */
	public void addDataStore(GDSCURI containeruri, GDSCDataStore ds, GDSCMap map) throws RemoteException, GDSCException;

	/**
	 * Validates replicator using passed in password and then adds to the container and to map.
	 * @param r
	 * @param map
	 * @throws RemoteException
	 * @throws GDSCException
	 * @ejb:interface-method
	 */
	public void addReplicator(GDSCReplicator r, GDSCMap map) throws RemoteException, GDSCException;
	
	/**
	 * @ejb:interface-method
	 */
	public void addReplicator(GDSCReplicator r, GDSCDBCreds dbcreds) throws RemoteException, GDSCException;
	
	/**
     * @ejb:interface-method
     */
    public void updateObject(GDSCObject o) throws RemoteException, GDSCException;
    
    /**
     * @ejb:interface-method
     */
    public void alterObject(GDSCObject o, List statelist) throws RemoteException, GDSCException;
	
    /**
     * @ejb:interface-method
     */
	public void deleteObject(GDSCURI uri) throws RemoteException, GDSCException;
	
	/**
     * @ejb:interface-method
     */
	public void deleteObject(GDSCDBCreds creds, GDSCURI uri) throws RemoteException, GDSCException;
	
	/**
	 * Checks if to be deleted data store is related to other objects in container, if yes throws a GDSC Exception
	 * @param uri
	 * @param dsuri
	 * @throws RemoteException
	 * @throws GDSCException
	 * @ejb:interface-method
	 */
	public void deleteDatastore(GDSCURI uri, GDSCURI dsuri) throws RemoteException, GDSCException;
	
	/**
     * Flush all Graph caches.
     * @ejb:interface-method
     */
	public void flushGraphCache() throws RemoteException;	
	
	/**
     * GDS Network Event Handler.
     * @ejb:interface-method
     */
	public void onNetworkEvent(Message tm) throws RemoteException, GDSCException;	
	
	/**
     * GDS Network Status Handler.
     * @ejb:interface-method
     */
	public void onNetworkStatus(Message tm) throws RemoteException, GDSCException;	
	
	/**
	 * @ejb:interface-method
	 */
	public GDSCManagerProfile getProfileFor(GDSCURI managerURI) throws RemoteException, GDSCException;
	
	/**
	 * @ejb:interface-method
	 */
	public GDSCDatabaseProfile getDBProfileFor(GDSCURI managerURI, GDSCDBCreds dbcreds) throws RemoteException, GDSCException;
	
	/**
     * @ejb:interface-method
     */
	public void renameAndSaveReplicatMap (GDSCURI lcuri,GDSCURI olduri, GDSCMap map) throws RemoteException, GDSCException;

	/**
	 * @ejb:interface-method
	 */
	public List getErrorsFor(GDSCURI lcuri, GDSCURI uri) throws GDSCException, RemoteException;
	
	/**
	 * @ejb:interface-method
	 */
	public List getWarningsFor(GDSCURI lcuri, GDSCURI uri) throws GDSCException, RemoteException;


}
