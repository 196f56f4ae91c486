/*
 * Receives JMS messages from a monitor agent and turns the ALLSTAT ones into alert notifications.
 * For each message it reads the monitor agent settings to set an age cutoff for events, then
 * parses the XML body and hands the "processes" children to status alerts and the "errors"
 * children to event alerts. Each stored alert first has its common name wildcard-matched against
 * the sender's common name. Each child element is then tested against the alert's process name and
 * either its lag threshold or its event level and text. Matching elements for one alert are
 * collected with a text summary and passed to an AlertHandler created by reflection from the class
 * name the alert stores.
 */
package com.pelvofen.gdsc.server.message.ejb;

import com.pelvofen.gdsc.common.messaging.model.GDSCAllStatMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCMessage;
import com.pelvofen.gdsc.common.model.GDSCAlert;
import com.pelvofen.gdsc.common.model.GDSCMonitorAgentSettings;
import com.pelvofen.gdsc.server.alerts.AlertHandler;
import com.pelvofen.gdsc.server.alerts.ejb.GGAlertManager;
import com.pelvofen.gdsc.server.alerts.ejb.GGAlertManagerHome;
import com.pelvofen.gdsc.server.net.ejb.MonitorAgentController;
import com.pelvofen.gdsc.server.net.ejb.MonitorAgentControllerHome;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Message-driven bean; ejbCreate has to run before onMessage because the SAX builder is only
 * created there, while connect() fills the remaining lookups lazily on first use.
 */
public class GGAlertListenerMessageBean implements MessageDrivenBean, MessageListener
{

    /**
     * Set by connect() on first use and reused for later messages on this instance.
     */
    GGAlertManagerHome alertManHome = null;
    MonitorAgentControllerHome monAgentControllerHome = null;
    GDSCServerFactory factory = null;
    XMLOutputter xout;
    /**
     * Name of the JMS string property that carries the message type; onMessage reads it before
     * deciding how to treat the body.
     */
    public static String MSG_TYPE_KEY = "messageType";
    private static Logger log = Logger.getLogger(GGAlertListenerMessageBean.class);
    /**
     * Used both for the cutoff log lines and for parsing each event's sourceTimestamp, so
     * timestamps in the XML must follow this exact pattern.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SAXBuilder builder;
    /**
     * Event cutoff for the message being processed, written in onMessage and read by
     * doEventMatching; null means no event is dropped for its age.
     */
    Date ignoreDate;


    public void onMessage(final Message msg)
    {
        Document doc = null;
        GDSCMonitorAgentSettings monSettings = null;
        // Throws EJBException if the alert manager home cannot be obtained, which ends the message
        // before anything is parsed.
        connect();
        try
        {
            MonitorAgentController cont = monAgentControllerHome.create();
            monSettings = cont.getMonitorAgentSettings();
        }
        catch (Exception ex)
        {
            // The failure is only logged; monSettings stays null and the branch below then turns
            // age filtering off for this message.
            log.error("Failed to get the monitor agent settings.  Will not be able to determine if old events should be filtered", ex);
        }

        if (monSettings == null || !monSettings.isIgnoreOldAlertEvents())
        {
            ignoreDate = null;
        }
        else
        {
            // The cutoff is now minus the configured minutes; with 30 minutes at 12:00:00 it is
            // 11:30:00, so an event stamped 11:29:59 is skipped while one stamped 11:30:00 is
            // kept, since only a strictly earlier time is dropped.
            GregorianCalendar cal = new GregorianCalendar();
            cal.add(GregorianCalendar.MINUTE, -(monSettings.getIgnoreMinutes()));
            ignoreDate = cal.getTime();
            log.info("Will be ignoring any alert event before: " + df.format(ignoreDate));
        }

        try
        {
            // ALLSTAT bodies are parsed, LOGPURGE messages are dropped silently, and any other
            // type is logged as an error.
            String type = msg.getStringProperty(MSG_TYPE_KEY);
            if (type.equals(GDSCMessage.TYPE_ALLSTAT))
            {
                // The cast relies on getGDSCMessage returning an all-stat message for this type;
                // any exception it raises ends in the catch below.
                GDSCAllStatMessage sm = (GDSCAllStatMessage) GDSCMessage.getGDSCMessage(msg);
                String xml = sm.getXmlString();
                if (xml == null || xml.length() == 0)
                {
                    log.error("Got an allstat message without any xml in the body?! Message is:\n" + msg);
                    return;
                }
                //Convert to doc
                doc = builder.build(new StringReader(xml));

                // Each count is the number of direct children of its element and stays zero when
                // that element is missing, so a document with neither element triggers no alert
                // lookups.
                int status = 0, errors = 0;
                Element statusNode = doc.getRootElement().getChild("processes");
                if (statusNode != null)
                {
                    status = statusNode.getChildren().size();
                }
                Element errorsNode = doc.getRootElement().getChild("errors");
                if (errorsNode != null)
                {
                    errors = errorsNode.getChildren().size();
                }

                if (log.isDebugEnabled())
                {
                    log.debug("Recieved Allstat message from MonitorAgent: Process status count: " + status + " ; Errors count: " + errors);
                }
                if (status > 0)
                {
                    // Both branches can run for one message, and each fetches its own alert list.
                    processStatusAlerts(statusNode, sm.getCommonName());
                }
                if (errors > 0)
                {
                    processEventAlerts(errorsNode, sm.getCommonName());
                }


            }
            else if (!type.equals(GDSCMessage.TYPE_LOGPURGE)) // We ignore Logpurge messages
            {
                //only Allstat here
                log.error("Wrong message type in ALLSTAT topic - what gives? Message is: " + msg);
            }
        }
        catch (Exception e)
        {
            // Parse errors and other failures are logged and not rethrown, so onMessage returns
            // normally.
            log.error("Error processing message: " + msg, e);

        }
    }

