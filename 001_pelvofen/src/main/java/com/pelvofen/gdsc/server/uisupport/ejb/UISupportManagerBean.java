/*
 * Stores UI data for the application: per-user stages, manager URI references attached to a stage,
 * per-node layout state (bounds and visibility level) inside a stage, and key/value properties
 * owned by the calling principal. Every business method first calls connect(), which lazily looks
 * up the local entity homes through a GDSCServerFactory and reads the caller principal. The method
 * then works through those homes' finders and their create and remove calls. New rows get primary
 * keys from factory.getNextAutoIncInteger, with one counter name per kind of row. Most finder
 * misses become GDSCException or its subtypes, while failed creates and removes become
 * EJBException.
 */
package com.pelvofen.gdsc.server.uisupport.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCObjectNotFoundException;
import com.pelvofen.gdsc.common.ex.GDSCUserDoesNotExsistException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.ui.model.GDSCNodeState;
import com.pelvofen.gdsc.server.account.ejb.AccountLocal;
import com.pelvofen.gdsc.server.account.ejb.AccountLocalHome;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

/**
 * Holds the cached local homes, the factory and the caller principal as instance fields; connect()
 * and setSessionContext fill them.
 */
public class UISupportManagerBean implements SessionBean {
	private static final long serialVersionUID = -4822984493267343820L;
	transient Logger log = Logger.getLogger(UISupportManagerBean.class);
	
	/**
	 * Created on the first connect() call and then used both for home lookups and to hand out
	 * primary keys for new rows.
	 */
	GDSCServerFactory factory = null;
	StageLocalHome stageLocalHome = null;
	ManagerRefLocalHome managerRefLocalHome = null;
	NodeStateLocalHome nodeStateLocalHome = null;
	AccountLocalHome accountLocalHome = null;
	SessionContext sessionContext = null;
	PropertyLocalHome propertyLocalHome = null;
	/**
	 * Set by connect() on every business call; the property methods use its name as the user id
	 * that owns each property.
	 */
	Principal caller = null;
	
	/**
	 * Resolves each local home only while its field is still null, so an instance does the lookups
	 * once and then reuses them. A failed lookup is logged and rethrown as EJBException, and any
	 * homes after it stay unresolved until a later call retries.
	 */
	private void connect() {
		if (factory==null) {
			factory = new GDSCServerFactory();
		}
		
		if (propertyLocalHome==null) {
			try {
				propertyLocalHome = factory.getPropertyLocalHome();
			} catch (Exception e) {
				log.error("Couldn't connect to to the PropertyLocalHome: " + e.getMessage(),e);
				throw new EJBException("Couldn't connect to the PropertyLocalHome!: " + e.getMessage());
			}
		}

		if (nodeStateLocalHome==null) {
			try {
				nodeStateLocalHome = factory.getNodeStateLocalHome();
			} catch (Exception e) {
				log.error("Couldn't connect to to the NodeStateLocalHome: " + e.getMessage(),e);
				throw new EJBException("Couldn't connect to the NodeStateLocalHome!: " + e.getMessage());
			}
		}
		
		if (managerRefLocalHome==null) {
			try {
				managerRefLocalHome = factory.getManagerRefLocalHome();
			} catch (Exception e) {
				log.error("Couldn't connect to to the ManagerRefLocalHome: " + e.getMessage(),e);
				throw new EJBException("Couldn't connect to the ManagerRefLocalHome!: " + e.getMessage());
			}
		}
		
		if (managerRefLocalHome==null) {
			try {
				managerRefLocalHome = factory.getManagerRefLocalHome();
			} catch (Exception e) {
				log.error("Couldn't connect to to the ManagerRefLocalHome: " + e.getMessage(),e);
				throw new EJBException("Couldn't connect to the ManagerRefLocalHome!: " + e.getMessage());
			}
		}
		
		if (stageLocalHome==null) {
			try {
				stageLocalHome = factory.getStagesLocalHome();
			} catch (Exception e) {
				log.error("Couldn't connect to to the StageLocalHome: " + e.getMessage(),e);
				throw new EJBException("Couldn't connect to the StageLocalHome!: " + e.getMessage());
			}
		}
		
		if (accountLocalHome==null) {
			try {
				accountLocalHome = factory.getAccountLocalHome();
			} catch (Exception e) {
				log.error("Couldn't connect to to the AccountLocalHome: " + e.getMessage(),e);
				throw new EJBException("Couldn't connect to the AccountLocalHome!: " + e.getMessage());
			}
		}
		
		// Read afresh on each call rather than kept across calls, and relies on setSessionContext
		// having stored the context first.
		caller = this.sessionContext.getCallerPrincipal();
		
		return;
	}
	
