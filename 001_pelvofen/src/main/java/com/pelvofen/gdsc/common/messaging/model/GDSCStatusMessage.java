/*
 * Carries a process status reported by an agent as a GDSCMessage of type status. All eight values
 * are kept as strings that start empty, and nothing here parses the timestamps or the checkpoint
 * lag. getLastStatusInt maps the status text onto the int codes, toString gives a one-line
 * summary, and toDetail gives a labelled dump of every field.
 */
package com.pelvofen.gdsc.common.messaging.model;

public class GDSCStatusMessage extends GDSCMessage
{
	private static final long serialVersionUID = 1555624128694148573L;
    /**
     * These are the status texts getLastStatusInt recognises, compared without regard to case.
     */
    public static String STATUS_RUNNING = "RUNNING";
    public static String STATUS_ABENDED = "ABENDED";
    public static String STATUS_STOPPED = "STOPPED";
    
    /**
     * These are the codes returned by getLastStatusInt; any status text not matched by the three
     * constants above gives UNKNOWN.
     */
    public static final int UNKNOWN = 0;
    public static final int RUNNING = 1;
    public static final int ABENDED = 2;
    public static final int STOPPED = 3;
    
    /**
     * Within this class these names serve as the labels toDetail prints before each value.
     */
    public static String LASTSTATUS = "lastStatus";
    public static String START_TIMESTAMP = "startTimestamp";
    public static String STATUS_TIMESTAMP = "statusTimestamp";
    public static String DATASOURCE_TYPE = "dataSourceType";
    public static String LASTCHECKPOINTLAG = "lastCheckpointLag";
    public static String LASTRECORDTIME = "lastRecordTime";
    public static String DATASOURCE = "dataSource";
    public static String PARAMFILE = "paramFile";

    /**
     * Free text from the agent: getLastStatusInt interprets it, and toString prints it unchanged.
     */
    private String lastStatus = "";

    private String startTimestamp = "";
    
    private String statusTimestamp = "";
    
    private String dataSourceType = "";
    
    private String lastCheckpointLag = "";
    
    private String lastRecordTime = "";
    
    private String dataSource = "";
    
    private String paramFile = "";
    
    /**
     * Gets the status as an int.  0 unknown, 1 running 2 abended, 3 stopped
     * 
     * @return
     */
    public int getLastStatusInt()
    {
        // For example, "Abended" gives 2, while "", null (equalsIgnoreCase returns false for null)
        // or a text such as "STARTING" falls through to 0.
        String status = getLastStatus();
        if (STATUS_RUNNING.equalsIgnoreCase(status))
            return RUNNING;
        else if (STATUS_ABENDED.equalsIgnoreCase(status))
            return ABENDED;
        else if (STATUS_STOPPED.equalsIgnoreCase(status))
            return STOPPED;
        else
            return UNKNOWN;
    }
    
    public String toDetail()
    {
        // Starts from GDSCMessage.toString rather than this class's override, so the base URI,
        // messageType and commonName lines come first, followed by one "label: value" line per
        // field in a fixed order.
        StringBuffer out = new StringBuffer(super.toString());
        out.append(LASTSTATUS + ": " + this.getLastStatus() + "\n");
        out.append(START_TIMESTAMP + ": " + this.getStartTimestamp() + "\n");
        out.append(STATUS_TIMESTAMP + ": " + this.getStatusTimestamp() + "\n");
        out.append(DATASOURCE_TYPE + ": " + this.getDataSourceType() + "\n");
        out.append(LASTCHECKPOINTLAG + ": " + this.getLastCheckpointLag() + "\n");
        out.append(LASTRECORDTIME + ": " + this.getLastRecordTime() + "\n");
        out.append(DATASOURCE + ": " + this.getDataSource() + "\n");
        out.append(PARAMFILE + ": " + this.getParamFile() + "\n");
        return out.toString();

    }
    
    public GDSCStatusMessage()
    {
        // Without this the inherited messageType stays empty, and GDSCMessage.getGDSCMessage would
        // reject the message as an unknown type once it travels through JMS.
        setMessageType(TYPE_STATUS);
    }

    public String getDataSource()
    {
        return dataSource;
    }
    public void setDataSource(String dataSource)
    {
        this.dataSource = dataSource;
    }
    public String getDataSourceType()
    {
        return dataSourceType;
    }
    public void setDataSourceType(String dataSourceType)
    {
        this.dataSourceType = dataSourceType;
    }
    public String getLastCheckpointLag()
    {
        return lastCheckpointLag;
    }
    public void setLastCheckpointLag(String lastCheckpointLag)
    {
        this.lastCheckpointLag = lastCheckpointLag;
    }
    public String getLastRecordTime()
    {
        return lastRecordTime;
    }
    public void setLastRecordTime(String lastRecordTime)
    {
        this.lastRecordTime = lastRecordTime;
    }
    public String getLastStatus()
    {
        return lastStatus;
    }
    /**
     * The last status, should be
     * RUNNING
     * ABENDED
     * STOPPED
     * etc.
     * 
     * @param lastStatus
     */
    public void setLastStatus(String lastStatus)
    {
        this.lastStatus = lastStatus;
    }
    public String getParamFile()
    {
        return paramFile;
    }
    public void setParamFile(String paramFile)
    {
        this.paramFile = paramFile;
    }
    public String getStartTimestamp()
    {
        return startTimestamp;
    }
    /**
     * When the first status change occurred, according to the agent
     * @param startTimestamp
     */
    public void setStartTimestamp(String startTimestamp)
    {
        this.startTimestamp = startTimestamp;
    }
    public String getStatusTimestamp()
    {
        return statusTimestamp;
    }
    /**
     * When the status change occurred, according to the agent
     * @param statusTimestamp
     */
    public void setStatusTimestamp(String statusTimestamp)
    {
        this.statusTimestamp = statusTimestamp;
    }
    public String toString()
    {
    	StringBuffer retval = new StringBuffer();
        // Only the status text and status timestamp appear, e.g. "status --  STATUS [<uri> ] -
        // Status: RUNNING <statusTimestamp>". A URI that cannot be built prints as "null".
        retval.append(getMessageType() + " -- ");
        retval.append(" STATUS [");
        retval.append(getURI());
        retval.append(" ] - Status: ");
        retval.append(getLastStatus());
        retval.append(" ");
        retval.append(getStatusTimestamp());

        return retval.toString();
    }

}