    public void ejbCreate()
    {
        // The parser is named by class, so Xerces has to be on the classpath; the features below
        // are set before any build call uses the builder.
        builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");
        // Do not resolve external entities or DTDs from incoming message XML
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }

    public void ejbRemove()
    {
    }

    public void setMessageDrivenContext(final MessageDrivenContext context)
    {

    }

    /**
     * Loads every alert of type 1 and runs the process-status checks for those whose common name
     * pattern matches the sender.
     */
    private void processStatusAlerts(final Element processesNode, final String commonName)
    {
        try
        {
            // Repeating connect() here is cheap, because each lookup is only made while its field
            // is still null.
            connect(); //Make sure we are connected.
            GGAlertManager mgr = alertManHome.create();
            // Type 1 selects status alerts; doStatusMatching checks the type again and returns
            // early for any other value.
            List alerts = mgr.getAlertsOfType(1, true);
            if (log.isDebugEnabled())
            {
                log.debug("Begin processing " + alerts.size() + " status alerts");
            }


            Iterator i = alerts.iterator();
            while (i.hasNext())
            {
                GDSCAlert a = (GDSCAlert) i.next();
                //So - before we plow through the message to match alert, we first see if the source(commonName)
                // even matches the Alerts commonName
                if (wildcardMatch(a.getCommonName(), commonName))
                {
                    doStatusMatching(a, processesNode, commonName);
                }
                else
                {
                    if (log.isDebugEnabled())
                    {
                        log.debug("No match of " + commonName);
                    }
                }
            }


        }
        catch (Exception any)
        {
            log.error("Cannot process status alerts.", any);

        }
    }

    /**
     * Same flow as processStatusAlerts, but for type 0 alerts, with each sender-matched alert
     * checked by doEventMatching against the error elements.
     */
    private void processEventAlerts(final Element errorsNode, final String commonName)
    {
        try
        {
            connect(); //Make sure we are connected.
            GGAlertManager mgr = alertManHome.create();
            List alerts = mgr.getAlertsOfType(0, true);
            if (log.isDebugEnabled())
            {
                log.debug("Begin processing " + alerts.size() + " event alerts");
            }


            Iterator i = alerts.iterator();
            while (i.hasNext())
            {
                GDSCAlert a = (GDSCAlert) i.next();
                //So - before we plow through the message to match alert, we first see if the source(commonName)
                // even matches the Alerts commonName
                if (wildcardMatch(a.getCommonName(), commonName))
                {
                    doEventMatching(a, errorsNode, commonName);
                }
                else
                {
                    if (log.isDebugEnabled())
                    {
                        log.debug("No match of " + commonName);
                    }
                }
            }


        }
        catch (Exception any)
        {
            log.error("Cannot process event alerts.", any);

        }
    }

