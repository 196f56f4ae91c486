/*
 * Maps one persistent process record onto the GGSProcess model as a container-managed entity bean.
 * The EJB container implements the abstract accessors and does the loading and storing, so the
 * lifecycle callbacks hold no logic. ejbCreate fills every field from a GGSProcess, setValue later
 * copies the same fields except the URI string, and getValue builds a fresh GGSProcess for
 * callers. AconProcsLocal exposes these methods to in-server code, and AconProcsLocalHome creates
 * and finds the entities.
 */
package com.pelvofen.gdsc.server.acon.ejb;

import com.pelvofen.acon.model.GGSProcess;

import java.util.Date;

import org.apache.log4j.Logger;

public abstract class AconProcsBean implements javax.ejb.EntityBean {
	/**
	 * Each abstract get/set pair is a container-managed field, so its name must match the
	 * persistent field name in the container's mapping.
	 */
	public abstract void setUriString(String uriString);
	public abstract String getUriString();
	public abstract void setCommonName(String commonName);
	public abstract String getCommonName();
	public abstract void setProcessName(String processName);
	public abstract String getProcessName();
	public abstract void setProcessType(String procType);
	public abstract String getProcessType();
	public abstract void setTaskType(String taskType);
	public abstract String getTaskType();
	public abstract void setTaskDesc(String taskDesc);
	public abstract String getTaskDesc();
	public abstract void setLastStatus(String lastStatus);
	public abstract String getLastStatus();
	public abstract void setStatusTimestamp(Date statusTimestamp);
	public abstract Date getStatusTimestamp();
	public abstract void setAgentTimestamp(Date agentTimestamp);
	public abstract Date getAgentTimestamp();
	public abstract void setLastRecordTime(Date lastRecordTime);
	public abstract Date getLastRecordTime();
	public abstract void setLastCheckpointLag(String procChkPtLag);
	public abstract String getLastCheckpointLag();
	public abstract void setDataSource(String dataSource);
	public abstract String getDataSource();
	public abstract void setDataSourceType(String dataSourceType);
	public abstract String getDataSourceType();
	public abstract void setParamFile(String paramFile);
	public abstract String getParamFile();
	public abstract void setTandemCPU(int tandemCPU);
	public abstract int getTandemCPU();
	public abstract void setTandemPriority(int tandemPriority);
	public abstract int getTandemPriority();
	public abstract void setTandemProcess(String tandemProcess);
	public abstract String getTandemProcess();

	/**
	 * Marked transient so the logger is left out when the bean instance is serialized.
	 */
	transient Logger log = Logger.getLogger(AconProcsBean.class);

    /**
     * Returns null instead of throwing when any getter or model setter fails, so callers must
     * check for null.
     */
    public GGSProcess getValue() {
        try {
        	GGSProcess out=new GGSProcess();
        	out.setAgentTime(this.getAgentTimestamp());
        	out.setCheckpointLag(this.getLastCheckpointLag());
        	out.setDataSource(this.getDataSource());
        	out.setDataSourceType(this.getDataSourceType());
        	out.setInstanceName(this.getCommonName());
        	// isTask is derived from taskType: null gives false, "" gives false, and a non-empty
        	// value such as "X" gives true. The null check keeps length() from throwing.
        	if (this.getTaskType()==null)
        		out.setIsTask(false);
        	else
        		out.setIsTask(this.getTaskType().length()>0);
        	out.setLastRecordTime(this.getLastRecordTime());
        	out.setLastStatus(this.getLastStatus());
        	out.setName(this.getProcessName());
        	out.setParamFilePath(this.getParamFile());
        	out.setProcessType(this.getProcessType());
        	out.setStatusTime(this.getStatusTimestamp());
        	out.setTandemCPU(this.getTandemCPU());
        	out.setTandemPriority(this.getTandemPriority());
        	out.setTandemProcess(this.getTandemProcess());
        	out.setTaskDesc(this.getTaskDesc());
        	out.setTaskType(this.getTaskType());
        	// The URI string is copied out here even though setValue never copies it back in.
        	out.setUriString(this.getUriString());
        	return out;
        } catch (Exception ex) {
            log.error("Exception getting AconProcs ",ex);
            return null;
        }
    }

    /**
     * Overwrites every stored field except the URI string, which only ejbCreate or setUriString
     * change. Unlike getValue it catches nothing, so a null value throws NullPointerException to
     * the caller.
     */
    public void setValue(GGSProcess value) {
    	this.setCommonName(value.getInstanceName());
    	this.setProcessName(value.getName());
    	this.setProcessType(value.getProcessType());
    	this.setTaskType(value.getTaskType());
    	this.setTaskDesc(value.getTaskDesc());
    	this.setLastStatus(value.getLastStatus());
    	this.setStatusTimestamp(value.getStatusTime());
    	this.setAgentTimestamp(value.getAgentTime());
    	this.setLastRecordTime(value.getLastRecordTime());
    	this.setLastCheckpointLag(value.getCheckpointLag());
    	this.setDataSource(value.getDataSource());
    	this.setDataSourceType(value.getDataSourceType());
    	this.setParamFile(value.getParamFilePath());
    	this.setTandemCPU(value.getTandemCPU());
    	this.setTandemPriority(value.getTandemPriority());
    	this.setTandemProcess(value.getTandemProcess());
    }

    /**
     * Also sets the URI string, the one field setValue skips. It returns null as container-managed
     * persistence requires, and the container builds the String primary key from the persisted
     * fields after this returns.
     */
    public String ejbCreate(GGSProcess value) throws javax.ejb.CreateException {
      	this.setUriString(value.getUriString());
      	this.setCommonName(value.getInstanceName());
      	this.setProcessName(value.getName());
      	this.setProcessType(value.getProcessType());
      	this.setTaskType(value.getTaskType());
      	this.setTaskDesc(value.getTaskDesc());
      	this.setLastStatus(value.getLastStatus());
      	this.setStatusTimestamp(value.getStatusTime());
      	this.setAgentTimestamp(value.getAgentTime());
      	this.setLastRecordTime(value.getLastRecordTime());
      	this.setLastCheckpointLag(value.getCheckpointLag());
      	this.setDataSource(value.getDataSource());
      	this.setDataSourceType(value.getDataSourceType());
      	this.setParamFile(value.getParamFilePath());
      	this.setTandemCPU(value.getTandemCPU());
      	this.setTandemPriority(value.getTandemPriority());
      	this.setTandemProcess(value.getTandemProcess());
        return null;
    }

    /**
     * Required partner of ejbCreate with the same argument list; nothing needs doing once the
     * entity has its identity.
     */
    public void ejbPostCreate(GGSProcess out1) {
    }
    /**
     * The container loads and stores the abstract fields itself, so these callbacks are left
     * empty.
     */
    public void ejbActivate() {}
    public void ejbLoad() {}
    public void ejbPassivate() {}
    public void ejbRemove() {}
    public void ejbStore() {}
    public void setEntityContext(javax.ejb.EntityContext ctx) {}
    public void unsetEntityContext() {}
}