	// Retrieve this user's account 
	private AccountLocal getAccountFor(String userid) throws GDSCException {
		// Uses the user id as the account's primary key; a missing account surfaces as
		// GDSCUserDoesNotExsistException, so callers can tell an unknown user apart from other
		// failures.
		AccountLocal al = null;
		try {
			al = this.accountLocalHome.findByPrimaryKey(userid);
			return al;
		} catch (FinderException ex) {
			log.error("User '" + userid + "' does not have an account.",ex);
			throw new GDSCUserDoesNotExsistException("User '" + userid + "' does not have an account.");
		}
	}
	
	// Returns a valid and exsisting stage for userid
	private StageLocal getStageFor(String userid, String stageName) throws GDSCException {
		// Matches on the pair (userid, stageName); a miss is logged without its stack trace and
		// rethrown as a plain GDSCException.
		try {
			return stageLocalHome.findStage(userid, stageName);
		} catch (FinderException ex) {
			log.error("Couldn't locate stage: " + userid + " - " + stageName);
			throw new GDSCException("Couldn't locate stage: " + userid + " - " + stageName);
		}
	}

	/**
	 * Matches on (userid, stageName, URI string); the URI is given in string form, the same form
	 * addManagerToStage stores.
	 */
	private ManagerRefLocal getManagerRefFor(String userid, String stageName, String uriString) throws GDSCException {
		try {
			return managerRefLocalHome.findManagerRef(userid,stageName,uriString);
		} catch (FinderException ex) {
			log.error("Couldn't locate managerref: " + userid + " - " + stageName + " - " + uriString);
			throw new GDSCException("Couldn't locate managerref: " + userid + " - " + stageName + " - " + uriString);
		}
	}
	
	private NodeStateLocal getNodeStateFor(String userid, String stageName, String uriString) throws GDSCException {
		try {
		    // The finder returns a collection rather than a single bean, so the empty case is sent
		    // to the same catch by throwing FinderException by hand.
		    Collection col = nodeStateLocalHome.findNodeState(userid,stageName,uriString);
		    if (col.size()==0) {
		        throw new FinderException();
		    }
		    
		    Iterator it = col.iterator();
		    // When several rows match, the first in iterator order is returned; setNodeState is
		    // the method that deletes the extra rows.
		    return (NodeStateLocal) it.next();
		} catch (FinderException ex) {
			log.debug("Couldn't locate nodestate for: " + userid + " - " + stageName + " - " + uriString);
			throw new GDSCException("Couldn't locate nodestate for: " + userid + " - " + stageName + " - " + uriString);
		}
	}
	
    /**
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#addUserStage(java.lang.String, java.lang.String)
     */
    public void addUserStage(String userid, String stageName) throws GDSCException {
    	// Returns without change if the stage already exists; otherwise the user's account must
    	// exist, and the new stage gets the next key from the "stages" counter.
    	connect();
		try {
			stageLocalHome.findStage(userid, stageName);
			return;
		} catch (FinderException ex) {
			try {
				AccountLocal al = getAccountFor(userid);
				// An unknown user makes getAccountFor throw before any key is drawn, so the
				// counter is not advanced in that case.
				stageLocalHome.create(factory.getNextAutoIncInteger("stages"),al,stageName);
			} catch (CreateException ce) {
				log.error("Failed to create a new Stage entry: " + userid + " - " + stageName,ce);
				throw new EJBException("Failed to create a new Stage entry: " + userid + " - " + stageName + ": " + ce.getMessage());
			}
		}
    }

