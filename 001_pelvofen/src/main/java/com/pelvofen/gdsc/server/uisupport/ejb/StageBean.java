package com.pelvofen.gdsc.server.uisupport.ejb;

import com.pelvofen.gdsc.server.account.ejb.AccountLocal;

import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/** Class exists as a homogenous way to record states for an indeterminate
  * number of agents. These states are just bounds. A UI can request some of
  * these states to get information about saved location of various UI
  * components, such as agent icons.
  *
 * @ejb.bean name="Stage"
 *           type="CMP"
 *           view-type="local"
 *           local-jndi-name="java:comp/env/ejb/Stage"
 *           primkey-field="id"
 *           cmp-version="2.x" 
 *           schema="UIDataSchema"
 *           
  * @ejb.home
  *   local-extends="javax.ejb.EJBLocalHome"
  *   local-class="com.pelvofen.gdsc.server.uisupport.ejb.StageLocalHome"
  *
  * @ejb.interface
  *   extends="javax.ejb.EJBLocalObject"
  *   local-extends="javax.ejb.EJBLocalObject"
  *   local-class="com.pelvofen.gdsc.server.uisupport.ejb.StageLocal"
  *
  * @ejb.persistence table-name="STAGE" 
  *
  * @ejb.permission role-name="device" 
  *
  * @ejb.transaction type="Required" 
  *
  * @ejb.finder signature="java.util.Collection findVisibleStages(java.lang.String userid)"  
  * @ejb.finder signature="java.util.Collection findByAccount(com.pelvofen.gdsc.server.account.ejb.AccountLocal a)"  
  * @ejb.finder signature="com.pelvofen.gdsc.server.uisupport.ejb.StageLocal findByPrimaryKey(java.lang.Integer id)"  
  * @jboss.query signature="com.pelvofen.gdsc.server.uisupport.ejb.StageLocal findStage(java.lang.String userid, java.lang.String stageName)" 
  * query="SELECT OBJECT(s) FROM UID as u, IN (u.stages) as s WHERE u.id = ?1 AND s.stageName = ?2 " +
  *         "UNION " +
  *         "SELECT OBJECT(s) FROM ACCT AS a, IN (a.stages) as s WHERE a.userid = 'GENERIC' AND s.stageName = ?2"
  * 
  */
public abstract class StageBean implements EntityBean
{                     	
	/**
	 * @ejb.interface-method
	 * @ejb.relation name="account-stages"
	 *                role-name="stage-of-account" 
	 *                cascade-delete="yes"
	 *                target-ejb="Account" 
	 *                target-role-name="account-of-stage" 
	 *                target-multiple="yes" 
	 *                target-cascade-delete="yes"
	 * 
	 * @jboss.relation fk-column="account_id"      
	 */
	public abstract void setAccount(AccountLocal account);
	public abstract AccountLocal getAccount();

	/**
	 * @ejb.interface-method
	 * @ejb.relation name="stage-nodeStates"
	 *               role-name="nodeState-of-stage"
	 *               cascade-delete="yes"
	 *               target-ejb="NodeState"
	 *               target-role-name="stage-of-nodeState"
	 *               target-multiple="yes"
	 *               target-cascade-delete="yes"
	 *
	 * @jboss.relation fk-column="stage_id"
	 */
	public abstract void setNodeStates(Set nodeStates);
	public abstract Set getNodeStates();
	
	/**
	 * @ejb.interface-method
	 * @ejb.relation name="stage-managerRefs"
	 *               role-name="managerRef-of-stage"
	 *               cascade-delete="yes"
	 *               target-ejb="ManagerRef"
	 *               target-role-name="stage-of-managerRef"
	 *               target-multiple="yes"
	 *               target-cascade-delete="yes"
	 *
	 * @jboss.relation fk-column="stage_id"
	 */
	public abstract void setManagerRefs(Set managerRefs);
  	public abstract Set getManagerRefs();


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
	 * @ejb.persistence column-name="stageName"    
	 */
	public abstract void setStageName(String name);
	public abstract String getStageName();
	
	/**
	 * @ejb.interface-method
	 * @ejb.persistence column-name="visible"    
	 */
	public abstract void setVisible(boolean visible);
	public abstract boolean getVisible();
	 
	/**
	 * @ejb.create-method 
	 */
	public Integer ejbCreate(Integer pk, AccountLocal account, String stageName)
		throws CreateException
	{
		this.setId(pk);
		this.setStageName(stageName);
		this.setVisible(true);
		return null;
	}

	public void ejbPostCreate(Integer pk, AccountLocal account, String stageName)
	{
		this.setAccount(account);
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
