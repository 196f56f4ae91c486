/*
 * Carries an event reported by an agent as a GDSCMessage of type event, with four string fields
 * for timestamp, error level, text and number. Each field starts empty rather than null, so both
 * string renderings print blanks for unset values. toString gives a one-line summary and toDetail
 * a labelled multi-line dump.
 */
package com.pelvofen.gdsc.common.messaging.model;

public class GDSCEventMessage extends GDSCMessage 
{
	private static final long serialVersionUID = -3024367043900285521L;
	/**
	 * Within this class these names serve as the labels toDetail prints before each field value.
	 */
	public static String SOURCE_TIMESTAMP = "sourceTimestamp";
    public static String ERROR_LEVEL = "errorLevel";
    public static String ERROR_TEXT = "errorText";
    public static String ERROR_NUMBER = "errorNumber";

    private String sourceTimestamp = "";
    
    private String errorLevel = "";
    
    private String errorText = "";
    
    private String errorNumber = "";
    

    public GDSCEventMessage()
    {
        setMessageType(GDSCMessage.TYPE_EVENT);
    }
    public String getSourceTimestamp()
    {
        return sourceTimestamp;
    }
    /**
     * When the event occurred, according to the agent
     * @param sourceTimestamp
     */
    public void setSourceTimestamp(String sourceTimestamp)
    {
        this.sourceTimestamp = sourceTimestamp;
    }
    public String getErrorLevel()
    {
        return errorLevel;
    }
    public void setErrorLevel(String errorLevel)
    {
        this.errorLevel = errorLevel;
    }

    public String getErrorText()
    {
        return errorText;
    }

    public void setErrorText(String errorText)
    {
        this.errorText = errorText;
    }
    public String getErrorNumber()
    {
        return errorNumber;
    }
    public void setErrorNumber(String errorNumber)
    {
        this.errorNumber = errorNumber;
    }
    
    /**
     * Yields a single line such as "event  -- <timestamp> <level> [<uri> ] - <text>". The error
     * number is left out, and a URI that cannot be built prints as "null".
     */
    public String toString()
    {
        StringBuffer retval = new StringBuffer();
        retval.append(getMessageType() + "  -- ");
        retval.append(getSourceTimestamp());
        retval.append(" ");
        retval.append(getErrorLevel());
        retval.append(" [");
        retval.append(getURI());
        retval.append(" ] - ");
        retval.append(getErrorText());

        return retval.toString();
    }
    
    public String toDetail()
    {
        // Starts from GDSCMessage.toString rather than this class's override, so the output begins
        // with the base URI, messageType and commonName lines before the event fields.
        StringBuffer out = new StringBuffer(super.toString());
        out.append(SOURCE_TIMESTAMP + ": " + this.getSourceTimestamp() + "\n");
        out.append(ERROR_LEVEL + ": " + this.getErrorLevel() + "\n");
        out.append(ERROR_NUMBER + ": " + this.getErrorNumber() + "\n");
        out.append(ERROR_TEXT + ": " + this.getErrorText() + "\n");        
        return out.toString();

    }
}