    /**
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#delUserStage(java.lang.String, java.lang.String)
     */
    public void delUserStage(String userid, String stageName) throws GDSCException {
    	// A missing stage fails in getStageFor with GDSCException before remove is tried; a failed
    	// remove becomes EJBException.
    	connect();
		try {
			StageLocal sl = getStageFor(userid,stageName);
			sl.remove();
		} catch (RemoveException re) {
			log.error("Couldn't remvoe stage: " + userid + " - " + stageName,re);
			throw new EJBException("Couldn't remvoe stage: " + userid + " - " + stageName + " " + re.getMessage());
		}
    }

    /**
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#getUserStages(java.lang.String)
     */
    public Collection getUserStages(String userid) throws GDSCException {
    	// Returns only stage names, in the order the account's stage collection iterates; an
    	// unknown user raises GDSCUserDoesNotExsistException.
    	connect();
        AccountLocal al = getAccountFor(userid);
        Collection col = al.getStages();
        ArrayList out = new ArrayList();
        
        Iterator it = col.iterator();
        while (it.hasNext()) {
            StageLocal sl = (StageLocal) it.next();
            out.add(sl.getStageName());
        }
        
        return out;
    }

    /**
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#getVisibleStages(java.lang.String)
     */
    public Collection getVisibleStages(String userid) throws GDSCException {
    	connect();
    	try {
    		// The finder query decides which stages count as visible; the result is reduced to
    		// names, and an empty result gives an empty list.
    		Collection col = stageLocalHome.findVisibleStages(userid);
    		ArrayList out = new ArrayList();
    		
    		Iterator it = col.iterator();
    		while (it.hasNext()) {
    		    StageLocal sl = (StageLocal) it.next();
    		    out.add(sl.getStageName());
    		}
    		
    		return out;
    	} catch (FinderException fe) {
    		log.error("Couldn't locate visible diagrams for " + userid,fe);
    		throw new GDSCObjectNotFoundException("Couldn't locate visible diagrams for " + userid + ": " + fe.getMessage());
    	}
    }

    /**
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#isStageVisible(java.lang.String, java.lang.String)
     */
    public boolean isStageVisible(String userid, String stageName) throws GDSCException {
    	// Looks up by (userid, stageName); a miss becomes GDSCObjectNotFoundException, unlike the
    	// plain GDSCException thrown by getStageFor.
    	connect();
    	try {
    		StageLocal sl = stageLocalHome.findStage(userid,stageName);
    		return sl.getVisible();
    	} catch (FinderException fe) {
    		log.error("Couldn't locate diagram to get visibility",fe);
    		throw new GDSCObjectNotFoundException("Couldn't locate: " + userid + " - " + stageName + ": " + fe.getMessage());
    	}
    }

    /**
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#setStageVisible(java.lang.String, java.lang.String, boolean)
     */
    public void setStageVisible(String userid, String stageName, boolean visibility) throws GDSCException {
    	connect();
		try {
			StageLocal sl = stageLocalHome.findStage(userid, stageName);
			// The flag is written directly onto the entity bean, so storing it is left to the
			// container.
			sl.setVisible(visibility);
		} catch (FinderException fe) {
			log.error("Couldn't locate diagram to set visibility",fe);
			throw new GDSCObjectNotFoundException("Couldn't locate: " + userid + " - " + stageName + ": " + fe.getMessage());
		}
    }

    /**
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#addManagerToStage(java.lang.String, java.lang.String, com.pelvofen.gdsc.common.model.GDSCURI)
     */
    public void addManagerToStage(String userid, String stageName, GDSCURI manageruri) throws GDSCException {
    	// Ends the call if a reference for this URI string already exists; only a FinderException
    	// leads to creating one under the stage, with a key from the "managerref" counter.
    	connect();
		try {
			managerRefLocalHome.findManagerRef(userid,stageName,manageruri.toString());
		} catch (FinderException fe) {
			try {
				// Throws GDSCException if the stage does not exist, so a reference is never
				// created without its stage.
				StageLocal sl = getStageFor(userid,stageName);
				Integer pk = factory.getNextAutoIncInteger("managerref");
				managerRefLocalHome.create(pk,sl,manageruri.toString());
			} catch (CreateException ce) {
				log.error("Couldn't create manager ref for " + manageruri,ce);
				throw new EJBException("Couldn't create manager ref for " + manageruri + " " + ce.getMessage());
			}
		}
    }

