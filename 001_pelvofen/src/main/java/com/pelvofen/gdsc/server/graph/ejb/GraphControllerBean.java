/*
 * Maintains a cached, client-facing view of a processing graph and publishes its changes on a JMS
 * topic. Reads go from getModelFor() through getContainer(), which serves a container from the
 * cache entity or, when it is missing, dirty or more than ten minutes old, loads it through the
 * network service and resolves its host names. extractModelFromContainer() then flattens the
 * containers into graph nodes and links. Add, update, alter and delete calls edit a container and
 * push it to the network service, re-cache it with setCurrentContainerFor(), and then publish
 * graph or node messages. Incoming network events and status messages are parsed, matched against
 * the regex patterns and republished. Helpers, patterns and the factory are filled by connect();
 * each publish opens a topic connection and closes it again.
 */
package com.pelvofen.gdsc.server.graph.ejb;

import com.pelvofen.gdsc.common.ex.GDSCDirtyReadException;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostInternalException;
import com.pelvofen.gdsc.common.ex.GDSCObjectAlreadyExsistsException;
import com.pelvofen.gdsc.common.ex.GDSCObjectNotFoundException;
import com.pelvofen.gdsc.common.messaging.model.GDSCErrorMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCEventMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCGraphMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCNodeUpdateMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCStatusMessage;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCDataStore;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCGraphModel;
import com.pelvofen.gdsc.common.model.GDSCLink;
import com.pelvofen.gdsc.common.model.GDSCLogger;
import com.pelvofen.gdsc.common.model.GDSCManager;
import com.pelvofen.gdsc.common.model.GDSCMap;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCObjectErrorEntry;
import com.pelvofen.gdsc.common.model.GDSCReplicator;
import com.pelvofen.gdsc.common.model.GDSCTaskRef;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;
import com.pelvofen.gdsc.server.graph.HostNameResolver;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManager;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManagerHome;
import com.pelvofen.gdsc.server.net.ejb.NetworkServiceSession;
import com.pelvofen.gdsc.server.net.ejb.NetworkServiceSessionHome;
import com.pelvofen.gdsc.server.paramio.GDSCContainer;
import com.pelvofen.gdsc.server.paramio.GDSCExtContainer;
import com.pelvofen.gdsc.server.paramio.GDSCLoggerContainer;
import com.pelvofen.gdsc.server.paramio.GDSCManContainer;
import com.pelvofen.gdsc.server.paramio.GDSCRepContainer;
import com.pelvofen.gdsc.server.uisupport.ejb.UISupportManager;
import com.pelvofen.gdsc.server.uisupport.ejb.UISupportManagerHome;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.TimeLimitExceededException;

import org.apache.log4j.Logger;

/**
 * Bean state is the lazily fetched helpers below, the compiled patterns and the current topic
 * connection. None of it is set until connect() or establishMessaging() runs, so public methods
 * that reach a helper call connect() first.
 */
public class GraphControllerBean implements SessionBean {


    private static final long serialVersionUID = -3587844847629191529L;

    /**
     * Marked transient, so the logger is not part of the bean's serialized state.
     */
    transient Logger log = Logger.getLogger(GraphControllerBean.class);
    /**
     * Remote host-info session created by getHostInfoManager(); HostResolver calls it to turn host
     * names into fully qualified names.
     */
    HostInfoManager hostman = null;
    /**
     * Remote session through which every network-side get, add, update, alter and delete in this
     * bean is made, always addressed by host and port.
     */
    NetworkServiceSession networkService = null;
	/**
	 * Local home of the container cache entities, keyed by the string form of a container URI;
	 * each entry holds a container, a dirty flag and update, access and reload timestamps.
	 */
	ContainerCacheLocalHome containerCacheHome = null;
	/**
	 * Created by connect(). The helper getters and establishMessaging() read their lookups and
	 * environment strings through it, so it must exist before any of them runs.
	 */
	GDSCServerFactory factory = null;
	/**
	 * Local home of per-URI object state records; onNetworkStatus() looks one up, or creates one,
	 * for each status message.
	 */
	ObjectStateLocalHome objectStateHome = null;
	/**
	 * Used only by renameAndSaveReplicatMap(), which creates a UI support session from it to
	 * rename nodes.
	 */
	UISupportManagerHome uiSupportHome = null;
	/**
	 * Built on first use in resolveContainer() and reused for every later container.
	 */
	HostResolver myResolver = null;
	
	/////// foloowing variables needed for messaging
	TopicConnection connection = null;
	/**
	 * Set alongside connection by establishMessaging(); every publish in this bean goes to this
	 * one topic.
	 */
	Topic topic = null;
	
	/////// regular expressions for parsing network events
	Pattern procEventPattern  = null;
	/**
	 * Compiled once by compileRegex(). matchCriticalEvents() tries procEventPattern, then this
	 * one, then trailDeletePattern, and does nothing at all if any of the three is still null.
	 */
	Pattern trailEventPattern  = null;
	Pattern trailDeletePattern  = null;
	
	/**
	 * Adapts hostman to the HostNameResolver interface that containers take in resolveHostNames().
	 * Any failure from the remote call is rethrown as a GDSCException that carries only the
	 * message text, not the cause.
	 */
	public class HostResolver implements com.pelvofen.gdsc.server.graph.HostNameResolver{
		public String getFQDN(String host) throws GDSCException {
			try{ return hostman.resolveHostNameToFQDN(host); }
			catch(Exception e){ throw new GDSCException(e.getMessage());	}
		}
	}
	
	/**
	 * Debug helper that logs the message and each of its properties. A failure while reading the
	 * properties is logged at error level and never thrown to the caller.
	 */
	public void dumpMessage(Message msg){
		try{ 
			StringBuffer sb = new StringBuffer();
			Enumeration en = msg.getPropertyNames();
			while(en.hasMoreElements()){
				String k = (String)en.nextElement();
				sb.append(k+" = "+msg.getStringProperty(k)+"\n");
			}
			log.debug("Network message: \n"+msg+"\n w/ props: \n"+sb.toString());
		}catch(Exception e){
			log.error("Couldn't dump message: "+msg, e);
		}
	}

	/******************
	 * This method gets called when an node in the graph is updated
	 * @param targetURI - URI of the object that was updated
	 * @throws GDSCException
	 */
	public void fireNodeUpdate(GDSCURI targetURI) throws GDSCException{
        TopicSession session = null;
        try {
            // Both calls are needed, in this order: connect() creates the factory that
            // establishMessaging() reads its JNDI names from, and establishMessaging() opens the
            // connection used on the next line.
            this.connect();
            this.establishMessaging();
            // Non-transacted with auto-acknowledge, so the publish takes effect without a commit.
            // The session lives only for this call and is closed in the finally block.
            session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            TopicPublisher publisher = session.createPublisher(topic);
            
            // The message carries only the target URI; clients receive no other details about what
            // changed in the node.
            GDSCNodeUpdateMessage error = new GDSCNodeUpdateMessage();
            error.setTarget(targetURI);
            
            // The JMS form is built from this session, so it has to be made while the session is
            // still open.
            Message msg = error.getJMSMessage(session);
            
            if(log.isDebugEnabled()){
    			log.debug("Publishing message: "+this.getClass().getName()+".fireNodeUpdate()");
    		}
            publisher.publish(msg);
        	
        	if(log.isDebugEnabled()){
    			log.debug("Successfully published Node Update Message for "+targetURI.toString());
    		}
        }
        catch (Exception e) {
        	// Any failure, from JNDI, JMS or message building, is logged and rethrown as a
        	// GDSCException whose text has the original exception appended; the cause itself is
        	// not chained.
        	log.error("Exception sending the message", e);
            throw new GDSCException("Exception sending the message" + e);
        }
        finally {
            // The session is closed first and then releaseMessaging() closes and nulls the
            // connection. This runs on success and on failure alike, so the next publish opens a
            // fresh connection.
            try {
                if (session != null) {
                    session.close();
                }
            }
            catch (JMSException e) {
                log.info("Failed to close open session", e);
            }
            releaseMessaging();
        }	
	}
	
	/**
	 * Same publish sequence as fireNodeUpdate(), but it sends an error message for the processor.
	 * setCurrentContainerFor() calls it when a cached container goes from having no errors to
	 * having errors.
	 */
	public void fireNodeErrorMessage(GDSCURI processorURI) throws GDSCException{
        TopicSession session = null;
        try {
            this.connect();
            this.establishMessaging();
            session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            TopicPublisher publisher = session.createPublisher(topic);
            
            GDSCErrorMessage error = new GDSCErrorMessage();
            error.setTarget(processorURI);
            
            Message msg = error.getJMSMessage(session);
            
            if(log.isDebugEnabled()){
    			log.debug("Publishing message: "+this.getClass().getName()+".fireNodeErrorMessage()");
    		}
            publisher.publish(msg);
        }
        catch (Exception e) {
        	log.error("Exception sending the message", e);
            throw new GDSCException("Exception sending the message" + e);
        }
        finally {
            try {
                if (session != null) {
                    session.close();
                }
            }
            catch (JMSException e) {
                log.info("Failed to close open session", e);
            }
            releaseMessaging();
        }	
	}
	
