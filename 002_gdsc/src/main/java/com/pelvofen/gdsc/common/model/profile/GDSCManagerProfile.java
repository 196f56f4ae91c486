package com.pelvofen.gdsc.common.model.profile;

import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.util.VersionComparator;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/*
 * A profile is a set of aspects about a manager or other object
 *
 */
public class GDSCManagerProfile implements Serializable {

	private static final long serialVersionUID = -5254117756847756504L;
	
        
	/**
	 * Codes for osCode. Fields are public and not final, so any caller can reassign them. The
	 * default osCode of 0 reads as UNIX_FAMILY_OS.
	 */
	public static int UNIX_FAMILY_OS = 0;
	public static int WIN32_FAMILY_OS = 1;
	public static int NSK_FAMILY_OS = 2;
	public static int OS390_FAMILY_OS = 3;
        
        public static String PLATFORM_FAMILY_WINUNIX = "WU";
        public static String PLATFORM_FAMILY_NSK = "NSK";
        public static String PLATFORM_FAMILY_IBM = "IBM";
		/**
		 * Builds a fixed-size list from the current field values on each call. add and remove
		 * throw UnsupportedOperationException.
		 */
		public static List getAllPlatforms() {
			return Arrays.asList(
				new String[] {
					PLATFORM_FAMILY_WINUNIX,
					PLATFORM_FAMILY_NSK,
					PLATFORM_FAMILY_IBM});
		}

        
        public static String DATABASE_FAMILY_ORACLE = "ORA";
        public static String DATABASE_FAMILY_MSSQL = "MSSQL";
        public static String DATABASE_FAMILY_DB2 = "DB2";
        public static String DATABASE_FAMILY_SYBASE = "SYB";
        public static String DATABASE_FAMILY_ODBC = "ODBC";
        public static String DATABASE_FAMILY_NSK = "Enscribe SQL/MP";
				public static String DATABASE_FAMILY_TERADATA = "TERA";		
				public static String DATABASE_FAMILY_SQLMX = "SQLMX";
				public static String DATABASE_FAMILY_GENERIC_VAM = "VAM-Generic";
				public static String DATABASE_FAMILY_INGRES = "ING";
		/**
		 * Fixed-size list, rebuilt on each call. INGRES comes before SQLMX here, which differs
		 * from the declaration order.
		 */
		public static List getAllDatabases() {
			return Arrays.asList(
				new String[] {
					DATABASE_FAMILY_ORACLE,
					DATABASE_FAMILY_MSSQL,
					DATABASE_FAMILY_DB2,
					DATABASE_FAMILY_SYBASE,
					DATABASE_FAMILY_ODBC,
					DATABASE_FAMILY_NSK,
					DATABASE_FAMILY_TERADATA,
					DATABASE_FAMILY_GENERIC_VAM,
					DATABASE_FAMILY_INGRES,
					DATABASE_FAMILY_SQLMX});
		}


        /**
         * Values for preferredExtractMethod, which defaults to 0, EXTRACT_METHOD_UNKNOWN. Codes 3
         * to 6 are not defined here.
         */
        public static int EXTRACT_METHOD_UNKNOWN = 0;
        public static int EXTRACT_METHOD_TRANLOG = 1;
        public static int EXTRACT_METHOD_TRIGGER = 2;
        public static int EXTRACT_METHOD_NSK_TMFAUDIT = 7;
        public static int EXTRACT_METHOD_NSK_LOGGER = 8;
    /**
     * String fields start as "" so toString prints empty values rather than "null" until a setter
     * is given null.
     */
    private String host = "";
	private int port = 0;
	private String ggsVersion = "";
	private String osInfo = "";
	private String pathSep = "";
	private String paramDir = "";
	private String reportDir = "";
	private String defsDir = "";
	private String datDir = "";
	private int osCode = 0;
	private String commonName = "";

    private String platformFamily = "";
    private String databaseFamily = "";
    private String shortVersion = "";
    private boolean requiresTriggers = false;
    private boolean supportsTranlog = false;
    private boolean supportsOdbc = false;
    private int preferredExtractMethod = 0;


    public GDSCManagerProfile() {
        super();
    }

    /**
     * Host defaults to "", not null. A new profile therefore gets a manager URI built from "" and
     * port 0. Null comes back only after setHost(null).
     */
    public GDSCURI getURI() {
    	
    	if (getHost() != null) {
    		return GDSCURI.getManagerURI(getHost(), getPort());
    	} else {
    		return null;
    	}
    	
    }
    /*
     * Get the host name.
     * Must be the host name or IP address of the manager
     */
    public String getHost() {
        return host;
    }
    
    /*
     * Set the host name.
     * Must be the host name or IP address of the manager
     */
    public void setHost(String host) {
        this.host = host;
    }
    
    /** 
     * Get the manager's common name.
     * Used for identification in other components -- e.g. to get credentials.
     */
	public String getCommonName() {
		return commonName;
	}

    /** 
     * Set the manager's common name.
     * Used for identification in other components -- e.g. to get credentials.
     */
	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	/******
	 * Get the port.
	 * Must be the listening port of the manager
	 */
    public int getPort() {
        return port;
    }
	
	/******
	 * Set the port.
	 * The tcp/ip listening port of the GGS Manager
	 * 
	 */
    public void setPort(int port) {
        this.port = port;
    }
    
    /** 
     * Get the full os information string returned from the manager
     */
    public String getOsVersion() {
        return osInfo;
    }
    
