package com.pelvofen.gdsc.server.uisupport.ejb;

import com.pelvofen.gdsc.server.account.ejb.AccountLocal;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
  *  Class represents default properties set for a user. Used to store default
  *  prefs and the like.
  * @ejb.bean name="Property"
  *           type="CMP"
  *           view-type="local"
  *           local-jndi-name="java:comp/env/ejb/Property"
  *           primkey-field="id"
  *           cmp-version="2.x" 
  *           schema="UIDataSchema"
  *  
  * @ejb.home
  *   local-extends="javax.ejb.EJBLocalHome"
  *   local-class="com.pelvofen.gdsc.server.uisupport.ejb.PropertyLocalHome"
  *
  * @ejb.interface
  *   extends="javax.ejb.EJBLocalObject"
  *   local-extends="javax.ejb.EJBLocalObject"
  *   local-class="com.pelvofen.gdsc.server.uisupport.ejb.PropertyLocal"
  *
  * @ejb.persistence table-name="PROPERTY" 
  *
  * @ejb.permission role-name="device" 
  *
  * @ejb.transaction type="Required" 
  *
  * @ejb.finder signature="java.util.Collection findProperties(com.pelvofen.gdsc.server.account.ejb.AccountLocal a)"  
  * @ejb.finder signature="com.pelvofen.gdsc.server.uisupport.ejb.PropertyLocal findByPrimaryKey(java.lang.Integer id)"  
  *
  * @jboss.query signature="java.util.Collection findPropertiesForUserid(java.lang.String userid)" query="SELECT object(c) FROM PROPERTY AS c WHERE userid = ?1"
  * @jboss.query signature="com.pelvofen.gdsc.server.uisupport.ejb.PropertyLocal findProperty(java.lang.String userid, java.lang.String propKey)" query="SELECT object(c) FROM PROPERTY AS c WHERE userid = ?1 AND propKey = ?2"
  */
public abstract class PropertyBean
  implements EntityBean
{
	/** @ejb.interface-method
	 * @ejb.relation name="account-property"
	 *               role-name="property-of-account" 
	 *               cascade-delete="yes"
	 *               target-ejb="Account" 
	 *               target-role-name="account-of-property" 
	 *               target-multiple="yes" 
	 *               target-cascade-delete="yes"
	 * 
	 * @jboss.relation fk-column="account_id"
	 */
  public abstract void setAccount(AccountLocal a);
  public abstract AccountLocal getAccount();
  
  /**
    * Unique id field
	 * @ejb.interface-method
	 * @ejb.pk-field
	 * @ejb.persistence column-name="id"  
	 * @ejb.persistence jdbc-type="INTEGER"
	 * @ejb.persistence sql-type="INTEGER" 
	 */
  public abstract void setId(Integer id);
  public abstract Integer getId();
  
  /** Key of this property
    *  
	  * @ejb.interface-method
	  * @ejb.persistence column-name="propKey"  
    * @ejb.persistence jdbc-type="VARCHAR"
    * @ejb.persistence sql-type="VARCHAR(255)"  
    */
  public abstract String getPropKey();
  public abstract void setPropKey(String key);
  
  /** Value of this property
    *  
	  * @ejb.interface-method
	  * @ejb.persistence column-name="value"  
    * @ejb.persistence jdbc-type="VARCHAR"
    * @ejb.persistence sql-type="VARCHAR(255)"  
    */
  public abstract String getValue();
  public abstract void setValue(String key);

	/**
	 * @ejb.create-method 
	 */
  public Integer ejbCreate(Integer pk, AccountLocal a, String key, String val)
    throws CreateException
  {
    setId(pk);
    setPropKey(key);
    setValue(val);
    return null;
  }

  public void ejbPostCreate(Integer pk, AccountLocal a, String key, String val)
  {
    this.setAccount(a);
  }
  
  public void ejbActivate(){}
  public void ejbLoad(){}
  
  public void ejbPassivate(){}
  public void ejbRemove(){}
  public void ejbStore(){}
  public void setEntityContext(EntityContext ctx){}
  public void unsetEntityContext(){}
}
