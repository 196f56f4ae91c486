/*
 * Session bean offering small diagnostic operations to remote clients. It reports the build's
 * version data, echoes a string back while logging the caller's principal, and sends a test alert
 * through the email alert handler. It also probes whether a TCP connection can be opened to a
 * given host and port. The container supplies the session context through setSessionContext, which
 * echoThis reads.
 */
package com.pelvofen.gdsc.server.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.util.Versions;
import com.pelvofen.gdsc.server.alerts.EmailAlertHandler;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.net.Socket;
import java.rmi.RemoteException;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.log4j.Logger;

public class ApplicationBean implements SessionBean
{
    private static final long serialVersionUID = 598056896659121325L;


    SessionContext ctx;

    GDSCServerFactory gdscFactory = null;

    static Logger log = Logger.getLogger(ApplicationBean.class);

    /**
     * Creates a new instance of ApplicationBean
     */
    public ApplicationBean()
    {
    }


    /**
     * A failure to build the server factory is logged, not thrown, so the instance is still
     * created and gdscFactory stays null.
     */
    public void ejbCreate() throws CreateException, RemoteException
    {
        try
        {
            gdscFactory = new GDSCServerFactory();
        } catch (Exception e)
        {
            log.error("Failed to create a server factory", e);
        }
    }

    public void ejbActivate() throws EJBException, RemoteException
    {
    }

    public void ejbPassivate() throws EJBException, RemoteException
    {
    }

    public void ejbRemove() throws EJBException, RemoteException
    {
    }

    public void setSessionContext(SessionContext context) throws EJBException, RemoteException
    {
        this.ctx = context;
    }

    /**
     * Builds a fresh map on each call with Version and BuildNumber keys. The Info key is present
     * only when Versions reports non-null info, so callers must test for it.
     */
    public Map getRunningVersion() throws RemoteException
    {
        HashMap out = new HashMap();
        out.put("Version"     , Versions.getVersion());
        out.put("BuildNumber" , Versions.getBuildNumber());
        if (Versions.getInfo() != null)
            out.put("Info", Versions.getInfo());
        return out;
    }
    
    public String getRunningVersionForUsers() throws RemoteException{
        return Versions.getStringForUsers();
    }

    /**
     * Every path returns the argument unchanged. The context and principal lookup only feed debug
     * logging, and a failed lookup is logged, not thrown.
     */
    public String echoThis(String echo) throws GDSCException
    {
        if (ctx != null)
        {
            try {
                log.debug("Echoing: " + echo);
                Principal p = this.ctx.getCallerPrincipal();
                log.debug("principal: " + p);
                return echo;
            } catch (Exception e){
                log.debug("Couldn't lookup the caller's principal: " + e.getMessage());
                return echo;
            }
        } else {
            log.debug("No context");
            return echo;
        }
    }

    /**
     * The first three handler arguments are passed as null, so only the message and the handler
     * argument map shape the test alert.
     */
    public void sendTestAlertEmail(String mesg, Map handlerArgs) throws java.rmi.RemoteException, java.lang.Exception
    {
        EmailAlertHandler eah = new EmailAlertHandler();
        eah.handleAlert(  null, null, null,  mesg,  handlerArgs);
    }


    /**
     * Builds a step-by-step text report; the socket is only opened and closed, and no data is
     * sent. Because the return sits in the finally block, the report is returned on both success
     * and failure, and on failure it ends with the exception message.
     */
    public String testConnectToManagerAt(String host, int port) throws RemoteException, Exception
    {
        StringBuffer out = new StringBuffer();
        try
        {
            out.append("Checking connection to: " + host + ":" + port);
            out.append("\nTest is running directly from Director Server.\n");
            out.append("Opening connection...\n");
            Socket sock = new Socket(host, port);
            out.append("Connected.\n");
            out.append("Closing connection...\n");
            sock.close();
            out.append("Closed. All done.\n");
            out.append("Connection was successful.");
        } catch (Exception re){
            out.append("Failed to connect to the server: " + re.getMessage() + "\n");
        } finally {
            return out.toString();
        }
    }
    
}