    /**
     * Lets you use * as a wildcard in Alert names.  Will also just fall back to a straight compare
     * if no * (wildcard) values are present
     */
    private boolean wildcardMatch(final String pattern, final String str)
    {
        // Without a star both sides are trimmed and compared ignoring case, so " Srv01 " equals
        // "srv01".
        if (pattern.indexOf("*") == -1)
        {
            //No * so just do straight compare
            if (log.isDebugEnabled())
            {
                log.debug("No wilcards to evalaluate, doing straight comparison.");
            }
            return str.trim().equalsIgnoreCase(pattern.trim());
        }

        // Lets do some more complex comparison using the * as a wildcard
        boolean startsWith = true, endsWith = true;
        // A leading or trailing star frees that end; otherwise the first token must open the
        // string and the last token must close it.
        if (pattern.startsWith("*"))
        {
            startsWith = false;
        }
        if (pattern.endsWith("*"))
        {
            endsWith = false;
        }

        // StringTokenizer drops empty pieces, so "a**b" yields just "a" and "b".
        StringTokenizer tokens = new StringTokenizer(pattern, "*");
        // Lower-casing the input and each token keeps the wildcard path case-insensitive, like the
        // straight compare.
        String test = str.trim().toLowerCase();
        // Each token is searched for after the end of the previous token's match, so tokens must
        // occur in pattern order without overlapping. For example, "a*b" against "xaybz" fails
        // the start check, while "*a*b*" against
        // it finds a at 1 and b at 3 and matches.
        int i = 0, count = tokens.countTokens(), currPos = 0, lastPos = -1;
        String[] compare = new String[count];
        while (tokens.hasMoreTokens())
        {
            compare[i] = tokens.nextToken().toLowerCase();
            i++;

        }
        if (startsWith && !test.startsWith(compare[0]))
        {
            return false;

        }
        else if (endsWith && !test.endsWith(compare[count - 1]))
        {
            return false;
        }
        else
        {
            // For "*srv*01" against "MySrv-01": the end check passes on "01", "srv" is found at 2
            // so lastPos becomes 4, then "01" is found at 6, past 4, and the result is true.
            for (int j = 0; j < count; j++)
            {

                if (log.isDebugEnabled())
                {
                    log.debug("Evaluate:  \"" + compare[j] + "\"");
                }
                currPos = test.indexOf(compare[j], lastPos + 1);
                // The search starts at lastPos + 1, so indexOf can only return a position at or
                // before lastPos when it returns -1; the test therefore fails only when the token
                // is absent from the rest of the string.
                if (currPos <= lastPos)
                {
                    return false;                 // Sub-string not found, or not after the previous one
                }
                else
                {
                    if (log.isDebugEnabled())
                    {
                        log.debug("\tFound \"" + compare[j] + "\" at " + currPos);
                    }
                    // lastPos marks the last character of this match, so the next search begins
                    // just after it and tokens cannot overlap.
                    lastPos = currPos + compare[j].length() - 1;
                }
            }


        }
        return true;
    }

    /**
     * Collects each process element whose name matches the alert's process pattern and whose
     * checkpoint lag meets or exceeds the threshold, then sends them all in one handler call.
     */
    private void doStatusMatching(final GDSCAlert alert, final Element processesNode, final String commonName)
    {
        // lagThreshold and lastCheckpointLag are both in format HH:MM:SS
        // Need to check each lastCheckpointLag element against the lagThreshold
        if (processesNode.getChildren().size() == 0)
        {
            return; // No process nodes
        }
        if (alert.getAlertType() != 1)
        {
            return; // Incorrect alert type
        }

        // For example a threshold of "00:05:00" gives 300 and a process lag of "00:07:30" gives
        // 450, which matches; an equal lag also matches.
        int lagThresholdSecs = lagToSecs(alert.getLagThreshold());
        String procName, currLag;
        int currLagSecs;
        boolean nameMatch, lagMatch;
        ArrayList matches = new ArrayList();
        // The summary opens with the alert name and sender, and one line per matching process is
        // appended in document order.
        StringBuffer textMsg = new StringBuffer(alert.getAlertName() + "\n\nProcess status for " + commonName + "\n");


        for (Iterator j = processesNode.getChildren().iterator(); j.hasNext();)
        {
            Element proc = (Element) j.next();
            procName = elementValue("processName", proc);
            // A missing lastCheckpointLag comes back as "", which lagToSecs turns into 0, so such
            // a process only matches a zero threshold.
            currLag = elementValue("lastCheckpointLag", proc);
            currLagSecs = lagToSecs(currLag);
            nameMatch = false;
            lagMatch = false;

            if (wildcardMatch(alert.getProcessName(), procName))
            {
                nameMatch = true;
            }
            if (currLagSecs >= lagThresholdSecs)
            {
                lagMatch = true;
            }

            if (lagMatch && nameMatch)
            {
                matches.add(proc);
                textMsg.append("\tCheckpoint lag for ");
                textMsg.append(procName);
                textMsg.append(" is ");
                textMsg.append(currLag);
                textMsg.append("\n");
            }

        }

        // If we have found some matches then we need to send them with the appropriate handler.
        if (matches.size() > 0)
        {
            try
            {
                // A new handler is built from the stored class name on each call, so that class
                // needs a public no-argument constructor; a bad name or a failing constructor is
                // logged and this alert's matches are not sent.
                AlertHandler h = (AlertHandler) Class.forName(alert.getAlertHandlerClass()).newInstance();
                h.handleAlert(commonName, alert.getAlertName(), matches, textMsg.toString(), alert.getAlertHandlerArgs());
            }
            catch (Exception any)
            {
                log.error("Cannot initialize alert handler " + alert.getAlertHandlerClass(), any);
            }
        }


    }