    /**
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#delManagerFromStage(java.lang.String, java.lang.String, com.pelvofen.gdsc.common.model.GDSCURI)
     */
    public void delManagerFromStage(String userid, String stageName, GDSCURI manageruri) throws GDSCException {
    	// A missing reference or stage yields GDSCException from getManagerRefFor; a failed remove
    	// becomes EJBException.
    	connect();
		try {
			ManagerRefLocal ml = getManagerRefFor(userid,stageName,manageruri.toString());
			ml.remove();
		} catch (RemoveException re) {
			log.error("Couldn't remove manager from stage: " + userid + " - " + stageName + " " + manageruri,re);
			throw new EJBException("Couldn't remove manager from stage: " + userid + " - " + stageName + " " + manageruri + " " + re.getMessage());
		}
    }

    /**
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#getManagersForStage(java.lang.String, java.lang.String)
     */
    public Collection getManagersForStage(String userid, String stageName) throws GDSCException {
    	// Turns each stored URI string back into a GDSCURI; strings that fail to parse are logged
    	// and left out, so the result can be shorter than the stage's reference set.
    	connect();
		StageLocal sl = getStageFor(userid,stageName);
		Collection col = sl.getManagerRefs();
		ArrayList out = new ArrayList();

		Iterator it = col.iterator();
		while (it.hasNext()) {
		    ManagerRefLocal ml = (ManagerRefLocal) it.next();
		    String mluri = ml.getUriString();
		    try {
		        out.add(new GDSCURI(ml.getUriString()));
		    } catch (Exception e) {
		        log.error("Failed to parse what should be a valid URI: " + mluri, e);
		    }
		}
		
		return out;
    }

    /**
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#setNodeState(com.pelvofen.gdsc.common.ui.model.GDSCNodeState)
     */
    public void setNodeState(GDSCNodeState ns) throws GDSCException {
    	// Create-or-update keyed by (userid, stageName, URI string). It writes the given bounds
    	// and visibility onto the first matching row and deletes any further matches, or creates a
    	// new row under the stage when nothing matches.
    	connect();
        Iterator it;
        NodeStateLocal nl;
        // Try to find an exsisting NodeState
		try {
		    Collection col = nodeStateLocalHome.findNodeState(ns.getUserid(),ns.getStageName(),ns.getURI().toString());
		    // An empty result is sent to the create branch below by throwing FinderException.
		    if (col.size()==0) {
		        throw new FinderException("Didn't find any nodes for the given state");
		    }
		    
		    if (col.size()>=1) {
		        it = col.iterator();
		        nl = (NodeStateLocal) it.next();
	            nl.setBounds(ns.getX(),ns.getY(),ns.getW(),ns.getH());
	            nl.setVisibilityLevel(ns.getVisibility());
		        
		        // Collapses duplicates so later reads see one row: three matches leave the first
		        // one updated and the other two removed. A failed removal is only logged at debug
		        // level, and the loop goes on.
		        while (it.hasNext()) {
		            nl = (NodeStateLocal) it.next();
		            // Takes the element out of the finder's collection before removing the entity
		            // itself.
		            it.remove();
		            try {
		                nl.remove();
		            } catch (Exception e) {
		                if (log.isDebugEnabled()) {
		                    log.debug("Failed to remove extra nodestate: " + ns);
		                }
		            }
		        }
		    }
		} catch (FinderException fe) {
			// otherwise we need to create one.
		    try {
                if (log.isDebugEnabled()) {
                    log.debug("Failed to find ns: " + ns + " Because of: " + fe.getMessage());
                    log.debug("Adding a new node state object: " + ns.getURI());
                }
				// A missing stage throws GDSCException here, so no state is stored for a stage
				// that does not exist.
				StageLocal sl = getStageFor(ns.getUserid(),ns.getStageName());
				// Takes the new row's key from the "nodestate" counter, the same counter
				// renameAllNodes uses.
				Integer pk = factory.getNextAutoIncInteger("nodestate");
				nodeStateLocalHome.create(pk,sl,ns);
			} catch (CreateException ce) {
				log.error("Failed to create new node state",ce);
				throw new EJBException("Failed to create new node state: " + ce.getMessage());
			}
		}
    }

