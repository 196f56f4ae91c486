package com.pelvofen.gdsc.client.api;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCTransportException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.dictionary.ejb.DictionaryManager;
import com.pelvofen.gdsc.server.dictionary.ejb.DictionaryManagerHome;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * The GDSCDictionaryMan is a submanager for retrieving dictionaries and parameter information
 *
 */
public class GDSCDictionaryMan {

	transient Logger log = Logger.getLogger(GDSCDictionaryMan.class);
	DictionaryManager dictMan;
	/**
	 * The caller's Properties object is shared, so later changes to it are seen by lookups made
	 * after them.
	 */
	Properties props;

	public GDSCDictionaryMan(Properties jndiProps) throws GDSCException {
		props = jndiProps;
		// Connects at once, so the constructor throws GDSCTransportException if the server cannot
		// be reached.
		connect();
	}

	/**
	 * Get a list of all the parameters that this command supports
	 */
	public List listAllParams(GDSCURI processorURI, GDSCURI objectURI) throws GDSCException {
		try {
			connect();
			// The last argument selects the listing mode: 0 is used here for all params, and 1 in
			// listParamsForGUI.
			return dictMan.listParams(processorURI, objectURI, 0);
		} catch (RemoteException re) {
			dictMan = null;
			log.error("Coulnd't connect to app server", re);
			throw new GDSCTransportException("Couldn't connect to app server: " + re.getMessage());                  
		}        
	}

	/**
	 * List all command-line arguments supported by this command, regardless of whether
	 * they are visible in gui
	 * 
	 * @param processorURI
	 * @param objectURI (may be null)
	 * @param isRemote
	 * @return
	 * @throws GDSCException
	 */
	public List listAllCmdArgs(GDSCURI processorURI, GDSCURI objectURI, boolean isRemote) throws GDSCException {
		try {
			connect();
			return dictMan.listCmdArgs(processorURI, objectURI, isRemote);
		} catch (RemoteException re) {
			dictMan = null;
			log.error("Coulnd't connect to app server", re);
			throw new GDSCTransportException("Couldn't connect to app server: " + re.getMessage());                  
		}        
	}

	/**
	 * List UI messages for a specific processor.
	 * 
	 * 
	 * @param processorURI
	 * @param objectURI (may be null)
	 * @return
	 * @throws GDSCException
	 */
	public List listAllMsgs(GDSCURI processorURI, GDSCURI objectURI) throws GDSCException {
		try {
			connect();
			return dictMan.listMessages(processorURI, objectURI);
		} catch (RemoteException re) {
			dictMan = null;
			log.error("Coulnd't connect to app server", re);
			throw new GDSCTransportException("Couldn't connect to app server: " + re.getMessage());                  
		}
	}        
	/**
	 * Get the list of parameters that may be configured using a user interface
	 */

	public List listParamsForGUI(GDSCURI processorURI, String subContext) throws GDSCException {
		try {
			connect();
			return dictMan.listParams(processorURI, subContext, 1);
		} catch (RemoteException re) {
			dictMan = null;
			log.error("Coulnd't connect to app server", re);
			throw new GDSCTransportException("Couldn't connect to app server: " + re.getMessage());        
		}
	}

	/**
	 * List the parameters of a specific processor that may be configured using a user interface.
	 * @param processorURI
	 * @param objectURI
	 * @return
	 * @throws GDSCException
	 */
	public List listParamsForGUI(GDSCURI processorURI, GDSCURI objectURI) throws GDSCException {
		try {
			connect();
			return dictMan.listParams(processorURI, objectURI, 1);
		} catch (RemoteException re) {
			dictMan = null;
			log.error("Coulnd't connect to app server", re);
			throw new GDSCTransportException("Couldn't connect to app server: " + re.getMessage());        
		}
	}

