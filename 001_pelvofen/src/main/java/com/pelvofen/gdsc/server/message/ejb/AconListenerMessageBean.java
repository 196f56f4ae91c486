/*
 * Receives JMS status messages, keeps only those whose messageType property marks them as allstat,
 * and parses their XML body. It counts the children of the processes element, how many of those
 * report RUNNING, and the children of errors. It hands the processes element to an AconManager,
 * then publishes the three counts as properties on a text message to a configured topic. connect()
 * fills the home, topic factory, topic and connection fields lazily and keeps them across
 * messages. A failed publish or connect clears the connection so the next call rebuilds it.
 * ejbCreate must run before onMessage because it creates the XML builder.
 */
package com.pelvofen.gdsc.server.message.ejb;

import com.pelvofen.gdsc.common.messaging.model.GDSCAllStatMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCMessage;
import com.pelvofen.gdsc.server.acon.ejb.AconManager;
import com.pelvofen.gdsc.server.acon.ejb.AconManagerHome;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;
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

public class AconListenerMessageBean implements MessageDrivenBean, MessageListener

{
	AconManagerHome aconManHome = null;
	GDSCServerFactory factory = null;
	TopicConnectionFactory stateTopicFactory = null;
	/**
	 * Shared by every publish; null means connect() opens a new one, and it is reset to null after
	 * a failed connect or publish.
	 */
	TopicConnection topicConnection = null;
	Topic stateTopic = null;

	/**
	 * Name of the string property that carries the message type, compared against the allstat type
	 * constant.
	 */
	public static String MSG_TYPE_KEY = "messageType";

	private transient Logger log = Logger.getLogger(AconListenerMessageBean.class);

	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Created in ejbCreate with external entity and DTD loading switched off; onMessage parses
	 * every body with it.
	 */
	SAXBuilder builder;

