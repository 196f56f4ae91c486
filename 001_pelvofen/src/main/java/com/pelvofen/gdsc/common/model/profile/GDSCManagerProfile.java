package com.pelvofen.gdsc.common.model.profile;

import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.util.VersionComparator;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Describes one manager's host, its OS and database family, and its directories. The string fields
 * start as "" so that toString and the getters give empty text rather than null until they are
 * filled.
 */
public class GDSCManagerProfile implements Serializable {
	
	// Does not contain manager params.

	private static final long serialVersionUID = -5254117756847756504L;
	
	/**
	 * The OS codes match the values stored by setOsCode and returned by getOsCode.
	 */
	public static int UNIX_FAMILY_OS = 0;
	public static int WIN32_FAMILY_OS = 1;
	public static int NSK_FAMILY_OS = 2;
	public static int OS390_FAMILY_OS = 3;
	
	public static String PLATFORM_FAMILY_WINUNIX = "WU";
	public static String PLATFORM_FAMILY_NSK = "NSK";
	public static String PLATFORM_FAMILY_IBM = "IBM";
	
	public static String DATABASE_FAMILY_ORACLE = "ORA";
	public static String DATABASE_FAMILY_MSSQL = "MSSQL";
	public static String DATABASE_FAMILY_MYSQL = "MYSQL";
	public static String DATABASE_FAMILY_DB2 = "DB2";
	public static String DATABASE_FAMILY_SYBASE = "SYB";
	public static String DATABASE_FAMILY_ODBC = "ODBC";
	/**
	 * Unlike the other short codes, this family code is a descriptive string, so comparisons must
	 * use it exactly as written.
	 */
	public static String DATABASE_FAMILY_NSK = "Enscribe SQL/MP";
	public static String DATABASE_FAMILY_TERADATA = "TERA";
	public static String DATABASE_FAMILY_SQLMX = "SQLMX";
	public static String DATABASE_FAMILY_GENERIC_VAM = "VAM-Generic";
	public static String DATABASE_FAMILY_INGRES = "ING";
	

	/**
	 * Returns a list of all Platforms supported by GG Studio
	 */
	public static List getAllPlatforms() {
		// Arrays.asList gives a fixed-size list, so callers cannot add to or remove from it. A new
		// list is built on each call.
		return Arrays.asList(new String[]{PLATFORM_FAMILY_WINUNIX, PLATFORM_FAMILY_NSK, PLATFORM_FAMILY_IBM});
	}

	/**
	 * Returns a list of all Databases supported by GG Studio
	 */
	public static List getAllDatabases() {
		// The order here puts SQLMX last, not in declaration order.
		return Arrays.asList(new String[]{DATABASE_FAMILY_ORACLE, DATABASE_FAMILY_MSSQL, DATABASE_FAMILY_MYSQL, DATABASE_FAMILY_DB2, DATABASE_FAMILY_SYBASE, DATABASE_FAMILY_ODBC, DATABASE_FAMILY_NSK, DATABASE_FAMILY_TERADATA, DATABASE_FAMILY_GENERIC_VAM, DATABASE_FAMILY_INGRES, DATABASE_FAMILY_SQLMX});
	}
	
	/**
	 * Extract methods
	 */
	public static int EXTRACT_METHOD_UNKNOWN = 0; 
	public static int EXTRACT_METHOD_TRANLOG = 1; 
	public static int EXTRACT_METHOD_TRIGGER = 2; 
	/**
	 * The extract method codes are not contiguous (0, 1, 2, 7, 8), so they should not be used as
	 * array indexes.
	 */
	public static int EXTRACT_METHOD_NSK_TMFAUDIT = 7;
	public static int EXTRACT_METHOD_NSK_LOGGER = 8;
	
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
	/**
	 * Holds one of the EXTRACT_METHOD_* codes; 0 is unknown.
	 */
	private int preferredExtractMethod = 0;

	public GDSCURI getURI() {
		// The host starts as "", so a URI is built with an empty host unless setHost(null) was
		// called.
		if (getHost() != null) {
			return GDSCURI.getManagerURI(getHost(), getPort());
		} else
			return null;
	}

	/**
	 *  Returns name of the manager's host name or ip address.
	 *  @return hostname or ip address
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Sets the host for this manager
	 * @param host
	 */
	public void setHost(String host) {
		this.host = host;
	}
	
	/**
	 * Returns the common name of this manager
	 */
	public String getCommonName() {
		return commonName;
	}

	/**
	 * Sets the common name of this manager
	 * @param commonName
	 */
	public void setCommonName(String commonName) {
		this.commonName = commonName;
	}

	/**
	 *  Returns the manager port
	 *  @return port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Sets the port for this manager
	 * @param port
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Returns the host operating system version info, such as "HP 10.4"
	 */
	public String getOsVersion() {
		return osInfo;
	}

