package com.pelvofen.gdsc.common.model;

/**
 * This interface represents the abstraction of a 
 * queue object used by the agents.
 * <p/>
 * This interface only defines generic methods defined in {@link GDSCDataStore},
 * and these specific methods:
 * <ul> 
 * <li>setFromLogger</li>
 * <li>setRemote</li>
 * <li>setLocal</li>
 * </ul>
 * 
 *
 * @see GDSCDataStore
 */
public interface GDSCQueue extends GDSCDataStore {


    /**
     * Sets the queue in from logger mode.
     * @param host The url host to use
     * @param port The port to connect to.
     * @param name The path of the queue
     */
    public void setFromLogger(String host, int port, String name);
    
    /**
     * Sets the message queue in remote mode.
     * @param host The URL host to use
     * @param port The port to connect to.
     * @param name The path of the queue
     */
    public void setRemote(String host, int port, String name);

    /**
     * Sets the queue in local mode.
     * @param host The host to associate with objects.
     * @param port The port of the queue.
     * @param name The path of the queue
     */
    public void setLocal(String host, int port, String name);

}
