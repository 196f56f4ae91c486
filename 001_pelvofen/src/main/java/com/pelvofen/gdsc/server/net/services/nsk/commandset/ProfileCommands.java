/*
 * Builds the manager and database profiles for a NonStop host, identified by host and port.
 * mgrProfile asks the host-info EJB for the host's database code to choose a path separator. It
 * then parses the text of an ENV command run through InfoCommands to fill in the version and
 * directories, falling back to prefix-based defaults when a label is missing. Both dbProfile
 * methods return a database profile whose tables are resolved through
 * DatabaseCommands.getTableInfo. One works from a template's table list and the other from a DSN's
 * file listing. The constructor builds both helpers, and they share this instance's host and port.
 */
package com.pelvofen.gdsc.server.net.services.nsk.commandset;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCTable;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManager;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManagerHome;
import com.pelvofen.gdsc.server.net.services.base.commandset.InfoCommands;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.ejb.CreateException;

import org.apache.log4j.Logger;

public class ProfileCommands {
    /**
     * Version reported when the ENV output has no "Version" label or the ENV command fails.
     */
    private static String HOST_VERSION = "GGS 5.5x NonStop";
    private String host;
    private int port;
    DatabaseCommands dbCmd;
    InfoCommands infoCmd;
    private transient Logger log = Logger.getLogger(ProfileCommands.class);


    public ProfileCommands(String host, int port) {
        this.host = host;
        this.port = port;
        this.dbCmd = new DatabaseCommands(host, port);
        this.infoCmd = new InfoCommands(host, port);
    }

    /**
     * A failure to reach the host-info bean, or a GDSCException from the ENV command, is logged
     * rather than thrown, so the profile still comes back with the fixed NSK settings and its
     * defaults.
     */
    public GDSCManagerProfile mgrProfile() throws GDSCException {
        GDSCHostInfo info = null;
        GDSCServerFactory factory = new GDSCServerFactory();
        HostInfoManagerHome home = factory.getHostInfoManagerHome();
        String dbType = null;
        try {
            HostInfoManager hostinfo = home.create();
            info = hostinfo.getHostInfo(host, port);
            // dbType stays null when either exception below is caught, and a null dbType selects
            // the "." separator further down.
            dbType = info.getDbCode();
        } catch (RemoteException re) {
            log.error("Failed to connect using the GDSCServerFactory while fetching host info", re);
        } catch (CreateException ce) {
            log.error("EJB Create exception while fetching host info", ce);
        }

        GDSCManagerProfile mgr = new GDSCManagerProfile();
        mgr.setHost(this.host);
        mgr.setPort(this.port);
        mgr.setGgsVersion(HOST_VERSION);
        mgr.setOsCode(GDSCManagerProfile.NSK_FAMILY_OS);
        mgr.setPlatformFamily(GDSCManagerProfile.PLATFORM_FAMILY_NSK);
        mgr.setPreferredExtractMethod(GDSCManagerProfile.EXTRACT_METHOD_NSK_TMFAUDIT);
        // Only a host whose code matches the SQL/MX family, ignoring case, gets "/". The NSK code,
        // any other code and a missing code all use ".".
        if (dbType != null) {
            if (dbType.equalsIgnoreCase(GDSCManagerProfile.DATABASE_FAMILY_NSK)) {
                mgr.setPathSeperator(".");
            } else if (dbType.equalsIgnoreCase(GDSCManagerProfile.DATABASE_FAMILY_SQLMX)) {
                mgr.setPathSeperator("/");
            } else {
                mgr.setPathSeperator(".");
            }
        } else {
            mgr.setPathSeperator(".");
        }

        try { // attempt to get env from mgr
            // Each field below is read as the text after its label up to the next newline; a
            // newline is appended so a label on the last line still has one.
            String result = infoCmd.genericCmd("ENV").concat("\n");
            String version = "";
            int pos = result.indexOf("Version");
            if (pos > -1) {
                // Skip past the label and take the trimmed text up to the next newline; for
                // example, "Version  7.1\n" gives "7.1".
                pos = pos + 7;// len of substring
                version = result.substring(pos, result.indexOf("\n", pos)).trim();
                mgr.setGgsVersion(version);
            }

            // Prefix used to build default directory names when ENV gives none; with "GG" the
            // default data directory becomes ".GGSDAT".
            String prefix = "GG";

            pos = result.indexOf("Prefix");
            if (pos > -1) {
                pos = pos + 6;// len of substring
                prefix = result.substring(pos, result.indexOf("\n", pos)).trim();
                // the substring starts with the path seperator first, then the prefix itself
                if (prefix.length() == 3) {
                    prefix = prefix.substring(1);
                }
            }

            String reportDir = "";
            String paramDir = "";
            String progDir = "";
            pos = result.indexOf("Programs");
            if (pos > -1) {
                pos = pos + 8;// len of substring
                progDir = result.substring(pos, result.indexOf("\n", pos)).trim();

                // The data and defs directories sit beside the programs location: everything
                // before its last "." is kept and the prefix name is appended, so "$DATA1.GGSLOAD"
                // with prefix "GG" gives "$DATA1.GGSDAT" and "$DATA1.GGSDEF".
                String path = progDir.substring(0,progDir.lastIndexOf("."));
                mgr.setDataDir(path + "." + prefix + "SDAT");
                mgr.setDefsDir(path + "." + prefix + "SDEF");
            } else {
                mgr.setDataDir("." + prefix + "SDAT");
                mgr.setDefsDir("." + prefix + "SDEF");
            }
            pos = result.indexOf("Params");
            if (pos > -1) {
                pos = pos + 6;// len of substring
                paramDir = result.substring(pos, result.indexOf("\n", pos)).trim();
                // Params and Report values are used exactly as read, unlike Programs, which is cut
                // back to its parent.
                mgr.setParamsDir(paramDir);
            } else {
                mgr.setParamsDir("." + prefix + "SPARM");
            }
            pos = result.indexOf("Report");
            if (pos > -1) {
                pos = pos + 6;// len of substring
                reportDir = result.substring(pos, result.indexOf("\n", pos)).trim();
                mgr.setReportDir(reportDir);
            } else {
                mgr.setReportDir("." + prefix + "SRPT");
            }


        } catch (GDSCException any) {
            // failed to get env from mgr
            log.error("Failed to determine defualt directory structure.", any);
        }

        return mgr;
    }

