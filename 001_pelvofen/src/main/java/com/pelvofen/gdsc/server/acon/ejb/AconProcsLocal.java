/*
 * Local component interface through which in-server code reads and writes one process entity. It
 * adds whole-record transfer through getValue and setValue to the per-field accessors. getValue
 * builds a new GGSProcess on each call, so editing that object changes nothing stored until it
 * goes back through setValue.
 */
package com.pelvofen.gdsc.server.acon.ejb;

import com.pelvofen.acon.model.GGSProcess;

import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface AconProcsLocal extends EJBLocalObject {

    /**
     * May return null, because the bean logs a failed field read instead of throwing.
     */
    public GGSProcess getValue();
    /**
     * Leaves the URI string untouched; use setUriString to change it.
     */
    public void setValue(GGSProcess value);

	/**
	 * These accessors map straight onto the container-managed fields, so each setter changes
	 * persistent state within the current transaction.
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
}
