/*
 * Holds one named argument as a mutable pair of strings, name and value, next to a set of shared
 * public string constants for argument names and predefined choices, grouped by prefix. Instances
 * start empty and are filled through the setters. They render themselves as name=value through
 * toString, and support shallow cloning and Java serialization of both fields.
 */
package com.pelvofen.gdsc.common.model.cmdargs;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Helper Class for encapsulating GDSC Argument and Values
 * 
 */
public class GDSCArg implements Serializable, Cloneable
{
    /**
     * Fixed serialization identifier; if it is changed, streams written with the current value
     * fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 300561597627849791L;

    /**
     * These constants are public and static but not final, so an assignment anywhere changes the
     * value that every later reader in the process sees. Several of them share one string: EXTRACT
     * and QUE_ARGNAME_OPTION_EXTRACT are both "extract", so a comparison against either one
     * matches the same input.
     */
    public static String      EXTRACT                             = "extract";

    // Argument Names, Attributes, and Predefined Choices
    public static String      ALL_ARGNAME_DSTYPE                  = "dataSourceType";
    public static String      ALL_ARGNAME_DS                      = "dataSource";
    public static String      ALL_ARGNAME_TASKTYPE                = "taskType";
    public static String      ALL_ARGNAME_DESCRIPTION             = "description";
    public static String      ALL_ARGNAME_VAM                     = "VAM";
    public static String      NODBCHECKPOINT                      = "NODBCHECKPOINT";
    public static String      VAMTRAILSOURCE                      = "VAMTRAILSOURCE";
    public static String      ALL_ARGNAME_COMMAND_VARIATION       = "commandVariation";

    public static String      REP_ARGVAL_TASKTYPE_NONE            = "";
    public static String      REP_ARGVAL_TASKTYPE_SPECIALRUN      = "specialrun";

    public static String      REP_ARGVAL_DSTYPE_EXTFILE           = "extfile";
    public static String      REP_ARGVAL_DSTYPE_EXTTRAIL          = "exttrail";
    public static String      REP_ARGVAL_DSTYPE_LOGTRAIL          = "logtrail";
    public static String      REP_ARGVAL_DSTYPE_LOGFILE           = "logfile";

    public static String      REP_ARGNAME_OPTION_BEGIN            = "begin";
    public static String      REP_ARGNAME_OPTION_EXTSEQNO         = "extseqno";
    public static String      REP_ARGNAME_OPTION_EXTRBA           = "extrba";

    public static String      EXT_VAM_INTERNAL_INTERFACE          = "VAM External Interface";
    public static String      EXT_VAM_2PC_TRAIL                   = "VAM Two Phase Commit Log Trail";

    public static String      EXT_ARGVAL_TASKTYPE_NONE            = "";
    public static String      EXT_ARGVAL_TASKTYPE_SOURCEISFILE    = "sourceisfile";
    public static String      EXT_ARGVAL_TASKTYPE_SOURCEISTABLE   = "sourceistable";
    public static String      EXT_ARGVAL_TASKTYPE_SPECIALRUN      = "specialrun";

    public static String      EXT_ARGVAL_DSTYPE_TRANLOG           = "tranlog";
    public static String      EXT_ARGVAL_DSTYPE_TRIGGER           = "ggslog";
    public static String      EXT_ARGVAL_DSTYPE_TMFAUDIT          = "tmfaudit";

    public static String      EXT_ARGVAL_DSTYPE_LOGTRAIL          = "logtrailsource";
    public static String      EXT_ARGVAL_DSTYPE_GGSTRAIL          = "exttrailsource";
    public static String      EXT_ARGVAL_DSTYPE_FILE              = "extfilesource";

    public static String      EXT_ARGNAME_OPTION_BEGIN            = "begin";
    public static String      EXT_ARGNAME_OPTION_EXTSEQNO         = "extseqno";
    public static String      EXT_ARGNAME_OPTION_EXTRBA           = "extrba";

    public static String      QUE_ARGNAME_OPTION_MB               = "megabytes";
    public static String      QUE_ARGNAME_OPTION_FORMAT           = "format release";
    public static String      QUE_ARGNAME_OPTION_SEQNO            = "seqno";
    public static String      QUE_ARGNAME_OPTION_RBA              = "rba";
    public static String      QUE_ARGNAME_OPTION_EXTRACT          = "extract";

    public static String      ASSUME_TARGET_DEFS                  = "assumetargetdefs";
    public static String      SOURCE_DEFS                         = "sourcedefs";

    // Data
    String                    name;
    /**
     * Both fields are package-private and start as null. The no-argument constructor sets neither,
     * so the getters return null until the setters run.
     */
    String                    value;

    public GDSCArg()
    {

    }

    /**
     * Object.clone copies the two string references, which gives a shallow copy. Strings are
     * immutable, so setting a field on the copy leaves the original unchanged. The class
     * implements Cloneable, so the CloneNotSupportedException is not raised here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();

    }

    /**
     * Uses default field serialization, so both fields come back exactly as the matching
     * writeObject wrote them.
     */
    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException
    {
        ois.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream oos) throws IOException
    {
        oos.defaultWriteObject();
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        // Joins the two fields with an equals sign, so name "begin" and value "now" give
        // "begin=now". A field that was never set prints as the text null.
        return getName() + "=" + getValue();
    }

}
