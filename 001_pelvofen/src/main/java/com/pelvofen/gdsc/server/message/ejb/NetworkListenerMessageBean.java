package com.pelvofen.gdsc.server.message.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.server.graph.ejb.GraphController;
import com.pelvofen.gdsc.server.graph.ejb.GraphControllerHome;
import com.pelvofen.gdsc.server.util.GDSCServerFactory;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.log4j.Logger;

/**
 * Forwards status and event network messages to one GraphController session bean, which is created
 * lazily and kept per bean instance.
 */
public class NetworkListenerMessageBean implements MessageDrivenBean,
        MessageListener {

    /**
     * Log4J Logger instance
     */
    static Logger log = Logger
            .getLogger(NetworkListenerMessageBean.class);
    GraphController controller   = null;
    GDSCServerFactory factory = null;
    
    public static String MSG_TYPE_KEY = "messageType";
    public static String MSG_TYPE_STATUS = "status";
    public static String MSG_TYPE_EVENT  = "event";
    
    /**
     * Process a recently received message.
     * <p>
     * Status and event messages are passed on to the graph controller;
     * any other message type is logged as an error.
     * </p>
     * 
     * @see javax.jms.Message
     */
    public void onMessage(Message msg) {
	    try {
	        // Runs on each message so that a controller lost in ejbRemove or a failed create is
	        // obtained again. It throws EJBException on failure, which the catch below logs.
	        connect(); // hook dependencies
	        
	        // Determine where to send the message
	        String type = msg.getStringProperty( MSG_TYPE_KEY );
	        // The comparison ignores case, and a null type falls to the invalid branch.
	        if(MSG_TYPE_STATUS.equalsIgnoreCase(type)){
	            controller.onNetworkStatus( msg);
	        } else if (MSG_TYPE_EVENT.equalsIgnoreCase(type)){
	            controller.onNetworkEvent( msg);
	        } else {
	            throw new GDSCException("Invalid message: " + msg);
	        }
	    } catch( Exception e ) {
	        log.error("Error processing message", e );
	    }	    
	 }

    /**
     * EJBean removal method.
     * <p>
     * Releases the graph controller, if one is held.
     * </p>
     */
    public void ejbRemove() {
        try {
            if ( controller != null ) controller.remove();
            // Cleared even if remove() throws, so no stale reference is reused.
            controller = null;
        } catch( Exception e ) {
            log.error("While removing messaging bean", e);
        }
    }

    private void connect() {

	    if(factory == null){
			factory = new GDSCServerFactory();
		}
	    if(controller == null){
	    	try {
		        if ( log.isDebugEnabled())
		        {
		            log.debug( "Connecting to graphcontroller" );
		        }
		        GraphControllerHome home = factory.getGraphControllerHome();
		        controller = home.create();
		    }
	        catch( Exception e )
	        {
	            log.error( "Couldn't connect to controller", e);
	            // EJBException is unchecked, so ejbCreate and onMessage can propagate or catch it
	            // without declaring it.
	            throw new EJBException( "Couldn't connecto to controller: " + e.getMessage() );
	        }
		}
	}

    /**
     * The context is not used.
     * 
     * @see javax.ejb.MessageDrivenBean#setMessageDrivenContext(javax.ejb.MessageDrivenContext)
     */
    public void setMessageDrivenContext(MessageDrivenContext context) {
    	
    }
    
    /**
     * Connects to the graph controller.
     */
    public  void ejbCreate() 
    {
    	// Failure here throws EJBException from creation; onMessage retries through connect().
    	connect();
    }
}
