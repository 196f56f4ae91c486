/*
 * Fetches one page of log entries from a remote GGLogManager bean and prints them. connect looks
 * up the home through a JNP naming server on localhost:1099 and stores the created bean in
 * manager, which test then uses. The constructor runs test, and test stops at once if connect
 * fails.
 */
package com.pelvofen.gdsc.client.testing;

import com.pelvofen.gdsc.common.model.GDSCLogEntry;
import com.pelvofen.gdsc.common.model.GDSCLogEntryRange;
import com.pelvofen.gdsc.common.model.GDSCLogFilter;
import com.pelvofen.gdsc.server.gglog.ejb.GGLogManager;
import com.pelvofen.gdsc.server.gglog.ejb.GGLogManagerHome;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

public class GGLogManagerTestClient {
  transient Logger log = Logger.getLogger(GGLogManagerTestClient.class);

  GGLogManager manager;

  public void connect() throws Exception {
    Properties props = new Properties();
    props.put("java.naming.provider.url", "localhost:1099");
    props.put("java.naming.factory.initial",
      "org.jnp.interfaces.NamingContextFactory");
    props.put("java.naming.factory.url.pkgs",
      "org.jboss.naming:org.jnp.interfaces");

    log.debug("get init");
    Context ctx = new InitialContext(props);
    Object ref = ctx.lookup("GGLogManager");
    GGLogManagerHome home = (GGLogManagerHome)
      PortableRemoteObject.narrow(ref, GGLogManagerHome.class);
    manager = home.create();
  }

  public void test() throws Exception {
    try {
      connect();
    } catch (Exception any) {
      System.out.println("Can't even connect");
      return;
    }

    // Asks for the page bounded by 400 and 446 using a GDSCLogFilter from its no-argument
    // constructor, and prints each entry through its toString.
    List entries = manager.getNextPageOfLog( new GDSCLogEntryRange(400,446) , new GDSCLogFilter());
    if( entries.size() == 0 ){
      System.out.println("Collection is empty");
    }
    Iterator it = entries.iterator();
    while( it.hasNext() ){
      GDSCLogEntry entry = (GDSCLogEntry)it.next();
      System.out.println("log entry : " + entry);
    }
  }

  /**
   * Failures after connecting, including remote errors, are caught and printed here.
   */
  public GGLogManagerTestClient() {
    try {
      test();
    } catch (Exception e) {
      System.out.println("ERROR: " + e.toString());
    }
  }

  public static void main(String[] args) {
  }
}
