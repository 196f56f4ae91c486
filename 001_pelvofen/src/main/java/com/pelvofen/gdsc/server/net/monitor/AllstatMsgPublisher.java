package com.pelvofen.gdsc.server.net.monitor;

import com.pelvofen.gdsc.common.messaging.model.GDSCAllStatMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCEventMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCLogPurgeMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCStatusMessage;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.io.StringReader;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Turns an allstat XML reply from one instance into JMS messages: one status message per process,
 * one event message per error, and the whole reply as one allstat message. A single topic
 * connection is opened lazily and reused by every send.
 */
public class AllstatMsgPublisher {
    private TopicConnection topicConnection = null;
    private transient Logger log = Logger.getLogger(AllstatMsgPublisher.class);
    HashMap topics = new HashMap();

    SAXBuilder builder = new SAXBuilder("org.apache.xerces.parsers.SAXParser");

    String userid;
    String password;

    /**
     * Topic names are looked up once here; a topic missing from this set has no cached entry when
     * a publisher is later created for it.
     */
    public AllstatMsgPublisher(Set topicNames, String userid, String password){
        // Replies come from remote instances; keep external entities out.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        createTopicMap(topicNames);
        this.userid = userid;
        this.password = password;
    }

    /**
     * Parse and then publish the <code>xml</code> string to jms
     * 
     * @param instanceName String, string representing the instance name.
     * @param instanceAddress String, string representing the hostname or address
     *            of this instance
     * @param instancePort int, the numeric port address
     * @param xml String, the actual xml to parse and send
     * 
     * @throws Exception on jms send error 
     * @throws Exception on xml parse error
     */
    public void publish(
    		String instanceName, 
    		String instanceAddress, 
    		int instancePort, 
    		String xml,
    		String statusTopic,
    		String eventTopic,
    		String allstatTopic
    		)
    throws Exception
    
    {
    	
        // An empty reply is refused before any connection is opened, so nothing is published for
        // it.
        if (xml == null || xml.length() == 0)
        {
            String message = "Given an empty string to publish! From" +
                " Name: " + instanceName +
                " Address: " + instanceAddress +
                " Port: " + instancePort;
            log.warn(message);
            throw new Exception (message);

        }

        Document doc = null;
        try
        {
            /* Parse the xml string using JDOM class */
            doc = builder.build(new StringReader(xml));
        }
        catch (JDOMException jd)
        {
            /* Make a sanity check if the xml has cdata field and if there is a
             * problem, try to fix it */
            if (xml.indexOf("<errorText>") > 0)
            {
                log.error("JDOM Exception - attempting to fix up xml response");
                String tmp = replace(
                    replace(xml, "<errorText>", "<errorText><![CDATA[", true),
                    "</errorText>", "]]></errorText>", true);
                try
                {
                    doc = builder.build(new StringReader(tmp));
                    // The repaired text replaces the original so that the allstat message carries
                    // the XML that actually parsed.
                    xml = tmp;
                }
                catch (Exception e)
                {
                    log.error("Failed to recover xml string (abandoning " +
                    		"it):\n" + xml, jd);
                    throw new Exception("Error parsing the xml string '" + 
                    		jd.getMessage() + "' unable to" +
                    " recover or publish any messages from it: \n" +
                	xml);
                }
            }
            else
            {
                log.error("Failed to parse malformed allstat xml string " +
                		"(abandoning it):\n" + xml, jd);
                throw new Exception("Error parsing the xml string '" + 
                		jd.getMessage() + "' unable publish any" +
                		" messages from it: \n" + xml);
            }
        }

        // Connecting only after a successful parse means malformed replies never open a JMS
        // connection.
        connect();

        Element root = doc.getRootElement();
        // The processes element is required; a reply without it ends in an exception when
        // sendProcessMessages reads its children, before any message is sent.
        Element processesNode = root.getChild("processes");
        sendProcessMessages(instanceName, 
       		instanceAddress,
       		instancePort, 
       		processesNode, 
       		statusTopic
       	);
        
        Element errorsNode = root.getChild("errors");
        // Errors are optional, so event messages are sent only when the element is present.
        if (errorsNode != null) {
            sendEventMessages(instanceName, 
            		instanceAddress,
            		instancePort, 
            		errorsNode,  
            		eventTopic
            	);
        }
        
        // The allstat message goes out last, after status and event messages have succeeded; any
        // earlier failure means it is never sent.
        sendAllstatMessage(instanceName, 
        		instanceAddress,
        		instancePort,
        		xml,
        		allstatTopic
        	);
    }
    
