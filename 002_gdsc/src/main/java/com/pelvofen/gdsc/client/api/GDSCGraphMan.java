/*
 * Client-side facade that forwards graph-model queries and edits to a remote GraphController
 * session bean found through JNDI. The bean stub lives in one field that connect() fills lazily,
 * so every public method first calls connect() and then passes its arguments unchanged to the
 * remote method of the same name. When a remote call fails with RemoteException, the method drops
 * the stub, logs the failure and throws GDSCTransportException, so the next call does a fresh
 * lookup and create. disconnect() removes the bean and clears the field, and any later call
 * reconnects.
 */
package com.pelvofen.gdsc.client.api;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCTransportException;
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
import com.pelvofen.gdsc.server.graph.ejb.GraphController;
import com.pelvofen.gdsc.server.graph.ejb.GraphControllerHome;
import com.pelvofen.gdsc.server.paramio.GDSCContainer;

import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * Built only through the protected constructor, so instances come from this package or a subclass;
 * each instance holds at most one bean stub at a time.
 */
public class GDSCGraphMan {
	
	transient Logger log = Logger.getLogger(GDSCGraphMan.class);

	/**
	 * Remote stub; null means not connected, either before the first connect, after a
	 * RemoteException, or after disconnect(). connect() tests only this field, so setting it to
	 * null is what forces the next lookup.
	 */
	GraphController graphMan;
	/**
	 * JNDI environment handed to each new InitialContext; it is kept for the object's whole life
	 * so every reconnect uses the same settings.
	 */
	Properties props;
	
	protected GDSCGraphMan(Properties jndiProps)
		throws GDSCException
	{
		this.props=jndiProps;
		// Connecting eagerly makes construction itself fail with GDSCTransportException when the
		// server cannot be reached, instead of the error appearing on the first call.
		connect();
	}

