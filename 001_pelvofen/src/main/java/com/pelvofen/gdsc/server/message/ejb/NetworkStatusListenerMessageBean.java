package com.pelvofen.gdsc.server.message.ejb;

import org.apache.log4j.Logger;

/**
 * Network listener bean that logs under its own class name.
 */
public class NetworkStatusListenerMessageBean extends
        NetworkListenerMessageBean {
    /**
     * Swaps the shared static logger to this class name.
     */
    public NetworkStatusListenerMessageBean() {
        log = Logger.getLogger(NetworkStatusListenerMessageBean.class);
    }
}
