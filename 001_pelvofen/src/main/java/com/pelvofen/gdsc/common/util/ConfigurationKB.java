package com.pelvofen.gdsc.common.util;

import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;

import org.apache.log4j.Logger;

/**
 * Configuration knowledge based class. Used to centralize one-off
 * logic.
 */
public class ConfigurationKB {

  static Logger log = Logger.getLogger(ConfigurationKB.class);

  /**
   * Is checkpointing applicable for the given manager profile?
   */
  public static boolean isCheckpointingApplicable(GDSCManagerProfile profile) {
    // Callers get false on a null profile, so checkpointing is treated as unavailable rather than
    // failing.
    if (profile == null) {
      log.error("Got a null profile");
      return false;
    }
    //NSK Case- not applicable.
    if (GDSCManagerProfile.DATABASE_FAMILY_NSK.equals(profile.getDatabaseFamily()))
      return false;
    
    //Not NSK, so it must be 8.0.2.0 or greater.
    String minVersion = "8.0.2.0";
    String checkVersion = profile.getShortVersion();//latest version from the profile
    boolean ret = (VersionComparator.versionCompare(checkVersion, minVersion) >= 0);
    log.debug("Does the manager support checkpointing?  Mgr version is: "
              + checkVersion + "  so: " + ret);
    return ret;
  }

  /**
   * Which database creds mode do we want to use for this profile?
   * @see GDSCDBCreds
   * @return  -1 if no mode found, or null profile passed in.
   */  
  public static int getDBCredsModeFor(GDSCManagerProfile profile) {
    if (profile == null) {
      log.error("Got a null profile");
      return -1;
    }
    // A profile with a null database family throws NullPointerException on the first equals below.
    String dbFamily = profile.getDatabaseFamily();
    if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_ORACLE))
      return 2;
    if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_MYSQL))
      return 5;
    if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_SQLMX))
      return 4;
    if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_MSSQL) ||
        dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_ODBC) ||
        dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_INGRES) ||
        dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_TERADATA))
      return 1;
    if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_DB2)||
        dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_SYBASE))
      return 0;
    
    //Unknown dbFamily??   Let's return a failed mode.
    log.error("Unknown profile db family: " + dbFamily);
    // The -1 here matches the null-profile result, so callers cannot tell an unknown family from a
    // missing profile.
    return -1;
  }

  /**
   * Does the given profile want to show the DB Creds tab on the
   * login screen?
   */
  public static boolean showDBCredsFor(GDSCManagerProfile profile) {
    if (profile == null) {
      log.error("Got a null profile.");
      return false;
    }
    //NSK Case- has no External Database Credentials
    if (profile.getDatabaseFamily().equalsIgnoreCase(GDSCManagerProfile.DATABASE_FAMILY_NSK))
      return false;
    //Let's show all others.
    return true;	
  }
    
}
