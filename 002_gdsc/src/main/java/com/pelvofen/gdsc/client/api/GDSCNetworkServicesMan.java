/*
 * Wraps one remote NetworkServiceManager session so client code can read and save files, fetch,
 * add, update and delete containers, and start, stop, restart, kill or message processes on a
 * given host and port. The constructor stores the JNDI properties and opens the session at once.
 * Each public method then passes its arguments to that shared session and turns a RemoteException
 * into a GDSCException that carries only the message. Overloads that take just a GDSCURI read host
 * and port from it and reject a URI whose port is -1. After disconnect the session reference is
 * null, and nothing here reopens it.
 */
package com.pelvofen.gdsc.client.api;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCMethodNotImplementedException;
import com.pelvofen.gdsc.common.ex.GDSCTransportException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.net.ejb.NetworkServiceSession;
import com.pelvofen.gdsc.server.net.ejb.NetworkServiceSessionHome;
import com.pelvofen.gdsc.server.paramio.GDSCContainer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

/**
 * Client-side access to the NetworkServiceManager session bean.
 * Each call is delegated to the remote session; remote failures are
 * rethrown as GDSCExceptions.
 */
public class GDSCNetworkServicesMan {
  transient Logger log = Logger.getLogger(GDSCNetworkServicesMan.class);
  
  /**
   * JNDI environment handed to InitialContext in connect; the constructor sets it and nothing here
   * changes it afterwards.
   */
  Properties jndi = null;
  /**
   * The one remote session used by every delegating method; null before connect succeeds and after
   * disconnect.
   */
  NetworkServiceSession nsm = null;
  
  /**
   * A null props is refused before any lookup. Otherwise the session is created eagerly, so
   * construction either returns a connected instance or fails with the GDSCTransportException from
   * connect.
   */
  protected GDSCNetworkServicesMan(Properties props) throws GDSCException {
    if (props == null) throw new GDSCException("No connection properties given");
    jndi = props;
    connect();
  } 
  
  /**
   * Looks up the home under the JNDI name NetworkServiceManager, narrows it as RMI-IIOP stubs
   * require instead of casting, and calls create. It does nothing if a session already exists. Any
   * failure, whether naming, cast or remote, is logged with its stack trace and rethrown as
   * GDSCTransportException with only the message text.
   */
  private void connect() throws GDSCException {
    try {
      if (nsm == null) {
        InitialContext ctx = new InitialContext(jndi);
        Object obj = ctx.lookup("NetworkServiceManager");
        NetworkServiceSessionHome nsHome = (NetworkServiceSessionHome)PortableRemoteObject.narrow(obj,NetworkServiceSessionHome.class);
        nsm = nsHome.create();
      } // end if (nsm == null)
    } catch (Exception e) {
      log.error("Couln't connect to app server", e);
      throw new GDSCTransportException("Couldn't connect to app server: " + e.getMessage());
    }
  }
  
   
  /**
   * Removes the remote session and clears the reference. Failures are logged as warnings and
   * swallowed. If remove throws, nsm keeps its old value because the null assignment is skipped.
   */
  public void disconnect() {
    try {
      if (nsm != null) {
        nsm.remove();
        nsm = null;
      } // end if (nsm != null)
    } catch(Exception e) {
      log.warn("disconnecting", e);
    }
  }
  
  /**
   * Like every delegating method below, this dereferences nsm directly and never calls connect, so
   * it must be called between construction and disconnect.
   */
  public void resetGGSCIConnection(String host, int port) throws GDSCException {
    try { 
      nsm.resetGGSCIConnection(host, port);
    } catch(RemoteException ex) { throw new GDSCException(ex.getMessage()); }
  }
  
  public String getFile(String host, int port, String fileName) throws GDSCException {
    try {
      return nsm.getFile(host, port, fileName);
    } catch(RemoteException ex) { throw new GDSCException(ex.getMessage()); }
  }
  
  
  public void saveFile(String host, int port, String fileName, String content, boolean overwrite) throws GDSCException {
    try {
      nsm.saveFile(host, port, fileName, content, overwrite);
    } catch(RemoteException ex) { throw new GDSCException(ex.getMessage()); }
  }
  
