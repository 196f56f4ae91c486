/*
 * Receives allstat messages, parses their XML, and checks the process status entries and error
 * entries against alert definitions loaded through GGAlertManager. Before each message it reads
 * the monitor agent settings and may set ignoreDate, a cutoff that doEventMatching later uses to
 * skip old events. Status alerts of type 1 fire when a process name matches and its checkpoint lag
 * is at least the alert's threshold. Event alerts of type 0 fire when process name, error level
 * and error text all match. Matching elements and a built text summary go to an AlertHandler class
 * instantiated by name. wildcardMatch serves every name and text comparison, and connect() lazily
 * fills the factory, homes and XML outputter.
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
import java.util.Calendar;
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

public class GGAlertListenerMessageBean implements MessageDrivenBean, MessageListener
{
	GGAlertManagerHome alertManHome = null;
	MonitorAgentControllerHome monAgentControllerHome=null;
	GDSCServerFactory factory = null;
	/**
	 * Created in connect(); used only to render event elements into log lines.
	 */
	XMLOutputter xout;
	/**
	 * Set at the start of each onMessage; null means events are not filtered by age.
	 */
	Date ignoreDate;

	public static String MSG_TYPE_KEY = "messageType";
	private static Logger log = Logger.getLogger(GGAlertListenerMessageBean.class);

	/**
	 * Parses event sourceTimestamp values and formats the cutoff, both in yyyy-MM-dd HH:mm:ss.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	SAXBuilder builder;

	public void onMessage(Message msg)
	{


		Document doc = null;
		GDSCMonitorAgentSettings monSettings = null;

		// Called outside the try, so an EJBException from connect() leaves onMessage instead of
		// being logged by the catch below.
		connect();

	    try
	    {
	        // If the settings cannot be read, monSettings stays null and no age filter applies.
	        MonitorAgentController cont = monAgentControllerHome.create();
	        monSettings = cont.getMonitorAgentSettings();
	    }
	    catch(Exception ex)
	    {
	        log.error("Failed to get the monitor agent settings.  Will not be able to determine if old events should be filtered",ex);
	    }

	    //if monSettings == null - treat this case this same as if
	    //the user selects that old events are not filtered

	    if(monSettings!=null && monSettings.isIgnoreOldAlertEvents())
	    {
	        // E.g. ignoreMinutes 30 at 10:00 sets the cutoff to 09:30; events stamped before 09:30
	        // are later skipped.
	        GregorianCalendar cal = new GregorianCalendar();
	        cal.add(Calendar.MINUTE,-monSettings.getIgnoreMinutes());
	        ignoreDate = cal.getTime();
	        log.info("Will be ignoring any alert event before: " + df.format(ignoreDate));
	    }
	    else
	    {
	        ignoreDate=null;
	    }

		try
		{
			String type = msg.getStringProperty(MSG_TYPE_KEY);
			if(type.equals(GDSCMessage.TYPE_ALLSTAT))
			{

				GDSCAllStatMessage sm = (GDSCAllStatMessage)GDSCMessage.getGDSCMessage(msg);

				String xml = sm.getXmlString();

				if(xml==null || xml.length() ==0)
				{
					log.error("Got an allstat message without any xml in the body?! Message is:\n" + msg);
					return;
				}

				doc = builder.build(new StringReader(xml));

				int status = 0;
				int errors = 0;

				Element statusNode = doc.getRootElement().getChild("processes");
				if(statusNode!=null)
				{
					status = statusNode.getChildren().size();
				}
				Element errorsNode = doc.getRootElement().getChild("errors");
				if(errorsNode!=null)
				{
					errors = errorsNode.getChildren().size();
				}

				if(log.isDebugEnabled())
				{
					log.debug("Recieved Allstat message from MonitorAgent: Process status count: " + status + " ; Errors count: " + errors);
				}

				// Status and event alerts run independently, each only when its element has at
				// least one child.
				if(status > 0)
				{
					processStatusAlerts(statusNode,sm.getCommonName());
				}

				if (errors > 0)
				{
					processEventAlerts(errorsNode,sm.getCommonName());
				}
			}
			else if(!type.equals(GDSCMessage.TYPE_LOGPURGE))
			{
				log.error("Wrong message type in ALLSTAT topic - what gives? Message is: " + msg);
			}

		}
		catch(Exception e)
		{
			log.error("Error processing message: " + msg,e);
		}
	}

    public void ejbCreate()
    {

        builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");
        // do not resolve external entities or DTDs in incoming XML
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

    }

	public void ejbRemove(){}

	public void setMessageDrivenContext(MessageDrivenContext ctx){}

	/**
	 * Loads the type 1 alerts, then returns without matching when the global enabled flag is off.
	 * Each alert whose common name pattern matches this agent goes to doStatusMatching; any
	 * exception is logged and stops the remaining alerts.
	 */
	private void processStatusAlerts(Element processesNode, String commonName)
	{
		try
		{
			connect();
			GGAlertManager mgr = alertManHome.create();
			// alert type 1: status alerts
			List alerts = mgr.getAlertsOfType(1,true);
			boolean enabled = mgr.getEnabled();

			if(!enabled)
			{
				if(log.isDebugEnabled())
				{
					log.debug("Alerts are disable, so not processed ...");
				}
				return;
			}
			if(log.isDebugEnabled())
			{
				log.debug("Begin processing " + alerts.size() + " status alerts");
			}

			Iterator i = alerts.iterator();

			while(i.hasNext())
			{
				GDSCAlert a = (GDSCAlert)i.next();
				if(wildcardMatch(a.getCommonName(),commonName))
				{
					doStatusMatching(a,processesNode,commonName);
				}
				else
				{
					if(log.isDebugEnabled())
					{
						log.debug("No match of " + commonName);
					}
				}
			}
		}
		catch(Exception any)
		{
			log.error("Cannot process status alerts.",any);

		}
	}
	/**
	 * Same flow as processStatusAlerts, but for type 0 event alerts checked against the errors
	 * element.
	 */
	private void processEventAlerts(Element errorsNode, String commonName)
	{
		try
		{
			connect();
			GGAlertManager mgr = alertManHome.create();
			// alert type 0: event alerts
			List alerts = mgr.getAlertsOfType(0,true);
			boolean enabled = mgr.getEnabled();

			if(!enabled)
			{
				if(log.isDebugEnabled())
				{
					log.debug("Alerts are disable, so not processed ...");
				}
				return;
			}

			if(log.isDebugEnabled())
			{
				log.debug("Begin processing " + alerts.size() + " event alerts");
			}


			Iterator i = alerts.iterator();

			while(i.hasNext())
			{
				GDSCAlert a = (GDSCAlert)i.next();
				if(wildcardMatch(a.getCommonName(),commonName))
				{
					doEventMatching(a,errorsNode,commonName);
				}
				else
				{
					if(log.isDebugEnabled())
						{
							log.debug("No match of " + commonName);
						}
				}

			}
		}
		catch(Exception any)
		{
			log.error("Cannot process event alerts.",any);
		}
	}

	/**
	 * Without any asterisk, compares trimmed strings ignoring case. Otherwise the pattern is split
	 * on asterisks into lower-cased pieces. The string is anchored to the first piece unless the
	 * pattern starts with an asterisk, and to the last piece unless it ends with one. All pieces
	 * must then occur in order without overlapping. E.g. "ab*cd" against "abXcd": pieces ab and
	 * cd, ab found at 0, cd at 3, so true. A pattern made only of asterisks has no pieces and
	 * matches anything.
	 */
	private boolean wildcardMatch( String pattern, String str )
	{

		if( pattern.indexOf("*") == -1 )
		{
			if(log.isDebugEnabled())
			{
				log.debug("No wilcards to evalaluate, doing straight comparison.");
			}
			return  str.trim().equalsIgnoreCase(pattern.trim());
		}

		// True when the pattern has no leading asterisk, so the string must begin with the first
		// piece.
		boolean startsWith = ! pattern.startsWith( "*" );
		boolean endsWith = ! pattern.endsWith( "*" );
		StringTokenizer tokens = new StringTokenizer( pattern, "*" );
		String test = str.trim().toLowerCase();
		int i = 0;
		int count = tokens.countTokens();
		int lastPos = -1;
		String[] compare = new String[count];
		while( tokens.hasMoreTokens() )
		{
			compare[i] = tokens.nextToken().toLowerCase();
			i++;
		}

		if( startsWith )
		{
			if( !test.startsWith( compare[ 0 ] ) )
			{
				return false;
			}
		}

		if( endsWith )
		{
			if( !test.endsWith( compare[ count - 1 ] ) )
			{
				return false;
			}
		}

		for( int j=0; j < count; j++ )
		{
			if(log.isDebugEnabled()) log.debug("Evaluate:  \"" + compare[j] + "\"") ;
			// indexOf looks for the first occurrence after the end of the previous piece.
			int currPos = test.indexOf( compare[ j ], lastPos + 1 );
			// A found piece always lies past lastPos, so this fails only when indexOf returns -1.
			if( currPos <= lastPos )
			{
				return false;
			}
			else
			{
				if(log.isDebugEnabled()) log.debug("\tFound \"" + compare[j] + "\" at " + currPos) ;
			}
			// Moves to the last character of the matched piece so the next piece must start after
			// it; ab at 0 gives lastPos 1.
			lastPos = currPos + compare[ j ].length() - 1;
		}
		return true;
	}

	/**
	 * Collects each process whose name matches the alert's process pattern and whose lag in
	 * seconds is at least the threshold. Each one adds a line to the summary text. An empty or
	 * unparseable threshold converts to 0, so every name-matched process qualifies.
	 */
	private void doStatusMatching(GDSCAlert alert, Element processesNode, String commonName)
	{
		if(processesNode.getChildren().size()==0) return;
		if(alert.getAlertType()!=1) return;

		int lagThresholdSecs = lagToSecs(alert.getLagThreshold());
		ArrayList matches = new ArrayList();

		StringBuffer textMsg = new StringBuffer(alert.getAlertName() + "\n\nProcess status for " + commonName + "\n");

		Iterator j = processesNode.getChildren().iterator();
		while(j.hasNext())
		{
			Element proc = (Element)j.next();
			String procName = elementValue("processName",proc);

			String currLag = elementValue("lastCheckpointLag",proc);
			int currLagSecs = lagToSecs(currLag);

			boolean nameMatch = false;
			boolean lagMatch=false;

			if(wildcardMatch(alert.getProcessName(),procName))
			{
				nameMatch = true;
			}
			if(currLagSecs>=lagThresholdSecs)
			{
				lagMatch = true;
			}

			if(lagMatch && nameMatch)
			{
				matches.add(proc);
				textMsg.append("\tCheckpoint lag for ");
				textMsg.append(procName);
				textMsg.append(" is ");
				textMsg.append(currLag);
				textMsg.append("\n");
			}

		}

		if(matches.size() > 0)
		{
			try
			{
				// A new handler instance is built with its no-argument constructor for each alert
				// that has matches; failures are logged and the next alert is still processed.
				AlertHandler h = (AlertHandler)Class.forName(alert.getAlertHandlerClass()).newInstance();
				h.handleAlert(commonName,alert.getAlertName(),matches,textMsg.toString(),alert.getAlertHandlerArgs());

			}
			catch(Exception any)
			{
				log.error("Cannot initialize alert handler " + alert.getAlertHandlerClass(),any);
			}
		}
	}

	/**
	 * For each event, applies the age cutoff first, then requires the process name, level and text
	 * to match the alert. Matched events are appended to the summary with process, timestamp and
	 * text.
	 */
	private void doEventMatching(GDSCAlert alert, Element eventsNode, String commonName)
	{
		if(eventsNode.getChildren().size()==0)
			return;
		if(alert.getAlertType()!=0) return;

		ArrayList matches = new ArrayList();

		StringBuffer textMsg = new StringBuffer(alert.getAlertName() + "\n\nNew Events for " + commonName + "\n");

		Iterator j = eventsNode.getChildren().iterator();
		while(j.hasNext())
		{
			Element fields = (Element)j.next();

			String errLevel = elementValue("errorLevel",fields);
			String errText = elementValue("errorText",fields);
			String procName = elementValue("processName",fields);

			if(ignoreDate!=null)
			{
				// elementValue returns an empty string, not null, for a missing timestamp; parsing
				// that fails and the event is skipped with a warning.
				String t = elementValue("sourceTimestamp",fields);
				if(t==null)
				{
					log.warn("Missing sourceTimestap from event.  Will ignore.  Event is: " + xout.outputString(fields));
					continue;
				}
				try
				{
					Date d = df.parse(t);
					// Only events strictly older than the cutoff are skipped; one stamped exactly
					// at the cutoff is kept.
					if(ignoreDate.after(d))
					{
						log.info("Ignoring event because it is too old.  Cutoff time: " + df.format(ignoreDate) + " Event sourceTimestamp: " + df.format(d) + " Event is: " + xout.outputString(fields));
						continue;
					}
					else
					{
						log.debug(
							"Event: \n" + xout.outputString(fields) +
						    "\nis inside the ignore window (So we will process it for alerts).  Cuttoff time is: " + df.format(ignoreDate) +
						    " Event sourceTimestamp is: " + df.format(d));
					}
				}
				catch(ParseException ex)
				{
					log.warn("Got an invalid sourceTimestamp from event [ " + t + " ]  will ignore. Parse error is: " + ex.getMessage());
					continue;
				}

			}

			boolean nameMatch = false;
			boolean evtTypeMatch = false;
			boolean evtTextMatch = false;

			if(wildcardMatch(alert.getProcessName(),procName))
			{
				nameMatch = true;
			}
			// event type 1: errors only
			if(alert.getEventType() == 1 && "ERROR".equalsIgnoreCase(errLevel))
			{
				evtTypeMatch = true;
			}
			// event type 3: warnings only
			if(alert.getEventType() == 3 && "WARNING".equalsIgnoreCase(errLevel) )
			{
				evtTypeMatch = true;
			}
			// event type 2: errors and warnings
			if(alert.getEventType() == 2 &&
			   ("ERROR".equalsIgnoreCase(errLevel) || "WARNING".equalsIgnoreCase(errLevel) ) )
			{
				evtTypeMatch = true;
			}
			// event type 0: any event
			if(alert.getEventType() == 0)
			{
				evtTypeMatch = true;
			}

			// An empty or single asterisk text pattern accepts any error text.
			if(alert.getEventText().equals("*") || alert.getEventText().equals(""))
			{
				evtTextMatch = true;
			}
			else
			{
				evtTextMatch = wildcardMatch(alert.getEventText(),errText);
			}



			if(nameMatch && evtTypeMatch && evtTextMatch)
			{
				matches.add(fields);
				textMsg.append("Process: ");
				textMsg.append(procName);
				textMsg.append("\n");
				textMsg.append("Time: ");
				textMsg.append(elementValue("sourceTimestamp",fields));
				textMsg.append("\n");
				textMsg.append("Event Text: ");
				textMsg.append(errText);
				textMsg.append("\n\n");

			}

		}

		if(matches.size() > 0)
		{
			try
			{
				AlertHandler h = (AlertHandler)Class.forName(alert.getAlertHandlerClass()).newInstance();
				h.handleAlert(commonName,alert.getAlertName(),matches,textMsg.toString(),alert.getAlertHandlerArgs());
			}
			catch(Exception any)
			{
				log.error("Cannot initialize alert handler " + alert.getAlertHandlerClass(),any);
			}
		}
	}

	/**
	 * Returns the child's trimmed text, or an empty string when the child is missing because the
	 * exception is swallowed, so callers never receive null.
	 */
	private String elementValue(String name, Element node)
	{
		String retval = "";
		try
		{
			retval = (node.getChild(name)).getTextTrim();
		}
		catch(Exception any)
		{

		}
		return retval;
	}

	/**
	 * Converts H:M:S into seconds, e.g. "01:02:03" gives 3723. Empty input, non-numeric parts, or
	 * a value with only one colon such as "02:03" give 0.
	 */
	private int lagToSecs(String lag)
	{
		if(lag.equals("")) return 0;
		try
		{
			int hours = Integer.parseInt(lag.substring(0,lag.indexOf(":")));
			int mins = Integer.parseInt(lag.substring(lag.indexOf(":")+1,lag.lastIndexOf(":")));
			int secs = Integer.parseInt(lag.substring(lag.lastIndexOf(":")+1));
			return (hours*60*60) + (mins*60) + secs;
		}
		catch(Exception any)
		{
			return 0;
		}


	}

    /**
     * Replaces the first occurrence of o, or every one when all is true, and returns str itself
     * when o does not occur. E.g. "a.b.c" with "." to "/" gives "a/b.c", or "a/b/c" with all set.
     */
    protected String replace(String str, String o, String n, boolean all)
    {
        if (str == null || o == null || o.length() == 0 || n == null)
            throw new IllegalArgumentException("null or empty String");
        int pos = 0;
        StringBuffer result = null;
        int oldpos = 0;
        do
        {
            pos = str.indexOf(o, oldpos);
            if (pos < 0)
                break;
            if (result == null)
                result = new StringBuffer();
            result.append(str.substring(oldpos, pos));
            result.append(n);
            pos += o.length();
            oldpos = pos;
        }
        while (all);

        if (oldpos == 0)
            return str;
        result.append(str.substring(oldpos));
        return new String(result);
    }

	/**
	 * Fills each missing field in turn; failing to get either home throws EJBException, and the
	 * monitor controller failure is also logged.
	 */
	private void connect()
	{

        if(xout==null)
        {
            xout = new XMLOutputter();
        }
		if(factory==null)
		{
			factory = new GDSCServerFactory();
		}

		try
		{
			if(alertManHome==null)
			{
				alertManHome = factory.getGGAlertManagerHome();
			}
		}
		catch(Exception e)
		{
			throw new EJBException("Failed to connect: " + e.getMessage());
		}


		if(monAgentControllerHome == null)
		{
			try
			{
				monAgentControllerHome = factory.getMonitorAgentControllerHome();
			}
			catch(Exception e)
			{
				log.error("Failed to connect to the MonitorAgentSettingsHome",e);
				throw new EJBException("Failed to connect to the MonitorAgentSettingsHome: " + e.getMessage());
			}
		}
	}
}
