package com.pelvofen.gdsc.server.net.ggsci;

import java.util.HashMap;
import java.util.Iterator;

/**
 * ConnectionFactory is a class designed to make sure there are only one
 * connection per GGSCI within a JVM. This ensures that all code that
 * communicate with the GGSCI are using the correct settings, and it attempts to
 * solve a thread concurrency issue.
 *
 */
public class ConnectionFactory {
    /**
     * Single shared factory; the connection map is static and is reset whenever the constructor
     * runs.
     */
    private static ConnectionFactory instance;
    private static HashMap connections;

    private ConnectionFactory() {
        connections = new HashMap();
    }

    /**
     * getConnection method gets a Connection to a GGSCI on the
     * specified host and port. An existing connection for the same host and
     * port is reused.
     *
     * @param host
     *            valid ip or network name of the computer listening for
     *            connections on the specified port. Cannot be blank or null.
     * @param port
     *            port number that the connection will be established.
     * @return a SynchronizedConnection wrapping the Connection to a GGSCI
     * @throws ConnectException Thrown if there are any issues creating or connecting to the Connection.
     * 
     * See: Connection.java
     */
    public synchronized SynchronizedConnection getConnection(String host, int port) throws ConnectException {
        // One entry per host and port pair, e.g. "dbhost:7809"; the same host given by name and by
        // address yields two distinct connections.
        String key = host + ":" + String.valueOf(port);
        SynchronizedConnection retval = null;

        // Each call wraps the shared Connection in a new SynchronizedConnection, so wrappers lock
        // on themselves and two callers holding different wrappers are not serialized against each
        // other.
        if (connections.containsKey(key)) {
            retval = new SynchronizedConnection((Connection)connections.get(key));
        } else {
            // The map is only updated after the constructor returns, so a ConnectException here
            // leaves no entry behind and a later call retries.
            Connection con = new Connection(host,port);
            retval = new SynchronizedConnection(con);    
            connections.put(key,con);
        }
        
        return retval;
    }

    /**
     * closeAll method closes all Connections and removes all references
     * to them in the current JVM so the garbage collector can clean up all the
     * resources.
     */
    public synchronized void closeAll() {
        // Closes every cached Connection before clearing, so no wrapper handed out earlier should
        // be used after this call.
        Iterator i = connections.values().iterator();
        while (i.hasNext()) {
            Connection con = (Connection)i.next();
            con.close();
        }
        connections.clear();
    }

    /**
     * getInstance method gets the one single connection factory instance.
     *
     * @return a ConnectionFactory to be used
     */
    public static synchronized ConnectionFactory getInstance() {
        // Lazy creation is not synchronized; two threads racing here can each build a factory, and
        // the constructor replaces the static map, dropping cached connections.
        if (instance == null) {
            instance = new ConnectionFactory();
        }
        return instance;
    }
}
