/*
 * Carries the values that select a dictionary: version, database code, platform code, processor
 * type and a specific type. It is built either from explicit strings or from a manager profile.
 * With a profile, lookupDefault can also turn profile placeholder keys into directory and
 * path-separator values.
 */
package com.pelvofen.gdsc.common.model.dictionary;

import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;

import java.io.Serializable;

public class GDSCDictionaryContext implements Serializable
{
	private static final long serialVersionUID = 5929192865464487858L;

    private GDSCManagerProfile mgr = null;

    String version = "";

    String dbCode = "";

    String platformCode = "";

    private String processorType = "";

    private String specificType = "";// task or framework

    public GDSCDictionaryContext(String version, String dbCode, String platformCode, String processorType,
            String specificType)
    {
        super();

        this.version = version;
        this.dbCode = dbCode;
        this.platformCode = platformCode;
        this.processorType = processorType;
        this.specificType = specificType;

    }

    /**
     * mgr must be non-null because its getters are called at once. The profile supplies the
     * platform, short version and database family, and it is kept for lookupDefault.
     */
    public GDSCDictionaryContext(GDSCManagerProfile mgr, String processorType, String specificType)
    {
        super();

        this.mgr = mgr;

        platformCode = mgr.getPlatformFamily();
        version = mgr.getShortVersion();
        dbCode = mgr.getDatabaseFamily();
        this.processorType = processorType;
        this.specificType = specificType;

    }

    public String getVersion()
    {
        return version;
    }

    public String getPlatformCode()
    {
        return platformCode;
    }

    public String getDatabaseCode()
    {
        return dbCode;
    }

    public String getProcessorType()
    {
        return processorType;
    }

    public String getSpecificType()
    {
        return specificType;
    }

    /**
     * Without a profile it returns an empty string for any key, before the key is read. Otherwise
     * the key is compared case-insensitively with five placeholders, so "$PROFILE.DIRDAT" yields
     * the data directory. An unknown key also yields an empty string, and a null key throws
     * NullPointerException.
     */
    public String lookupDefault(String key)
    {

        String retval = "";

        if (mgr == null)
            return retval;

        if (key.equalsIgnoreCase("$profile.dirdat"))
        {
            retval = mgr.getDataDir();
        }

        if (key.equalsIgnoreCase("$profile.dirdef"))
        {
            retval = mgr.getDefsDir();
        }

        if (key.equalsIgnoreCase("$profile.dirprm"))
        {
            retval = mgr.getParamsDir();
        }

        if (key.equalsIgnoreCase("$profile.dirrpt"))
        {
            retval = mgr.getReportDir();
        }

        if (key.equalsIgnoreCase("$profile.pathsep"))
        {
            retval = mgr.getPathSeperator();
        }

        return retval;
    }

}
