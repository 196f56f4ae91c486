/*
 * Local component view of a log entry bean: callers in the same container get getValue to obtain a
 * detached GDSCLogEntry copy, plus the raw accessor pair for every container-managed field of
 * GGLogEntryBean, which the container backs with that bean's implementations.
 */
package com.pelvofen.gdsc.server.gglog.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCLogEntry;

import java.sql.Timestamp;

import javax.ejb.EJBLocalObject;

public interface GGLogEntryLocal extends EJBLocalObject {
    /**
     * <B>NOT A CMR METHOD</B><br>
     * 
     * Returns the <B>value</B> of the entity, which constitutes a single record
     * from the database encapsulated in the columns mapped by this entity.
     */
    public GDSCLogEntry getValue() throws GDSCException;

    /**
     * Together with commonName, processName, messageHash and sourceTimestamp, the sequence number
     * forms the GGLogEntryPK of the entry.
     */
    public void setSequenceNum(int in);

    public int getSequenceNum();

    public void setUriString(String in);

    public String getUriString();

    public void setCommonName(String in);

    public String getCommonName();

    public void setProcessName(String in);

    public String getProcessName();

    public void setProcessType(String in);

    public String getProcessType();

    /**
     * Holds the hashCode of the entry text as computed in GGLogEntryBean.ejbCreate; no
     * GDSCLogEntry property maps to it.
     */
    public void setMessageHash(int in);

    public int getMessageHash();

    public void setInsertTimestamp(Timestamp to);

    public Timestamp getInsertTimestamp();

    public void setSourceTimestamp(Timestamp to);

    public Timestamp getSourceTimestamp();

    public void setTzOffset(Integer to);

    public Integer getTzOffset();

    public void setEntLevel(String in);

    public String getEntLevel();

    public void setSource(String in);

    public String getSource();

    public void setEntNumber(String in);

    public String getEntNumber();

    public void setEntText(String in);

    public String getEntText();

    public void setAcknowledgedBy(String in);

    public String getAcknowledgedBy();

    public void setAcknowledgedTimestamp(Timestamp to);

    public Timestamp getAcknowledgedTimestamp();
}
