package com.pelvofen.gdsc.server.message.ejb;

import org.apache.log4j.Logger;

/**
 * Network listener bean that logs under its own class name.
 */
public class NetworkEventListenerMessageBean extends
        NetworkListenerMessageBean {
    
    public NetworkEventListenerMessageBean() {
        // Replaces the shared static logger, so it affects every instance of the hierarchy created
        // after this one.
        log = Logger.getLogger(NetworkEventListenerMessageBean.class);
    }
    
}
