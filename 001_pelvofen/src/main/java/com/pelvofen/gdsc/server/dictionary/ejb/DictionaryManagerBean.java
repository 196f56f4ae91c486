/*
 * Serves the dictionary bean's remote operations by turning each request into a
 * GDSCDictionaryContext and handing it to a DictionaryUtilsEx helper, which returns either a list
 * of names or a map from names to entries. Contexts come from createContext, which asks a newly
 * created NetworkServiceSession for the manager profile at the processor's host and port, then
 * pairs that profile with the processor type and a subcontext string. Object URIs normally supply
 * the subcontext through their type. The isRemote variants instead map queue and file objects to
 * fixed trail or file subcontexts. ejbCreate builds the factory and the helper, so it must run
 * before any business call.
 */
package com.pelvofen.gdsc.server.dictionary.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.dictionary.GDSCDictionaryContext;
import com.pelvofen.gdsc.common.model.dictionary.GDSCDictionaryEntry;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.server.dictionary.DictionaryUtilsEx;
import com.pelvofen.gdsc.server.net.ejb.NetworkServiceSession;
import com.pelvofen.gdsc.server.net.ejb.NetworkServiceSessionHome;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

/**
 * This class represents the DictionaryManager functionality.
 *  
 */
public class DictionaryManagerBean implements SessionBean {
	private static final long serialVersionUID = -6624141404169366725L;

	protected SessionContext ctx;
	
	transient Logger log = Logger.getLogger(DictionaryManagerBean.class);
	
	/**
	 * Set in ejbCreate; every business method builds a context and then delegates the actual
	 * lookup to this helper.
	 */
	private DictionaryUtilsEx dictUtils = null;
	
	/**
	 * Supplies the NetworkServiceSession home used by createContext; null until ejbCreate runs.
	 */
	private GDSCServerFactory factory = null;

  public DictionaryManagerBean() {
  	super();
  }

  public List listParams(GDSCURI processorURI,
  			String subContext,
  			int listOption)
  			throws RemoteException, GDSCException {
  	GDSCDictionaryContext dc = createContext(processorURI, subContext);
  	return dictUtils.paramNamesFor(dc, listOption);
  }
  
  public List listParams(GDSCURI processorURI,
  			GDSCURI objectURI,
  			int listOption)
  			throws RemoteException, GDSCException {
  	GDSCDictionaryContext dc = createContext(processorURI, objectURI);
  	return dictUtils.paramNamesFor(dc, listOption);
  }
  
  public List listParams(GDSCURI processorURI,
  			GDSCURI objectURI, boolean isRemote, int listOption)
  			throws RemoteException, GDSCException {
  	
  	GDSCDictionaryContext dc = null;
  
  	// Queue objects use rmttrail when remote and exttrail when local, and file objects use rmtfile
  	// or extfile; for example, a file URI with isRemote true gives the subcontext rmtfile. Any
  	// other type falls back to the object URI's type as the subcontext, and isRemote is then
  	// ignored.
  	if (objectURI.getType().equals(GDSCURI.QUEUE_TYPE)) {
    	String subContext = isRemote ? "rmttrail" : "exttrail";
 			dc = createContext(processorURI, subContext);
		} else if (objectURI.getType().equals(GDSCURI.FILE_TYPE)) {
			String subContext = isRemote ? "rmtfile" : "extfile";
			dc = createContext(processorURI, subContext);
		} else {
			dc = createContext(processorURI, objectURI);
		}
  	
  	return dictUtils.paramNamesFor(dc, listOption);
  }
  
  public List listCmdArgs(GDSCURI processorURI,
  			GDSCURI objectURI, boolean isRemote)
  			throws RemoteException, GDSCException {
	GDSCDictionaryContext dc = null;
	// This branch tests the processor URI's type: for a queue, isRemote picks rmttrail or
	// exttrail; otherwise the object URI's type becomes the subcontext and isRemote has no effect.
	if (processorURI.getType().equals(GDSCURI.QUEUE_TYPE)) {
		String subContext = isRemote ? "rmttrail" : "exttrail";
	 	dc = createContext(processorURI, subContext);
	} else {
		dc = createContext(processorURI, objectURI);
	}
	
	return dictUtils.cmdArgNamesFor(dc);
  }
  
  public List listMessages(GDSCURI processorURI, GDSCURI objectURI)
  			throws RemoteException, GDSCException {
  	GDSCDictionaryContext dc = createContext(processorURI, objectURI);
  	return dictUtils.messageNamesFor(dc);
  }
  
  public GDSCDictionaryEntry getParamDefFor(
  			GDSCURI processorURI,
  			GDSCURI objectURI,
  			String paramName)
  			throws RemoteException, GDSCException {
  	
  	GDSCDictionaryContext dc = createContext(processorURI, objectURI);
  	// Builds the whole parameter map and picks one entry from it, so an unknown parameter name
  	// yields null from HashMap.get rather than an exception.
  	HashMap dict = dictUtils.paramDictionaryFor(dc);
  	return (GDSCDictionaryEntry)dict.get(paramName);
  }
  