    /**
         * Method to tell the GoldenGate Status presentation facilities
         * that a host is no longer responding.
         * 
         * @param commonName The friendlyName of the server.
         * @param host The host name that is not responding.
         * @param port the port on the host that was not responding.
         * @param statusTopicName The fully qualified topic name to send status
         *        messages to.
         * @param allstatTopicName The fully qualified topic name to send
         *        AllStat messages to.
         * @throws Exception on publish error.
         */
        public void sendHostNotRespondingMessage(String commonName,
                String host, int port, String statusTopicName,
                String allstatTopicName) throws Exception
        {
            // Each send uses its own non-transacted session that is closed in finally, while the
            // connection stays open for reuse.
            connect();
            TopicSession topicSession = topicConnection.createTopicSession(
                    false,
                    Session.AUTO_ACKNOWLEDGE);

            try {
            	TopicPublisher publisher = this.getPublisher(topicSession, statusTopicName);
	            GDSCStatusMessage statmsg =
	            	new GDSCStatusMessage();
	            GDSCURI uri = GDSCURI.getManagerURI(host, port);
	            statmsg.setURI(uri);
	            statmsg.setCommonName(commonName);
	            statmsg.setLastStatus("NOT RESPONDING");
	            // Placeholder values stand in for data a host that does not respond cannot supply.
	            statmsg.setStartTimestamp("???");
	            statmsg.setStatusTimestamp("???");
	            statmsg.setLastRecordTime("???");
	            statmsg.setParamFile("???");

	            Message message = statmsg.getJMSMessage(topicSession);

		            if ( log.isDebugEnabled() )
		            	log.debug("Publishing message: sendHostNotRespondingMessage() "
		            	+ "Thread=" +
		                Thread.currentThread().getName());
	            publisher.publish(message);
            }
            catch (JMSException jex) {
   	            log.error("Publishing status ", jex);
   	            throw jex;
	        }
	        finally {
	        	topicSession.close();            	
	        }

	        // A minimal reply with a single MGR process marked NOT RESPONDING is built so allstat
	        // consumers see the same shape as a real reply.
	        StringBuffer sb = new StringBuffer();
	        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        
	        sb.append("<?xml version=\"1.0\" ?>");
	        sb.append("<reply instanceName=\"");
	            // The common name is inserted unescaped; a quote or angle bracket in it yields
	            // malformed XML.
	            sb.append(commonName);
	            sb.append("\" timestamp=\"");
		        sb.append(df.format(new Date()));
		        sb.append("\">\n");
	        sb.append("<processes>\n");
		        sb.append("<process>\n");
		            sb.append("<processName>MGR</processName>\n");
		            sb.append("<processType>MANAGER</processType>\n");
		            sb.append("<lastStatus>NOT RESPONDING</lastStatus>\n");
		            sb.append("<paramFile></paramFile>\n");
		        sb.append("</process>\n");
	        sb.append("</processes>\n");
	        sb.append("</reply>");
	        
	
	        sendAllstatMessage(
	        		commonName, 
	        		host, 
	        		port,
	        		sb.toString(),
	        		allstatTopicName
	        	);
	    }

        /**
         * Method to send the log purge configuration message to all GoldenGate
         * Status presentation facilities.
         * 
		 * @param logPurgeHours The number of hours (instance uptime) to allow
		 *        GGSCI to keep log files. Note: This parameter is evaluated
		 * 		  by the Status Console and is not interpreted by GoldenGate
		 *        instances.
         * @param allstatTopicName The fully qualified topic name to send
         *        log purge messages to.
         * @throws Exception on publish error.
         */
        public void sendLogPurgeMessage(String logPurgeHours, 
        		String allstatTopicName) throws Exception
        {
        	connect();
            TopicSession topicSession = topicConnection.createTopicSession(
                    false,
                    Session.AUTO_ACKNOWLEDGE);
            try { 
           		TopicPublisher publisher = this.getPublisher(topicSession, allstatTopicName);
            
            	GDSCLogPurgeMessage purgemsg =
	           		new GDSCLogPurgeMessage();
	            
	            // The "all" host with port 0 addresses the purge setting to every instance rather
	            // than one manager.
	            GDSCURI uri = GDSCURI.getManagerURI("all", 0);
	            purgemsg.setURI(uri);
	            purgemsg.setCommonName("ALL");
	            purgemsg.setLogPurgeHours(logPurgeHours);
	
	            Message message = purgemsg.getJMSMessage(topicSession);
		        if ( log.isDebugEnabled() )
		           	log.debug("Publishing message: sendLogPurgeMessage() Thread=" +
		            	Thread.currentThread().getName());
	            publisher.publish(message);
            }
            catch (JMSException jex) {
   	            log.error("Publishing log purge message ", jex);
   	            throw jex;
	        }
	        finally {
	        	topicSession.close();            	
	        }
        }