    /*
     * template based
     */
    public GDSCDatabaseProfile dbProfile(GDSCDatabaseProfile in) throws GDSCException {
        // Only the vendor and version are copied from the template. Each template table is then
        // resolved through getTableInfo and added in the template's order. A GDSCException for any
        // table ends the whole call, unlike in the filter-based overload.
        GDSCDatabaseProfile out = new GDSCDatabaseProfile();
        out.setDbVendor(in.getDbVendor());
        out.setDbVersion(in.getDbVersion());

        // For each table, get the table info
        Iterator i = in.getTables().iterator();
        while (i.hasNext()) {
            GDSCTable t = (GDSCTable) i.next();
            GDSCTable n = dbCmd.getTableInfo(t);
            out.getTables().add(n);
        }

        return out;
    }

    /*
     * filter based
     */
    public GDSCDatabaseProfile dbProfile(String dsn, String uid, String pwd) throws GDSCException {

    	GDSCDatabaseProfile db = new GDSCDatabaseProfile();
    	db.setDbVendor("HP NonStop/Tandem/NSK");
    	// The listing carries no version, so it is left as "Unknown".
    	db.setDbVersion("Unknown");

    	// TABLE LIST
    	String list = dbCmd.listTables(dsn);

    	// At this point, the table list has something like this
    	//
    	//		FILE \ABCD.$DATA1.EXAMPLE.AXX 	ENS
    	//		FILE \ABCD.$DATA1.EXAMPLE.BXX 	ENS
    	//  	FILE \ABCD.$DATA1.EXAMPLE.CXX 	ENS
    	//

    	StringTokenizer tokens = new StringTokenizer(list, "\n");
    	while (tokens.hasMoreTokens()) {
    	    String tline = tokens.nextToken();
    	    // ignore the headers
    	    if (tline.toUpperCase().startsWith("FILE")) // ignore file-system header & footer
    	    {
    	        continue;
    	    }

    	    // Each remaining line is split at its first space into a file name and a type marker.
    	    // A marker starting with "SQL" sets type flag 0, "ENS" sets 1, and anything else
    	    // leaves the flag untouched.
    	    int firstSpace = tline.indexOf(" ");
    	    String fullName = tline.substring(0, firstSpace).trim();
    	    // A line that starts with a space yields an empty name and is skipped.
    	    if (fullName.length() > 0) {
    	        String remainder = tline.substring(firstSpace + 1).trim();

    	        GDSCTable t = new GDSCTable(fullName);
    	        if (remainder.length() > 0) {
    	            if (remainder.startsWith("SQL")) {
    	                t.setTypeFlag(0);
    	            }
    	            if (remainder.startsWith("ENS")) {
    	                t.setTypeFlag(1);
    	            }
    	        }

    	        // If getTableInfo fails for any reason, the table is still added with only its
    	        // name and type flag, so one unreadable table does not stop the rest of the
    	        // listing.
    	        try {
    	            GDSCTable newTable = dbCmd.getTableInfo(t);
    	            db.getTables().add(newTable);
    	        } catch (Exception any) // if the table fails, just add what was found at the filesystem level
    	        {
    	             db.getTables().add(t);
    	        }


    	    }
    	}
    	// Tables come back in the order the listing gave them.
    	return db;
    }

}
