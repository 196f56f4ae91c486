/*
 * Compound primary key for a log entry; its public fields and public no-argument constructor
 * follow the EJB rules for a CMP key class, with field names matching the bean's key fields.
 * Equality compares all five fields, and hashCode hashes the toString text, so equal keys always
 * hash alike.
 */
package com.pelvofen.gdsc.server.gglog.ejb;

import java.io.Serializable;
import java.sql.Timestamp;

public class GGLogEntryPK implements Serializable {

    private static final long serialVersionUID = 9008293228280374583L;

    public String commonName;

    public String processName;

    public int messageHash;

    public int sequenceNum;

    public Timestamp sourceTimestamp;

    public GGLogEntryPK(String commonName, String processName, int messageHash, int sequenceNum,
            Timestamp sourceTimestamp) {
        this.commonName = commonName;
        this.processName = processName;
        this.messageHash = messageHash;
        this.sequenceNum = sequenceNum;
        this.sourceTimestamp = sourceTimestamp;
    }

    public GGLogEntryPK() {
    }

    /**
     * Example: commonName "a", processName "p", sequenceNum 7 and messageHash 3105 give
     * "GGLogEntryPK=a;p;7;3105;" followed by the timestamp text; a null sourceTimestamp throws
     * NullPointerException.
     */
    public String toString() {
        StringBuffer retval = new StringBuffer();

        retval.append("GGLogEntryPK=");

        retval.append(commonName);

        retval.append(";");

        retval.append(processName);

        retval.append(";");

        retval.append(sequenceNum);

        retval.append(";");

        retval.append(messageHash);

        retval.append(";");

        retval.append(sourceTimestamp.toString());

        return retval.toString();
    }

    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * commonName, processName and sourceTimestamp must be non-null on this key, since each is
     * dereferenced.
     */
    public boolean equals(Object obj) {
        if (obj instanceof GGLogEntryPK) {
            GGLogEntryPK pk = (GGLogEntryPK) obj;
            return (commonName.equals(pk.commonName) && processName.equals(pk.processName)
                    && messageHash == pk.messageHash && sequenceNum == pk.sequenceNum && sourceTimestamp
                    .equals(pk.sourceTimestamp));
        } else {
            return false;
        }
    }

}
