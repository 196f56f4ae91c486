/*
 * Implements the general session bean: an echo call that logs the caller principal, version
 * reports drawn from Versions, a test alert sent through EmailAlertHandler, and a connection check
 * against a manager at a given host and port. The connection check builds a text report step by
 * step. It opens a GGSCI Connection, sends an ALLSTAT command whose start time is four hours back,
 * and closes the connection in a finally block. A failed connection or a ConnectException is
 * written into the report rather than thrown.
 */
package com.pelvofen.gdsc.server.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.util.Versions;
import com.pelvofen.gdsc.server.alerts.EmailAlertHandler;
import com.pelvofen.gdsc.server.net.ggsci.ConnectException;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.ggsci.Response;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.rmi.RemoteException;
import java.security.Principal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

/**
 * This class represents the Application functionality.
 *  
 */
public class ApplicationBean implements SessionBean {
	private static final long serialVersionUID = 598056896659121325L;
	SessionContext ctx;
	
	GDSCServerFactory gdscFactory = null;
	
	static Logger log = Logger.getLogger(ApplicationBean.class);

	public void ejbCreate() throws CreateException, RemoteException {
		try {
			// A failed factory construction is only logged, which leaves gdscFactory null instead
			// of failing bean creation.
			gdscFactory = new GDSCServerFactory();
		} catch (Exception e) {
			log.error("Failed to create a server factory", e);
		}
	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbActivate()
	 */
	public void ejbActivate() throws EJBException, RemoteException {

	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbPassivate()
	 */
	public void ejbPassivate() throws EJBException, RemoteException {

	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#ejbRemove()
	 */
	public void ejbRemove() throws EJBException, RemoteException {

	}

	/* (non-Javadoc)
	 * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
	 */
	public void setSessionContext(SessionContext context)
			throws EJBException, RemoteException {
		
		ctx = context;

	}

	public Map getRunningVersion() throws RemoteException {
		HashMap out = new HashMap();
		out.put("Version", Versions.getVersion());
		out.put("BuildNumber", Versions.getBuildNumber());
		// Info is added only when Versions has one, so the map holds either two or three keys.
		if (Versions.getInfo() != null) {
			out.put("Info", Versions.getInfo());
		}
		return out;
	}
	
	public String getRunningVersionForUsers ()throws RemoteException{
		return Versions.getStringForUsers();
	}
	
	public String echoThis(String echo) throws GDSCException {

		// Every path returns echo unchanged; the context and principal are used only for debug
		// logging, and a failed principal lookup is logged instead of thrown.
		if (ctx != null) {
			try {
				log.debug("Echoing: " + echo);
				Principal p = ctx.getCallerPrincipal();
				log.debug("principal: " + p);
				return echo;
			} catch(Exception e) {
				log.debug("Couldn't lookup the caller's principal: "+e.getMessage());
				return echo;
			} 
		} else {
			log.debug("No context");
			return echo;
		}
	}
	
	public void sendTestAlertEmail(String mesg, Map handlerArgs) 
			throws RemoteException, Exception {
		
		EmailAlertHandler eah = new EmailAlertHandler();
		// The first three handler arguments are null; only the message text and the settings map
		// are supplied.
		eah.handleAlert(null,  null,  null, mesg, handlerArgs);
	}
	
	private String  composeAllstatCmd() {
		// 	example: ALLSTAT, FIRSTERRORTIME 2020-12-25 01:02:30.000000, POLLFREQUENCY 4, WAITSECONDS 5, MAXERRORS 10 
		
		StringBuffer cmdText = new StringBuffer();
		//MONTH (MM) needs to be upper case.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		cmdText.append("ALLSTAT, FIRSTERRORTIME ");
		Calendar cal = Calendar.getInstance();
		// Calendar.HOUR with -4 rolls back across midnight as needed, so a call at 02:15:00 gives
		// 22:15:00 on the previous day; the appended .000000 then pads the time with six zero
		// digits.
		cal.add (Calendar.HOUR, -4);
		Date firstErrorTime = cal.getTime();
		cmdText.append(df.format(firstErrorTime));
		cmdText.append(".000000, ");
						
		cmdText.append("POLLFREQUENCY 4, WAITSECONDS 5, MAXERRORS 10");
		
		return cmdText.toString();
	}
	
	public String testConnectToManagerAt(String host, int port)
			throws RemoteException, Exception {
		
		StringBuffer out = new StringBuffer();
		Connection con = null;
		Response reply = null;
		String replyText = null;
		
		String cmd = composeAllstatCmd();
		out.append("Checking connection to: "+ host + ":" + port);
		out.append("\nTest is running directly from Director Server.\n");
		out.append("Opening GGSCI connection...\n");
		try {
			// A failure here is recorded in the report and leaves con null, which makes the next
			// block skip the command and the close.
			con = new Connection(host, port, 15000);
			out.append("Connection was successful.\n");
			con.getOptions().setTimeoutCSecs(30);
		} catch (Exception ex) {
			out.append("Connection FAILED, Manager doesn't seems to be running.\n");
			out.append("GGSCI Connection error: "+ex.getMessage());
		}
		
		try {
			if (con != null) {
				out.append("\nSending AllStat command...\n");
				reply = con.ggsciCmd(cmd);
				replyText = reply.getReply();
				// Case-insensitive prefix test: a reply beginning with Error or ERROR is reported
				// as a reply error, and anything else as success.
				if (replyText.toUpperCase().startsWith("ERROR")) {
					out.append("GGSCI reply error: "+replyText+" \n");
				} else {
					out.append("GGSCI reply is Successful \n");
				}
			}
		} catch (ConnectException c) {
			out.append("GGSCI Connection error: "+c.getMessage());
		} finally {		
			out.append("Closing connection...\n");
			if (con != null) {
				con.close();			
			}
			out.append("Closed. All done.\n");
		}
		return out.toString();
	}
}