	/**
	 * Publishes a graph-add message telling clients that addedURI now hangs under target. The
	 * argument checks run before messaging is opened, so rejected input never opens a connection.
	 * Unlike the two methods above it does not call connect(), and every caller in this class has
	 * already done so before reaching it.
	 */
	public void fireGraphAddMessage(GDSCURI target, GDSCURI addedURI) throws GDSCException{
        TopicSession session = null;
		// Only manager or processor URIs pass this check. A non-null queue URI, for example, is
		// rejected here just like a null one.
		if( target==null || (!target.isManager() && !target.isProcessor()) ) throw new GDSCException("Expecting a manger or processor as the target uri");
		if( addedURI == null) throw new GDSCException ("Expecting added URI (not null)");
        try {
            this.establishMessaging();
            session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            TopicPublisher publisher = session.createPublisher(topic);
            GDSCGraphMessage graphaddmsg = GDSCGraphMessage.getGraphAddMessge(target, addedURI);
            Message msg = graphaddmsg.getJMSMessage(session);
            if(log.isDebugEnabled()){
    			log.debug("Publishing message: "+this.getClass().getName()+".fireGraphAddMessage()");
    		}
            publisher.publish(msg);
        }
        catch (Exception e) {
        	log.error("Exception sending the message", e);
            throw new GDSCException("Exception sending the message" + e);
        }
        finally {
            try {
                if (session != null) {
                    session.close();
                }
            }
            catch (JMSException e) {
                log.info("Failed to close open session", e);
            }
            releaseMessaging();
        }	
	}
	
	/*********
	 * Creates a new network message telling the client graph that
	 * everything at the given processor or manager has changed,
	 * and sends it off.
	 * 
	 * @param processorURI URI of the parent processor or manager
	 */
	public void fireGraphChangeMessage(GDSCURI processorURI) throws GDSCException{
        // Tells clients to refresh everything under a processor or manager. It is called on error
        // or warning transitions in setCurrentContainerFor(), after a map rename, and for add and
        // alter events; each of those paths runs connect() first, which establishMessaging()
        // depends on.
        TopicSession session = null;
		if( !processorURI.isProcessor() && !processorURI.isManager()) throw new GDSCException ("GraphChangeMessage can only handle a processor or manager uri");
        try {
            this.establishMessaging();
            session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            TopicPublisher publisher = session.createPublisher(topic);
            GDSCGraphMessage graphmsg = GDSCGraphMessage.getGraphChangeMessage(processorURI);
            Message msg = graphmsg.getJMSMessage(session);
            if(log.isDebugEnabled()){
    			log.debug("Publishing message: "+this.getClass().getName()+".fireGraphChangeMessage()");
    		}
            publisher.publish(msg);
        }
        catch (Exception e) {
        	log.error("Exception sending the message", e);
            throw new GDSCException("Exception sending the message" + e);
        }
        finally {
            try {
                if (session != null) {
                    session.close();
                }
            }
            catch (JMSException e) {
                log.info("Failed to close open session", e);
            }
            releaseMessaging();
        }	
	}
	
	/*************
	 * Sends a graph delete message for the given uris.
	 * @param removedURIS  the uris removed from the graph
	 * @throws GDSCException
	 */
	public void fireGraphDeleteMessage( Collection removedURIS) throws GDSCException{
        // Publishes one delete message that lists every removed URI. Callers pass a processor's
        // former contents, a data store together with its map, or a single-element list for a
        // trail or an old map.
        TopicSession session = null;
        try {
            this.establishMessaging();
            session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            TopicPublisher publisher = session.createPublisher(topic);
            GDSCGraphMessage graphmsg = GDSCGraphMessage.getGraphDeleteMessage(removedURIS);
            Message msg = graphmsg.getJMSMessage(session);
            if(log.isDebugEnabled()){
    			log.debug("Publishing message: "+this.getClass().getName()+".fireGraphDeleteMessage()");
    		}
            publisher.publish(msg);
        }
        catch (Exception e) {
        	log.error("Exception sending the message", e);
            throw new GDSCException("Exception sending the message" + e);
        }
        finally {
            try {
                if (session != null) {
                    session.close();
                }
            }
            catch (JMSException e) {
                log.info("Failed to close open session", e);
            }
            releaseMessaging();
        }	
	}
	

	
	/*************
	 * Checks a network event for critical events and republishes it on the topic
	 * @param msg
	 * @throws GDSCException
	 */
	public void onNetworkEvent(Message msg) throws GDSCException{
        // connect() runs first because the regex patterns are set up there; matchCriticalEvents()
        // needs them. Messaging is opened below by establishMessaging() and closed after the publish.
        this.connect();
        
		GDSCMessage evtmsg = null;		
			// Parsing and matching sit in their own try block, so a message that cannot be read,
			// or that is not an event message, is only logged; the raw message is still
			// republished below.
			try{
				evtmsg = GDSCMessage.getGDSCMessage(msg);
				if( evtmsg != null ) {
					if( evtmsg instanceof GDSCEventMessage ) {
						// May fire graph change, node update or delete messages, and these are
						// sent before the original message is republished.
						matchCriticalEvents( (GDSCEventMessage)evtmsg);
					}
				}
				else{
					log.error("Received (null) in message - what is going on?");
				}
			}catch(Exception e){			
				log.error("Got a message I can't understand: \n"+msg,e);
			}
			
        TopicSession session = null;
        try {
            this.establishMessaging();
            session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            TopicPublisher publisher = session.createPublisher(topic);
            if(log.isDebugEnabled()){
    			log.debug("Publishing message: "+this.getClass().getName()+".onNetworkEvent()");
    		}
            // The original JMS message is forwarded unchanged; the parsed copy is used only for
            // matching critical events.
            publisher.publish(msg);
        }
        catch (Exception e) {
        	log.error("Exception sending the message", e);
            throw new GDSCException("Exception sending the message" + e);
        }
        finally {
            try {
                if (session != null) {
                    session.close();
                }
            }
            catch (JMSException e) {
                log.info("Failed to close open session", e);
            }
            releaseMessaging();
        }			
	}

	/**************
	 * Records the object state of a status message and republishes it on the topic
	 * @param msg
	 * @throws GDSCException
	 */
	public void onNetworkStatus(Message msg) throws GDSCException{
		
        // Every exit from this method, including the early returns inside the try, passes through
        // the finally block, which closes the session and releases the topic connection.
        TopicSession session = null;
		try{
			////// first get the status message
            this.connect();
            this.establishMessaging();
			// Any other message type makes this cast throw ClassCastException, which the handler
			// below turns into a GDSCException. A null parse result fails at sm.getURI() instead
			// and ends in the generic Exception handler.
			GDSCStatusMessage sm = (GDSCStatusMessage)GDSCMessage.getGDSCMessage(msg);
			try{

				if (sm.getURI() == null){
					log.error("GraphController.onNetworkStatus(): Got a status messege without a valid uri so ignoreing it: "+sm.toDetail());
					// Returning here still runs the finally block, so the connection opened above
					// is released and nothing is published.
					return;
				}
			
				////// next get the object state for this URI
				ObjectStateLocal osl = objectStateHome.findByPrimaryKey(sm.getURI().toString() );
				// A true result would skip the publish. The finally block still releases messaging
				// in that case.
				if( this.statusCompare(sm,osl) ) return;
				
			}catch(FinderException fe){
				// No record exists yet for this URI, so one is created with the message's last
				// status and the message is then published as usual. A failure in create() goes to
				// the generic Exception handler.
				objectStateHome.create( sm.getURI().toString(), sm.getLastStatus() );
			}
			
            session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            TopicPublisher publisher = session.createPublisher(topic);
            if(log.isDebugEnabled()){
    			log.debug("Publishing message: "+this.getClass().getName()+".onNetworkStatus()");
    		}
            publisher.publish(msg);
			
		}catch(ClassCastException cce){
			String message = "Didn't get a StatusMessage! Got: "+msg;
			log.error(message, cce);
			throw new GDSCException(message);
		}catch(Exception e){
			String message = "Exception reading the message: "+msg;
			log.error(message, e);
			throw new GDSCException(message);
		}
        finally {
            try {
                if (session != null) {
                    session.close();
                }
            }
            catch (JMSException e) {
                log.info("Failed to close open session", e);
            }
            releaseMessaging();
        }	

	}
	
	/**
	 * Hook that decides whether a status message repeats the stored state for its object. Neither
	 * argument is read here.
	 */
	public boolean statusCompare(GDSCStatusMessage sm, ObjectStateLocal osl){
		//// never reports a match, so every status message gets published
		return false;
	}
		
	
	/**
	 * Fills the two shared lists from every container. Each container is passed as c.clone()
	 * rather than itself. A failure on one container is logged and the loop moves on, so the
	 * remaining containers still reach the model.
	 */
	public void extractModelFromContainers(List links, List ggobjects, Collection containers) throws Exception{
		Iterator it = containers.iterator();
		while(it.hasNext()){
			GDSCContainer c = (GDSCContainer)it.next();
			try{
				extractModelFromContainer(links, ggobjects, (GDSCContainer)c.clone());
			}catch(Exception e){
				log.error("Failed to extract model from container: "+c, e );
			}
		}
	}

