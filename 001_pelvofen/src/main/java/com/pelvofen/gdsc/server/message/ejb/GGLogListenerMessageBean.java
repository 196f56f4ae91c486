/*
 * Receives JMS messages and picks a handler from their messageType property. Allstat messages are
 * parsed as XML: each error child is stored as a log entry and each processor's checkpoint lag as
 * a time statistic. Both go through a log manager session bean created for that call, and the
 * stats handler also asks it for the last stored statistic. Log purge messages remove entries
 * older than a given number of hours. Each handler first calls connect, which lazily builds and
 * caches the factory, log manager home and JMS topic objects. After errors are stored, an update
 * is published on that topic.
 */
package com.pelvofen.gdsc.server.message.ejb;

import com.pelvofen.gdsc.common.ex.GDSCObjectAlreadyExsistsException;
import com.pelvofen.gdsc.common.messaging.model.GDSCAllStatMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCLogPurgeMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCLogUpdateMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCMessage;
import com.pelvofen.gdsc.common.model.GDSCLogEntry;
import com.pelvofen.gdsc.common.model.GDSCTimeStatsEntry;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.gglog.ejb.GGLogManager;
import com.pelvofen.gdsc.server.gglog.ejb.GGLogManagerHome;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Message driven bean that extracts events and time statistics from incoming
 * allstat messages and stores them in the log, handles log purge messages and
 * notifies clients of log updates.
 */
public class GGLogListenerMessageBean implements MessageDrivenBean, MessageListener 
{	
	/**
	 * Filled in lazily by connect and reused across messages; a null topicConnection means the JMS
	 * connection, session and publisher must be rebuilt on the next connect.
	 */
	GGLogManagerHome logManHome = null;
	GDSCServerFactory factory = null;
	Topic stateTopic = null;
	TopicSession topicSession = null;
	TopicConnection topicConnection = null;
	TopicPublisher statePublisher = null;	    
    /**
     * Name of the JMS string property whose value selects the handler in onMessage.
     */
    public static String MSG_TYPE_KEY = "messageType";

    private static Logger log = Logger.getLogger(GGLogListenerMessageBean.class);	
    /**
     * Parses both the per-error sourceTimestamp and the root timestamp attribute, which must have
     * the form year-month-day hour:minute:second.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Built once per instance in ejbCreate, so onMessage depends on ejbCreate having run first.
     */
    SAXBuilder builder;
    
	/** 
	 * 
	 * @see javax.ejb.MessageDrivenBean#setMessageDrivenContext(javax.ejb.MessageDrivenContext)
	 */
	public void setMessageDrivenContext(MessageDrivenContext context) 
	{
	}

	/**
	 * @see javax.jms.MessageListener#onMessage(Message)
	 */
	public void onMessage(Message msg) 
	{
		Document doc = null;
		
		try
		{
			// A missing property makes type null, and the resulting exception is caught and logged
			// by the outer handler below.
			String type = msg.getStringProperty( MSG_TYPE_KEY );

			if (type.equals(GDSCMessage.TYPE_ALLSTAT) )                                                      
			{
				GDSCAllStatMessage sm = (GDSCAllStatMessage) GDSCMessage.getGDSCMessage(msg);
				String xml = sm.getXmlString();
				doc = builder.build(new StringReader(xml));
				
				int status = 0;
				int errors = 0;
				// The counts are just the number of child elements, so a message with three
				// process children and no error children runs only addStatsToLog.
				Element statusNode = doc.getRootElement().getChild("processes");
				if(statusNode != null) status = statusNode.getChildren().size();
				Element errorsNode = doc.getRootElement().getChild("errors");
				if(errorsNode != null) errors = errorsNode.getChildren().size();
				
				if(log.isDebugEnabled()) log.debug("Recieved Allstat message from MonitorAgent: Process status count: " + status + " ; Errors count: " + errors);
				
				// Events are stored before stats, and each routine creates and removes its own log
				// manager instance.
				if(errors > 0) addEventsToLog(sm,doc.getRootElement());
				if(status > 0) addStatsToLog(sm,doc.getRootElement());
			}
			else if (type.equals(GDSCMessage.TYPE_LOGPURGE) )                                                      
			{
				GDSCLogPurgeMessage sm = (GDSCLogPurgeMessage) GDSCMessage.getGDSCMessage(msg);
				purgeAllLogs(sm);
			}
			else
			{
				log.error("Wrong message type in ALLSTAT topic - what gives? Message is: " + msg );
			}
		}
		catch(Exception e){
			// Any failure for this message is logged and swallowed, so onMessage never throws back
			// to the container.
			log.error("Error processing message: " + msg,e);
		}
	}

