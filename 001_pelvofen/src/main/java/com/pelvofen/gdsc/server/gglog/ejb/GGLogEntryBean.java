/*
 * Container-managed persistence entity for one log record: the container implements the abstract
 * get/set pairs as mapped columns, ejbCreate copies a GDSCLogEntry into them, and getValue copies
 * them back out into a new GDSCLogEntry. Because ejbCreate returns null, the container builds the
 * compound key GGLogEntryPK from the commonName, processName, messageHash, sequenceNum and
 * sourceTimestamp fields. The message hash is not a field of GDSCLogEntry. It is derived from the
 * entry text at creation, and getValue does not copy it back.
 */
package com.pelvofen.gdsc.server.gglog.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCLogEntry;
import com.pelvofen.gdsc.common.model.GDSCURI;

import java.sql.Timestamp;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

import org.apache.log4j.Logger;

public abstract class GGLogEntryBean implements EntityBean {

    /**
     * Transient so the logger stays out of any serialized bean state; getValue uses it to report
     * conversion failures.
     */
    transient Logger log = Logger.getLogger(GGLogEntryBean.class);

    public abstract void setSequenceNum(int in);

    public abstract int getSequenceNum();

    public abstract void setUriString(String in);

    public abstract String getUriString();

    public abstract void setCommonName(String in);

    public abstract String getCommonName();

    public abstract void setProcessName(String in);

    public abstract String getProcessName();

    public abstract void setProcessType(String in);

    public abstract String getProcessType();

    /**
     * Holds the String hashCode of the entry text, set only in ejbCreate; it is one of the five
     * GGLogEntryPK fields, so entries that differ only in text get distinct keys unless their
     * hashes collide.
     */
    public abstract void setMessageHash(int in);

    public abstract int getMessageHash();

    public abstract void setInsertTimestamp(Timestamp to);

    public abstract Timestamp getInsertTimestamp();

    public abstract void setSourceTimestamp(Timestamp to);

    public abstract Timestamp getSourceTimestamp();

    /**
     * Boxed Integer, unlike the other numeric fields, so the field can carry null, while ejbCreate
     * always stores a boxed copy of the entry's offset.
     */
    public abstract void setTzOffset(Integer to);

    public abstract Integer getTzOffset();

    public abstract void setEntLevel(String in);

    public abstract String getEntLevel();

    public abstract void setSource(String in);

    public abstract String getSource();

    public abstract void setEntNumber(String in);

    public abstract String getEntNumber();

    public abstract void setEntText(String in);

    public abstract String getEntText();

    public abstract void setAcknowledgedBy(String in);

    public abstract String getAcknowledgedBy();

    public abstract void setAcknowledgedTimestamp(Timestamp to);

    public abstract Timestamp getAcknowledgedTimestamp();

    /**
     * <B>NOT A CMR METHOD</B><br>
     * 
     * Returns the <B>value</B> of the entity, which constitutes a single record
     * from the database encapsulated in the columns mapped by this entity.
     */
    public GDSCLogEntry getValue() throws GDSCException {
        // Any exception while copying, other than a bad URI, is logged and turns the result into
        // null rather than a GDSCException, so callers must check for null.
        try {
            GDSCLogEntry out;
            out = new GDSCLogEntry();

            out.setSequenceNum(getSequenceNum());

            out.setCommonName(getCommonName());

            // A stored URI string that GDSCURI cannot parse is only logged: the entry is still
            // returned, with its URI left unset.
            try {
                GDSCURI uri = new GDSCURI(getUriString());
                out.setUri(uri);

            } catch (Exception e) {
                log.error("got a bad URI from the db!: ", e);
            }

            out.setProcessName(getProcessName());

            out.setProcessType(getProcessType());

            out.setInsertTimestamp(getInsertTimestamp());

            out.setSourceTimestamp(getSourceTimestamp());

            out.setTzOffset(getTzOffset());

            out.setLevel(getEntLevel());

            out.setSource(getSource());

            out.setNumber(getEntNumber());

            out.setText(getEntText());

            out.setAcknowledgedBy(getAcknowledgedBy());

            out.setAcknowledgedTimestamp(getAcknowledgedTimestamp());

            return out;

        } catch (Exception e) {
            log.error("Exception getting EventLogEntry ", e);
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
    public com.pelvofen.gdsc.server.gglog.ejb.GGLogEntryPK ejbCreate(GDSCLogEntry value) throws CreateException {

        // Preconditions: value and its URI, text, insert timestamp and source timestamp must be
        // non-null, since each is dereferenced here; a null throws NullPointerException rather
        // than CreateException.
        setSequenceNum(value.getSequenceNum());

        setUriString(value.getUri().toString());

        setCommonName(value.getCommonName());

        setProcessName(value.getProcessName());

        setProcessType(value.getProcessType());

        // Derived key field: for text "ab" this stores "ab".hashCode() = 97*31 + 98 = 3105.
        setMessageHash(value.getText().hashCode());

        // Builds a new java.sql.Timestamp from the millisecond value, so the stored field does not
        // share the caller's date object.
        setInsertTimestamp(new Timestamp(value.getInsertTimestamp().getTime()));

        setSourceTimestamp(new Timestamp(value.getSourceTimestamp().getTime()));

        setTzOffset(new Integer(value.getTzOffset()));

        setEntLevel(value.getLevel());

        setSource(value.getSource());

        setEntNumber(value.getNumber());

        setEntText(value.getText());

        // Acknowledgement fields are optional; when absent they are left untouched, so a fresh
        // record stays unacknowledged.
        if (value.getAcknowledgedBy() != null) {
            setAcknowledgedBy(value.getAcknowledgedBy());
        }

        if (value.getAcknowledgedTimestamp() != null) {
            setAcknowledgedTimestamp(new Timestamp(value.getAcknowledgedTimestamp().getTime()));
        }

        // Under CMP the create method returns null and the container forms the GGLogEntryPK from
        // the stored field values.
        return null;
    }

    public void ejbPostCreate(GDSCLogEntry value) {
    }

    /**
     * The lifecycle callbacks are empty because all state sits in container-managed fields and no
     * context is kept.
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
