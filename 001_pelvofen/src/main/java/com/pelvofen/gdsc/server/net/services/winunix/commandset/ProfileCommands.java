/*
 * Builds profiles of a remote GGSCI manager and its database by sending text commands and cutting
 * fields out of the replies at fixed label offsets. mgrProfile runs VERSIONS and then SHOW through
 * the two public command methods. dbProfile reads through a DatabaseCommands helper built for the
 * same host and port. Each command borrows a connection from the ConnectionManager singleton and
 * releases it in a finally block.
 */
package com.pelvofen.gdsc.server.net.services.winunix.commandset;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetConnectException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostInternalException;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.ggsci.Response;
import com.pelvofen.gdsc.server.net.services.ConnectionManager;

import org.apache.log4j.Logger;

public class ProfileCommands {
	/**
	 * Fixed text set as the GGS version on every manager profile; no reply is parsed for it.
	 */
	private static String HOST_VERSION = "- Full GGS Version String Not Available -";

	private String host;
	private int port;
	
	DatabaseCommands dbCmd;
	
    private transient Logger log = Logger.getLogger(ProfileCommands.class);

	public ProfileCommands(String host, int port) {
		this.host = host;
		this.port = port;
		dbCmd = new DatabaseCommands(host, port);
	}

	public GDSCManagerProfile mgrProfile() throws GDSCException {
		GDSCManagerProfile mgr = new GDSCManagerProfile();
		mgr.setHost(this.host);
		mgr.setPort(this.port);

		try {
			mgr.setGgsVersion(HOST_VERSION);

			String tmp = versions();
			// A missing label makes indexOf return -1, so osStart is 17 and the guard skips
			// parsing. The offset 18 skips the 17-character label and one more character. The
			// value runs to the second newline after that, so two lines are taken, joined with a
			// space.
			int osStart = tmp.indexOf("Operating System:") + 18 ;
			if(osStart > 17){
                mgr.setOsVersion(replace(tmp.substring(osStart, tmp.indexOf("\n", tmp.indexOf("\n", osStart) + 1)), "\n", " ", true));
            }

			// parse out the os code and path seperator
			if(mgr.getOsVersion().toLowerCase().indexOf("microsoft windows") >= 0)
			{
				mgr.setOsCode(GDSCManagerProfile.WIN32_FAMILY_OS);
				mgr.setPathSeperator("\\");
			}
			else if(mgr.getOsVersion().toLowerCase().indexOf("sunos") >= 0)
			{
				mgr.setOsCode(GDSCManagerProfile.UNIX_FAMILY_OS);
				mgr.setPathSeperator("/");
			}
			else if(mgr.getOsVersion().toLowerCase().indexOf("aix") >= 0)
			{
				mgr.setOsCode(GDSCManagerProfile.UNIX_FAMILY_OS);
				mgr.setPathSeperator("/");
			}
			else if(mgr.getOsVersion().toLowerCase().indexOf("hpux") >= 0)
			{
				mgr.setOsCode(GDSCManagerProfile.UNIX_FAMILY_OS);
				mgr.setPathSeperator("/");
			}
            else {
                // OS text matching none of the named checks is also treated as Unix with a forward
                // slash.
                mgr.setOsCode(GDSCManagerProfile.UNIX_FAMILY_OS);
                mgr.setPathSeperator("/");
            }

			// try to determine the other paths
			tmp = show();
			// Each label is 6 characters, so +7 skips it and one separator; the value runs to the
			// next newline and is trimmed.
			int prmStart = tmp.indexOf("(.prm)") + 7 ;
			mgr.setParamsDir(tmp.substring(prmStart, tmp.indexOf("\n", prmStart)).trim());

			int rptStart = tmp.indexOf("(.rpt)") + 7 ;
			mgr.setReportDir(tmp.substring(rptStart, tmp.indexOf("\n", rptStart)).trim());

			int defStart = tmp.indexOf("(.def)") + 7 ;
			// The .def value is everything after its label up to the end of the reply.
			mgr.setDefsDir(tmp.substring(defStart).trim());

			// The data directory is a sibling of the definitions directory: /ggs/dirdef is cut
			// after its last slash to /ggs/, giving /ggs/dirdat.
			if(mgr.getOsCode() == GDSCManagerProfile.UNIX_FAMILY_OS)
			{
				// make assumption for now
				mgr.setDataDir(mgr.getDefsDir().substring(0, mgr.getDefsDir().lastIndexOf("/")+1)+"dirdat");
			}
			if(mgr.getOsCode() == GDSCManagerProfile.WIN32_FAMILY_OS)
			{
				// make assumption for now
				mgr.setDataDir(mgr.getDefsDir().substring(0, mgr.getDefsDir().lastIndexOf("\\")+1)+"dirdat");
			}

			return mgr;

		} catch (GDSCException h) {
			throw h;
		}
	}

