package com.pelvofen.gdsc.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class represents each log entry
 * 
 */
public class GDSCLogEntry implements Serializable
{
    private static final long serialVersionUID = 2385371926163322514L;

    /**
     * Defaults to 0 and is set only through setSequenceNum; the constructor never assigns it, so a
     * new entry keeps 0 until a caller numbers it.
     */
    private int sequenceNum = 0;
    private GDSCURI uri;
    private String commonName;
    private String processName;
    private String processType;
    private Date insertTimestamp;
    private Date sourceTimestamp;
    private int tzOffset = 0;
    private String level;
    private String source;
    private String number;
    private String text;
    private String acknowledgedBy;
    private Date acknowledgedTimestamp;

    public GDSCLogEntry()
    {
        super();
    }

    /**
     * Only delegates to default serialization, so every non-transient field is written as declared
     * and serialVersionUID must change if the field layout changes incompatibly.
     */
    private void writeObject (ObjectOutputStream oos) throws IOException
    {
        oos.defaultWriteObject();
    }

    private void readObject (ObjectInputStream ois) throws ClassNotFoundException, IOException
    {
        ois.defaultReadObject();
    }

    /**
     * Every argument is stored as given except processName and processType, which are filled in
     * when missing so the process name is non-null whenever processType or processName is.
     */
    public GDSCLogEntry(GDSCURI uri,
                        String commonName,
                        String processName,
                        String processType,
                        Date insertTimestamp,
                        Date sourceTimestamp,
                        int tzOffset,
                        String level,
                        String source,
                        String number,
                        String text,
                        String acknowledgedBy,
                        Date acknowledgedTimestamp)
    {
        super();
        this.uri = uri;
        this.commonName = commonName;
        // With both missing, each gets a placeholder naming the host, e.g. commonName "hostA"
        // gives "Process-unknown on hostA".
        if ((processName == null) && (processType == null))
        {
            this.processName = "Process-unknown on " + commonName;
            this.processType = "type unknown on " + commonName;
        }
        else if (processName == null)
        {
            // A missing name falls back to the type, so both fields hold the same string; a
            // missing type with a present name is kept as null.
            this.processName = processType;
            this.processType = processType;
        }
        else
        {
            this.processName = processName;
            this.processType = processType;
        }
        this.insertTimestamp = insertTimestamp;
        this.sourceTimestamp = sourceTimestamp;
        this.tzOffset = tzOffset;
        this.level = level;
        this.source = source;
        this.number = number;
        this.text = text;
        this.acknowledgedBy = acknowledgedBy;
        this.acknowledgedTimestamp = acknowledgedTimestamp;
    }

    /**
     * @param seq
     *            set the internal sequence number
     */
    public void setSequenceNum(int seq)
    {
        this.sequenceNum = seq;
    }

    /**
     * @return get the internal sequence number
     */
    public int getSequenceNum()
    {
        return this.sequenceNum;
    }

    /**
     * @param uri
     *            set the uri value
     */
    public void setUri(GDSCURI uri)
    {
        this.uri = uri;
    }

    /**
     * @return get the URI value
     */
    public GDSCURI getUri()
    {
        return this.uri;
    }

    /**
     * @param commonName
     *            set the common name of the host
     */
    public void setCommonName(String commonName)
    {
        this.commonName = commonName;
    }

    /**
     * @return get the common name of the host
     */
    public String getCommonName()
    {
        return this.commonName;
    }

    /**
     * @param processName
     *            set the process name
     */
    public void setProcessName(String processName)
    {
        this.processName = processName;
    }

    /**
     * @return get the process name
     */
    public String getProcessName()
    {
        return this.processName;
    }

    /**
     * @param processType
     *            set the process type
     */
    public void setProcessType(String processType)
    {
        this.processType = processType;
    }

    /**
     * @return get the process type
     */
    public String getProcessType()
    {
        return this.processType;
    }

    /**
     * @param insertTimestamp
     *            set the initial insert timestamp
     */
    public void setInsertTimestamp(Date insertTimestamp)
    {
        this.insertTimestamp = insertTimestamp;
    }

    /**
     * @return get the initial insert timestamp
     */
    public Date getInsertTimestamp()
    {
        return this.insertTimestamp;
    }

    /**
     * @param sourceTimestamp
     *            the timestamp on the source machine for this log entry
     */
    public void setSourceTimestamp(Date sourceTimestamp)
    {
        this.sourceTimestamp = sourceTimestamp;
    }

    /**
     * @return the timestamp on the source machine for this log entry
     */
    public Date getSourceTimestamp()
    {
        return this.sourceTimestamp;
    }

    /**
     * @param tzOffset
     *            the timezone offset value
     */
    public void setTzOffset(int tzOffset)
    {
        this.tzOffset = tzOffset;
    }

    /**
     * @return the timezone offset
     */
    public int getTzOffset()
    {
        return this.tzOffset;
    }

    /**
     * @param level
     *            the logging level of this entry
     */
    public void setLevel(String level)
    {
        this.level = level;
    }

    /**
     * @return the logging level of this entry
     */
    public String getLevel()
    {
        return this.level;
    }

    /**
     * @param source
     *            the source of the alert
     */
    public void setSource(String source)
    {
        this.source = source;
    }

    /**
     * @return the source of the alert
     */
    public String getSource()
    {
        return this.source;
    }

    /**
     * @param number
     *            the number of this alert
     */
    public void setNumber(String number)
    {
        this.number = number;
    }

    /**
     * @return the number of this alert
     */
    public String getNumber()
    {
        return this.number;
    }

    /**
     * @param text
     *            the text of the alert
     */
    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * @return the text of the alert
     */
    public String getText()
    {
        return this.text;
    }

    /**
     * @param acknowledgedBy
     *            the name of the user who acknowledged this alert
     */
    public void setAcknowledgedBy(String acknowledgedBy)
    {
        this.acknowledgedBy = acknowledgedBy;
    }

    /**
     * @return the name of the user who acknowledged this alert
     */
    public String getAcknowledgedBy()
    {
        return this.acknowledgedBy;
    }

    /**
     * @param acknowledgedTimestamp
     *            the timestamp at which this alert has been acknowledged
     */
    public void setAcknowledgedTimestamp(Date acknowledgedTimestamp)
    {
        this.acknowledgedTimestamp = acknowledgedTimestamp;
    }

    /**
     * @return the timestamp at which this alert has been acknowledged
     */
    public Date getAcknowledgedTimestamp()
    {
        return this.acknowledgedTimestamp;
    }

    @Override
    public String toString()
    {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe; the
        // pattern carries no zone, so the time prints in the JVM default zone and tzOffset is not
        // applied.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuffer temp = new StringBuffer();
        temp.append("Seq:" + sequenceNum);
        temp.append("=");
        // Throws NullPointerException when uri is null, as the no-argument constructor leaves it;
        // sourceTimestamp must also be non-null for the format call below.
        temp.append(uri.toString());
        temp.append(": ");
        temp.append(df.format(sourceTimestamp));
        temp.append(" - ");
        temp.append(level);
        temp.append(" - ");
        temp.append(number);
        temp.append(" - ");
        temp.append(text);
        return (temp.toString());
    }
}
