/*
 * Lets the UI store and fetch per-user settings through a remote UISupportManager session. These
 * settings are arbitrary JavaBeans saved as XML strings under a key, the stages a user belongs to
 * or can see, the managers linked to a stage, and per-node view states. The session is opened in
 * the constructor, and connect runs again before every call but reuses any session it already
 * holds. When a remote call fails with RemoteException, the reference is dropped so that the next
 * call looks the bean up again. Remote failures surface as GDSCTransportException and lookup
 * failures as GDSCException.
 */
package com.pelvofen.gdsc.client.api;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCObjectNotFoundException;
import com.pelvofen.gdsc.common.ex.GDSCTransportException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.ui.model.GDSCNodeState;
import com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager;
import com.pelvofen.gdsc.server.uisupport.ejb.UISupportManagerHome;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Properties;
import java.util.Set;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * This class provides support to the UI for various management of user settings.
 * It does this by locating the UISupportManager and issuing calls to it.
 */
public class GDSCUISupportMan {
  transient Logger log = Logger.getLogger(GDSCUISupportMan.class);
	/**
	 * Shared remote session. Null means the next connect must look it up again, and every
	 * RemoteException handler sets it to null for that reason.
	 */
	UISupportManager uiSupportMan;
	/**
	 * JNDI environment used for every lookup; it is kept so that a dropped session can be created
	 * again.
	 */
	Properties props;

  /**
   * Connects immediately, so a bad JNDI environment makes construction fail with the GDSCException
   * from connect.
   */
  protected GDSCUISupportMan(Properties jndiProps) throws GDSCException {
    props = jndiProps;
    connect();
  }
  
  /**
   * Serializes the bean to an XML string with XMLEncoder and stores it under key; a null bean is
   * sent as a null value. Encoding happens before connect, so an object that can't be encoded
   * fails without opening a session. For example, setProperty(k, bean) followed by getProperty(k)
   * decodes that XML into a new object built from the stored XML, not the same instance.
   */
  public void setProperty(String key, Object javabean) throws GDSCException {
    String theValue = null;
    if (javabean == null) {
      theValue = null;
    } else {
        try {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          XMLEncoder encoder = new XMLEncoder(out);
          encoder.writeObject(javabean);
          // close flushes the encoder. XMLEncoder buffers its output, so reading out before this
          // step would give incomplete XML.
          encoder.close();
          // Encoded as UTF-8 to match the getBytes("UTF-8") decode in getProperty; the two must
          // agree or non-ASCII text would be garbled.
          theValue = out.toString("UTF-8");
        } catch (Exception e) {
          throw new GDSCException("Could not encode the given object!");
        }
    }
    connect();
    try {
      uiSupportMan.setProperty(key, theValue);  		
    } catch (RemoteException re) {
      // Dropping the session makes the next connect do a fresh JNDI lookup instead of reusing the
      // stub whose call just failed.
      uiSupportMan = null;
      log.error("Connection problem: " + re.getMessage(),re);
      throw new GDSCTransportException("Connection problems: " + re.getMessage());
    }
  }
  
  /**
   * Fetches the stored XML string for key and rebuilds the object with XMLDecoder. A null reply is
   * reported as GDSCObjectNotFoundException instead of returning null, and decode failures become
   * GDSCException.
   */
  public Object getProperty(String key) throws GDSCException {
    String theValue = null;
    connect();
    try {
       theValue = uiSupportMan.getProperty(key);      
    } catch (RemoteException re) {
       uiSupportMan = null;
       log.error("Connection problem: " + re.getMessage(),re);
       throw new GDSCTransportException("Connection problems: " + re.getMessage());
    }
    if (theValue == null) throw new GDSCObjectNotFoundException("No value set for key");
    try {
     ByteArrayInputStream in = new ByteArrayInputStream(theValue.getBytes("UTF-8"));
     XMLDecoder decode = new XMLDecoder(in);
     // Only the first object in the XML is read, which matches setProperty writing exactly one.
     return decode.readObject();
    } catch (Exception e) {
      throw new GDSCException("Could not decode the value from the server" + e.getMessage());
    }
  } 
  