    /** 
     * Set the full os information string returned from the manager
     */
    public void setOsVersion(String osVersion) {
        this.osInfo = osVersion;
    }
    
    /** 
     * Get the os code
     */
    public int getOsCode() {
        return osCode;
    }
    
    /** 
     * Set the os code
     */
    public void  setOsCode(int osCode) {
        this.osCode = osCode;
    }

    /** 
     * Get the full GGS Software version string returned from the manager
     */
    public String getGgsVersion() {
        return ggsVersion;
    }
    
    /** 
     * Set the full GGS Software version string returned from the manager
     */
    public void setGgsVersion(String ggsVersion) {
        this.ggsVersion = ggsVersion;
    }
    
    
    public String getParamsDir() {
    	return paramDir;
    }
    
    public void setParamsDir(String paramDir) {
    	this.paramDir = paramDir;
    }
    
    public String getReportDir() {
    	return reportDir;
    }
    
    public void setReportDir(String reportDir) {
    	this.reportDir = reportDir;
    }
    
    public String getDefsDir() {
    	return defsDir;
    }
    
    public void setDefsDir(String defsDir) {
    	this.defsDir = defsDir;
    }
    
    public String getDataDir() {
    	return datDir;
    }
    
    public void setDataDir(String datDir) {
    	this.datDir = datDir;
    }
    
    
    
    /**
     * Stored exactly as given. Nothing here derives it from osCode or osInfo.
     */
    public String getPathSeperator() {
        return pathSep;
    }
    
    
    public void setPathSeperator(String pathSep) {
        this.pathSep = pathSep;
    }

	/**
	 * Sets the universal platform family code.
	 */
	public void setPlatformFamily(String newCode){
		platformFamily=newCode;
	}
	
	/**
	 * returns the universal platform family code.
	 */
	public String getPlatformFamily(){
		return platformFamily;
	}

	/**
	 * Sets the universal database family code.
	 */
	public void setDatabaseFamily(String newCode){
        databaseFamily=newCode;
    }
    
    /**
     * returns the universal database family code.
     */
    public String getDatabaseFamily(){
        return databaseFamily;
    }
    
	/**
	 * Sets the major product version 
	 */
	public void setShortVersion(String newCode){
        shortVersion=newCode;
    }
    
    /**
     * returns the major product version 
     */
    public String getShortVersion(){
        return shortVersion;
    }
    
    /**
     * Plain flag set by the caller. It is not derived from databaseFamily or
     * preferredExtractMethod.
     */
    public boolean supportsTranLog() {
        return this.supportsTranlog;
    }
    
    public void setSupportsTranLog(boolean supportsTranlog) {
        this.supportsTranlog = supportsTranlog;
    }
    
    public boolean requiresTriggers() {
        return this.requiresTriggers;
    }

    public void setRequiresTriggers(boolean requiresTriggers) {
        this.requiresTriggers = requiresTriggers;
    }

    public boolean supportsOdbc() {
        return this.supportsOdbc;
    }
    
    public void setSupportsOdbc(boolean supportsOdbc) {
        this.supportsOdbc = supportsOdbc;
    }
    
    /**
     * Multi-line text with one labelled line per field. shortVersion appears under "Goldengate
     * Version" and ggsVersion under "Goldengate Version Info".
     */
    public String toString() {
        StringBuffer retval = new StringBuffer();
        retval.append("MANAGER PROFILE: ");

        retval.append("\nCommon Name: ");
        retval.append(this.commonName);
        retval.append("\nHost: ");
        retval.append(this.host);
        retval.append("\nPort: ");
        retval.append(this.port);
        retval.append("\nPlatform Family: ");
        retval.append(this.platformFamily);
        retval.append("\nDatabase Family: ");
        retval.append(this.databaseFamily);
        retval.append("\nGoldengate Version: ");
        retval.append(this.shortVersion);
        retval.append("\nGoldengate Version Info: ");
        retval.append(this.ggsVersion);
        retval.append("\nRequires Triggers: ");
        retval.append(this.requiresTriggers);
        retval.append("\nSupports Tranlog: ");
        retval.append(this.supportsTranlog);
        retval.append("\nSupports ODBC: ");
        retval.append(this.supportsOdbc);
        retval.append("\nOS Info: ");
        retval.append(this.osInfo);
        retval.append("\nOS Code: ");
        retval.append(this.osCode);
        retval.append("\nPath Seperator: ");
        retval.append(this.pathSep);
        retval.append("\nParam Directory: ");
        retval.append(this.paramDir);
        retval.append("\nReport Directory: ");
        retval.append(this.reportDir);
        retval.append("\nDefs Directory: ");
        retval.append(this.defsDir);
        retval.append("\nQueue Directory: ");
        retval.append(this.datDir);

        return retval.toString();
    }

    public int getPreferredExtractMethod() {
        return this.preferredExtractMethod;
    }
    
    public void setPreferredExtractMethod(int preferredExtractMethod) {
        this.preferredExtractMethod = preferredExtractMethod;
    }

	/**
	 * Returns true if the ggs version specified is greater than or equal to the version passed in
	 * @param version the version to check against
	 * @return true if supported, false otherwise
	 */
    public boolean supportsVersion(String version){
        // Returns false only when shortVersion was set to null. The default "" still goes to the
        // comparator.
        if(this.shortVersion == null){
            return false;
        }
        
        // A zero result counts as supported, so a profile at exactly the requested version returns
        // true. The version argument is passed through unchecked.
        if(VersionComparator.versionCompare(this.shortVersion,version) >= 0){
            return true;
        }
        return false;
    }
   
}