	public List getErrorsFor(GDSCURI parent, GDSCURI uri) throws GDSCException{
	 try{
		// connect() does nothing when a stub is already held, so calling it first in every method
		// costs nothing on the normal path and restores the stub after an earlier failure.
		connect();
		return graphMan.getErrorsFor(parent, uri);
	 } catch (java.rmi.RemoteException re) {
	 	// Clearing the stub is what lets the next call recover: if this call fails, a following
	 	// exists() looks up GraphController again and creates a new bean before delegating. Only
	 	// RemoteException is caught, so any other exception from the remote call reaches the
	 	// caller unchanged.
	 	graphMan=null;
	 	log.error("Coulnd't connect to app server", re);
	 	// Only the message is copied into the new exception, not the cause, so the full remote
	 	// stack trace is available only in the log entry above.
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	public List getWarningsFor(GDSCURI parent, GDSCURI uri) throws GDSCException{
	 try{
		connect();
		return graphMan.getWarningsFor(parent, uri);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Coulnd't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	/**
	 * Every public method below follows the same connect, delegate, reset-on-RemoteException
	 * pattern; they differ only in which remote method is called.
	 */
	public boolean exists(GDSCURI uri)throws GDSCException{
	 try{
		connect();
		return graphMan.exists(uri);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	/**
	 * Both getModelFor overloads map one-to-one onto the remote overloads; the flag is passed
	 * through and not read here.
	 */
	public GDSCGraphModel getModelFor(GDSCURI uri, boolean loadFromNetwork) throws GDSCException{
	 try{
		connect();
		return graphMan.getModelFor(uri, loadFromNetwork);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	public GDSCGraphModel getModelFor(GDSCURI uri) throws GDSCException{
	 try{
		connect();
		return graphMan.getModelFor(uri);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	/**
	 * Same pairing as getModelFor: the flagged and unflagged getContainer calls go to the matching
	 * remote overloads.
	 */
	public GDSCContainer getContainer(GDSCURI uri, boolean loadFromNetwork) throws GDSCException{
	 try{
		connect();
		return graphMan.getContainer(uri, loadFromNetwork);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	public GDSCContainer getContainer(GDSCURI uri) throws GDSCException{
	 try{
		connect();
		return graphMan.getContainer(uri);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	public GDSCObject getObject(GDSCURI parentProcessor, GDSCURI uri)
		throws GDSCException
	{
	 try{
		connect();
		return graphMan.getObject(parentProcessor, uri);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	public void addExtractor(GDSCExtractor ext) throws GDSCException{
	 try{
		connect();
		graphMan.addExtractor(ext);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	public void addTaskRef(GDSCURI parentExtractor, GDSCTaskRef taskRef) throws GDSCException{
	 try{
		connect();
		graphMan.addTaskRef(parentExtractor, taskRef);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	/**
	 * The GDSCMap overloads keep the remote argument order, which differs between methods: here
	 * the map comes before the task ref, while addDataStore takes it after the data store.
	 */
	public void addTaskRef(GDSCURI parentExtractor, GDSCMap map,  GDSCTaskRef taskRef) throws GDSCException{
	 try{
		connect();
		graphMan.addTaskRef(parentExtractor, map, taskRef);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	public void addDataStore(GDSCURI parentExtractor, GDSCDataStore datastore) throws GDSCException{
	 try{
		connect();
		graphMan.addDataStore(parentExtractor, datastore);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	public void addDataStore(GDSCURI parentExtractor, GDSCDataStore datastore, GDSCMap map) throws GDSCException{
	 try{
		connect();
		graphMan.addDataStore(parentExtractor, datastore, map);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	public void addReplicator(GDSCReplicator rep, GDSCMap map) throws GDSCException{
	 try{
		connect();
		graphMan.addReplicator(rep, map);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	/**
	 * Overload that takes target database credentials instead of a map; the two overloads are
	 * chosen at compile time by the second argument's type.
	 */
	public void addReplicator(GDSCReplicator rep, GDSCDBCreds targetdb) throws GDSCException{
	 try{
		connect();
		graphMan.addReplicator(rep, targetdb);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	public void alterObject(GDSCObject object, List cmdArgs) throws GDSCException{
	 try{
		connect();
		graphMan.alterObject(object, cmdArgs);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	public void updateObject(GDSCObject object) throws GDSCException{
	 try{
		connect();
		graphMan.updateObject(object);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	
	/**
	 * updates a GDSCURI->GDSCObject object and updates the containing 
	 * object to reflect URI change.
	 */
	public void renameAndSaveReplicatMap(GDSCURI replicat, GDSCURI oldMapUri, GDSCMap newMap)
	throws GDSCException
	{
	 try{
		connect();
		// Both URIs and the new map travel in one remote call, so the rename and the save are a
		// single request rather than two client calls.
		graphMan.renameAndSaveReplicatMap(replicat, oldMapUri, newMap);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 } 
	}
	public void deleteObject(GDSCURI uri) throws GDSCException{
	 try{
		connect();
		graphMan.deleteObject(uri);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	/**
	 * Overload that also sends database credentials with the URI; the one-argument deleteObject
	 * sends the URI alone.
	 */
	public void deleteObject(GDSCDBCreds dbCreds, GDSCURI uri) 
	throws GDSCException
	{
	 try{
		connect();
		graphMan.deleteObject(dbCreds, uri);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	public void deleteDatastore(GDSCURI parentExtractor, GDSCURI dsUri)
		throws GDSCException
	{
	 try{
		connect();
		graphMan.deleteDatastore(parentExtractor, dsUri);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
	}
	
	
	
	public  GDSCManagerProfile getProfileFor(GDSCURI managerURI)
		throws GDSCException{
	 try{
		connect();
		return graphMan.getProfileFor(managerURI);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to app server", re);
	 	throw new GDSCTransportException ("Couldn't connect to app server: " + re.getMessage());
	 }
		
	}
	
	public  GDSCDatabaseProfile getDBProfileFor(GDSCURI managerURI, GDSCDBCreds creds)
		throws GDSCException{
	 try{
		connect();
		return graphMan.getDBProfileFor(managerURI, creds);
	 } catch (java.rmi.RemoteException re) {
	 	graphMan=null;
	 	log.error("Couldn't connect to application server", re);
	 	throw new GDSCTransportException ("Couldn't connect to application server: " + re.getMessage());
	 }
		
	}

	
	
	
	
	
	
	/**
	 * Looks up the home under the JNDI name GraphController, narrows it as RMI-IIOP requires for a
	 * remote home reference, and calls create() for a new bean stub. Any failure, whether a naming
	 * error, a failed narrow cast or a create error, is caught as Exception, logged and rethrown
	 * as GDSCTransportException with the original attached as cause.
	 */
	private final void connect()
		throws GDSCException
	{
		try{
			if(graphMan==null){
				// A new context is built from props on each reconnect; only the stub outlives it.
				InitialContext ctx = new InitialContext(props);
				Object obj = ctx.lookup("GraphController");
				GraphControllerHome grHome = (GraphControllerHome)PortableRemoteObject.narrow(obj, GraphControllerHome.class);
				// The stub is assigned only after create() succeeds, so a failed attempt leaves
				// the field null and the next call retries the whole sequence.
				graphMan=grHome.create();
			}
		}catch(Exception e){
			log.error("Couln't connect to application server", e);
			throw new GDSCTransportException ("Couldn't connect to application server: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Does nothing when already disconnected. remove() ends the bean on the server; the field is
	 * cleared only after it returns, so if remove() throws, the exception is logged as a warning
	 * and swallowed, and the old stub stays in the field.
	 */
	public void disconnect(){
		try{
			if(graphMan != null){
				graphMan.remove();
				graphMan=null;
			}
		} catch (Exception e){
			log.warn("disconnecting", e);
		}
	}

	
	
}