	/**
	 * Dispatches on the container's kind, appending nodes to ggobjects and directed
	 * source-to-target GDSCLinks to links. The lists are shared across calls, so a whole manager's
	 * model accumulates in them. Each branch returns when it is done, so only the first matching
	 * kind is handled, and an unknown kind is only logged.
	 */
	public void extractModelFromContainer(List links, List ggobjects, GDSCContainer cont) throws Exception{

		if( cont == null ){ log.warn("Given a null container!"); return; }
		
		if( cont instanceof GDSCExtContainer ) {

			GDSCExtContainer ec =(GDSCExtContainer)cont ;
			GDSCExtractor ex = null;
			try{
				ex = (GDSCExtractor)ec.getValue();
			}catch(ClassCastException cce){
				log.error("ClassCasetException: Getting extractor value for contianer : "+cont.getValue().getURI(), cce );
			}
			// The extractor node and its link from the container's source URI are added before the
			// error check. An extractor whose container carries errors therefore still appears in
			// the graph, just without any children.
			ggobjects.add(ex);
			GDSCURI source = ec.getSourceURI();
			log.debug("extracting model from container "+ex.getURI()+" and the source uri is "+source );
			GDSCLink l = new GDSCLink(source, ex.getURI());
			links.add(l);
			
			if( ec.isErrors() ) {
				//// don't add anything
				log.error( ec.getErrors() );
				return;
			}
			
			// For each data store, a map gives the chain extractor -> map -> store, and with no
			// map the chain is extractor -> store. A task ref is never added as a node; its link
			// goes to the replicat URI built from the ref's host, port and name. For example, a
			// task ref on host h, port p named R1 is linked to the replicat URI for h, p, R1.
			Iterator it = ec.getDataStoreURIs().iterator();
			while(it.hasNext()){
				try{
					GDSCURI datastoreURI = (GDSCURI)it.next();
					GDSCDataStore datastore = ec.getDataStore(datastoreURI);
					GDSCMap map = ec.getMapFor(datastoreURI);
					if( map != null ){
						ggobjects.add(map); 
						l = new GDSCLink(ex.getURI(), map.getURI());
						links.add(l);
						if( datastore instanceof GDSCTaskRef ){
							//// trailnames for remote task refs are just the replicat name
							////// we need to find the replicat to link to
							GDSCURI repURI = GDSCURI.getReplicatURI(datastore.getURI().getHost(), datastore.getURI().getPort(), 
													datastore.getURI().getName());
							l = new GDSCLink(map.getURI(), repURI);
							links.add(l);										
						}else{
							ggobjects.add(datastore);
							l = new GDSCLink(map.getURI(), datastore.getURI());
							links.add(l);										
						}
					}else{
						if( datastore instanceof GDSCTaskRef ){
							//// trailnames for remote task refs are just the replicat name
							////// we need to find the replicat to link to
							GDSCURI repURI = GDSCURI.getReplicatURI(datastore.getURI().getHost(), datastore.getURI().getPort(), 
													datastore.getURI().getName());
							l = new GDSCLink(ex.getURI(), repURI);
							links.add(l);										
						}else{
							ggobjects.add(datastore);
							l = new GDSCLink(ex.getURI(), datastore.getURI());
							links.add(l);										
						}
					}
				}catch( ClassCastException cce ){
					// A cast failure affects only the current data store; the loop goes on with
					// the next one.
					log.error("Got exeption while processing datastores an maps", cce);
				}
			}
			return;
		}

		if( cont instanceof GDSCRepContainer ) {
			
			GDSCRepContainer rc = (GDSCRepContainer)cont;
			
			GDSCReplicator rep = null;
			try{
				rep = (GDSCReplicator)rc.getValue();
			}catch(ClassCastException cce){
				log.error("ClassCastException: Getting replicator value for contianer: "+cont.getValue().getURI(), cce );
			}
			
			// The replicator node is always added. Its source link is left out only when the
			// source is null and the replicator is a task; a null source on any other replicator
			// still produces a link.
			ggobjects.add(rep);
			GDSCURI source = rc.getSourceURI();
			if( source == null && rep.isTask() ){
				log.debug("Found a null source for task rep as expected. Rep is : "+rep.getURI()); 
			}else{
				links.add( new GDSCLink( source, rep.getURI() ) );
			}
			
			// A replicator container with errors contributes its node and source link but none of
			// its maps.
			if( cont.isErrors() ) { 
				log.error(cont.getErrors() );
				return;
			}
			
			// Each map becomes a node linked rep -> map -> manager at the replicator's host and
			// port, which ties replicator maps back to the manager node.
			Iterator it = rc.getMapURIs().iterator();
			while(it.hasNext()){
				try{
					GDSCURI muri = (GDSCURI) it.next();
					ggobjects.add( rc.getMap(muri) );
					GDSCLink l = new GDSCLink( rep.getURI(), muri );
					links.add(l);
					l = new GDSCLink( muri, GDSCURI.getManagerURI(rep.getURI().getHost(), rep.getURI().getPort()) );
					links.add(l);	
				}catch( ClassCastException cce ){
					log.error("Getting map out of replicator", cce );
					// Unlike the extractor branch, this failure is rethrown.
					// extractModelFromContainers() then logs it, so the nodes already added stay
					// in the lists but the remaining maps of this replicator are dropped.
					throw cce;
				}
			}
			return;
		}
			
		if( cont instanceof GDSCManContainer ){
			GDSCManContainer mc = (GDSCManContainer) cont;
			// A manager container contributes only its manager node; links to it come from the
			// replicator maps above.
			GDSCManager man = (GDSCManager)mc.getValue();
			ggobjects.add(man);
			return;
		}

		// Each logger is linked from the container's source URI. When the logger failed to load,
		// its map and data store are skipped; otherwise the chain logger -> map -> data store is
		// added.
		if( cont instanceof GDSCLoggerContainer ){
			GDSCLoggerContainer lc = (GDSCLoggerContainer) cont;
			GDSCURI source = lc.getSourceURI();
			Iterator it = lc.getLoggerURIs().iterator();
			while(it.hasNext()){
				GDSCURI luri = (GDSCURI)it.next();
				GDSCLogger logger = lc.getLogger(luri);
				GDSCMap map = lc.getMapFor(logger);
				GDSCDataStore ds = lc.getDataStoreFor(logger);
				
				ggobjects.add(logger);
				links.add(  new GDSCLink( source , logger.getURI() ));
				if( logger.isLoadError() ) continue;
				ggobjects.add(map);
				links.add(  new GDSCLink( logger.getURI(), map.getURI() ));
				ggobjects.add(ds);
				links.add(  new GDSCLink( map.getURI(), ds.getURI() ));
			}
			return;
		}
		
		log.error("I can't convert this object: "+cont);
	
	}

	/**
	 * Errors are read from the parent processor's container, which getContainer() serves from the
	 * cache or loads from the network.
	 */
	public List getErrorsFor(GDSCURI parentProcessor, GDSCURI uri) throws GDSCException{
		GDSCContainer cont = getContainer(parentProcessor);
		return cont.getErrors();
	}
	
	public List getWarningsFor(GDSCURI parentProcessor, GDSCURI uri) throws GDSCException{
		GDSCContainer cont = getContainer(parentProcessor);
		return cont.getWarnings();
	}
	
	/**
	 * The object is found inside its parent processor's container, so this lookup may reload that
	 * container from the network and re-cache it.
	 */
	public GDSCObject getObject(GDSCURI parentProcessor, GDSCURI uri) throws GDSCException{
        this.connect();
		///////  could be a container or an object
		GDSCContainer cont = getContainer(parentProcessor);
		return cont.getObject(uri);
	}


	/**
	 * Deletes with no database credentials.
	 */
	public void deleteObject(GDSCURI uri) throws GDSCException{
		this.deleteObject( null, uri );
	}

	/**
	 * Only processor URIs are accepted, and a null URI is ignored. The order matters: contents are
	 * read before the network delete so clients can be told what disappeared, the cache entry is
	 * dropped only after the delete succeeds, and the delete message is sent last.
	 */
	public void deleteObject(GDSCDBCreds dbCreds, GDSCURI uri) throws GDSCException{
		if( uri == null ) return; 
		if( uri.isProcessor() ){
            this.connect();
			GDSCContainer cont = getContainer(uri);
			if(cont == null ) return;
			try{
				/////// get the contents so we can tell the client what's gone
				List list = cont.getContents();
				
				log.debug("Attempting to delete: " + uri + " With dbcreds.userid = " + ((dbCreds == null) ? "No dbCreds!" : dbCreds.getUsername()));
				// dbCreds may be null and is passed through to the network service unchanged.
				networkService.delete(uri.getHost(), uri.getPort(), cont, dbCreds, uri);

				setCurrentContainerFor(uri, null);
				log.info("Removed processor from network and cache: "+uri);

				fireGraphDeleteMessage(list);
				
			}
		    catch( GDSCNetHostInternalException ex ) {
				// A network host exception is logged and rethrown as is; every other failure is
				// wrapped in a plain GDSCException.
				log.error("Net Exception trying to delete: " + uri, ex);
				throw ex;
			}
			catch(Exception e){
				// This wrapper also catches failures from the cache removal and from the delete
				// message, so the network delete may already have happened by the time this is
				// logged.
				log.error("couldn't remove processor: "+uri, e);
				throw new GDSCException("Couldn't remove processor: "+uri +"!  "+e.getMessage()  );
			}
		}
		else{ throw new GDSCException("Can only delete Processors with this method."); }
	}
	
