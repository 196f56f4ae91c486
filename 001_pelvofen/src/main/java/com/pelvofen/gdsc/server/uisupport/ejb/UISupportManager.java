package com.pelvofen.gdsc.server.uisupport.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.ui.model.GDSCNodeState;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.ejb.EJBObject;

/**
 * Remote facade over the stage, manager-ref, node-state and property beans. Every call can fail
 * with RemoteException as well as GDSCException.
 */
public interface UISupportManager extends EJBObject
{
	/** sets a user-stage pair.
	  */
	public void addUserStage(String userid, String stage)
		throws java.rmi.RemoteException, GDSCException;

	/** removes a user-stage pair.
	  */
	public void delUserStage(String userid, String stage)
		throws java.rmi.RemoteException, GDSCException;

	/** gets collection of stage name for the given user
	  */
	public Collection getUserStages(String userid)
		throws java.rmi.RemoteException, GDSCException;

	/** gets collection of stage name for the given user only where the visible flag
	  * is true.
	  */
	public Collection getVisibleStages(String userid)
		throws java.rmi.RemoteException, GDSCException;
	

	/** checks visibility for a given stage.
	  */
	public boolean isStageVisible(String userid, String stage)
		throws java.rmi.RemoteException, GDSCException;
				
	/** sets visibility flag for a given stage.
	  */
	public void setStageVisible(String userid, String stage, boolean visible)
		throws java.rmi.RemoteException, GDSCException;
			
	/** sets a manager ref for the given stage
	  */
	public void addManagerToStage(String userid, String stage, GDSCURI manager)
		throws java.rmi.RemoteException, GDSCException;

	/** removes a manager ref from a given stage
	  */
	public void delManagerFromStage(String userid, String stage, GDSCURI manager)
		throws java.rmi.RemoteException, GDSCException;

	/** returns managerRefs for given user and stage
	  */
	public Collection getManagersForStage(String userid, String stage)
		throws java.rmi.RemoteException, GDSCException;

	/** sets a node state object in the data store.
	  */
	public void setNodeState(GDSCNodeState nodeState)
		throws java.rmi.RemoteException, GDSCException;

	/** removes a node state object using the unique tuple given in the arguments.
	  */
	public void removeNodeState(String userid, String stage, GDSCURI node)
		throws java.rmi.RemoteException, GDSCException;
		
	/** returns value node state object based on the given unique tuple.
	  */
	public GDSCNodeState getNodeState(String userid, GDSCURI node, String stage)
		throws java.rmi.RemoteException, GDSCException;
	
	/** finds a set of nodeState objects given a user+stage pair.
	  */
	public Set getNodeStates(String userid, String stage)
		throws java.rmi.RemoteException, GDSCException;

	/** brute force method to just persist all the given states.
	  */
	public void putStates(GDSCNodeState[] nodeStates)
		throws java.rmi.RemoteException, GDSCException;

	/** sets a property key to the given value for the user associated with this
	  * session.
	  */
	public void setProperty(String key, String value)
		throws java.rmi.RemoteException, GDSCException;

	/** retrieves a property
	  * @return null if the propert does not exist.
	  */
	public String getProperty(String key)
		throws java.rmi.RemoteException, GDSCException;

	/** returns a list of strings representing the property keys
	  * for this user.
	  */
	public List listPropertyNames()
		throws java.rmi.RemoteException, GDSCException;

	/**
	  * Renames all occurrences of the given uri in the database.
	  */
	public void renameAllNodes(GDSCURI oldUri, GDSCURI newUri)
		throws java.rmi.RemoteException, GDSCException;
}