    /**
     * Filters each error element by age, process name, level and text, and hands all survivors for
     * this alert to its handler in one call.
     */
    private void doEventMatching(final GDSCAlert alert, final Element eventsNode, final String commonName)
    {
        if (eventsNode.getChildren().size() == 0)
        {
            return; // No event nodes
        }
        if (alert.getAlertType() != 0)
        {
            return; // Incorrect alert type
        }


        String procName, errLevel, errText;
        boolean nameMatch, evtTypeMatch, evtTextMatch;
        ArrayList matches = new ArrayList();
        StringBuffer textMsg = new StringBuffer(alert.getAlertName() + "\n\nNew Events for " + commonName + "\n");

        for (Iterator j = eventsNode.getChildren().iterator(); j.hasNext();)
        {
            Element fields = (Element) j.next();
            errLevel = elementValue("errorLevel", fields);
            errText = elementValue("errorText", fields);
            procName = elementValue("processName", fields);
            // If the monSettings have it, we just ignore the event if it is too old by its sourceTimestamp.
            if (ignoreDate != null)
            {
                // The timestamp is parsed with df, so it must follow yyyy-MM-dd HH:mm:ss; an event
                // whose timestamp does not parse is skipped rather than alerted.
                String t = elementValue("sourceTimestamp", fields);
                if (t == null)
                {
                    log.warn("Missing sourceTimestap from event.  Will ignore.  Event is: " + xout.outputString(fields));
                    continue;
                }
                try
                {
                    Date d = df.parse(t);
                    if (ignoreDate.after(d))
                    {
                        log.info("Ignoring event because it is too old.  Cutoff time: " + df.format(ignoreDate) + " Event sourceTimestamp: " + df.format(d) + " Event is: " + xout.outputString(fields));
                        continue;
                    }
                    else
                    {
                        log.debug("Event: \n" + xout.outputString(fields) + "\nis inside the ignore window (So we will process it for alerts).  Cuttoff time is: " + df.format(ignoreDate) + " Event sourceTimestamp is: " + df.format(d));
                    }
                }
                catch (ParseException ex)
                {
                    log.warn("Got an invalid sourceTimestamp from event [ " + t + " ]  will ignore. Parse error is: " + ex.getMessage());
                    continue;
                }
            }

            nameMatch = false;
            evtTypeMatch = false;
            evtTextMatch = false;

            if (wildcardMatch(alert.getProcessName(), procName))
            {
                nameMatch = true;
            }
            // Event type codes: 0 accepts any level, 1 only ERROR, 2 ERROR or WARNING, 3 only
            // WARNING; levels compare ignoring case, and any other code matches no event.
            if (alert.getEventType() == 1 && ("ERROR".equalsIgnoreCase(errLevel)))
            {
                evtTypeMatch = true;
            }
            if (alert.getEventType() == 3 && ("WARNING".equalsIgnoreCase(errLevel)))
            {
                evtTypeMatch = true;
            }
            if (alert.getEventType() == 2 && ("ERROR".equalsIgnoreCase(errLevel) || "WARNING".equalsIgnoreCase(errLevel)))
            {
                evtTypeMatch = true;
            }
            if (alert.getEventType() == 0)
            {
                evtTypeMatch = true;
            }

            // An alert text of "*" or "" skips the wildcard test, so every event passes the text
            // check.
            if ((alert.getEventText().equals("*")) || alert.getEventText().equals(""))
            {
                // If no actual value to search for, we just match it
                evtTextMatch = true;

            }
            else
            {
                evtTextMatch = wildcardMatch(alert.getEventText(), errText);
            }

            if (nameMatch && evtTypeMatch && evtTextMatch)
            {
                matches.add(fields);
                textMsg.append("Process: ");
                textMsg.append(procName);
                textMsg.append("\n");
                textMsg.append("Time: ");
                // The time line repeats the raw sourceTimestamp text, not the parsed date.
                textMsg.append(elementValue("sourceTimestamp", fields));
                textMsg.append("\n");
                textMsg.append("Event Text: ");
                textMsg.append(errText);
                textMsg.append("\n\n");
            }

        }

        // If we have found some matches then we need to send them with the appropriate handler.
        if (matches.size() > 0)
        {
            try
            {
                AlertHandler h = (AlertHandler) Class.forName(alert.getAlertHandlerClass()).newInstance();
                h.handleAlert(commonName, alert.getAlertName(), matches, textMsg.toString(), alert.getAlertHandlerArgs());
            }
            catch (Exception any)
            {
                log.error("Cannot initialize alert handler " + alert.getAlertHandlerClass(), any);
            }
        }
    }