	/**
	 * Sets the host operating system version info, such as "Linux"
	 * @param osVersion
	 */
	public void setOsVersion(String osVersion) {
		this.osInfo = osVersion;
	}

	/**
	 * Returns the host operating system code
	 * @return 0=Unix, 1=Win32, 2=NSK, 3=OS390
	 */
	public int getOsCode() {
		return osCode;
	}

	/**
	 * Sets the host operating system code
	 * @param osCode 0=Unix, 1=Win32, 2=NSK, 3=OS390
	 */
	public void setOsCode(int osCode) {
		this.osCode = osCode;
	}

	/**
	 * Returns the GGS Manager version
	 * @return Manager version, such as "9.5.0"
	 */
	public String getGgsVersion() {
		return ggsVersion;
	}

	/**
	 * Sets the GGS Manager version
	 * @param ggsVersion Manager version, such as "9.5.0"
	 */
	public void setGgsVersion(String ggsVersion) {
		this.ggsVersion = ggsVersion;
	}

	/**
	 * Returns the GGS Manager's dirprm directory
	 * @return directory
	 */
	public String getParamsDir() {
		return paramDir;
	}

	/**
	 * Sets the GGS Manager's dirprm directory
	 * @param paramDir directory
	 */
	public void setParamsDir(String paramDir) {
		this.paramDir = paramDir;
	}

	/**
	 * Returns the GGS Manager's Report Output directory
	 * @return directory
	 */
	public String getReportDir() {
		return reportDir;
	}

	/**
	 * Sets the GGS Manager's Report Output directory
	 * @param reportDir	Report Output Directory
	 */
	public void setReportDir(String reportDir) {
		this.reportDir = reportDir;
	}

	/**
	 * Returns the GGS Manager's Definitions Output directory
	 * @return defsDir
	 */
	public String getDefsDir() {
		return defsDir;
	}

	/**
	 * Sets the GGS Manager's Definitions Output directory
	 * @param defsDir
	 */
	public void setDefsDir(String defsDir) {
		this.defsDir = defsDir;
	}

	/**
	 * Returns the GGS Manager's dirdat directory
	 * @return directory
	 */
	public String getDataDir() {
		return datDir;
	}

	/**
	 * Sets the GGS Manager's dirdat directory
	 * @param datDir
	 */
	public void setDataDir(String datDir) {
		this.datDir = datDir;
	}

	/**
	 * Returns path seperator
	 * @return path seperator
	 */
	public String getPathSeperator() {
		return pathSep;
	}

	/**
	 * Sets path seperator such as "\" for win32, "/" for unix, "" for NSK
	 * @param pathSep
	 */
	public void setPathSeperator(String pathSep) {
		this.pathSep = pathSep;
	}
	
	/**
	 * Returns a short string code for platform,
	 * such as "WU" or "NSK"
	 */
	public String getPlatformFamily() {
		return platformFamily;
	}
	
	/**
	 * Sets a short string code for platform family,
	 * such as "WU" or "NSK"
	 */
	public void setPlatformFamily(String newCode) {
		this.platformFamily = newCode;
	}
	
	/**
	 * Returns a short string code for database,
	 * such as "ORA"
	 */
	public String getDatabaseFamily() {
		return databaseFamily;
	}
	
	/**
	 * Sets a short string code for database family,
	 * such as "ORA"
	 */
	public void setDatabaseFamily(String newCode) {
		this.databaseFamily = newCode;
	}
	
	/**
	 * Returns a version string like 9.5.0 for GG Version
	 */
	public String getShortVersion() {
		return shortVersion;
	}
	
	/**
	 * Sets a version string like 9.5.0 for GG Version
	 * @param newCode    the version string.
	 */
	public void setShortVersion(String newCode) {
		shortVersion = newCode;
	}

	public boolean supportsTranLog() {
		return supportsTranlog;
	}

	public void setSupportsTranLog(boolean supportsTranlog) {
		this.supportsTranlog = supportsTranlog;
	}

	public boolean requiresTriggers() {
		return requiresTriggers;
	}

	public void setRequiresTriggers(boolean requiresTriggers) {
		this.requiresTriggers = requiresTriggers;
	}

	public boolean supportsOdbc() {
		return supportsOdbc;
	}

	public void setSupportsOdbc(boolean supportsOdbc) {
		this.supportsOdbc = supportsOdbc;
	}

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
		return preferredExtractMethod;
	}

	public void setPreferredExtractMethod(int preferredExtractMethod) {
		this.preferredExtractMethod = preferredExtractMethod;
	}
	
	/**
	 * Returns true if this manager's version is at least the given version
	 * @param version
	 */
	public boolean supportsVersion(String version) {
		// Compares shortVersion, not ggsVersion. For example, a shortVersion of "9.5.0" supports
		// "9.5.0" and "9.0" but not "10.0", provided the comparator orders numerically.
		if(shortVersion==null) return false;
		if(VersionComparator.versionCompare(shortVersion, version)>=0) return true;
		else return false;
	}
	
}