  /**
   * Add the given stageName to the list of stages the user is a member of.
   * @param userid - the id used to add this user
   * @param stageName - the name of the stage to add this user to
   */
  public void addUserStage(String userid, String stageName) throws GDSCException {
    // connect sits inside the try, but it throws GDSCException rather than RemoteException. Lookup
    // failures therefore pass through unchanged, and the catch handles only failures of the remote
    // call itself.
    try {
      connect();		
      uiSupportMan.addUserStage(userid, stageName);
    } catch (RemoteException re) {
      uiSupportMan = null;
      log.error("Connection problem: " + re.getMessage(),re);
      throw new GDSCTransportException("Connection problems: " + re.getMessage());
    }
  }
  
  /**
   * Delete the given stageName from the user's stages.
   * @param userid - the id of the user
   * @param stageName - the name of the stage to remove this user from
   */  
  public void delUserStage(String userid, String stageName) throws GDSCException {
     try {
      connect();
      uiSupportMan.delUserStage(userid, stageName);
    } catch (RemoteException re) {
      uiSupportMan = null;
      log.error("Connection problem: " + re.getMessage(),re);
      throw new GDSCTransportException("Connection problems: " + re.getMessage());
    }
  }
	
  /**
   * Get a list of stages the specified user has been added to.
   *
   * @param userid the id of the user to obtain stages for.
   * @return a Collection of names for the specified user.
   */
  public Collection getUserStages(String userid) throws GDSCException {
	  try {
  		  connect();		
    	  return uiSupportMan.getUserStages(userid);
      } catch (RemoteException re) {
          uiSupportMan = null;
          log.error("Connection problem: " + re.getMessage(),re);
          throw new GDSCTransportException("Connection problems: " + re.getMessage());
      }
  }
  
  /**
   * Get a list of stages the specified user can see.
   *
   * @param userid the id of the user to obtain stages for.
   * @return a Collection of names for the specified user.
   */
  public Collection getVisibleStages(String userid) throws GDSCException {
	  try {
  		  connect();		
    	  return uiSupportMan.getVisibleStages(userid);
      } catch (RemoteException re) {
          uiSupportMan = null;
          log.error("Connection problem: " + re.getMessage(),re);
          throw new GDSCTransportException("Connection problems: " + re.getMessage());
      }
	}
	
    /**
     * Returns the visibility flag the server holds for this user and stage, with the same
     * reconnect and error rules as the other delegating methods.
     */
    public boolean isStageVisible(String userid, String stageName) throws GDSCException {
  	  try {
  		  connect();		
    	   return uiSupportMan.isStageVisible(userid, stageName);
      } catch (RemoteException re) {
         uiSupportMan = null;
         log.error("Connection problem: " + re.getMessage(),re);
         throw new GDSCTransportException("Connection problems: " + re.getMessage());
      }
	}

    public void setStageVisible(String userid,String stageName,boolean visibility) throws GDSCException {
	    try {
		connect();		
      		uiSupportMan.setStageVisible(userid,stageName,visibility);
            } catch (RemoteException re) {
            	uiSupportMan = null;
            	log.error("Connection problem: " + re.getMessage(),re);
            	throw new GDSCTransportException("Connection problems: " + re.getMessage());
           }	
	}
	
	public void addManagerToStage(String userid, String stageName, GDSCURI manageruri) throws GDSCException {
		try {
			connect();
			uiSupportMan.addManagerToStage(userid,stageName,manageruri);
		}catch (RemoteException re) {
			uiSupportMan = null;
			log.error("Connection problem: " + re.getMessage(),re);
			throw new GDSCTransportException("Connection problems: " + re.getMessage());
		}
	}
	
	public void delManagerFromStage(String userid, String stageName, GDSCURI manageruri) throws GDSCException {
		try {
			connect();
			uiSupportMan.delManagerFromStage(userid,stageName,manageruri);
		}catch (RemoteException re) {
                        uiSupportMan = null;
                        log.error("Connection problem: " + re.getMessage(),re);
                        throw new GDSCTransportException("Connection problems: " + re.getMessage());
                }
	}
	
