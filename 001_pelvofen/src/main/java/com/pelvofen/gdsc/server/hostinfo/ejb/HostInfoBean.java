package com.pelvofen.gdsc.server.hostinfo.ejb;

import com.pelvofen.gdsc.common.model.GDSCHostInfo;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * @ejb:bean jndi-name="HIJNDI"
 *           name="HIEJB"
 *           local-jndi-name="HIEJB" 
 *           type="CMP" 
 *           view-type="local"
 * @ejb:util generate="physical"
 * @ejb:transaction type="Supports"
 * @ejb:finder     signature="java.util.Collection findByFQDN(java.lang.String fqdn)"
 * 				   query="SELECT OBJECT(hi) FROM HIEJB hi WHERE hi.fqdn = ?1"
 * 				   unchecked="true"
 * @ejb:finder     signature="java.util.Collection findAll()"
 * 				   query="SELECT OBJECT(hi) FROM HIEJB hi ORDER BY hi.fqdn, hi.port"
 * 				   unchecked="true"
 * @ejb:value-object match="*"
 * @jboss:table-name "hostinfo"
 * @jboss:create-table "false"
 * @jboss:remove-table "false"
 * @jbosscmp-jdbc:type-mapping Oracle9i
 */
public abstract class HostInfoBean implements EntityBean {

	/**
	 * Return the Host Info described in this Bean.
	 * 
	 * @ejb:faux-pk primary-key-class="com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoPK"
	 * @ejb:facade 
	 *             findByFQDN-local-method-intf="Local" 
	 *             findByPrimaryKey-local-method-intf="Local"
	 * 
	 * @ejb:interface-method
	 */
	public GDSCHostInfo getHostInfo()
	{
		// The value object is built from the two key fields and then filled field by field. A
		// field missing from this list comes back unset to callers.
		GDSCHostInfo hi = new GDSCHostInfo(getFqdn(), getPort());
		hi.setCommonName(getCommonName());
		hi.setDbCode(getDbCode());
		hi.setPlatformCode(getPlatformCode());
		hi.setGgsVersion(getGgsVersion());
		hi.setDefaultDSN(getDefaultDSN());
		// The stored default password is copied into the returned object along with the other
		// defaults.
		hi.setDefaultPassword(getDefaultPassword());
		hi.setDefaultUserid(getDefaultUserid());
		return hi;
	}

	/**
	 * The host's Common Name.
	 * 
	 * @ejb:persistent-field column-name="common_name"
	 * @ejb:interface-method
	 */
	public abstract void setCommonName(String commonName);

	/**
	 * @ejb:interface-method
	 */
	public abstract String getCommonName();

	/**
	 * The Fully-Qualified Domain URI Name - used as part of the primary key.
	 * This value cannot be changed.
	 * 
	 * @ejb:persistent-field column-name="fqdn" primarykey-field="true"
	 * @ejb:persistent-field
	 * @ejb:interface-method
	 */
	public abstract void setFqdn(String fqdn);

	/**
	 * 
	 * @ejb:interface-method
	 */
	public abstract String getFqdn();

	/**
	 * The port number of the host - used as part of the primary key.
	 * 
	 * @ejb:persistent-field column-name="port" primarykey-field="true"
	 * @ejb:interface-method
	 */
	public abstract void setPort(int port);

	/**
	 * 
	 * @ejb:interface-method
	 */
	public abstract int getPort();

	/**
	 * @ejb:persistent-field
	 */
	public abstract void setDefaultDSN(String dsn);
	/**
	 * @ejb:persistent-field
	 */
	public abstract void setDefaultUserid(String uid);
	/**
	 * @ejb:persistent-field
	 */
	public abstract void setDefaultPassword(String pwd);
	/**
	 * @ejb:persistent-field
	 */
	public abstract void setPlatformCode(String p);
	/**
	 * @ejb:persistent-field
	 */
	public abstract void setDbCode(String db);
	/**
	 * @ejb:persistent-field
	 */
	public abstract void setGgsVersion(String db);
	
	
	/**
	 * These getters have no interface-method tag here, yet HostInfoLocal declares them all. Keep
	 * both lists in step when adding a field.
	 */
	public abstract String getDefaultDSN();	
	public abstract String getDefaultUserid();	
	public abstract String getDefaultPassword();	
	public abstract String getPlatformCode();	
	public abstract String getDbCode();	
	public abstract String getGgsVersion();	


	/**
	 * ejbCreate is called from the local home interface's create method. The
	 * persistence manager takes care of filling in the fields with the pk, and
	 * any others that it manages. After creating this bean, ejbPostCreate
	 * will be called automatically.
	 * 
	 * @ejb:create-method
	 */
	public HostInfoPK ejbCreate(HostInfoPK pk, GDSCHostInfo hi) throws CreateException {
		// The key comes only from pk, so any fqdn or port carried by hi is ignored. Both pk and hi
		// must be non-null, or a NullPointerException is thrown. Fqdn and port form the primary
		// key and cannot change after creation.
		setFqdn(pk.getFqdn());
		setPort(pk.getPort());
		// Every non-key field is copied from hi. A new persistent field must be added here and in
		// getHostInfo, or it will be dropped on create or on read.
		setCommonName(hi.getCommonName());
		setDefaultDSN(hi.getDefaultDSN());
		setDefaultPassword(hi.getDefaultPassword());
		setDefaultUserid(hi.getDefaultUserid());
		setPlatformCode(hi.getPlatformCode());
		setDbCode(hi.getDbCode());
		setGgsVersion(hi.getGgsVersion());
		// Returns null as CMP requires; the container builds the HostInfoPK from the fqdn and port
		// fields set above.
		return null;
	}

	/**
	 * Must match ejbCreate's parameters, even though it is empty.
	 */
	public void ejbPostCreate(HostInfoPK pk, GDSCHostInfo hi) {
		// no code needed.
	}

	/**
	 * Empty, because the container loads and stores all persistent fields.
	 */
	public void ejbActivate() throws EJBException, RemoteException {
	}

	public void ejbLoad() throws EJBException, RemoteException {
	}

	public void ejbPassivate() throws EJBException, RemoteException {
	}

	public void ejbRemove() throws RemoveException, EJBException, RemoteException {
	}

	public void ejbStore() throws EJBException, RemoteException {
	}

	public void setEntityContext(EntityContext entityContext) throws EJBException, RemoteException {
	}

	public void unsetEntityContext() throws EJBException, RemoteException {
	}
}
