/*
 * Exercises a remote HostInfoManager bean: it edits host suffixes and host entries and logs what
 * the server returns. The constructor sets the logger to DEBUG and calls connect, testSuffix and
 * testHostName in that order. connect must come first because it fills manager, which both tests
 * use. The run ends by clearing all suffixes and host names on the server.
 */
package com.pelvofen.gdsc.client.testing;

import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManager;
import com.pelvofen.gdsc.server.hostinfo.ejb.HostInfoManagerHome;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class HostInfoTestClient {
  transient Logger log = Logger.getLogger(HostInfoTestClient.class);

  HostInfoManager manager;

  public void connect() throws Exception {
    Properties props = new Properties();
    props.put("java.naming.provider.url", "localhost:1099");
    props.put("java.naming.factory.initial",
      "org.jnp.interfaces.NamingContextFactory");
    props.put("java.naming.factory.url.pkgs",
      "org.jboss.naming:org.jnp.interfaces");

    log.debug("get init");
    Context ctx = new InitialContext(props);
    Object ref = ctx.lookup("HostInfoManager");
    HostInfoManagerHome home = (HostInfoManagerHome)
      PortableRemoteObject.narrow(ref, HostInfoManagerHome.class);
    manager = home.create();
  }

  /**
   * Removes each suffix before adding it, so the adds start without those entries; the last
   * addSuffix repeats one already added, exercising a duplicate add on the server.
   */
  public void testSuffix() throws Exception {
    log.debug("removing notthere.com");
    manager.removeSuffix(".notthere.com");
    log.debug("removing vendor.example");
    manager.removeSuffix(".vendor.example");
    log.debug("removing earth.vendor.example");
    manager.removeSuffix(".earth.vendor.example");
    log.debug("adding vendor.example");
    manager.addSuffix(".vendor.example");
    log.debug("adding earth.vendor.example");
    manager.addSuffix(".earth.vendor.example");
    log.debug("getting all");
    ArrayList al = manager.getAllSuffixes();
    log.debug("got al of size " + al.size());
    Iterator i = al.iterator();
    while (i.hasNext()) {
      String suff = (String) i.next();
      log.debug("Suff: " + suff);
    }
    log.debug("adding earth.vendor.example");
    manager.addSuffix(".earth.vendor.example");
  }

  public void testHostName() throws Exception {
    Collection c = manager.getAllHosts();
    Iterator it = c.iterator();
    while( it.hasNext() ){
      GDSCHostInfo hi = ( GDSCHostInfo )it.next();
      log.debug("hostinfo : " + hi);
    }

    log.debug("Adding host alexMain@alex");
    // The third call reuses the first host name and port with a different common name, so the
    // second listing shows how the server treats a repeated host and port.
    manager.setHostInfo("alex.vendor.example", 1234, "alexMain","","","","","","" );
    log.debug("Adding host pat");
    manager.setHostInfo("pat.vendor.example", 1234,"pat","","","","","","" );
    log.debug("Adding host kai");
    manager.setHostInfo("alex.vendor.example", 1234,"kai","","","","","","" );

    log.debug("Getting common names ");
    c = manager.getAllHosts();
    it = c.iterator();
    while( it.hasNext() ){
      GDSCHostInfo cn = (GDSCHostInfo)it.next();
      log.debug( cn.toString() );
    }

    // Clears every suffix and host name on the server, not only those added here.
    log.debug("Clearing everything");
    manager.clearAllSuffixes();
    manager.clearAllHostNames();
  }

  /**
   * Each element is cast to String, so the collection must hold only Strings; an empty one logs
   * None.
   */
  public void printList(Collection c){
    if( c.size()==0){
      log.debug("None");
    }
    Iterator it = c.iterator();
    while( it.hasNext() ){
      String hostport = (String)it.next();
      log.debug(hostport);
    }
  }

  public HostInfoTestClient() {
    // Forces DEBUG on this logger, since all output here goes through log.debug.
    log.setLevel(Level.DEBUG);
    try {
      connect();
      testSuffix();
      testHostName();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] args) {
  }
}