	public Collection getManagersForStage(String userid, String stageName) throws GDSCException {
		try {
			connect();
			return uiSupportMan.getManagersForStage(userid,stageName);
		}catch (RemoteException re) {
                        uiSupportMan = null;
                        log.error("Connection problem: " + re.getMessage(),re);
                        throw new GDSCTransportException("Connection problems: " + re.getMessage());
                }
		
	}
	
	/**
	 * Returns the state held for this user, node URI and stage. This method takes uri before
	 * stage, while removeNodeState takes stage before uri.
	 */
	public GDSCNodeState getNodeState(String userid,GDSCURI uri,String stage) throws GDSCException {
		try {
			connect();
			return uiSupportMan.getNodeState(userid,uri,stage);
		}catch (RemoteException re) {
			uiSupportMan = null;
			log.error("Connection problem: " + re.getMessage(),re);
			throw new GDSCTransportException("Connection problems: " + re.getMessage());
		}
	}
	
	public void setNodeState(GDSCNodeState ns) throws GDSCException {
		try {
			connect();
			uiSupportMan.setNodeState(ns);
		}catch (RemoteException re) {
                        uiSupportMan = null;
                        log.error("Connection problem: " + re.getMessage(),re);
                        throw new GDSCTransportException("Connection problems: " + re.getMessage());
                }
	}
	
	public void removeNodeState(String userid,String stage,GDSCURI uri) throws GDSCException {
		try {
			connect();
			uiSupportMan.removeNodeState(userid,stage,uri);
		}catch (RemoteException re) {
                        uiSupportMan = null;
                        log.error("Connection problem: " + re.getMessage(),re);
                        throw new GDSCTransportException("Connection problems: " + re.getMessage());
                }
	}
	
	public Set getNodeStates(String userid,String stage) throws GDSCException {
		try {
			connect();
			return uiSupportMan.getNodeStates(userid,stage);
		}catch (RemoteException re) {
                        uiSupportMan = null;
                        log.error("Connection problem: " + re.getMessage(),re);
                        throw new GDSCTransportException("Connection problems: " + re.getMessage());
                }
	}
	
	/**
	 * Sends all states in a single remote call instead of one setNodeState call per element.
	 */
	public void putStates(GDSCNodeState[] states) throws GDSCException {
		try {
			connect();
			uiSupportMan.putStates(states);
		}catch (RemoteException re) {
                        uiSupportMan = null;
                        log.error("Connection problem: " + re.getMessage(),re);
                        throw new GDSCTransportException("Connection problems: " + re.getMessage());
                }
	}
	
	
	/**
	 * Returns at once if a session is already held. Otherwise it looks up the home under the JNDI
	 * name UISupportManager, narrows it for RMI-IIOP, and creates a session. Any failure is logged
	 * and rethrown as a plain GDSCException, not GDSCTransportException, carrying only the
	 * message.
	 */
	private void connect()  throws GDSCException {	
		// If this has already connected, return
		if (uiSupportMan != null) return;
        try {
             InitialContext ctx = new InitialContext(props);
             Object obj = ctx.lookup("UISupportManager");
		 	 UISupportManagerHome ushome = (UISupportManagerHome)PortableRemoteObject.narrow(obj,UISupportManagerHome.class);
			 uiSupportMan = ushome.create();
		} catch (Exception e) {
			log.error("Couldn't locate ui support manager : " + e.getMessage(),e);
			throw new GDSCException("Couldn't locate ui support manager: " + e.getMessage());
		}
	}

  /**
   * Removes the session and clears the reference; errors are logged and swallowed. If remove
   * throws, the reference is kept. Public calls made later reconnect through connect.
   */
  protected void disconnect() {
    try {
      if (uiSupportMan != null) {
       		uiSupportMan.remove();
                uiSupportMan = null;
            }	  } catch (Exception e) { 
      log.warn("Exception while disconnecting",e);
    }
  }	
	
    
}