        /**
         * Looks up each named topic and caches it by name.
         */
        private void createTopicMap(Set topicNames) {
        	// Lookup failures are logged, not thrown, so construction always succeeds even when
        	// some or all topics are missing.
        	try {
				Context context = new InitialContext();
	        	Iterator it = topicNames.iterator();
	        	while (it.hasNext()) {
	        		String topicName = (String) it.next();
	        		try {
	    	            Topic t = (Topic) context.lookup(topicName);
	        			topics.put(topicName, t);
	        		}
	        		catch (Exception e) {
	        			log.error("Couldn't lookup topic for name: " + topicName);
	        		}
	        	} 
	        	context.close();
			} catch (Exception e) {
				log.error("Couln't get initial context to do topic lookup",e);
			}
        	
        }
        
        /**
         * Method to get a TopicPublisher from a named topic.
         * 
         * @param session The TopicSession to use.
         * @param topicName The fully qualified topic name.
         * @return The TopicPublisher for the <code>topicName</code> or
         *         null if there was a problem.  An error message is logged
         *         by this method if it fails.
         */
        private TopicPublisher getPublisher(TopicSession session,
        		String topicName) {
        	try {
	        	// A name absent from the topic map gives a null topic to createPublisher.
	        	return (session.createPublisher((Topic) topics.get(topicName)));
	        }
	        catch(Exception e) {
	        	log.error("Failed to create publisher for:" + session +
	        		" topic: " + topicName + " because: " + e.getMessage());
	        	return (null);
	        }
        }
        
        /**
         * Open a connection with the JMS server if none is open yet.
         * 
         * @throws Exception when failes to create JMS connection
         */
        private void connect() throws Exception
        {
        	
        	// Only the first call creates the connection; later calls reuse it until disconnect
        	// clears it.
        	if (topicConnection == null) {
	            try {
	                Context context = new InitialContext();
	                TopicConnectionFactory factory = (TopicConnectionFactory)
	                	context.lookup("gg-jms-tcf");
	                topicConnection = GDSCServerFactory.createTopicConnection(factory, userid, password);
	                log.debug("Created JMS connection");
	            } catch (Exception ex) {
	            	topicConnection = null;
	                throw new Exception("Failed to create jms connection", ex);
	            }
        	}
        }
        
        /**
         * This method will close an existing connection to a JMS server if it
         * was left open.
         */
        void disconnect() {
        	try {
	            if (topicConnection != null) {
	                topicConnection.close();
	                topicConnection = null;
	            }
        	}
        	catch (Exception ex) {
	            log.warn("Failed to close connection to JMS server", ex);    	
        	}
        	// Cleared even when close fails, so the next connect opens a fresh connection.
        	topicConnection = null;
        }
       
        private String toLower(String str) {
            if (str==null) 
                return null;
            else
                return str.toLowerCase();
        }
        
        private void sendProcessMessages(String commonName, String host, int port, 
                Element processesNode, String statusTopicName) throws Exception {
        	connect();
            TopicSession topicSession = topicConnection.createTopicSession(
                  false,
                  Session.AUTO_ACKNOWLEDGE);
            try {
                TopicPublisher publisher = this.getPublisher(topicSession, statusTopicName);
		            Iterator i = processesNode.getChildren().iterator();
		            while(i.hasNext()) {
		               	Element fields = (Element)i.next();
		               	GDSCStatusMessage statmsg =
		               		new GDSCStatusMessage();
		               	
		               	String type = toLower(fields.getChildTextTrim("processType"));
		               	String name = fields.getChildTextTrim("processName");
		               	GDSCURI uri = null;
		               	// A reply entry with no processType gives a null type here and stops the
		               	// whole batch with an exception.
		               	if (type.equalsIgnoreCase("manager")) {
		               		uri = GDSCURI.getManagerURI(host, port);
		               	}
		               	else {
		               		// Non-manager processes are identified by lower-cased type plus
		               		// process name on the same host and port.
		               		uri = new GDSCURI(type, host, port, null, name);
		               	}
		               	statmsg.setURI(uri);
		
		               	statmsg.setCommonName(commonName);
		               	statmsg.setLastStatus(fields.getChildTextTrim(
		                    GDSCStatusMessage.LASTSTATUS));
		               	statmsg.setStartTimestamp(fields.getChildTextTrim(GDSCStatusMessage.START_TIMESTAMP));
		               	statmsg.setStatusTimestamp(fields.getChildTextTrim(GDSCStatusMessage.STATUS_TIMESTAMP));
		               	statmsg.setLastCheckpointLag(
		               	    fields.getChildTextTrim(GDSCStatusMessage.LASTCHECKPOINTLAG));
		               	statmsg.setLastRecordTime(
		               	    fields.getChildTextTrim(GDSCStatusMessage.LASTRECORDTIME));
		               	statmsg.setDataSource(
		               	    fields.getChildTextTrim(GDSCStatusMessage.DATASOURCE));
		               	statmsg.setDataSourceType(
		               	    fields.getChildTextTrim(GDSCStatusMessage.DATASOURCE_TYPE));
		               	statmsg.setParamFile(
		               	    fields.getChildTextTrim(GDSCStatusMessage.PARAMFILE));
		
		            	Message message = statmsg.getJMSMessage(topicSession);
		               	if ( log.isDebugEnabled() )
		               		log.debug("Publishing message: sendProcessMessages() " +
		               			"Thread=" +
		                		Thread.currentThread().getName());
		                // Messages are published one by one; a failure partway leaves earlier
		                // processes already published.
		                publisher.publish(message);
           }
        }
        catch (JMSException jex) {
            log.error("Publishing status ", jex);
            throw jex;
        }
        finally {
        	topicSession.close();            	
        }
    }
    
