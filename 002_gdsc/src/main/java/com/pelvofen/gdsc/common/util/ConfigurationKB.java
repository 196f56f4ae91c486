package com.pelvofen.gdsc.common.util;

import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;

import org.apache.log4j.Logger;

/**
 * Utility that will give information for configuration operations that depend on
 * data from various sources.
 */
public class ConfigurationKB {
    static Logger log = Logger.getLogger(ConfigurationKB.class);
    
    /**
     * Given a manager profile; this returns true if checkpointing is applicable
     * based on the manager version.
     * 
     * NSK managers never get checkpointing.
     * 
     * @param profile manager profile to check; null gives false
     * @return true if the manager version is at least the minimum version
     */
    public static boolean isCheckpointingApplicable(GDSCManagerProfile profile) {
        if (profile == null){
            log.error("Got a null profile");
            return false;
        }
        // The constant is the receiver, so a null database family falls through to the version
        // check instead of throwing.
        if (GDSCManagerProfile.DATABASE_FAMILY_NSK.equals(profile.getDatabaseFamily())){
            return false;
        }

        /* The minimum version for checkpointing. */
        String minVersion = "8.0.2.0";
        String checkVersion;          
        checkVersion = profile.getShortVersion();
        boolean ret = VersionComparator.versionCompare(checkVersion, minVersion) >= 0;
        log.debug("Does the manager support checkpointing?  "
                + "Mgr version is: " + checkVersion +  "  so: " + ret);
        return ret;
        
    }
    
    /**
     * Given a manager profile; this returns a constant value that determines which
     * mode GDSC should use for database credentials.
     * 
     * the value will be one of:
     *  <ul>
     *  <li>2 - Oracle
     *  <li>4 - SQL/MX
     *  <li>1 - MSSQL, ODBC, Ingres and Teradata
     *  <li>0 - DB2 and Sybase
     *  <li>-1 - if family from profile is unknown or the profile is null.
     *  </ul>
     * 
     * @param profile manager profile to check
     * @return the credentials mode
     */
    public static int getDBCredsModeFor(GDSCManagerProfile profile) {
        if (profile == null){
            log.error("Got a null profile");
            return -1;
        }
        
        String dbFamily = profile.getDatabaseFamily();
        // A null database family throws here, unlike the NSK check in isCheckpointingApplicable.
        if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_ORACLE)){
            return 2;
        } else if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_SQLMX)){
            return 4;
        } else if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_MSSQL)
            || dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_ODBC)
            || dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_INGRES)
            || dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_TERADATA)
            ){       
            return 1;
        } else if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_DB2)
            || dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_SYBASE)
            ){       
            return 0;
        } else {
            // Callers must treat -1 as "no credentials mode", the same value returned for a null
            // profile.
            log.error("Unknown profile db family: " +dbFamily);
            return -1;
        }

    }
    
    /**
     * Given a manager profile, does the db Credentials panel/UX need to be shown?
     * @param profile manager profile to check; null gives false
     * @return false for NSK managers, true otherwise
     */
    public static boolean showDBCredsFor(GDSCManagerProfile profile){
        if (profile == null){
            log.error("Got a null profile.");
            return false;
        }
        
        // A null database family throws here; the match ignores case, unlike the exact match used
        // for checkpointing.
        if (profile.getDatabaseFamily().equalsIgnoreCase(GDSCManagerProfile.DATABASE_FAMILY_NSK)){
            return false;
        }
        return true;
    }

}