	public void onMessage(Message msg)
	{
        
		Document doc = null;
		try
		{
			// connect() runs first so aconManHome is set; if it fails, the outer catch logs the
			// message and nothing is updated or published.
			connect();
			String type = msg.getStringProperty(MSG_TYPE_KEY);
			if(type.equals(GDSCMessage.TYPE_ALLSTAT))
			{

				GDSCAllStatMessage sm = (GDSCAllStatMessage)GDSCMessage.getGDSCMessage(msg);
				String commonName = sm.getCommonName();
				String host = sm.getHost();
				int port = sm.getPort();
				String xml = sm.getXmlString();

				// An allstat message with no body is logged and dropped, so no manager update and
				// no publish happen.
				if(xml==null || xml.length() ==0)
				{
					log.error("Got an allstat message without any xml content!? Message is: \n" + msg);
					return;
				}

				doc = builder.build(new StringReader(xml));

				// Counts stay zero when the matching element is absent from the document.
				int status = 0;
				int errors = 0;
				int running = 0;

				Element statusNode = doc.getRootElement().getChild("processes");
				if(statusNode!=null)
				{
					// Every child of processes is counted, whatever its name; e.g. three children,
					// two with lastStatus RUNNING, give status 3 and running 2.
					status = statusNode.getChildren().size();
					running = calcRunningCount(statusNode);
				}
				Element errorsNode = doc.getRootElement().getChild("errors");
				if(errorsNode!=null)
				{
					errors = errorsNode.getChildren().size();
				}

				if(log.isDebugEnabled())
				{
					log.debug("Recieved Allstat message from MonitorAgent: Process status count: " + status);
				}

				
				// With no process children the manager is not called and no message is published.
				if(status > 0)
				{
					try
					{
						AconManager mgr = aconManHome.create();
						mgr.updateProcessStatus(commonName,host,port,statusNode);
						// Runs only if updateProcessStatus returned without throwing, so clients
						// never see counts for an update that failed.
						sendMessageToClients(host,port,commonName,status,running,errors);
					}
					catch(Exception any)
					{
						log.error("Couldn't update acon procs using AconManager.",any);
					}
				}
			}
			else
			{
				// Any other message type is logged at info level and otherwise ignored.
				log.info("Expecting " + GDSCMessage.TYPE_ALLSTAT + " not " + type + ".  message is: \n" + msg);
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

	public void ejbRemove()
	{


		// Closes the shared connection when the container discards the bean; close errors are only
		// logged.
		if(topicConnection!=null)
		{
			try
			{
				topicConnection.close();
			}
			catch(Exception e)
			{
				log.warn("Failed to close jms connection: " + e.getMessage());
			}
		}
	}

	public void setMessageDrivenContext(MessageDrivenContext ctx){}

	/**
	 * Counts children whose trimmed lastStatus text equals RUNNING in any case; a child without
	 * lastStatus yields null, which equalsIgnoreCase treats as no match.
	 */
	private int calcRunningCount(Element procsNode)
	{
		int count = 0;
		Iterator i = procsNode.getChildren().iterator();
		while(i.hasNext())
		{
			Element proc = (Element)i.next();
			String stat = proc.getChildTextTrim("lastStatus");
			if("RUNNING".equalsIgnoreCase(stat))
				count++;
		}

		return count;
	}

	/**
	 * Opens a new non-transacted, auto-acknowledged session per call and publishes a text message
	 * with no body, only properties. The timestamp is this server's current time as Date.toString,
	 * not the agent's time.
	 */
	private void sendMessageToClients(String host, int port, String commonName, int procsCount, int runningCount, int eventsCount)
	{
		TopicSession topicSession = null;
		try
		{
			connect();
			topicSession =
				topicConnection.createTopicSession(false,Session.AUTO_ACKNOWLEDGE);

			TopicPublisher statePublisher = topicSession.createPublisher(stateTopic);

			TextMessage message = topicSession.createTextMessage();
			message.setStringProperty("commonName",commonName);
			message.setStringProperty("timestamp",new Date().toString());
			message.setIntProperty("processCount",procsCount);
			message.setIntProperty("runningCount",runningCount);
			message.setIntProperty("eventCount",eventsCount);

			if(log.isDebugEnabled())
			{
				log.debug("Publishing message: " + this.getClass().getName() + ".sendMessageToClients()" );
			}

			statePublisher.publish(message);

			if(log.isDebugEnabled())
			{
				log.debug("Successfully published message for ACON clients");
			}

		}
		catch(Exception jex)
		{
			log.error("Failed to publish allstatme message",jex);
			// Closing and nulling the connection forces connect() to open a fresh one for the next
			// message.
			if(topicConnection!=null)
			{
				try
				{
					topicConnection.close();
				}
				catch(Exception e)
				{
					log.error("Failed to clost connection object.",e);
				}
				topicConnection = null;
			}
		}
        finally
        {
            // The session is closed whether or not publishing succeeded.
            try
            {
                if (topicSession!=null)
                    topicSession.close();
            }
            catch(JMSException e)
            {
                log.error("Unable to close open session",e);
            }
        }
	}

	/**
	 * Each lookup runs only while its field is still null, so after the first success later calls
	 * only reread the environment strings.
	 */
	private void connect() throws Exception
	{

		if(factory==null)
		{
			factory = new GDSCServerFactory();
		}

		try
		{
			if(aconManHome==null)
			{
				aconManHome = factory.getAconManagerHome();
			}
		}
		catch(Exception e)
		{
			throw new EJBException("Failed to connect: " + e.getMessage());
		}

		try
		{
			Context context = new InitialContext();

			String jmsfactory = factory.getEnvString("java:comp/env/JMSFactory");

			String jmstopic = factory.getEnvString("java:comp/env/JMSTopic");

			String userid = factory.getEnvString("java:comp/env/JMSUserid");

			String password = factory.getEnvString("java:comp/env/JMSPassword");

			if( (stateTopicFactory==null))
			{
				stateTopicFactory = ( TopicConnectionFactory ) context.lookup( jmsfactory);
			}

			if(stateTopic==null)
			{
				stateTopic = ( Topic ) context.lookup( jmstopic);
			}



			if(topicConnection==null)
			{
				topicConnection = GDSCServerFactory.createTopicConnection(stateTopicFactory, userid, password);
			}

			// The context is closed only when every lookup succeeded.
			context.close();


		}
		catch(Exception e)
		{
			// Any lookup or connection failure clears the connection and is rethrown as a plain
			// Exception carrying the cause's message.
			topicConnection = null;
			throw new Exception("Failed to connect to MQ: " + e.getMessage());
		}
	}
}