	/**
	 * @see javax.ejb.MessageDrivenBean#ejbRemove()
	 */
	public void ejbRemove() 
	{
		try {
			// The session is closed before the connection that created it.
			if ( topicSession != null ) topicSession.close(); 
			if ( topicConnection != null ) topicConnection.close(); 
		} catch( Exception e ) {
			log.error( "Failed to release MQ connection");
		}
	}

	/**
	 * Creates the XML parser used for incoming allstat messages.
	 */
	public void ejbCreate() 
	{
		// Uses the named Xerces SAX parser class for every incoming allstat document.
		this.builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");
		// Do not resolve external entities from message content
		this.builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		this.builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		this.builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	private void addEventsToLog(GDSCAllStatMessage msg, Element root){
		
		if(log.isDebugEnabled()) log.debug("Entering add event routine...");
		
		GGLogManager logmgr;
		try
		{
			// If the JMS topic or the log manager home cannot be reached, no events are stored for
			// this message and the method returns early.
			connect();
			logmgr = logManHome.create();
		}		
		catch(Exception any){
			log.error("Unable to create Log Manager instance, Events are NOT consolidated",any);
			return;
		}
		
		try {
			Element errorsNode = root.getChild("errors");
			String commonName = msg.getCommonName();
			String host = msg.getHost();
			int port = msg.getPort();	
			// Only called when the error count is above zero, so errorsNode is present here.
			Iterator i = errorsNode.getChildren().iterator();
			while(i.hasNext()){
				// Each error child is handled in its own try, so one bad entry does not stop the
				// rest.
				try{
					Element fields = (Element) i.next();
					String processName = fields.getChildTextTrim("processName");
					String processType = fields.getChildTextTrim("processType");

					if(log.isDebugEnabled()) log.debug("Adding events for " + processName + " type: " + processType);
					
					GDSCURI uri = new GDSCURI(processType,host,port,null,processName);					
					Date insertTimestamp = new Date();
					// A missing or malformed sourceTimestamp throws here and skips only this entry
					// through the generic catch below.
					Date sourceTimestamp = df.parse(fields.getChildTextTrim("sourceTimestamp"));
					// The time zone offset is fixed at zero for every stored event.
					int tzOffset = 0;
					String level = fields.getChildTextTrim("errorLevel");
					String source = "";     // do we need this?
					String number = fields.getChildTextTrim("errorNumber");
					String text = fields.getChildTextTrim("errorText");

					GDSCLogEntry entry = new GDSCLogEntry(uri,commonName,processName,processType,insertTimestamp,sourceTimestamp,tzOffset,level,source,number,text,null,null);
					logmgr.addLogEntry(entry);
					if(log.isDebugEnabled()) log.debug("Successfully added event to log");
				}
				catch(GDSCObjectAlreadyExsistsException gex){
					log.error("Event already in log, skipping this instance.");
				}					
				catch(Exception ant){
					log.error("Unexpected problem adding event to log for process, ",ant);
				} 
			}
			// Clients are notified once per message, after the loop, however many entries were
			// actually added.
			sendMessageToClients(host,port,commonName);	
		} 
		catch(Exception jde){
			log.error("Problem adding events to log, Events are NOT consolidated",jde);
		} finally {
			try{
				// Runs on every path once the log manager was created, releasing the session bean
				// instance.
				logmgr.remove();
			}
			catch( Exception e )
			{
				log.error( "failed to remove connection to log manager session bean: " + e.getMessage() );
			}
		}
	}

	private void addStatsToLog(GDSCAllStatMessage msg, Element root){
		
		if(log.isDebugEnabled()) log.debug("Entering add statistics routine...");
		
		GGLogManager logmgr;
		try
		{
			connect();
			logmgr = logManHome.create();
		}		
		catch(Exception any){
			log.error("Unable to create Log Manager instance, Stats have not been added",any);
			return;
		}
		
		try {
			Element processNode = root.getChild("processes");
			String commonName = msg.getCommonName();
			String host = msg.getHost();
			int port = msg.getPort();	
			Iterator i = processNode.getChildren().iterator();
			while(i.hasNext()){
				try{
					Element fields = (Element) i.next();
					String processName = fields.getChildTextTrim("processName");
					String processType = fields.getChildTextTrim("processType");

					if(log.isDebugEnabled()) log.debug("Adding stats for " + processName + " type: " + processType);
					
					GDSCURI uri = new GDSCURI(processType,host,port,null,processName);

					// Only URIs reporting themselves as processors get statistics; other process
					// types are passed over without logging.
					if(uri.isProcessor()){
						// Make sure that the stats we obtained from monitor agent are not already in the log ...
						double lastTimeVal = logmgr.getLastStatsTimeFor(uri,GDSCTimeStatsEntry.CHECKPOINT_LAG); 
						double currTimeVal = new Date().getTime();
						// If the last stored checkpoint-lag value is within 60000 of the current
						// time in milliseconds, for example 30000 ms earlier, the update is
						// dropped.
						if((currTimeVal - lastTimeVal) < 60000){
							if(log.isDebugEnabled()) log.debug("Stats have been updated within the last minute, skipping this update!");
							// This return leaves the whole method, so the process children after
							// this one are not stored either; the finally block still removes the
							// log manager.
							return;
						}
						// Store Time Stats data
						String lag = fields.getChildTextTrim("lastCheckpointLag");
						// The sample time comes from the root element, so every process in one
						// message gets the same x value.
						String time = root.getAttributeValue("timestamp");								
						double timeVal = df.parse(time).getTime();
						// The lag is stored both as seconds (y value) and as its original text.
						double yVal = lagToSecs(lag);
						GDSCTimeStatsEntry entry = new GDSCTimeStatsEntry(0,uri,commonName,processName,processType,timeVal,yVal,lag,GDSCTimeStatsEntry.CHECKPOINT_LAG);
						logmgr.addStatsEntry(entry);
						
						if(log.isDebugEnabled()) log.debug("Successfully added time statistics to log for process name: " + processName + " type: " + processType);
					}
				}
				catch(GDSCObjectAlreadyExsistsException gex){
					log.info("Stats already in log, skipping this instance. This is not entirely unexpected. " + gex.getMessage() );
				}				
				catch(Exception ant){
					log.error("Unexpected problem adding time stats to log,",ant);
				} 
			}				
		} catch(Exception jde){
			log.error("Problem adding time stats to log, Stats have not been added",jde);
		} finally {
			try{
				logmgr.remove();
			}
			catch( Exception e )
			{
				log.error( "failed to remove connection to log manager session bean: " + e.getMessage() );
			}
		}
	}
	
	/**
	 * Purges through the log manager only when the hour count parses to a positive integer.
	 */
	private void purgeAllLogs(GDSCLogPurgeMessage msg){
		
		if(log.isDebugEnabled()) log.debug("Entering log purge routine...");
		
		int purgeHours = 0;
		// A null or non-numeric value is rejected here and nothing is purged.
		try{ purgeHours = Integer.parseInt(msg.getLogPurgeHours()); }
		catch(NumberFormatException nfe) {
			log.error("Unable to parse logPurgeHours param, logs not purged",nfe);
			return;
		}
		
		// Zero or negative hour counts are treated as no purge.
		if (purgeHours > 0){
			try
			{
				connect();
				GGLogManager logmgr = logManHome.create();
				logmgr.purgeLogs(purgeHours);
			} 
			catch (CreateException ce){
				log.error("Unable to create Log Manager instance, logs not purged", ce);
			}
			catch (Exception any){
				log.error("Unexpected error, logs not purged", any);
			}
		}
	}
	
	private void sendMessageToClients(String host, int port, String commonName) {
		try 
		{
			connect();
			GDSCLogUpdateMessage logmsg = new GDSCLogUpdateMessage();
			// Targets the manager URI for the agent's host and port rather than a single process
			// URI.
			GDSCURI uri = GDSCURI.getManagerURI(host,port);
			logmsg.setURI(uri);
			logmsg.setCommonName(commonName);
			// The JMS message is built from the cached session, which connect must have set up
			// just before.
			Message message = logmsg.getJMSMessage(topicSession);			
			if(log.isDebugEnabled()) log.debug("Publishing message: " + this.getClass().getName() + ".sendMessageToClients()");
			statePublisher.publish( message );
		}
		catch ( Exception jex) 
		{
			log.error("Failed to publish allstat message",jex);
			
			// Dropping the connection after a publish failure makes the next connect rebuild the
			// connection, session and publisher.
			if ( topicConnection != null )
			{
				try 
				{
					topicConnection.close();
				}
				catch( Exception e) {
					log.error( "Failed to close bad connection. Will retry connect on next message", e );
				} 
				topicConnection = null; // Force init
			}
		}	
	}
	
	private void connect () throws Exception 
	{	
		// The factory is created on first use and kept for the bean's lifetime.
		if(factory == null){
			factory = new com.pelvofen.gdsc.server.util.GDSCServerFactory();
		}
		
		try 
		{
			if ( logManHome == null ){
				logManHome = factory.getGGLogManagerHome();
			}
			
			// The topic, session and publisher are created together, so a non-null connection
			// implies the other two are ready.
			if ( topicConnection == null )
			{
				Context context = new InitialContext();
				// JNDI names for the factory, topic and credentials come from the bean's
				// environment entries.
				String jmsfactory = factory.getEnvString("java:comp/env/JMSFactory");
				String jmstopic = factory.getEnvString("java:comp/env/JMSTopic");
				String userid = factory.getEnvString("java:comp/env/JMSUserid");
				String password = factory.getEnvString("java:comp/env/JMSPassword");

				TopicConnectionFactory stateTopicFactory = (TopicConnectionFactory) context.lookup( jmsfactory );
				stateTopic = (Topic) context.lookup( jmstopic );
				
				topicConnection = GDSCServerFactory.createTopicConnection(stateTopicFactory, userid, password);
				topicSession = topicConnection.createTopicSession( false, Session.AUTO_ACKNOWLEDGE );
				statePublisher = topicSession.createPublisher(stateTopic);
			}
		} 
		catch ( Exception e )
		{
			// Resetting the connection makes the next call retry the full setup; the cause is
			// passed on only as message text.
			topicConnection = null; // force init next time
			throw new Exception ( "Failed to connect: " + e.getMessage() );
		}
	}

	/**
	 * Converts an hours:minutes:seconds string to seconds, for example "01:02:03" gives 3600 + 120
	 * + 3 = 3723; text without colons, with non-numeric parts or null returns 0.
	 */
	private int lagToSecs(String lag){
		try{
			int hours = (int)Integer.parseInt(lag.substring(0, lag.indexOf(":")));
			// The minutes are taken between the first and last colon.
			int mins = (int)Integer.parseInt(lag.substring(lag.indexOf(":") + 1,lag.lastIndexOf(":")));
			int secs = (int)Integer.parseInt(lag.substring(lag.lastIndexOf(":") + 1));
			return (int)((hours * 3600) + (mins * 60) + secs);
		}
		catch(Exception any) { return 0; }
	}

	/**
	 * Replaces the first, or with all set every, non-overlapping occurrence of target, for example
	 * "a-b-c" with "-" to "+" gives "a+b+c", or "a+b-c" when all is false.
	 */
	protected String replace(String input, String target, String replacement, boolean all) {
		if (input == null || target == null || target.length() == 0 || replacement == null)
			throw new IllegalArgumentException("null or empty String");
		int oldpos = 0;
		StringBuffer result = null;
		while (true) {
			// The search resumes after the previous match, so a replacement that contains target
			// is never scanned again.
			int pos = input.indexOf(target, oldpos);
			if (pos < 0)
				break;
			if (result == null)
				result = new StringBuffer();
			result.append(input.substring(oldpos, pos));
			result.append(replacement);
			pos += target.length();
			oldpos = pos;
			if (! all)
				break;
		}
		// If nothing matched, oldpos stays zero and the input is returned unchanged.
		if (oldpos == 0)
			return input;
		result.append(input.substring(oldpos));
		return new String(result);
	}
}
