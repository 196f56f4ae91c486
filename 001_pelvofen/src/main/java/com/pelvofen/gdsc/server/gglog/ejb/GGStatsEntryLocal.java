package com.pelvofen.gdsc.server.gglog.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCTimeStatsEntry;

import javax.ejb.EJBLocalObject;

/**
 * Local view of GGStatsEntryBean. The setters write single columns directly and skip ejbCreate.
 */
public interface GGStatsEntryLocal extends EJBLocalObject {
    /**
     * <B>NOT A CMR METHOD</B><br>
     * 
     * Returns the <B>value</B> of the entity, which constitutes a single record
     * from the database encapsulated in the columns mapped by this entity.
     */
    public GDSCTimeStatsEntry getValue() throws GDSCException;

    public void setSequenceNum(Integer in);

    public Integer getSequenceNum();

    public void setUriString(String in);

    public String getUriString();

    public void setCommonName(String in);

    public String getCommonName();

    public void setProcessName(String in);

    public String getProcessName();

    public void setProcessType(String in);

    public String getProcessType();

    public void setMeasurement(int in);

    public int getMeasurement();

    public void setTimeValue(double in);

    public double getTimeValue();

    public void setYValue(double in);

    public double getYValue();

    public void setYLabel(String in);

    public String getYLabel();
}
