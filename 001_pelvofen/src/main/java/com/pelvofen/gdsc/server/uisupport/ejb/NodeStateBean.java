package com.pelvofen.gdsc.server.uisupport.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.ui.model.GDSCNodeState;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

import org.apache.log4j.Logger;

/**
  * Class handles being a state container for a GDSC. Required to restore the
  * UI to a saved state between sessions.
  *
 * @ejb.bean name="NodeState"
 *           type="CMP"
 *           view-type="local"
 *           local-jndi-name="java:comp/env/ejb/NodeState"
 *           primkey-field="id"
 *           cmp-version="2.x" 
 *           schema="UIDataSchema"
 *           
  * @ejb.home
  *   local-extends="javax.ejb.EJBLocalHome"
  *   local-class="com.pelvofen.gdsc.server.uisupport.ejb.NodeStateLocalHome"
  *
  * @ejb.interface
  *   extends="javax.ejb.EJBLocalObject"
  *   local-extends="javax.ejb.EJBLocalObject"
  *   local-class="com.pelvofen.gdsc.server.uisupport.ejb.NodeStateLocal"
  *
  * @ejb.persistence table-name="NODE_STATE" 
  *
  * @ejb.permission role-name="device" 
  *
  * @ejb.transaction type="Required" 
  *
  * @ejb.finder signature="com.pelvofen.gdsc.server.uisupport.ejb.NodeStateLocal findByPrimaryKey(java.lang.Integer id)"  
  * @ejb.finder signature="java.util.Collection findByUserid(java.lang.String userid)"  
  * @ejb.finder signature="java.util.Collection findByURI(java.lang.String uri)"  
  * 
  * @jboss.query signature="java.util.Collection findNodeState(java.lang.String userid, java.lang.String stageName, java.lang.String uri)"
  * query="SELECT object(o) FROM UID AS u, IN(u.nodeStates) AS o WHERE userid = ?1 AND stageName = ?2 AND uriString = ?3 " +
  *       "UNION SELECT object(o) FROM ACCT AS a, IN(a.nodeStates) AS o WHERE userid = 'GENERIC' AND stageName = ?2 AND uriString = ?3"
  * @jboss.query signature="java.util.Collection findVisibleNodeStates(java.lang.String userid, java.lang.String stageName, int visibilityLevel)"
  * query="SELECT object(o) FROM UID AS u, IN(u.nodeStates) AS o WHERE userid = ?1 AND stageName = ?2 AND visibilityLevel >= ?3 " +
  *         "UNION SELECT object(o) FROM ACCT AS a, IN(a.nodeStates) AS o WHERE userid = 'GENERIC' AND stageName = ?2 AND visibilityLevel >= ?3"
  *
  */
public abstract class NodeStateBean implements EntityBean
{
	/**
	 * Transient, so the logger is not held as persistent bean state.
	 */
	transient Logger log = Logger.getLogger(NodeStateBean.class);

	/**
	 * @ejb.interface-method
 * @ejb.relation name="user-nodestates"
 *               role-name="node-state-of-user" 
 *               cascade-delete="yes"
 *               target-ejb="Stage" 
 *               target-role-name="user-of-node-state" 
 *               target-multiple="yes" 
 *               target-cascade-delete="yes"
 * 
 * @jboss.relation fk-column="stage_id"
	 */
	public abstract void setStage(StageLocal stage);
	public abstract StageLocal getStage();
  
	/**
	 * @ejb.interface-method
	 * @ejb.pk-field
	 * @ejb.persistence column-name="id"  
	 * @ejb.persistence jdbc-type="INTEGER"
	 * @ejb.persistence sql-type="INTEGER" 
	 */
	public abstract void setId(Integer id);
	public abstract Integer getId();
	
	/**
	 * @ejb.interface-method
	 * @ejb.persistence column-name="uriString"    
	 */
	public abstract void setUriString(String uri);
	public abstract String getUriString();

	public abstract void setVisibilityLevel(int visibilityLevel);
	public abstract int getVisibilityLevel();
	
	public abstract void setX(int x);
	public abstract void setY(int y);
	public abstract void setW(int w);
	public abstract void setH(int h);
	
	public abstract int getX();
	public abstract int getY();
	public abstract int getW();
	public abstract int getH();

	/** 
	 * @ejb.interface-method
	 */
	public void setBounds(int x, int y, int w, int h)
	{
		this.setX(x);
		this.setY(y);
		this.setH(h);
		this.setW(w);
	}

	/**
	 * Returns a value object for this NodeState
	 * @ejb.interface-method
	 */
	public GDSCNodeState getValue() throws GDSCException
	{
		try {
		GDSCNodeState out = new GDSCNodeState();
		out.setUserid(this.getStage().getAccount().getUserid());
		out.setStageName(this.getStage().getStageName());
		
		try {
			GDSCURI uri = new GDSCURI(this.getUriString());
			out.setURI(uri);
		}
		catch (Exception e)
		{
			this.log.error("got a bad URI from the db!: " + e);
		}
		out.setX(this.getX());
		out.setY(this.getY());
		out.setH(this.getH());
		out.setW(this.getW());
		out.setVisibility(this.getVisibilityLevel());

    	return out;
		}
		catch (Exception e)
		{
			// Only this bean's own fields are read here, so logging does not depend on the
			// stage or account lookup that may have failed.
			String uristring = this.getUriString();
			String msg = "Exception geting value: id: " + this.getId() + " uri: " + uristring;
			this.log.error(msg, e);
			throw new GDSCException(msg, e);
		}
	}

	/**
	 * @ejb.create-method 
	 */
	public Integer ejbCreate(Integer pk, StageLocal stage, GDSCNodeState value)
		throws CreateException
	{
		this.setId(pk);
		this.setUriString(value.getURI().toString());
		this.setBounds(value.getX(), value.getY(), value.getW(), value.getH());
		this.setVisibilityLevel(value.getVisibility());
		return null;
	}

	public void ejbPostCreate(Integer pk, StageLocal stage, GDSCNodeState value)
	{
		this.setStage(stage);
	}

	public void ejbActivate()
	{
	}
	public void ejbLoad()
	{
	}
	public void ejbPassivate()
	{
	}
	public void ejbRemove()
	{
	}
	public void ejbStore()
	{
	}
	public void setEntityContext(EntityContext ctx)
	{
	}
	public void unsetEntityContext()
	{
	}
}
