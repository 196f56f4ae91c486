/*
 * Sends one GGSCI STATS command for a named object to the manager at the stored host and port and
 * returns the raw reply. The command text is built from the options.
 */
package com.pelvofen.gdsc.server.net.services.winunix.commandset;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetConnectException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostInternalException;
import com.pelvofen.gdsc.common.model.GDSCStatsOptions;
import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.ggsci.Response;
import com.pelvofen.gdsc.server.net.services.ConnectionManager;

import org.apache.log4j.Logger;

public class StatsCommands {

	private String host;
	private int port;
    private transient Logger log = Logger.getLogger(StatsCommands.class);

	public StatsCommands(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String stats(String objecttype, String objectname,
			GDSCStatsOptions options) throws GDSCException {

    	StringBuffer cmd = new StringBuffer("STATS ");
		Connection con = null;
		Response reply = null;

		cmd.append(objecttype);
		cmd.append(" ");
		cmd.append(objectname);

		// Each stats group follows a comma; an empty array adds nothing.
		for(int i = 0; i < options.getStatsGroups().length; i++){
			cmd.append(", ");
			cmd.append(options.getStatsGroups()[i]);
		}

		// A non-empty table spec is sent as TOTALSONLY when totals-only is set, otherwise as
		// TABLE. Example: type EXTRACT, name E1, group TOTAL and spec S.* with totals-only give
		// STATS EXTRACT E1, TOTAL, TOTALSONLY S.*
		if(!options.getTableSpec().equals("") && options.hasTotalsOnly()){
			cmd.append(", TOTALSONLY ");
			cmd.append(options.getTableSpec());
		}
		else if(!options.getTableSpec().equals(""))
		{
			cmd.append(", TABLE ");
			cmd.append(options.getTableSpec());
		}

		if(!options.getStatsRate().equals("")){
			cmd.append(", REPORTRATE ");
			cmd.append(options.getStatsRate());
		}

		if(options.hasReset()){
			cmd.append(", RESET");
		}

        if(log.isDebugEnabled()){
            log.debug(cmd.toString());
        }

		try {
			con = ConnectionManager.getInstance().getConnection(host, port);
			reply = con.ggsciCmd(cmd.toString());

            // Only the status is checked; the reply text is returned as received, and the
            // connection is released in finally on every path.
            if (reply.getStatus() != Response.CMD_STATUS_SUCCESS) {
				throw new GDSCNetHostInternalException(reply.getError());
			}
			return reply.getReply();
		} catch (ConnectException e) {
        	throw new GDSCNetConnectException(e.getMessage());
		} catch (GDSCException h) {
			throw h;
		} finally {
			ConnectionManager.getInstance().releaseConnection(con);
		}
	}
}