	/**
	 * Removes a trail (queue), file or task ref and its map from an extractor container. Only
	 * queues are deleted on the network side first; for files and task refs the container is
	 * edited and the whole container is then pushed with update().
	 */
	public void deleteDatastore(GDSCURI parentExtractor, GDSCURI dsUri) throws GDSCException{
		if( !dsUri.isQueue() && !dsUri.isFile() && !dsUri.isTaskRef() ) throw new GDSCException("Can only delete Trails, Files, or Taskrefs with this method.");
		this.connect();
		
		GDSCContainer cont = getContainer(parentExtractor);
		if( cont == null ) return;
		try{
			if( dsUri.isQueue() ){
				networkService.delete(parentExtractor.getHost(), parentExtractor.getPort(), cont, null, dsUri);
			}
			if( !cont.contains(dsUri) ){
				log.error("Container does not have "+dsUri+"SERIOUSLY UNEXPECTED ERROR!");
				throw new GDSCException("Container does not have "+dsUri+"SERIOUSLY UNEXPECTED ERROR!");
			}
			
			GDSCURI mapuri;
			// The map URI is built from the extractor's host, port and name plus the task ref's
			// name, or the path for queues and files. It must be built the same way the map was
			// named when it was added, or removeObject() will miss it.
			if( dsUri.isTaskRef() ) {
				mapuri = GDSCURI.getMapURIForExtractor(parentExtractor.getHost(), parentExtractor.getPort(), dsUri.getName(), parentExtractor.getName() );
			}
			else {
				mapuri = GDSCURI.getMapURIForExtractor(parentExtractor.getHost(), parentExtractor.getPort(), dsUri.getPath(), parentExtractor.getName() );
			}
			
			// Both removals happen in memory first; the network and the cache only see them
			// through the update and re-cache that follow.
			cont.removeObject(dsUri);
			cont.removeObject(mapuri);
			// The edited container is written back to the network and then re-cached under its own
			// URI, so cache and network agree on the contents.
			networkService.update( cont.getContainerURI().getHost(),	cont.getContainerURI().getPort(), cont, cont.getContainerURI() );
			setCurrentContainerFor(cont.getContainerURI(), cont);
			/////// now tell the client these objects are gone
			ArrayList uris = new ArrayList();
			uris.add(dsUri);
			uris.add(mapuri);
			fireGraphDeleteMessage(uris);
		}catch(Exception e){
			log.error("Couldn't delete trail "+dsUri,e);
			throw new GDSCException("Couldn't delete trail "+dsUri+"; "+e.getMessage());
		}
	}

	/**
	 * Passes cmdArgs to the network service for an object that must already be in its parent
	 * container. The container is not edited or re-cached here, and no client message is sent.
	 */
	public void alterObject(GDSCObject obj, List cmdArgs) throws RemoteException, GDSCException{
		this.connect();
		if(obj == null) throw new GDSCException("Got a null object to add");
		GDSCURI parent = obj.getParentProcess();
		
		GDSCContainer cont = getContainer(parent);
		if(cont==null) throw new GDSCObjectNotFoundException("Parent processor not found for: "+obj.getURI());
		if(!cont.contains(obj.getURI()) ) throw new GDSCObjectNotFoundException("Cannot find object to update in processor: "+cont.getContainerURI());
		
		try{
			networkService.alter( cont.getContainerURI().getHost(), cont.getContainerURI().getPort(), cont, obj.getURI(), cmdArgs );
		}catch(Exception e){
			log.error("couldn't update network with: "+ obj.getURI(), e);
			// Failures come out as EJBException, an unchecked exception, not as GDSCException.
			throw new EJBException("Couldn't update network with: "+obj.getURI()+"!  "+e.getMessage()  );
		}
		
	}
	
	
	/**
	 * Replaces the object inside its parent container, pushes the container to the network,
	 * re-caches it, and only then notifies clients.
	 */
	public void updateObject(GDSCObject obj) throws GDSCException{
		this.connect();
		if(obj == null) throw new GDSCException("Got a null object to add");
		GDSCURI parent = obj.getParentProcess();
		if( parent==null )throw new GDSCException("Parent process must be set");
		GDSCContainer cont = getContainer(parent);
		if(cont==null) throw new GDSCObjectNotFoundException("Parent processor not found for: "+obj.getURI());
		if(!cont.contains(obj.getURI()) ) throw new GDSCObjectNotFoundException("Cannot find object to update in processor: "+cont.getContainerURI());
		
		try{
			cont.setObject(obj);
			networkService.update( cont.getContainerURI().getHost(), cont.getContainerURI().getPort(), cont, obj.getURI() );
			setCurrentContainerFor(cont.getContainerURI(), cont);
 			if(log.isDebugEnabled()){
				log.debug("Successfully saved updates to object " + obj.getURI().toString());
			}
		}catch(Exception e){
			log.error("couldn't update network with: "+ obj.getURI(), e);
			throw new EJBException("Couldn't update network with: "+obj.getURI()+"!  "+e.getMessage()  );
		}
		// Placed outside the try, so this is reached only after the network update and the
		// re-cache have both succeeded.
		fireNodeUpdate(obj.getURI());
	}

	
	/**
	 * A successful container lookup means an extractor by this name already exists. The status is
	 * set after the network add succeeds and before the new container is cached.
	 */
	public void addExtractor(GDSCExtractor ext) throws GDSCException{
		this.connect();
		GDSCContainer cont=null;
		try{
			// getContainer() throws when neither the cache nor the network has the URI, so an
			// exception here is the normal path for a new extractor.
			cont = getContainer(ext.getURI());
		}catch(Exception e ){
			cont = null;
		}
		if( cont != null ) throw new GDSCObjectAlreadyExsistsException("There is already an extractor called: "+ext.getURI().getName()+" at "+ext.getURI().getHost()+":"+ext.getURI().getPort());
		if(log.isDebugEnabled()){
			log.debug("adding extractor: "+ext.getURI());
		}
		
		GDSCExtContainer ec = new GDSCExtContainer(ext);
		try{
			networkService.add( ext.getURI().getHost(), ext.getURI().getPort(), ec, ext.getURI() );
			if(log.isDebugEnabled()){
				log.debug("Added extractor with network service.  Source is: "+ec.getSourceURI());
			}
			ext.setStatus(2);
			// Caching under ext.getURI() works only when the new container's URI equals it, since
			// setCurrentContainerFor() rejects a mismatched key.
			setCurrentContainerFor(ext.getURI(), ec );
		}catch(Exception e){
			log.error("couldn't add extractor to the network", e);
			throw new GDSCException("Couldn't add extractor to the network:" + e.getMessage() );
		}
	}
	
	/**
	 * Adds a data store without a map to an extractor container, pushing the container with
	 * update() keyed on the store's URI. A non-extractor container is rejected.
	 */
	public void addDataStore(GDSCURI parentExtractor, GDSCDataStore datastore) throws GDSCException{
		
		this.connect();
		GDSCContainer cont = getContainer(parentExtractor);
		if( cont == null ) throw new GDSCObjectNotFoundException("Parent extractor not found");
		if( cont instanceof GDSCExtContainer ){
			GDSCExtContainer ec = (GDSCExtContainer)cont;
			if( ec.contains(datastore.getURI()) ) throw new GDSCObjectAlreadyExsistsException("Target datastore already exsists");
			ec.setDataStore(datastore);
			try{
				networkService.update(parentExtractor.getHost(), parentExtractor.getPort(), ec, datastore.getURI() );
				setCurrentContainerFor(parentExtractor, cont);
				
				// Queue stores are added without a graph-add message; every other kind of data
				// store triggers one.
				if( !datastore.getURI().isQueue() )
					fireGraphAddMessage(parentExtractor,datastore.getURI());
			}catch(Exception e){
				log.error("couldn't add datastore : "+datastore.getURI(), e );
				throw new EJBException( "Couldn't add datastore :"+datastore.getURI()+ "!  "+ e.getMessage() );
			}
		}
		else{  throw new GDSCException("Can only add a datastore to an GDSCExtractor. Not a: "+parentExtractor); }
		
	}
	
	public void addTaskRef(GDSCURI parentExtractor, GDSCTaskRef taskRef) throws GDSCException{
		this.addTaskRef(parentExtractor, null, taskRef);
	}