    /**
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#removeNodeState(java.lang.String, java.lang.String, com.pelvofen.gdsc.common.model.GDSCURI)
     */
    public void removeNodeState(String userid, String diagramName, GDSCURI uri) throws GDSCException {
    	connect();
		try {
			// Removes only the row that getNodeStateFor returns; a missing row gives GDSCException
			// and a failed remove gives EJBException.
			NodeStateLocal nl = getNodeStateFor(userid, diagramName, uri.toString());
			nl.remove();
		} catch (RemoveException e) {
		    String msg = "Couldn't remove node state for userid: " + userid + " diagram:" + diagramName + " uri: " + uri;
			log.error(msg,e);
			throw new EJBException(msg + " " + e.getMessage());
		}
    }

    /**
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#getNodeState(java.lang.String, com.pelvofen.gdsc.common.model.GDSCURI, java.lang.String)
     */
    public GDSCNodeState getNodeState(String userid, GDSCURI uri, String stageName) throws GDSCException {
    	connect();
		try {
			// Any failure, including a missing row, is wrapped into one GDSCException whose
			// message carries the cause's text.
			NodeStateLocal nl = getNodeStateFor(userid, stageName, uri.toString());
			return nl.getValue();
		} catch (Exception e) {
			throw new GDSCException("Couldn't find nodestate for " + userid + " " + uri + ": " + e.getMessage());
		}
    }

    /**
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#getNodeStates(java.lang.String, java.lang.String)
     */
    public Set getNodeStates(String userid, String stageName) throws GDSCException {
    	connect();
        Iterator it;
        NodeStateLocal nl;
        
		try {
			// Collects the value objects of every node state on the stage into a HashSet, so equal
			// values merge according to GDSCNodeState's equals and hashCode; any failure becomes
			// GDSCException.
			StageLocal sl = getStageFor(userid, stageName);
			HashSet out = new HashSet();
			
			it = sl.getNodeStates().iterator();
			while (it.hasNext()) {
			    nl = (NodeStateLocal) it.next();
			    out.add(nl.getValue());
			}
			
			return out;
		} catch (Exception e) {
			throw new GDSCException("Couldn't find nodestate for " + userid + " " + stageName + ": " + e.getMessage());
		}
    }

    /**
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#putStates(com.pelvofen.gdsc.common.ui.model.GDSCNodeState[])
     */
    public void putStates(GDSCNodeState[] states) throws GDSCException {
    	connect();
		int i=0;
		
		try {
			// Calls setNodeState on each element in order; a failure on one element is logged and
			// the loop moves on, so the other states are still stored. An empty array does
			// nothing.
			for (i=0;i<states.length;i++) {
				try {
					this.setNodeState(states[i]);
				} catch (Exception e) {
					log.error("Failed to bulk load a node state: " + states[i].toString(),e);
				}
			}
		} catch (Exception e) {
			throw new GDSCException("Couldn't bulk put nodestates:" + e.getMessage());
		}
    }