  /**
   * Returns whatever GDSCContainer the server sends for the given container URI; a RemoteException
   * becomes a GDSCException with the same message and no cause attached.
   */
  public GDSCContainer get(String host, int port, GDSCURI container) throws GDSCException {
    try {
      return nsm.get(host, port, container);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
  }
  
  /**
   * The ArrayList comes back from the session as is, and includeTasks is passed through unchanged;
   * getAllProcURIs follows the same pattern.
   */
  public ArrayList getAll(String host, int port, boolean includeTasks) throws GDSCException {
    try {
      return nsm.getAll(host, port, includeTasks);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
  }
  
  public ArrayList getAllProcURIs(String host, int port, boolean includeTasks) throws GDSCException {
    try {
      return nsm.getAllProcURIs(host, port, includeTasks);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
    
  }
  
  // Add all properties for the given cont
  public void add(String host, int port, GDSCContainer cont) throws GDSCException {
    try {
      nsm.add(host, port, cont);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }   
  }
  
  // Add a container to the given location
  public void add(String host, int port, GDSCContainer cont, GDSCURI location) throws GDSCException {
    try {
      nsm.add(host, port, cont, location);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
  }
  
  /**
   * Always throws GDSCMethodNotImplementedException without touching the session; all arguments
   * are ignored.
   */
  public void alter(String host, int port, GDSCObject obj, List cmdArgs) throws GDSCException {
    throw new GDSCMethodNotImplementedException("Use the GraphController to issue alter commands");
  }
  
  // Update all of obj's properties with values from cont
  public void update(String host, int port, GDSCContainer cont, GDSCURI obj) throws GDSCException {
    try {
      nsm.update(host, port, cont, obj);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
  }
  
  // delete all of the given objects - including any params contained therein
  public void delete(String host, int port, GDSCContainer cont, GDSCDBCreds dbCreds, GDSCURI container) throws GDSCException {
    try {
      nsm.delete(host, port, cont, dbCreds, container);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
  }
  
  // clean up the dir specified by the URI
  public void cleanup(String host, int port, GDSCURI dir, int saveNbr) throws GDSCException {
    try {
      nsm.cleanup(host, port, dir, saveNbr);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
  }
  
   /**
    * Takes host and port from the URI itself. A port of -1 means the URI names none, so the call
    * stops before reaching the server. That GDSCException is not a RemoteException, so the catch
    * lets it through unchanged.
    */
   public void cleanup(GDSCURI dir, int saveNbr) throws GDSCException {
    try {
      if (dir.getPort() == -1) throw new GDSCException("No port given for: " + dir);
      nsm.cleanup(dir.getHost(),dir.getPort(),dir, saveNbr);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
  }
  
  /**
   * Uses the same -1 port guard as cleanup(GDSCURI, int), then returns the reply string from
   * sendMsg. proc supplies host and port and is also passed whole. For example, a URI whose port
   * is 7809 sends to its host on port 7809.
   */
  public String send(GDSCURI proc, String msg) throws GDSCException {
    try {
      if (proc.getPort() == -1) throw new GDSCException("No port given for: " + proc);
     return nsm.sendMsg(proc.getHost(), proc.getPort(), proc, msg);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
  }
  
  // Restart the object specified (if possible)
  public void restart(GDSCURI obj) throws GDSCException {
    try {
      if (obj.getPort() == -1) throw new GDSCException("No port given for: " + obj);
      nsm.restart(obj.getHost(), obj.getPort(), obj);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
    
  }
  
  public void restart(String host, int port, GDSCURI obj) throws GDSCException {
    try {
      nsm.restart(host, port, obj);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }     
  }
  
  public void start(GDSCURI obj) throws GDSCException {
    try {
      if (obj.getPort() == -1) throw new GDSCException("No port given for: " + obj);
      nsm.start(obj.getHost(), obj.getPort(), obj);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
  }
  
  public void start(String host, int port, GDSCURI obj) throws GDSCException {
    try {
      nsm.start(host, port, obj);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
  }
  
  
  /**
   * Passes startMsg along with the start request; the other two start overloads call the
   * three-argument session method, which takes no message.
   */
  public void start(String host, int port, GDSCURI obj, String startMsg) throws GDSCException {
    try {
      nsm.start(host, port, obj, startMsg);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
  }
  
  // Stop the process specified (if possible)
  public void stop(GDSCURI obj) throws GDSCException {
    try {
      if (obj.getPort() == -1) throw new GDSCException("No port given for: " + obj);
      nsm.stop(obj.getHost(), obj.getPort(), obj);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
  }
  
  public void stop(String host, int port, GDSCURI obj) throws GDSCException {
    try {
      nsm.stop(host, port, obj);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
  }
 
  public void kill(String host, int port, GDSCURI obj) throws GDSCException {
    try {
      nsm.kill(host, port, obj);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
  }
  
  /**
   * Mirrors kill(host, port, obj), reading host and port from obj after the -1 port check.
   */
  public void kill(GDSCURI obj) throws GDSCException {
    try {
      if (obj.getPort() == -1) throw new GDSCException("No port given for: " + obj);
      nsm.kill(obj.getHost(), obj.getPort(), obj);
    } catch(RemoteException e) { throw new GDSCException(e.getMessage()); }
  }
}