	/**
	 * The extractor must be a task extractor. The task ref is stored as a data store, with an
	 * optional map keyed on its URI. Here update() is keyed on the extractor URI, and a graph-add
	 * message is always sent, whatever the ref's kind.
	 */
	public void addTaskRef(GDSCURI parentExtractor, GDSCMap map, GDSCTaskRef taskRef) throws GDSCException{
		
		this.connect();
		GDSCContainer cont = getContainer(parentExtractor);
		if( cont == null ) throw new GDSCObjectNotFoundException("Parent extractor not found");
		if( cont instanceof GDSCExtContainer ){
			GDSCExtractor e = (GDSCExtractor)cont.getValue();
			if( !e.isTask() ) throw new GDSCException("Can only add a remote task to an extractor task. This is not an extractor task"+parentExtractor);
			GDSCExtContainer ec = (GDSCExtContainer)cont;
			if( ec.contains(taskRef.getURI()) ) throw new GDSCObjectAlreadyExsistsException("Target remote task already exsists");
			ec.setDataStore(taskRef);
			if( map != null ) ec.setMap(taskRef.getURI(), map);
			try{
				networkService.update(parentExtractor.getHost(), parentExtractor.getPort(), ec, parentExtractor );
				setCurrentContainerFor(ec.getContainerURI(), cont);			
				fireGraphAddMessage(ec.getContainerURI(),taskRef.getURI());				
			}catch(Exception e1){
				log.error("couldn't add remote task : "+taskRef.getURI(), e1 );
				throw new EJBException( "Couldn't add remote task :"+taskRef.getURI()+ "!  "+ e1.getMessage() );
			}
		}
		else{  throw new GDSCException("Can only add a remote task to an GDSCExtractor. Not a: "+parentExtractor); }
		
	}
	
	
	/**
	 * Same checks as the two-argument version, but it also stores the map and uses the network
	 * service's add() rather than update().
	 */
	public void addDataStore(GDSCURI parentExtractor, GDSCDataStore datastore, GDSCMap map) throws GDSCException{
		this.connect();
		GDSCContainer cont = getContainer(parentExtractor);
		if( cont == null ) throw new GDSCObjectNotFoundException("Parent extractor not found");
		if( cont instanceof GDSCExtContainer ){
			GDSCExtContainer ec = (GDSCExtContainer)cont;
			if( ec.contains(datastore.getURI()) ) throw new GDSCObjectAlreadyExsistsException("Target datastore already exsists");
			ec.setDataStore(datastore);
			ec.setMap(datastore.getURI(),map);
			log.debug("Added datastore and map to container it's now: "+ec);
			try{
				// The container is re-cached under its own URI rather than parentExtractor, so
				// setCurrentContainerFor()'s key check passes by construction.
				networkService.add(parentExtractor.getHost(), parentExtractor.getPort(), ec, datastore.getURI() );
				setCurrentContainerFor(ec.getContainerURI(), ec);
				log.debug("cache is updated to: "+ec);
				if( !datastore.getURI().isQueue() )
					fireGraphAddMessage(parentExtractor,datastore.getURI());
			}catch(Exception e){
				log.error("couldn't add datastore : "+datastore.getURI(), e );
				throw new EJBException( "Couldn't add datastore :"+datastore.getURI()+ "!  "+ e.getMessage() );
			}
		}
		else{  throw new GDSCException("Can only add a queue to an GDSCExtractor. Not a: "+parentExtractor); }
		
	}
	
	/**
	 * Refuses to add when a replicator container is already found; any lookup failure counts as
	 * absent. The replicator is wrapped in a new container with its map, added on the network, and
	 * cached after the status is set.
	 */
	public void addReplicator(GDSCReplicator rep, GDSCMap map) throws GDSCException{
		this.connect();
		if( (rep == null) || (map==null)  ) throw new GDSCException("Got a null object to add");
		////////  the replicator must not exist yet; a failed lookup means
		////////  there is nothing in the way
		GDSCContainer cont=null;
		try{
			cont = getContainer(rep.getURI());
		}catch(Exception e ){
			cont = null;
		}
		if( cont != null ) throw new GDSCObjectAlreadyExsistsException("There is already a replicator called: "+rep.getURI().getName()+" at "+rep.getURI().getHost()+":"+rep.getURI().getPort());
		GDSCRepContainer rc = new GDSCRepContainer(rep);
		rc.setMap(map);
		try{
			networkService.add( rc.getContainerURI().getHost(), rc.getContainerURI().getPort(), rc, rc.getContainerURI() );
			rep.setStatus(2);
			setCurrentContainerFor(rc.getContainerURI(), rc);
			
		}catch(Exception e){
			log.error("couldn't add replicator to the network", e);
			throw new GDSCException("Couldn't add replicator to the network:" + e.getMessage()  );
		}
	}
	
	/**
	 * Builds a map for the replicator from its host, port and name and the target database
	 * credentials, then delegates to the map-taking version.
	 */
	public void addReplicator(GDSCReplicator rep, GDSCDBCreds targetdb) throws GDSCException{
		if( (rep == null) || (targetdb == null)  ) throw new GDSCException("Got a null object to add");
		GDSCMap nmap = GDSCModelFactory.newMapForReplicator(rep.getURI().getHost(), rep.getURI().getPort(), targetdb, rep.getURI().getName() );
		this.addReplicator(rep, nmap);
	}
	
	
	/**
	 * Removes every container cache entry, so the next getContainer() for any URI reloads from the
	 * network. A failure stops the loop and is only logged, leaving the remaining entries in
	 * place.
	 */
	public void flushGraphCache(){
		
		try{ 
            this.connect();
			Collection c = containerCacheHome.findAll();
			Iterator it = c.iterator();
			while(it.hasNext()){
				ContainerCacheLocal cloc =(ContainerCacheLocal)it.next();
				cloc.remove();
			}
		}catch( FinderException fe ) {
			log.error("Couldn't load all the containers from the cache", fe );
		}catch( RemoveException re ) {
			log.error("Couldn't remove all the containers from the cache", re );
		}catch(GDSCException e){
			log.error("Couldn't remove all the containers from the cache", e );
        }
		
	}
	
	
	/**
	 * Serves containers from the cache where they are still valid.
	 */
	public GDSCGraphModel getModelFor(GDSCURI uri) throws GDSCException{
		return getModelFor( uri, false );
	}
	
	/**
	 * A manager URI yields every processor container at that manager, a processor URI yields its
	 * single container, and any other kind is rejected. loadFromNetwork bypasses the cache for
	 * those containers and re-caches them.
	 */
	public GDSCGraphModel getModelFor(GDSCURI uri, boolean loadFromNetwork) throws GDSCException{
		try{
            this.connect();
			if( uri == null) throw new GDSCException("Can't get model for a null uri");
			Collection containers = new ArrayList();
			if( uri.isManager() ){
				containers.addAll( getAllContainersAt(uri, loadFromNetwork));	
			}
			else if(uri.isProcessor()){
				containers.add(getContainer(uri, loadFromNetwork));
			}
			else {
				throw new GDSCException("Cannot get a model for object of this type: "+uri.toString());
			}
			List ggobjects = new ArrayList();
			List links = new ArrayList();
			extractModelFromContainers(links,ggobjects,containers);
			GDSCGraphModel out = new GDSCGraphModel();
			out.loadGGObjects(ggobjects);
			out.loadLinks(links);
			return out;
		}catch(GDSCException e){
			log.error("Some GDSCException getting model for:"+uri, e);
			throw e;
		}catch(Exception e){
			log.error("Exception trying to get model for: "+uri, e);
			throw new GDSCException("Exception trying to get model for: "+uri);
		}
	}
	
	
	
	/**
	 * Rewrites the container's host names in place through the shared resolver.
	 */
	public void resolveContainer(GDSCContainer cont){
		if( myResolver == null ) myResolver = new HostResolver();
		cont.resolveHostNames(myResolver);	
	}
	
	public GDSCContainer getContainer(GDSCURI uri) throws GDSCException{
		return getContainer(uri, false);
	}

	/**
	 * Any lookup failure counts as not existing. The check may itself load the container from the
	 * network and cache it as a side effect.
	 */
	public boolean exists(GDSCURI uri) {

		GDSCContainer container = null;
		try {
			container = this.getContainer(uri);
		}
		catch (Exception e) {
			;
		}

		return (null != container);
	}
	
