/*
 * Connects a client to a JMS topic found through JNDI, and hands each incoming message to the
 * listeners whose property filters it matches. The constructor calls connect, which looks up the
 * connection factory and the topic. startListening then opens a started connection using the
 * parent connection's credentials and attaches one subscriber whose message listener is the shared
 * topic adapter. Each registerListener overload only adds a property-based subscriber to that
 * adapter, so the filtering happens on the client side for every message the topic delivers.
 * stopListening closes the session and the connection and drops every registered listener.
 */
package com.pelvofen.gdsc.client.api;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.messaging.GDSCBasicMessageSubscriber;
import com.pelvofen.gdsc.common.messaging.GDSCMessageException;
import com.pelvofen.gdsc.common.messaging.GDSCMessagingListener;
import com.pelvofen.gdsc.common.messaging.GDSCPropertyMessageSelector;
import com.pelvofen.gdsc.common.messaging.GDSCSubscriber;
import com.pelvofen.gdsc.common.messaging.GDSCTopicAdapter;
import com.pelvofen.gdsc.common.model.GDSCURI;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

public class GDSCMessageMan {

	transient Logger log = Logger.getLogger(GDSCMessageMan.class);

	/**
	 * Sole JMS message listener for the topic; all listener registrations and removals go through
	 * it, and stopListening empties it.
	 */
	private GDSCTopicAdapter _adapter;

	Properties props;
	Context jndiContext = null;

	TopicConnectionFactory topicConnectionFactory = null;

	TopicConnection topicConnection = null;
	TopicSession topicSession = null;
	Topic clientTopic = null;
	/**
	 * Supplies the username and password hash used when the topic connection is created.
	 */
	GDSCConnection parentConnection = null;

	/**
	 * The adapter and parent must be set before connect, because startListening uses both; a
	 * lookup or JMS failure surfaces here as GDSCException.
	 */
	protected GDSCMessageMan(Properties jndiProps, GDSCConnection parent)
			throws GDSCException {
		this._adapter = new GDSCTopicAdapter();

		this.parentConnection = parent;

		this.props = jndiProps;
		connect();
	}

	// Auxiliar methods
	protected void connect() throws GDSCException {
		try {
			// Both JNDI names below must resolve in the context built from props; a
			// NamingException is logged and rethrown as GDSCException carrying only its message.
			jndiContext = new InitialContext(props);
			topicConnectionFactory = (TopicConnectionFactory) jndiContext
					.lookup("gg-jms-tcf");
			clientTopic = (Topic) jndiContext.lookup("gdscStateTopic");
			startListening();

		} catch (NamingException e) {
			log.error("Could not create JNDI API context", e);
			throw new GDSCException("Connection failed: " + e.getMessage());
		}
	}

	protected void disconnect() {
		stopListening();
	}

	// End auxiliar methods

	public void registerListener(GDSCMessagingListener l, String type)
			throws GDSCException {
		try {
			// Only messageType is matched, so the listener gets messages of this type from every
			// host; any failure is wrapped in GDSCMessageException.
			Properties selector = new Properties();
			selector.put("messageType", type);
			GDSCSubscriber subscriber = new GDSCBasicMessageSubscriber(
					new GDSCPropertyMessageSelector(selector), l);
			this._adapter.addSubscriber(subscriber);
		} catch (Exception ex) {
			throw new GDSCMessageException(ex);
		}
	}

	public void removeListener(GDSCMessagingListener l) {
		this._adapter.removeListener(l);
	}

	// Selects messages by type and by the host and port they come from
	public void registerListener(GDSCMessagingListener l, String type, String host, int port)
			throws GDSCException {
		try {
			Properties selector = new Properties();
			selector.put("messageType", type);
			selector.put("ggHost", host);
			// The port is stored as a string, so port 7809 matches a ggPort value of "7809";
			// failures in this overload are wrapped in GDSCException rather than
			// GDSCMessageException.
			selector.put("ggPort", Integer.toString(port));
			
			GDSCSubscriber subscriber = new GDSCBasicMessageSubscriber(
					new GDSCPropertyMessageSelector(selector), l);
			this._adapter.addSubscriber(subscriber);
		} catch (Exception ex) {
			throw new GDSCException(ex);
		}
	}

