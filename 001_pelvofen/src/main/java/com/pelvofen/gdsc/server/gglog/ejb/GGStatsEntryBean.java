/*
 * Container-managed persistence entity for one timed statistics sample: the container implements
 * the abstract accessors, ejbCreate copies a GDSCTimeStatsEntry into them, and getValue copies
 * them back into a new GDSCTimeStatsEntry. The primary key is the Integer sequence number alone,
 * matching the return type of ejbCreate and GGStatsEntryLocalHome.findByPrimaryKey.
 */
package com.pelvofen.gdsc.server.gglog.ejb;

import com.pelvofen.gdsc.common.model.GDSCTimeStatsEntry;
import com.pelvofen.gdsc.common.model.GDSCURI;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

import org.apache.log4j.Logger;

public abstract class GGStatsEntryBean implements EntityBean {

    transient Logger log = Logger.getLogger(GGStatsEntryBean.class);

    /**
     * Boxed because it doubles as the primary key; ejbCreate boxes the entry's int sequence
     * number.
     */
    public abstract void setSequenceNum(Integer in);

    public abstract Integer getSequenceNum();

    public abstract void setUriString(String in);

    public abstract String getUriString();

    public abstract void setCommonName(String in);

    public abstract String getCommonName();

    public abstract void setProcessName(String in);

    public abstract String getProcessName();

    public abstract void setProcessType(String in);

    public abstract String getProcessType();

    public abstract void setMeasurement(int in);

    public abstract int getMeasurement();

    public abstract void setTimeValue(double in);

    public abstract double getTimeValue();

    public abstract void setYValue(double in);

    public abstract double getYValue();

    public abstract void setYLabel(String in);

    public abstract String getYLabel();

    /**
     * <B>NOT A CMR METHOD</B><br>
     * 
     * Returns the <B>value</B> of the entity, which constitutes a single record
     * from the database encapsulated in the columns mapped by this entity.
     */
    public GDSCTimeStatsEntry getValue() {
        // As in the log entry bean, any failure is logged and yields null, while an unparseable
        // URI string is logged and only leaves the URI unset.
        try {
            GDSCTimeStatsEntry out;
            out = new GDSCTimeStatsEntry();

            out.setSequenceNum(getSequenceNum());

            out.setCommonName(getCommonName());

            try {
                GDSCURI uri = new GDSCURI(getUriString());
                out.setUri(uri);

            } catch (Exception e) {
                log.error("got a bad URI from the db!: ", e);
            }

            out.setProcessName(getProcessName());

            out.setProcessType(getProcessType());

            out.setMeasurement(getMeasurement());

            out.setTimeValue(getTimeValue());

            // Field and model property names differ here: the YValue field is copied to the
            // entry's y property, and ejbCreate reads getY back into it.
            out.setY(getYValue());

            out.setYLabel(getYLabel());

            return out;

        } catch (Exception e) {
            log.error("Exception getting GDSCTimeStatsEntry ", e);
            return null;
        }
    }

    /**
     * Sets the <B>value</B> of the entity, which constitutes a single record
     * from the database encapsulated in the columns mapped by this entity.
     * 
     * @param value
     *            The new value being used to construct this entity.
     */
    public Integer ejbCreate(GDSCTimeStatsEntry value) throws CreateException {
        // The key comes straight from the caller's entry and nothing here generates one, so each
        // sample needs a sequence number unique among stored samples; value and its URI must be
        // non-null.
        setSequenceNum(new Integer(value.getSequenceNum()));

        setUriString(value.getUri().toString());

        setCommonName(value.getCommonName());

        setProcessName(value.getProcessName());

        setProcessType(value.getProcessType());

        setMeasurement(value.getMeasurement());

        setTimeValue(value.getTimeValue());

        setYValue(value.getY());

        setYLabel(value.getYLabel());

        // CMP create methods return null; the container takes the key from the sequenceNum field.
        return null;
    }

    public void ejbPostCreate(GDSCTimeStatsEntry value) {
    }

    /**
     * The callbacks are empty since all state is container-managed.
     */
    public void ejbActivate() {

    }

    public void ejbLoad() {

    }

    public void ejbPassivate() {

    }

    public void ejbRemove() {

    }

    public void ejbStore() {

    }

    public void setEntityContext(EntityContext aContext) {

    }

    public void unsetEntityContext() {

    }
}
