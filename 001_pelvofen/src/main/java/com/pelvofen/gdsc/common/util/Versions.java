package com.pelvofen.gdsc.common.util;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * This class is used to track versions given to different GDSC relases.
 * The version and build number are contained in Versions.properties.
 *
 * To display just the version string for a release for the user, use:  getStringForUsers()
 * To display the full string, use: getFullString()
 *
 * To get a report list or matrix at a micro level if it becomes needed...
 * get the individual parts: getVersion() and getBuildNumber(), etc...
 */
public class Versions {
    // Logger
    static Logger log = Logger.getLogger(Versions.class);
    
    // Static Objects
    private static String version = ""; private static String buildNum = "";
    /**
     * A null info means no label, so the user string then has no trailing "_" part.
     */
    private static String info = null;
    
    static String VERSIONS_PROPERTIES_FILE = "Versions.properties";
    /**
     * Set before the file is read, so a failed load is never retried and leaves empty values.
     */
    static boolean loadCalledOnce = false;
    
    /**
     * Get the version string. Use this method when
     * displaying it a user.
     */
    public static String getStringForUsers(){
        load();  
        // Gives version_build, plus _info only when an info label exists.
        return getVersion() + "_" + getBuildNumber() + (getInfo() == null ?
            "" :  "_" + getInfo());
    }
    
    /**
     * Return everything.
     */
    public static String getFullString(){
        load();
        return getVersion() + "_" + getBuildNumber();
    }
    
    /**
     * Just returns the version string.
     */
    public static String getVersion() {
        // make sure it is loaded.
        load();
        return version;
    }
    
    /**
     * Just returns the build number string.
     */
    public static String getBuildNumber() {
        // make sure it is loaded.
        load();
        return buildNum;
    }
    
    /**
     * Returns any extra information associated with this version.
     * This is so special labels can be applied to different versions.
     **/
    public static String getInfo(){
        load();
        return info;
    }
    
    /**
     * Load the version information from the properties
     * file.
     */
    private static synchronized void load() {
        // Only load once.
        if (loadCalledOnce) {
            return;
        }
        try {
            // Setting the flag first means a missing or broken file is not read again on each
            // getter call.
            loadCalledOnce = true;
            InputStream is = Versions.class.getResourceAsStream("/" +
                VERSIONS_PROPERTIES_FILE);
            if (is == null) {
                log.error("Failed to locate a Versions properties file.");
                return;
            }
            Properties versions = new Properties();
            // If this throws, the stream is not closed and the outer catch clears all values.
            versions.load(is);
            is.close();
            
            try {
              // make sure there is a legit version in there
                String vers = versions.getProperty("version");
              if (vers == null) {
                throw new Exception("Failed to locate the version information.");
              }
                    vers = vers.trim();
                    if(vers.length()==0) {
                        throw new Exception("Failed to locate the version information.");
                    }
              // Version is set before the build number is checked, so a missing build number
              // leaves a version with an empty build.
              version = vers;
                    
                     // make sure there is a build number.
              String bn = versions.getProperty("buildnum");
              if (bn == null)
                throw new Exception("Failed to locate the build number information.");
                    bn = bn.trim();
                    if(bn.length()==0) {
                        throw new Exception("Failed to locate the build number information.");
                    }
              buildNum = bn;
                    
              String in = versions.getProperty("info");
                    if(in != null) {
                        in = in.trim();
                        if(in.length()!=0)info = in;
                    }
            } catch (Exception e) {
                // Inner failures only warn and keep whatever fields were already set, unlike the
                // outer catch, which clears everything.
                log.warn("Couldn't load version information '" + e.getMessage());
            }
            
        // If we encounter an error.. clear
        // any information.
        } catch (Exception e) {
            log.error("Failed to load the version information. Continuing with no version information.",
                      e);
            version =  ""; buildNum = ""; info = null;
        }
    }
}