    /* (non-Javadoc)
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#setProperty(java.lang.String, java.lang.String)
     */
    public void setProperty(String key, String value) throws GDSCException {
        connect();
        // Rejects null and empty keys before any lookup takes place.
        if (key==null || key.length()==0) throw new IllegalArgumentException("key must have a value");
        
        PropertyLocal prop;
        AccountLocal account;
        Integer pk;
        
        try {
            // Properties are scoped by the caller's principal name, not by a user id argument.
            prop = propertyLocalHome.findProperty(caller.getName(),key);
            // A null value deletes an existing property instead of storing null.
            if (value==null) {
                prop.remove();
            } else {
                prop.setValue(value);
            }
        } catch (FinderException fe) {
            // Property does not exist for user so add this one.
            try {
                // Keys the new row from the "uisupportproperty" counter and attaches it to the
                // caller's account; if no account is found for the caller, the result is
                // EJBException.
                pk = factory.getNextAutoIncInteger("uisupportproperty");
                account = accountLocalHome.findByPrimaryKey(caller.getName());
                
                propertyLocalHome.create(pk,account,key,value);
            } catch (FinderException fex) {
                log.error("Failed to find account for " + caller.getName() + " Which really should exsist", fex);
                throw new EJBException("Failed to find account for " + caller.getName() + " Which really should exsist");
            } catch (CreateException cex) {
                log.error("Failed to create property " + key + " for account " + caller.getName(), cex);
                throw new EJBException("Failed to create property " + key + " for account " + caller.getName());
            }
        } catch (RemoveException re) {
            log.error("Failed to remove property " + key + " for user " + caller.getName(), re);
            throw new EJBException("Failed to remove property " + key + " for user " + caller.getName());
        }
    }

    /* (non-Javadoc)
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#getProperty(java.lang.String)
     */
    public String getProperty(String key) throws GDSCException {
        connect();
        try {
            PropertyLocal prop = propertyLocalHome.findProperty(caller.getName(),key);
            // A missing property raises GDSCObjectNotFoundException rather than returning null.
            return prop.getValue();
        } catch (FinderException fe) {
            throw new GDSCObjectNotFoundException("Couldn't locate property " + key + " for user " + caller.getName());
        }
    }

    /* (non-Javadoc)
     * @see com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager#listPropertyNames()
     */
    public List listPropertyNames() throws GDSCException {
        ArrayList out = new ArrayList();
        
        connect();
        try {
            // Returns the caller's property keys in sorted natural order; a caller with no
            // properties gets an empty list.
            Collection props = propertyLocalHome.findPropertiesForUserid(caller.getName());

            Iterator i = props.iterator();
            while (i.hasNext()) {
              PropertyLocal prop = (PropertyLocal) i.next();
              out.add(prop.getPropKey());
            }
            Collections.sort(out);
            
            return out;
        } catch (FinderException fe) {
            throw new GDSCObjectNotFoundException("Couldn't list properties for user " + caller.getName());
        }
    }

    public void renameAllNodes(GDSCURI oldName, GDSCURI newName) throws GDSCException {
        // Renames by copying and deleting: each node state stored under the old URI gets a new row
        // with the same stage and its value object pointed at the new URI, then the old row is
        // removed. The first failure stops the loop and is wrapped as GDSCException.
        connect();
        try {
            Collection c = nodeStateLocalHome.findByURI(oldName.toString());
            Iterator it = c.iterator();
            while (it.hasNext()) {
                NodeStateLocal nsl = (NodeStateLocal) it.next();
                GDSCNodeState value = nsl.getValue();
                value.setURI(newName);
				// The stage is read from nsl before nsl.remove() runs, since a removed entity can
				// no longer be used; the new key comes from the "nodestate" counter.
				this.nodeStateLocalHome.create(factory.getNextAutoIncInteger("nodestate"),nsl.getStage(),value);
                nsl.remove();
            }
        } catch (Exception e) {
            throw new GDSCException("Failed to do rename:" + e.getMessage());
        }
    }
    
    /**
     * The lifecycle callbacks do nothing, because connect() acquires all resources lazily.
     */
    public void ejbCreate(){}
	public void ejbActivate(){}
	public void ejbPassivate(){}
	public void ejbRemove(){}
	/**
	 * The container calls this before any business method; connect() reads the caller principal
	 * from the context stored here.
	 */
	public void setSessionContext(SessionContext context){this.sessionContext = context;}


}