  public HashMap paramDictionaryFor(GDSCURI processorURI,
  		String subContext)
  		throws RemoteException, GDSCException {
  	
  	GDSCDictionaryContext dc = createContext(processorURI, subContext);
  	
  	return dictUtils.paramDictionaryFor(dc);
  }
  
  public HashMap paramDictionaryFor(GDSCURI processorURI,
  		GDSCURI objectURI)
  		throws RemoteException, GDSCException {
  	
  	GDSCDictionaryContext dc = createContext(processorURI, objectURI);
  	
  	return dictUtils.paramDictionaryFor(dc);
  }
  	
  public HashMap paramDictionaryFor(GDSCURI processorURI,
  		GDSCURI objectURI, boolean isRemote)
  		throws RemoteException, GDSCException {
  	
  	GDSCDictionaryContext dc = null;

  	// Chooses the subcontext exactly as the isRemote form of listParams does, so both methods see
  	// the same context for a given URI pair and flag.
  	if (objectURI.getType().equals(GDSCURI.QUEUE_TYPE)) {
		String subContext = isRemote ? "rmttrail" : "exttrail";
		dc = createContext(processorURI, subContext);
	} else if (objectURI.getType().equals(GDSCURI.FILE_TYPE)) {
		String subContext = isRemote ? "rmtfile" : "extfile";
		dc = createContext(processorURI, subContext);
	} else {
		dc = createContext(processorURI, objectURI);
	}
  	
  	return dictUtils.paramDictionaryFor(dc);
  }
  	
	public HashMap cmdargDictionaryFor(GDSCURI processorURI,
	  			GDSCURI objectURI, boolean isRemote)
	  			throws RemoteException, GDSCException {
		GDSCDictionaryContext dc = null;
		// Uses the same choice as listCmdArgs, keyed on the processor URI's type, so the names
		// listed there and this map come from the same context.
		if (processorURI.getType().equals(GDSCURI.QUEUE_TYPE)) {
			String subContext = isRemote ? "rmttrail" : "exttrail";
		 	dc = createContext(processorURI, subContext);
		} else {
			dc = createContext(processorURI, objectURI);
		}
		
		return dictUtils.cmdargDictionaryFor(dc);
	}
	  
	public HashMap messageDictionaryFor(GDSCURI processorURI, GDSCURI objectURI)
	  			throws RemoteException, GDSCException {
  	GDSCDictionaryContext dc = createContext(processorURI, objectURI);
  	return dictUtils.messageDictionaryFor(dc);
	}

  
  /**
   * Builds a dictionary context from the manager profile of the processor's
   * host and port; on lookup failure the error is logged and the profile is null.
   */
  GDSCDictionaryContext createContext(GDSCURI processorURI, String subContext) {
  	NetworkServiceSession net = null;
  	GDSCManagerProfile profile = null;
  	String host = processorURI.getHost();
  	int port = processorURI.getPort();
  	// The processor type always comes from the processor URI; only the subcontext argument differs
  	// between object-based and subcontext-based lookups.
  	String processorType = processorURI.getType();
  	
  	try {
  		NetworkServiceSessionHome home = factory.getNetworkServiceSessionHome();
  		// A fresh session is created from the home on every call; nothing is cached or removed
  		// here.
  		net = home.create();
  		profile = net.mgrProfile(host, port);
  	} catch (EJBException ne) {
  		log.error("DictionaryManager cannot create proper context", ne);
  	} catch (CreateException ce) {
  		log.error("DictionaryManager cannot create proper context", ce);
  	} catch (RemoteException re) {
  		log.error("DictionaryManager cannot create proper context", re);
  	} catch (GDSCException ge) {
  		log.error("DictionaryManager cannot create proper context", ge);
  	}
  	// Callers never see the caught failures; they get a context whose profile is null, and what
  	// happens next is up to DictionaryUtilsEx.
  	return new GDSCDictionaryContext(profile, processorType, subContext);
  }
  
  GDSCDictionaryContext createContext(GDSCURI processorURI, GDSCURI objectURI) {
  	// Uses the object's type string as the subcontext; for example, an object URI of queue type
  	// yields the same context as passing GDSCURI.QUEUE_TYPE to the string form.
  	return createContext(processorURI, objectURI.getType());
  }

	public void ejbCreate() throws CreateException, RemoteException {
		factory = new GDSCServerFactory();
		dictUtils = new DictionaryUtilsEx();
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbActivate()
	 */
	public void ejbActivate() throws EJBException, RemoteException {
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbPassivate()
	 */
	public void ejbPassivate() throws EJBException, RemoteException {
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbRemove()
	 */
	public void ejbRemove() throws EJBException, RemoteException {
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
	 */
	public void setSessionContext(SessionContext context)
			throws EJBException, RemoteException {
		ctx = context;
	}
}