	/**
	 * With forceLoadFromNetwork set, the cache is not read but is still refreshed by the load.
	 * Otherwise a cache entry is used only when it is neither dirty nor stale.
	 */
	public GDSCContainer getContainer(GDSCURI uri, boolean forceLoadFromNetwork) throws GDSCException{
		try{
            this.connect();
			String uristring = uri.toString();
			GDSCContainer cont = null;
			if (forceLoadFromNetwork){
				cont = loadContainerFromNetwork(uri);
			}else{
				try{
					//////  if the cached record was reloaded more than ten minutes
					////// ago it is reloaded from the network, otherwise it comes
					////// from the cache
					Timestamp now = new Timestamp(System.currentTimeMillis());
					// 600000 ms is ten minutes. An entry last reloaded eleven minutes ago is
					// before beforeme and is reloaded; one reloaded nine minutes ago is served
					// from the cache.
					Timestamp beforeme = new Timestamp(System.currentTimeMillis() - 600000);
					if( log.isDebugEnabled() ) log.debug("now: "+now+"    before: "+beforeme );
					// A missing entry throws FinderException. Dirty and stale entries are sent
					// down the same reload path by throwing marker exceptions, which are caught
					// just below.
					ContainerCacheLocal contcl = containerCacheHome.findByPrimaryKey(uristring);
					/////////////////
					// if the dirty bit in the cache is set we MUST go to the network
					if(contcl.getDirty()){
						log.debug("it's dirty.");
						throw new GDSCDirtyReadException(); 
					}
					// Age is measured from the last reload, not from the last update or access.
					if( contcl.getLastReloadTimeStamp().before(beforeme)) { 
						log.debug("it's too old." ); 
						throw new TimeLimitExceededException(); 
					}
					if(log.isDebugEnabled()){
						Timestamp timestamp = contcl.getUpdateTimeStamp();
						log.debug("getContainer: continer is in cache "+ uri+" last change date is: "+timestamp);
					}
					cont = contcl.getContainer();
					// Only the access time is touched on a cache hit. The reload time stays as it
					// was, so frequent reads do not extend the ten-minute window.
					contcl.setLastAccessTimeStamp(now);
					
				}catch(GDSCDirtyReadException e ){
					if(log.isDebugEnabled()){
						log.debug("cache for " +uri+" is dirty.  reloading from network");
					}
					cont = loadContainerFromNetwork(uri);					
				}catch(TimeLimitExceededException te ){
					if(log.isDebugEnabled()){
						log.debug("cache for " +uri+" is too old.  reloading from network");
					}
					cont = loadContainerFromNetwork(uri);					
				}catch(FinderException fe){
					if(log.isDebugEnabled()){
						log.debug("getContainer: container is NOT in cache so laod from network: "+uri);
					}
					cont = loadContainerFromNetwork(uri);
				}
			}
			return cont;
		}catch(GDSCException e){
			throw e;
		}catch(RemoteException e){
			throw new EJBException(e);
		}
	}
	
	/**
	 * A null container removes the cache entry for uri, and a missing entry is not an error.
	 * Otherwise the key must equal the container's own URI; an existing entry is overwritten with
	 * all three timestamps set to now and the dirty flag cleared, and a missing one is created.
	 */
	public void setCurrentContainerFor(GDSCURI uri, GDSCContainer cont) throws GDSCException{
        this.connect();
		if( cont == null ){
			try{
				ContainerCacheLocal ccl = containerCacheHome.findByPrimaryKey(uri.toString() );
				ccl.remove();
				if(log.isDebugEnabled()){
					log.debug("Successfully removed container for, " + uri);
				}
			}catch(javax.ejb.FinderException fe){
				//// not in cache...so we're good
				return;
			}catch(javax.ejb.RemoveException re){
				log.error("Attempted to remove a ContainerCache entry FAILED", re);
				return;
			}
		}else{
			////////   make sure the key is consistent
			if(!uri.equals(cont.getContainerURI())){
				// The check uses equals(), so a container loaded under one URI but reporting a
				// different one cannot be cached under the requested key.
				throw new GDSCException("Attempted to cache a container with a bad key: "+uri+" cont is: "+cont.getContainerURI() );
			}
			try{
				ContainerCacheLocal ccl = containerCacheHome.findByPrimaryKey(uri.toString() );
				if(log.isDebugEnabled()){
					log.debug("setCurrentContainerFor: Updating container: " + uri);
				}
				GDSCContainer currentCont = ccl.getContainer();
				// Error and warning states are read from the previous container before it is
				// replaced, so the transitions can be detected afterwards.
				boolean olderrors = currentCont.isErrors();
				boolean oldwarns = currentCont.isWarings();
				
				// A container equals the cached one when its processor's URI does, and the store then
				// takes the new one for no change; clearing the field first makes it write it.
                ccl.setContainer(null);
                ccl.setContainer(cont);
				Timestamp d = new Timestamp(System.currentTimeMillis());
				ccl.setUpdateTimeStamp(d);
				ccl.setLastAccessTimeStamp(d);
				ccl.setLastReloadTimeStamp(d);
				ccl.setDirty(false);
				// Example: old without errors and new with errors sends an error message; old with
				// errors and new without sends a graph change. A warning flip in either direction
				// also sends a graph change, so two messages can go out in one call.
				if( !olderrors && cont.isErrors() ){
					fireNodeErrorMessage(uri);
				}else if( olderrors && !cont.isErrors() ){
					fireGraphChangeMessage(uri);
				}
				if( cont.isWarings() != oldwarns ){
					fireGraphChangeMessage(uri);
				}

			}catch( FinderException fe ){
				log.debug("setCurrentContainerFor: Container is not in cache so add it: "+uri );
				try{
					Timestamp d = new Timestamp(System.currentTimeMillis());
					if(log.isDebugEnabled()){
						log.debug("Attempting to create container cache for uri, " + uri);
					}
					// A first-time entry is created with d as its timestamp, and no client message
					// is sent for it.
					containerCacheHome.create( uri.toString(), cont, d );
				}catch(CreateException e){
					// A create failure is logged and the method returns normally, leaving the
					// cache unchanged.
					log.error("Attempted to set a continer in the cache for a uri that already exsists: " +uri+" Contianer uri: "+cont.getContainerURI());
					
				}
			}
		}
	}
	
	/**
	 * Fetches the container, rewrites its host names to fully qualified form, and caches it under
	 * the requested uri. A null result from the network becomes GDSCObjectNotFoundException, which
	 * callers such as addExtractor() read as the object being absent.
	 */
	public GDSCContainer loadContainerFromNetwork(GDSCURI uri) throws GDSCException, RemoteException{
		if( uri == null )throw new GDSCException("Can't lookup a null uri");
		GDSCContainer cont = networkService.get(uri.getHost(), uri.getPort(), uri);

		if( cont == null ) throw new GDSCObjectNotFoundException("Couldn't find container for: "+uri);
		if(log.isDebugEnabled()){
			log.debug("Loaded container "+cont.getContainerURI()+" from network source is: "+cont.getSourceURI() );
		}
		// Resolution happens before caching, so the cached copy holds the resolved names.
		resolveContainer(cont);
		if(log.isDebugEnabled()){
			log.debug("resolved container source is now:"+cont.getSourceURI() );
		}
		// This also fires error or change messages when the container's error or warning state
		// differs from the previously cached copy.
		setCurrentContainerFor(uri,cont);
		if(log.isDebugEnabled()){
			log.debug("container is now in cache");
		}
		return cont;
	}

	
	/******
	 * This method will return a Collection of the containers of every
	 * processor at the given manager.  If loadFromNetwork is set, all
	 * containers are fetched fresh from the network and cached; otherwise
	 * each one comes from the cache where possible.  On failure a manager
	 * container carrying the error is returned instead.
	 * @param managerURI
	 * @param loadFromNetwork
	 * @return
	 * @throws GDSCException
	 */
	public Collection getAllContainersAt(GDSCURI managerURI, boolean loadFromNetwork) throws GDSCException{
		// Host and port are taken straight from the manager URI; no connect() call happens here,
		// so the network service must already be set.
		try{
			String fqdn = managerURI.getHost();
			int port = managerURI.getPort();

			if( loadFromNetwork ) {
				/////// we are going to send a list of manager containers - we call getAll
				ArrayList containers = networkService.getAll(fqdn, port, true);
				Iterator it = containers.iterator();
				while( it.hasNext() ){
					GDSCContainer cont = (GDSCContainer)it.next();
					resolveContainer(cont);
					setCurrentContainerFor(cont.getContainerURI(), cont);
				}
				return containers;
			}else{
				// Only processor URIs are fetched here, and each container then goes through
				// getContainer(), so valid cache entries are reused. A container that fails to
				// load is skipped with a warning.
				ArrayList uris = networkService.getAllProcURIs(fqdn, port, true);
				ArrayList containers = new ArrayList();
				Iterator it = uris.iterator();
				while(it.hasNext()){
					GDSCURI uri = (GDSCURI)it.next();
					try{
						containers.add( getContainer(uri, false) );
					}catch(Exception e){
						log.warn("GetAllContainersAt: Failed to load container for: "+uri+" But we'll keep on going.", e );
					}
				}
				return containers;
			}
		}catch(GDSCException e){
			// A GDSCException anywhere above becomes a single manager container carrying the error
			// text. That container is also cached, so the model still shows the manager, with its
			// error.
			GDSCManContainer mcon = new GDSCManContainer( GDSCModelFactory.newManager(managerURI.getHost(), managerURI.getPort()) );
			mcon.addError( new GDSCObjectErrorEntry(e.getMessage() ) );
			resolveContainer(mcon);
			setCurrentContainerFor(mcon.getContainerURI(), mcon);
			ArrayList out = new ArrayList();
			out.add(mcon);
			return out;
		}catch(RemoteException e){
			throw new EJBException();
		}
	}
	