    private void sendEventMessages(String commonName, String host, int port, 
            Element eventsNode, String eventTopicName) throws Exception {
    	connect();
        TopicSession topicSession = topicConnection.createTopicSession(
              false,
              Session.AUTO_ACKNOWLEDGE);
        try {
            TopicPublisher publisher = this.getPublisher(topicSession, eventTopicName);
	            Iterator i = eventsNode.getChildren().iterator();
	            while(i.hasNext()) {
	               	Element fields = (Element)i.next();
	               	GDSCEventMessage evtmsg =
	               		new GDSCEventMessage();
	               	String type = toLower(fields.getChildTextTrim("processType"));
	               	String name = fields.getChildTextTrim("processName");
	               	GDSCURI uri = null;
	               	if (type.equalsIgnoreCase("manager")) {
	               		uri = GDSCURI.getManagerURI(host, port);
	               	}
	               	else {
	               		uri = new GDSCURI(type, host, port, null, name);
	               	}
	               	evtmsg.setURI(uri);
	               	
	               	evtmsg.setCommonName(commonName);
	               	
	               	evtmsg.setSourceTimestamp(
	               	    fields.getChildTextTrim(GDSCEventMessage.SOURCE_TIMESTAMP));
	               	evtmsg.setErrorLevel(
	               	    fields.getChildTextTrim(GDSCEventMessage.ERROR_LEVEL));
	               	evtmsg.setErrorNumber(
	               	    fields.getChildTextTrim(GDSCEventMessage.ERROR_NUMBER));
	               	evtmsg.setErrorText(
	               	    fields.getChildTextTrim(GDSCEventMessage.ERROR_TEXT));
	
	            	Message message = evtmsg.getJMSMessage(topicSession);
	               	if ( log.isDebugEnabled() )
	               		log.debug("Publishing message: sendEventMessages() " +
	               			"Thread=" +
	                		Thread.currentThread().getName());
	                publisher.publish(message);
       }
    }
    catch (JMSException jex) {
        log.error("Publishing event", jex);
        throw jex;
    }
    finally {
    	topicSession.close();            	
    }
    
    }
    
    /**
     * Publishes the whole allstat xml as one message.
     * @throws Exception on publish error.
     */
    private void sendAllstatMessage(String commonName, String host, int port, 
            String xmlString, String allstatTopicName) 
    	throws Exception 
    {
    	connect();
        TopicSession topicSession = topicConnection.createTopicSession(
              false,
              Session.AUTO_ACKNOWLEDGE);
        try {
            TopicPublisher publisher = this.getPublisher(topicSession, allstatTopicName);
	           	GDSCAllStatMessage astmsg =
	           		new GDSCAllStatMessage();
	
	           	GDSCURI uri = GDSCURI.getManagerURI(host, port);
	           	astmsg.setURI(uri);
	           	astmsg.setCommonName(commonName);
	           	
	            astmsg.setXmlString(xmlString);
	
            	Message message = astmsg.getJMSMessage(topicSession);
               	if ( log.isDebugEnabled() )
               		log.debug("Publishing message: " +
               			"sendAllstatMessage() Thread=" +
                		Thread.currentThread().getName());
                publisher.publish(message);
        }
        catch (JMSException jex) {
            log.error("Publishing allstat message", jex);
            throw jex;
        }
        finally {
        	topicSession.close();            	
        }
	}