    /**
     * Returns the trimmed text of the named child, or "" when the child is missing, because the
     * resulting exception is caught.
     */
    private String elementValue(final String name, final Element node)
    {
        String retval = "";
        try
        {
            retval = node.getChild(name).getTextTrim();
        }
        catch (Exception any)
        {

        }
        return retval;
    }

    /**
     * Converts "HH:MM:SS" to seconds using the first and last colon, so "01:02:03" gives 3 + 2*60
     * + 1*3600 = 3723; an empty string or anything that fails to parse, such as "05:30", gives 0.
     */
    private int lagToSecs(final String lag)
    {
        if (lag.equals(""))
        {
            return 0;
        }
        try
        {
            int hours = Integer.parseInt(lag.substring(0, lag.indexOf(":")));
            int mins = Integer.parseInt(lag.substring(lag.indexOf(":") + 1, lag.lastIndexOf(":")));
            int secs = Integer.parseInt(lag.substring(lag.lastIndexOf(":") + 1));

            return secs + (mins * 60) + (hours * 60 * 60);
        }
        catch (Exception any)
        {
            return 0;
        }
    }

    /**
     * Replaces the first occurrence of o with n, or every occurrence when all is true, resuming
     * after each replacement so inserted text is never rescanned; replace("a-b-c", "-", "+", true)
     * gives "a+b+c", and with all false it gives "a+b-c".
     */
    protected String replace(String str, final String o, final String n, final boolean all)
    {
        if (str == null || o == null || o.length() == 0 || n == null)
        {
            throw new IllegalArgumentException("null or empty String");
        }

        StringBuffer result = null;
        int pos;
        int oldpos = 0;

        do
        {
            pos = str.indexOf(o, oldpos);

            if (pos < 0)
            {
                break;
            }
            else
            {
                if (result == null)
                {
                    result = new StringBuffer();
                }

                result.append(str.substring(oldpos, pos));
                result.append(n);

                pos += o.length();

                oldpos = pos;
            }
        }
        while (all);

        // oldpos only moves past zero after a replacement, since o is non-empty, so zero here
        // means nothing was found and the original string is returned unchanged.
        if (oldpos != 0)
        {
            result.append(str.substring(oldpos));
            return new String(result);
        }
        else
        {
            return str;
        }
    }

    /**
     * Fills each missing collaborator in turn; the outputter and factory are created on first
     * call, while a failed home lookup is wrapped in EJBException and leaves that field null, so
     * the next call tries again.
     */
    private void connect()
    {
        if (xout == null)
        {
            xout = new XMLOutputter();
        }
        if (factory == null)
        {
            factory = new GDSCServerFactory();
        }
        try
        {
            if (alertManHome == null)
            {
                alertManHome = factory.getGGAlertManagerHome();
            }
        }
        catch (Exception e)
        {
            throw new EJBException("Failed to connect: " + e.getMessage());
        }
        if (monAgentControllerHome == null)
        {
            try
            {
                monAgentControllerHome = factory.getMonitorAgentControllerHome();
            }
            catch (Exception e)
            {
                log.error("Failed to connect to the MonitorAgentSettingsHome", e);
                throw new EJBException("Failed to connect to the MonitorAgentSettingsHome: " + e.getMessage());
            }
        }

    }
}