	public GDSCDatabaseProfile dbProfile(String dsn, String uid, String pwd)
	throws GDSCException {
		GDSCDatabaseProfile db = new GDSCDatabaseProfile();

		try {
			String temp = dbCmd.versions(dsn, uid, pwd);
			// The label is 9 characters, so +10 skips it and one more. A missing label gives 9,
			// fails the guard and leaves both fields unset. Two lines are joined with a space, and
			// the same text is stored as the vendor.
			int dbStart = temp.indexOf("Database:") + 10 ;
			try {
				if(dbStart > 9){
                    int dbEnd = temp.indexOf("\n", temp.indexOf("\n", dbStart) + 1);
                    db.setDbVersion(replace(temp.substring(dbStart, dbEnd), "\n", " ", true));
                    db.setDbVendor(db.getDbVersion());
				}
			} catch (Exception e) {
				// A failure while cutting the text, such as no newline after the label, sets N/A
				// rather than failing the profile.
				db.setDbVersion("N/A");
				db.setDbVendor("N/A");
			}
			db.setTables(dbCmd.getTableInfo(dsn, uid, pwd));
			return db;
		} catch (GDSCException h) {
			throw h;
		}
	}

	public String versions() throws GDSCException {
		Connection con = null;
		Response reply = null;

		try {
            if(log.isDebugEnabled()){
                log.debug("VERSIONS");
            }

			con = ConnectionManager.getInstance().getConnection(host, port);
			reply = con.ggsciCmd("VERSIONS");
			// A non-success status, or a reply starting with error in any case, becomes a
			// host-internal exception.
			if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			} else {
				String retval = reply.getReply();
				if(retval.toLowerCase().startsWith("error")){
                    throw new GDSCNetHostInternalException(retval);
                }
				return retval;
			}
		} catch (ConnectException e) {
			throw new GDSCNetConnectException(e.getMessage());
		} catch (GDSCException h) {
			throw h;
		} finally {
			// Runs on success and on every exception, so the connection is handed back even when
			// the command fails.
			ConnectionManager.getInstance().releaseConnection(con);
		}
	}

	public String show() throws GDSCException {
		Connection con = null;
		Response reply = null;

		try {
            if(log.isDebugEnabled()){
			    log.debug("SHOW");
            }
			con = ConnectionManager.getInstance().getConnection(host, port);
			reply = con.ggsciCmd("SHOW");
			if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			} else {
				String retval = reply.getReply();
				if(retval.toLowerCase().startsWith("error")){
                    throw new GDSCNetHostInternalException(retval);
                }
				return retval;
			}
        } catch (ConnectException e) {
        	throw new GDSCNetConnectException(e.getMessage());
		} catch (GDSCException h) {
			throw h;
		} finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}
	}

	/**
	 * When o never occurs, oldpos stays 0 and str itself is returned. With all false, only the
	 * first match is replaced. Example: a\nb\n with all true gives a b followed by a space.
	 */
	private String replace(String str, String o, String n, boolean all) {
		if (str == null || o == null || o.length() == 0 || n == null) {
			throw new IllegalArgumentException("null or empty String");
		}
		int oldpos = 0;
		int pos;
		StringBuffer result = null;
		do {
			pos = str.indexOf(o, oldpos);
			if (pos < 0) {
				break;
			}
			if (result == null) {
				result = new StringBuffer();
			}
			result.append(str.substring(oldpos, pos));
			result.append(n);
			pos += o.length();
			oldpos = pos;
		} while (all);

		if (oldpos == 0) {
			return str;
		}
		result.append(str.substring(oldpos));
		return new String(result);
	}
}