	/**
	 * Asks the manager at the URI's host and port for its profile; nothing is cached.
	 */
	public GDSCManagerProfile getProfileFor(GDSCURI managerURI) throws GDSCException{
		try{
			if( managerURI == null ) throw new GDSCException("Got a null in the request");
			return networkService.mgrProfile(managerURI.getHost(), managerURI.getPort());
		}catch(GDSCException e){
			throw e;
		}catch(RemoteException e){
			throw new EJBException();
		}

	}
	
	/**
	 * Passes the credentials' DSN, user name and password to the manager, which builds the
	 * database profile.
	 */
	public GDSCDatabaseProfile getDBProfileFor(GDSCURI managerURI, GDSCDBCreds creds) throws GDSCException{
		try{
			if( (managerURI == null) || (creds == null) ) throw new GDSCException("Got a null in the request");
			return networkService.dbProfile(managerURI.getHost(), managerURI.getPort(), creds.getDSN(), creds.getUsername(), creds.getPassword());
		}catch(GDSCException e){
			throw e;
		}catch(RemoteException e){
			throw new EJBException();
		}
	}
	
	/**
	 * Marks a cached container so the next getContainer() reloads it regardless of age. When no
	 * entry exists, the failure is only logged; a missing entry is reloaded from the network
	 * anyway.
	 */
	public void setDirtyFlag(GDSCURI containerURI){
		try{
			ContainerCacheLocal ccl = containerCacheHome.findByPrimaryKey(containerURI.toString() );
			Timestamp d = new Timestamp(System.currentTimeMillis());
			ccl.setDirty(true);
			ccl.setLastAccessTimeStamp(d);			
		}catch(Exception e){
			log.error("Atempted to set dirty flag on a cache object that does't exsist: ", e );
		}
	}
    
    /**
     * Sets up, once per bean, every helper and the regex patterns. Each getter skips its work when
     * the field is already set, so repeated calls are cheap.
     */
    public void connect() throws GDSCException {
        // The factory has to exist before the getters run, because each one performs its lookup
        // through it.
        if( factory == null ) factory = new GDSCServerFactory();
        this.getHostInfoManager();
        this.getNetworkService();
        this.getContainerCacheHome();
        this.getObjectStateHome();
        this.getUISupportHome();
		this.compileRegex();        
    }
	
	public void ejbCreate(){
	}
	public void ejbActivate(){
	}
	public void ejbPassivate(){
	}
	/**
	 * Closes any connection still open; each publish path already releases its own connection in
	 * its finally block.
	 */
	public void ejbRemove() {
		if( connection != null ) {
			try { connection.close(); }
			catch( Exception e ) { log.warn("Problem while closing topic session: "+e.getMessage());	}
		}
    }
	
	/**
	 * The session context is not kept.
	 */
	public void setSessionContext(SessionContext parm1) {}

	/**
	 * Nulling the field makes establishMessaging() open a fresh connection next time. The topic
	 * field is left set.
	 */
	private void releaseMessaging() {
		if( connection != null ) {
			try { connection.close(); }
			catch( Exception e ) { log.warn("Problem while closing topic connection: "+e.getMessage()); }
			// Reset even when close() failed, so a broken connection is never reused.
			connection = null;
		}
	}

	public void establishMessaging() throws GDSCException{
		try{
			// Each publish opens the TopicConnection here and closes it with releaseMessaging(), so
			// no bean holds one of the pooled connections between calls.
			if( connection == null ){
	            InitialContext context = new InitialContext();
				
				// The factory, topic and credential names come from the bean's environment entries
				// and are read again on every new connection.
				String jmsfactory = factory.getEnvString("java:comp/env/JMSFactory");
				String jmstopic = factory.getEnvString("java:comp/env/JMSTopic");
				String userid = factory.getEnvString("java:comp/env/JMSUserid");
				String password = factory.getEnvString("java:comp/env/JMSPassword");
	            
	            TopicConnectionFactory topicFactory = (TopicConnectionFactory) context.lookup(jmsfactory);
	            topic = (Topic) context.lookup(jmstopic);
	            // The connection is made with the configured user id and password.
	            connection = GDSCServerFactory.createTopicConnection(topicFactory, userid, password);
	            context.close();
			}
		}catch(Exception e){
			log.error("Couln't connect to messaging system", e);
			// On failure a partly made connection is closed and the field reset, so a later call
			// starts again from scratch.
			if(connection!=null) {
				try {
					connection.close();
				}
				catch(Exception ex) {
					log.error("Failed to close connection", ex);
				}
			}
			connection = null;
			throw new GDSCException("Couldn't connect to messaging system: "+e.getMessage() );
		}
	}
	
	/**
	 * Each helper getter fills its field once and then returns the kept reference. A lookup
	 * failure is thrown as EJBException and leaves the field null, so the next call tries again.
	 */
	public UISupportManagerHome getUISupportHome(){
		if( uiSupportHome == null ){
			try{
				uiSupportHome = factory.getUISupportManagerHome();
			}catch(Exception e){
				log.error("Couldn't get UISupportManagerHome: "+e.getMessage(), e);
				throw new EJBException("Couldn't get UISupportManagerHome: "+e.getMessage());
			}
		}
		return uiSupportHome;
	}
	
	
	public ObjectStateLocalHome getObjectStateHome(){
		if( objectStateHome == null ){
			try{
				objectStateHome = factory.getObjectStateLocalHome();
			}catch(Exception e){
				log.error("Couldn't get ObjectStateLocalHome: "+e.getMessage(), e);
				throw new EJBException("Couldn't get ObjectStateLocalHome: "+e.getMessage());
			}
		}
		return objectStateHome;
		
	}
	
	public ContainerCacheLocalHome getContainerCacheHome(){
		if( containerCacheHome == null ){
			try{
				containerCacheHome = factory.getContainerCacheLocalHome();
			}catch(Exception e){
				log.error("Couldn't get ContainerCacheLocalHome: "+e.getMessage(), e);
				throw new EJBException("Couldn't get ContainerCacheLocalHome: "+e.getMessage());
			}
		}
		return containerCacheHome;
	}
	
	public NetworkServiceSession getNetworkService(){
		if( networkService == null ){
			try{
				NetworkServiceSessionHome home = factory.getNetworkServiceSessionHome();
				// The session created from the remote home is kept for the life of this bean.
				networkService = home.create();
			}catch(Exception e){
				log.error("Couldn't get NetworkServiceSession: "+e.getMessage(),e );
				throw new EJBException("Couldn't get NetworkServiceSession: "+e.getMessage()  );
			}
		}
		return networkService;
	}
	public HostInfoManager getHostInfoManager() {
		if( hostman == null ){
			try{
				HostInfoManagerHome home = factory.getHostInfoManagerHome();
				hostman = home.create();
			}catch(Exception e){
				log.error("Couldn't get HostInfoManager: "+e.getMessage(), e);		
				throw new EJBException("Couldn't get HostInfoManger: "+e.getMessage() );
			}
		}
		return hostman;
	}	
	
	/************************
	 * This is to intentionally do two operations
	 * 1. rename the map object, save it and change the children to the new name
	 * 2. send change and delte events for proper context switching
	 * @param replicat  is the replicator the map is in
	 * @param oldMapUri is the old name of the map - replicator must exsists
	 * @param newMap is the new map object to replace the old one
	 */
	public void renameAndSaveReplicatMap(GDSCURI replicat, GDSCURI oldMapUri, GDSCMap newMap) throws RemoteException, GDSCException{
		// Order: the map is swapped in the container, pushed to the network and re-cached, then UI
		// node state is renamed, and finally a delete for the old map and a change for the
		// replicator are sent.
		this.connect();
		GDSCContainer cont = null;
		if( replicat == null ){
			throw new GDSCObjectNotFoundException("Must have parent replicat of the map: "+oldMapUri);
		}
		cont = getContainer(replicat);
		if( cont == null ) throw new GDSCObjectNotFoundException("Couldn't locate replicator: "+replicat);
		// A URI naming any other kind of container makes this cast throw ClassCastException.
		GDSCRepContainer rc = (GDSCRepContainer)cont;		
		// replicat is replaced by the container's own URI, so the update and the change message
		// use the same key the cache uses.
		replicat = cont.getContainerURI();
		rc.removeMap(oldMapUri);
		rc.setMap(newMap);
		try{
			networkService.update(replicat.getHost(), replicat.getPort(), cont, replicat  );
		}catch(Exception e){
			log.error("couldn't update network with: "+ replicat, e);
			throw new EJBException("Couldn't update network with: "+replicat+"!  "+e.getMessage()  );
		}
		setCurrentContainerFor(rc.getContainerURI(), rc);
		
		try{
			// A failure here comes after the network and cache changes, which stay in place, while
			// the two client messages are not sent.
			UISupportManager uiMan = getUISupportHome().create();
			uiMan.renameAllNodes(oldMapUri, newMap.getURI());
		}catch(Exception e ){
			throw new EJBException("Failed to update node state information for: "+oldMapUri+"!  "+e.getMessage());
		}
		
		// The old map URI is reported deleted, and the replicator change lets clients fetch the
		// new map.
		ArrayList del = new ArrayList();
		del.add(oldMapUri);
		fireGraphDeleteMessage(del);
		fireGraphChangeMessage(replicat);
	}
	