	public void registerListener(GDSCMessagingListener l, String type,
			GDSCURI uri) throws GDSCException {
		try {
			// The selector matches the URI's type, host, port, path and name, and messageType is
			// added to the same Properties.
			Properties selector = createMessageSelector(uri);
			selector.put("messageType", type);
			GDSCSubscriber subscriber = new GDSCBasicMessageSubscriber(
					new GDSCPropertyMessageSelector(selector), l);
			this._adapter.addSubscriber(subscriber);
		} catch (Exception ex) {
			throw new GDSCMessageException(ex);
		}
	}

	/**
	 * Builds a selector string. For example, type extract, host h1, port 7809, an empty path and
	 * name E1 give "ggType = 'extract' and ggHost = 'h1' and ggPort = '7809' and ggName = 'E1'".
	 * Path and name clauses appear only when non-empty, and values are inserted inside quotes
	 * as-is.
	 */
	protected String buildURISelector(GDSCURI uri) {

		StringBuffer out = new StringBuffer();
		out.append("ggType = '"
				+ uri.getType() + "'");
		out.append(" and ");
		out.append("ggHost = '" + uri.getHost()
				+ "'");
		out.append(" and ");
		out.append("ggPort = '"
				+ Integer.toString(uri.getPort()) + "'");
		if (!this.equalNullOrEmpty(uri.getPath())) {
			out.append(" and ");
			out.append("ggPath = '"
					+ uri.getPath() + "'");
		}
		if (!this.equalNullOrEmpty(uri.getName())) {
			out.append(" and ");
			out.append("ggName = '"
					+ uri.getName() + "'");
		}
		return out.toString();
	}

	private Properties createMessageSelector(GDSCURI uri) {
		// Unlike buildURISelector, this puts path and name unconditionally; Properties rejects
		// null values with NullPointerException, which the registerListener callers catch and
		// wrap.
		Properties selectors = new Properties();
		selectors.put("ggType", uri.getType());
		selectors.put("ggHost", uri.getHost());
		selectors.put("ggPort", Integer.toString(uri
				.getPort()));
		selectors.put("ggPath", uri.getPath());
		selectors.put("ggName", uri.getName());

		return selectors;
	}

	private boolean equalNullOrEmpty(String str) {
		if ((str == null) || ("".equals(str)))
			return true;
		return false;
	}

	public void registerListener(GDSCMessagingListener l, GDSCURI uri)
			throws GDSCException {
		try {
			Properties selector = createMessageSelector(uri);
			GDSCSubscriber subscriber = new GDSCBasicMessageSubscriber(
					new GDSCPropertyMessageSelector(selector), l);
			this._adapter.addSubscriber(subscriber);
		} catch (Exception ex) {
			log.error("Couldn't create session:", ex);
			throw new GDSCMessageException(ex);
		}
	}

	private void createConnection() throws JMSException {
		// Only one connection is created; later calls reuse it while the field is non-null. start
		// must run before the connection delivers messages to the listener.
		if (this.topicConnection == null) {
			this.topicConnection = this.topicConnectionFactory
					.createTopicConnection(parentConnection.getUsername(),
							parentConnection.getPasswordHash());
			log.debug("Starting connection");
			this.topicConnection.start();
		}
	}

	private void subscribe() throws JMSException {
		// Non-transacted session with automatic acknowledgement; the subscriber is not kept in a
		// field, so it closes only when its session or connection closes.
		topicSession = topicConnection.createTopicSession(false,
				TopicSession.AUTO_ACKNOWLEDGE);
		TopicSubscriber sub = topicSession
				.createSubscriber(clientTopic);
		sub.setMessageListener(_adapter);

	}

	private void startListening() throws GDSCException {
		try {
			this.createConnection();
			this.subscribe();
		} catch (JMSException e) {
			log.error("Couldn't connect to message service", e);
			// Clearing the field lets a later createConnection build a new connection instead of
			// skipping creation.
			this.topicConnection = null;
			throw new GDSCException("Couldn't connecto to message service: "
					+ e.getMessage());
		}
	}

	public void stopListening() {
		// Close errors are only logged, so cleanup continues to the connection and the adapter;
		// the session and connection fields keep their references afterwards.
		if (this.topicSession != null) {
			try {
				this.topicSession.close();
			} catch (JMSException e) {
				log.error("Failed to close topic session", e);
			}
		}
		if (this.topicConnection != null) {
			try {
				this.topicConnection.close();
			} catch (JMSException e) {
				log.error("Failed to close topic connection", e);
			}
		}
		// Runs even when closing failed, so no listener stays registered after stopListening.
		this._adapter.removeAllListeners();

	}
}