	/**
	 * List the parameters of a specific processor that may be configured using a user interface.
	 * @param processorURI
	 * @param objectURI
	 * @param isRemote
	 * @return
	 * @throws GDSCException
	 */
	public List listParamsForGUI(GDSCURI processorURI, GDSCURI objectURI, boolean isRemote) throws GDSCException {
		try {
			connect();
			return dictMan.listParams(processorURI, objectURI, isRemote, 1);
		} catch (RemoteException re) {
			dictMan = null;
			log.error("Coulnd't connect to app server", re);
			throw new GDSCTransportException("Couldn't connect to app server: " + re.getMessage());        
		}
	}

	/**
	 * Get the parameter dictionary.
	 */
	public HashMap paramDictionaryFor(GDSCURI processorURI, String subContext) throws GDSCException {
		try {
			connect();
			return dictMan.paramDictionaryFor(processorURI, subContext);
		} catch (RemoteException re) {
			dictMan = null;
			log.error("Coulnd't connect to app server", re);
			throw new GDSCTransportException("Couldn't connect to app server: " + re.getMessage());        
		}
	}

	/**
	 * Retrieve the parameter dictionary for a processor and object.
	 * 
	 * @param processorURI
	 * @param objectURI
	 * @return
	 * @throws GDSCException
	 */
	public HashMap paramDictionaryFor(GDSCURI processorURI, GDSCURI objectURI) throws GDSCException {
		try {
			connect();
			return dictMan.paramDictionaryFor(processorURI, objectURI);
		} catch (RemoteException re) {
			dictMan = null;
			log.error("Coulnd't connect to app server", re);
			throw new GDSCTransportException("Couldn't connect to app server: " + re.getMessage());        
		}
	}

	/**
	 *  Retrieve the parameter dictionary for a processor and object.
	 * @param processorURI
	 * @param objectURI
	 * @param isRemote
	 * @return
	 * @throws GDSCException
	 */
	public HashMap paramDictionaryFor(GDSCURI processorURI, GDSCURI objectURI, boolean isRemote) throws GDSCException {
		try {
			connect();
			return dictMan.paramDictionaryFor(processorURI, objectURI, isRemote);
		} catch (RemoteException re) {
			dictMan = null;
			log.error("Coulnd't connect to app server", re);
			throw new GDSCTransportException("Couldn't connect to app server: " + re.getMessage());        
		}
	}

	public HashMap cmdargDictionaryFor(GDSCURI processorURI, GDSCURI objectURI, boolean isRemote) throws GDSCException {
		try {
			connect();
			return dictMan.cmdargDictionaryFor(processorURI, objectURI,isRemote);
		} catch (RemoteException re) {
			dictMan = null;
			log.error("Coulnd't connect to app server", re);
			throw new GDSCTransportException("Couldn't connect to app server: " + re.getMessage());
		}
	}

	/**
	 * Get a dictionary of messages
	 */
	public HashMap messageDictionaryFor(GDSCURI processorURI, GDSCURI objectURI) throws GDSCException {
		try {
			connect();
			return dictMan.messageDictionaryFor(processorURI, objectURI);
		} catch (RemoteException re) {
			dictMan = null;
			log.error("Coulnd't connect to app server", re);
			throw new GDSCTransportException("Couldn't connect to app server: " + re.getMessage());        
		}        
	}

	/**
	 * Connects only while no bean is held; the bean is dropped after a failed remote call or
	 * when disconnect clears it.
	 */
	private void connect() throws GDSCException {
		try {
			if (dictMan == null) {
				InitialContext ctx = new InitialContext(props);
				Object obj = ctx.lookup("DictionaryManager");
                DictionaryManagerHome dictHome = (DictionaryManagerHome)PortableRemoteObject.narrow(obj, DictionaryManagerHome.class);                                
				dictMan = dictHome.create();
			}        
		} catch (Exception e) {
			log.error("Couln't connect to app server", e);
			throw new GDSCTransportException("Couldn't connect to app server: " + e.getMessage());
		}
	}

	public void disconnect() {
		try {
			if (dictMan != null) {
				dictMan.remove();
				// When remove throws, dictMan stays set, so a later connect reuses that bean
				// instead of looking up a new one.
				dictMan = null;
			}
		} catch (Exception e) {
			log.warn("disconnecting", e);
		}
	}
}