    /**
     * Method to publish a given message to the state topic for debugging purposes.
     * @throws Exception on error.
     */
    protected void debugPublish(Message msg) throws Exception{
        
        Topic clientTopic = null;
        
        connect();
        
        TopicSession topicSession = topicConnection.createTopicSession(
            false,
            Session.AUTO_ACKNOWLEDGE);
        try {
            // Get a context from which we can find the state topic destination
            Context context = new InitialContext();
            // This topic is looked up directly instead of through the cached topic map.
            clientTopic = (Topic)context.lookup("topic/gdscStateTopic");
            context.close();
        
            TopicPublisher clientPublisher = topicSession.createPublisher(clientTopic);
            
            if ( log.isDebugEnabled() )
            	log.debug("Publishing message: debugPublish() Thread=" + 
            		Thread.currentThread().getName());
            clientPublisher.publish(msg);
            clientPublisher.close();
        }
        catch (NamingException nme) {
            log.error(nme.toString());
            throw nme;
        }
        catch (JMSException jex) {
            log.error(jex.toString());
            throw jex;
        }
        finally {
        	topicSession.close();
        }
    }


    /**
     * Method to create a GoldenGate generic 'URI' that identifies a given
     * process on a particular host.
     * @param host The host name.
     * @param port The port that the webservice on the host is using.
     * @param name The process name.
     * @param type The process type.
     * @return The generic 'URI' to this process/host.
     */
    protected String makeURI(String host, int port, String name, String type) {
    	GDSCURI uri;
    	if (type.equalsIgnoreCase("manager")) {
    		uri = GDSCURI.getManagerURI(host, port);    	
    	}
    	else {
	        // Only encode the name into the URI if name and type are
	        // non-empty strings.
	        if (name.equals("") || type.equals(""))
	        	uri = new GDSCURI(type.toLowerCase(), host, port);
	        else
	            uri = new GDSCURI(type.toLowerCase(), host, port, null,
	                replace(name.toLowerCase(), " ", "", true));
    	}

        return uri.toString();
    }

    /**
     * Converts an "hh:mm:ss" lag string to seconds; returns 0 if it can't be parsed.
     */
    protected int lagToSecs(String lag) {
        try {
            int hours = Integer.parseInt(lag.substring(0, lag.indexOf(":")));
            int mins = Integer.parseInt(lag.substring(lag.indexOf(":") + 1, 
                lag.lastIndexOf(":")));
            int secs = Integer.parseInt(lag.substring(lag.lastIndexOf(":") + 1));
            return (hours * 3600 + mins * 60 + secs);
        } catch (Exception any) {
            return 0;
        }
    }
    
/**
     * Convert a timestamp with a microsecond fraction to a millisecond
     * fraction by cutting the fraction to three places.
     * @param timeMicros The timestamp in micro seconds.
     * @return The timestamp converted to milliseconds.
     */
    protected String microsToMillis(String timeMicros){
    	
        // Example: "12:00:00.123456" gives fraction .123456, and formatting to three places,
        // rounding down, gives "12:00:00.123".
        int test = timeMicros.lastIndexOf(".");
        DecimalFormat nf = new DecimalFormat(".000");
        nf.setRoundingMode(RoundingMode.DOWN);
        
        if(test == -1) {
            // With no fraction the input comes back with ".0" appended, unchanged otherwise.
            return timeMicros + ".0";
        }

        double micros = Double.parseDouble(timeMicros.substring(test));
        return timeMicros.substring(0, test) + nf.format(micros);
    }
    
    /**
     * Replaces the first match of o, or every match when all is true. The input comes back
     * unchanged when there is no match. A null argument or an empty o throws.
     */
    private String replace(String str, String o, String n, boolean all) {
        if (str == null || o == null || o.length() == 0 || n == null)
            throw new IllegalArgumentException("null or empty String");

        StringBuffer result = null; // Lazy creation
        int oldpos = 0;
        do {
            int pos = str.indexOf(o, oldpos);
            if (pos < 0) break;
            if (result == null) result = new StringBuffer();
            result.append(str.substring(oldpos, pos)).append(n);
            oldpos = pos + o.length();
        } while (all);
        // oldpos stays 0 only when no match was found, so the result buffer was never created.
        if (oldpos == 0) return str; // Optimization
        result.append(str.substring(oldpos));
        return new String(result);
    }

}