	/***********************
	 * Parses the text of a GDSCEventMessage.  If it describes an add, alter
	 * or delete of a process or trail, the matching graph messages are fired
	 * through handleEvent().
	 * 
	 * PROCESS events are reported against the uri of the process itself.
	 * 
	 * TRAIL events (other than delete) are reported against the uri of the
	 * parent extract, so users see that the extract's trails have changed.
	 * 
	 * TRAIL -> DELETE is reported against the queue uri of the trail.
	 * 	 
	 * @param msg
	 */
	private void matchCriticalEvents(GDSCEventMessage msg) {
		// All three patterns must be compiled; connect() normally does that before this method is
		// reached.
		if (procEventPattern == null || trailEventPattern == null || trailDeletePattern == null) {
			log.error("A Regex Pattern is NULL - cannot process critical network events!");
			return;
		}
		
		String test = msg.getErrorText();
		String host = msg.getHost();
		int port = msg.getPort();
		String action = null;
		String type = null;
		String name = null;
		GDSCURI uri = null;	
		
		if (log.isDebugEnabled()) { log.debug("Trying to determine if event requires action, text is: "+test);	}
		
		// The patterns are tried in order and the first full match wins. Groups 2, 3 and 4 are
		// action, type and name. For example, "Command: ADD REPLICAT R1 done" gives ADD, REPLICAT
		// and R1. For trail events the name is the parent extract's name.
		Matcher m = procEventPattern.matcher(test);
		if (m.matches()) {
			action = m.group(2);
			type = m.group(3);
			name = m.group(4);
			
			if (log.isDebugEnabled()) {
				log.debug("Action is: " + action + "; Obj Type is: " + type + "; Obj Name is: " + name);
			}
		} else {
			if (log.isDebugEnabled()) { log.debug("No process match found, trying trail match"); }
			Matcher mt = trailEventPattern.matcher(test);
			if (mt.matches()) {
				action = mt.group(2);
				type = mt.group(3);
				name = mt.group(4);
				
				if (log.isDebugEnabled()) {
					log.debug("Action is: " + action + "; Obj Type is: " + type + "; Parent Ext is: " + name);
				}
			} else {
				if (log.isDebugEnabled()) {
					log.debug("No trail match found, trying trail delete match");
				}
				Matcher mtd = trailDeletePattern.matcher(test);
				if (mtd.matches()) {
					// The delete pattern has no action group, so the action is set directly;
					// groups 2 and 3 are the trail type and the trail name.
					action = "delete";
					type = mtd.group(2);
					name = mtd.group(3);
				}
				else {
					if (log.isDebugEnabled()) { 
						log.debug("\n-------------------------- No Matches Found for Message -------------------\n"
								+ test + "\n" + "---------------------------------------------------------------------------\n");	
					}
				}
			}
		}
		
		/////////  now we have to take the action
		if (action == null || type == null || name == null) return;
		
		if (log.isDebugEnabled()) {
			log.debug("MATCHED CRITICAL EVENT: action=" + action + "; type=" + type + "; name=" + name);
		}
		
		// trailAction tells handleEvent() that the URI came from a trail event: for add and alter
		// it is the parent extract's URI, and for delete it is the trail's queue URI.
		boolean trailAction = false;
		
		// Type matching ignores case. A logger event maps to the host's logger group URI whatever
		// name was matched. A type that fits none of these branches leaves uri null, and nothing
		// is fired. Example: "ALTER RMTTRAIL t1, EXTRACT E1" on host h, port p gives the extract
		// URI for h, p, E1 with trailAction set.
		if (type.equalsIgnoreCase(GDSCURI.EXTRACT_TYPE)) { uri = GDSCURI.getExtractURI(host, port, name);	}
		else if (type.equalsIgnoreCase(GDSCURI.REPLICAT_TYPE)) { uri = GDSCURI.getReplicatURI(host, port, name); }
		else if (type.equalsIgnoreCase(GDSCURI.LOGGER_TYPE)) { uri = GDSCURI.getLoggerGroupURI(host, port); } /// ignore name
		else if ("MGR".equalsIgnoreCase(type) || type.equalsIgnoreCase(GDSCURI.MANAGER_TYPE)) { uri = GDSCURI.getManagerURI(host, port); }
		else if ( ("RMTTRAIL".equalsIgnoreCase(type) || "EXTTRAIL".equalsIgnoreCase(type) ) && ! "DELETE".equalsIgnoreCase(action) ) {
			/// name = parent extractor name
			uri = GDSCURI.getExtractURI(host, port, name);
			trailAction = true;
		}
		else if ("EXTTRAIL".equalsIgnoreCase(type) && "DELETE".equalsIgnoreCase(action)) {
			/// name = trail name
			uri = GDSCURI.getQueueURI(host, port, name);
			trailAction = true;
		}
		else if ("RMTTRAIL".equalsIgnoreCase(type) && "DELETE".equalsIgnoreCase(action)) {
			// name = trail name
			uri = GDSCURI.getQueueURI(host, port, name);
			trailAction = true;
		}
		
		/////////  now we have to take the action
		if (uri != null) handleEvent(action, uri, trailAction);
	}
	
	/**
	 * ADD sends a graph change. ALTER marks the cache entry dirty first, so the next read reloads
	 * it, then sends a graph change for trails or a node update otherwise. DELETE of a process
	 * drops it from the cache and reports its former contents; DELETE of a trail reports just the
	 * queue URI.
	 */
	private void handleEvent(String action, GDSCURI uri, boolean isTrailAction){
		try {
			// Add events carry no object data, so clients are only told to refresh under the URI.
			if ("ADD".equalsIgnoreCase(action)) fireGraphChangeMessage(uri);
			else if ("ALTER".equalsIgnoreCase(action)) {
				setDirtyFlag(uri);
				if (isTrailAction) fireGraphChangeMessage(uri);
				else fireNodeUpdate(uri);
			}
			else if ("DELETE".equalsIgnoreCase(action) && ! isTrailAction) {
				// getContainer() may reload from the network to learn the contents. A host
				// exception there is taken to mean the process is already gone and is ignored.
				try {
					/////// get the contents so we can tell the client what's gone
					GDSCContainer cont = getContainer(uri);
					if (cont != null) {
						List list = cont.getContents();
						setCurrentContainerFor(uri, null);		
						fireGraphDeleteMessage(list);
					}
				}
				catch(GDSCNetHostInternalException nex) {
					/// ignore the fact that it's gone
				}
				catch(Exception all) {
					log.error("Unexpected Error in handleEvent(): ", all);
				}	
			}
			// A deleted trail is reported against its own queue uri.
			else if ("DELETE".equalsIgnoreCase(action)) fireGraphDeleteMessage(Collections.singletonList(uri));
		}
		catch (GDSCException any) {
			// Failures from the fire methods are logged and not rethrown, so onNetworkEvent()
			// still republishes the original message.
			log.error("Unable to fire grph change event for " + uri.toString(), any);
		}
	}
		
	/**
	 * Each pattern is compiled only while its field is null, and a syntax error is logged and
	 * leaves that field null.
	 */
	private void compileRegex() {
		
		if( procEventPattern == null ) {
			// Possessive quantifiers keep the whitespace and name groups from giving back
			// characters. Case-insensitive matching lets "Add Extract" and "ADD EXTRACT" both
			// match.
			try {
				////////  we match "Action" /space "Object Type" /space "Object Name"
				procEventPattern = Pattern.compile("(.*(add|delete|alter)\\s++(extract|replicat|mgr|manager|logger)\\s++(\\w++).*)", Pattern.CASE_INSENSITIVE);
			}
			catch (PatternSyntaxException px) {
				log.error("Regex Error: ", px);
			}
		}
		
		if( trailEventPattern == null ) {
			// The extract name is taken from the word after the last "extract" in the text,
			// because the leading .* is greedy.
			try {
				///////  we match "Action" /space "Trail Type" ... "extract" /space "Extract Name"
				trailEventPattern = Pattern.compile("(.*(add|delete|alter)\\s++(exttrail|rmttrail)\\s++.*extract\\s++(\\w++).*)", Pattern.CASE_INSENSITIVE);
			}
			catch (PatternSyntaxException px) {
				log.error("Regex Error: ", px);
			}
		}

		if( trailDeletePattern == null ) {
			// The trail name group accepts letters, digits and punctuation, so a path-like name
			// such as a/b/t1 is captured whole.
			try {
				///////  we match "delete" /space "Trail Type" /space "Trail Name"
				trailDeletePattern = Pattern.compile("(.*delete\\s++(exttrail|rmttrail)\\s++([a-zA-Z0-9[\\p{Punct}]]*))", Pattern.CASE_INSENSITIVE);
			}
			catch (PatternSyntaxException px) {
				log.error("Regex Error: ", px);
			}
		}	
	}
}
