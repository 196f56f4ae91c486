/*
 * Runs a JAAS login against a JBoss naming server and then calls two remote beans as the logged-in
 * client. The class is its own Principal and its own CallbackHandler. The constructor does the
 * whole run: it sets up log4j, logs in through the "other" configuration, creates the
 * ApplicationBean and calls echoThis twice, creates an AccountManager bean, then logs out. During
 * login() the framework calls handle(), which answers the name and password prompts with fixed
 * values.
 */
package com.pelvofen.gdsc.client.testing;

import com.pelvofen.gdsc.common.account.model.GDSCAccount;
import com.pelvofen.gdsc.server.account.ejb.AccountManagerHome;
import com.pelvofen.gdsc.server.ejb.Application;
import com.pelvofen.gdsc.server.ejb.ApplicationHome;

import java.io.IOException;
import java.security.Principal;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * This is a JAAS test file for the GDSC application.
 */
public class AuthTestClient implements Principal,
  CallbackHandler {


  transient Logger log = Logger.getLogger(AuthTestClient.class);

  /**
   * Holds the name returned by getName; it stays null until setPrincipalName is called, and
   * hashCode then returns 0.
   */
  String principalname;

  /**
   * Set the principal name into this principal
   *
   * @param name java.lang.String
   */
  public void setPrincipalName(String name) {
    log.debug("Setting principal name to: " + name);
    principalname = name;
  }

  /**
   * Return the principal name from this principal
   */
  public String getPrincipalName() {
    log.debug("Getting principal name: " + principalname);
    return principalname;
  }

  /**
   * CallbackHandler : when requested by the Security framework, answers the
   * callbacks with fixed test credentials.
   *
   * @param callbacks Array of Callback
   */
  public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {


    System.err.println("Hi there");
    // Callbacks are answered in array order; the first unsupported one throws and leaves the rest
    // unanswered.
    for (int i = 0; i < callbacks.length; i++) {

      Callback callback = callbacks[i];
      if (callback instanceof TextOutputCallback) {

        TextOutputCallback toc = (TextOutputCallback) callback;
        switch (toc.getMessageType()) {
          case TextOutputCallback.INFORMATION:
            log.debug("TextOutput Message: " + toc.getMessage());
            break;

          case TextOutputCallback.ERROR:
            System.out.println("TextOutput Error: " +
              toc.getMessage());
            break;

          case TextOutputCallback.WARNING:
            System.out.println("TextOutput Warning: " +
              toc.getMessage());
            break;

          // Any message type other than INFORMATION, ERROR or WARNING aborts the login with an
          // IOException.
          default:
            throw new IOException("Unsupported message type: " +
              toc.getMessageType());
        }

      } else if (callback instanceof PasswordCallback) {

        PasswordCallback pc = (PasswordCallback) callback;

        log.debug("password callback prompt: " + pc.getPrompt());
        log.debug("Sending: alex");

        // The password handed back is not the literal itself but the string that getPasswordHash
        // returns after setPassword("admin") on a fresh account, as a char array.
        GDSCAccount acnt = new com.pelvofen.gdsc.common.account.model.GDSCAccount();
        acnt.setPassword("admin");
        pc.setPassword(acnt.getPasswordHash().toCharArray());



      } else if (callback instanceof NameCallback) {


        NameCallback nc = (NameCallback) callback;

        log.debug("name callback prompt: " + nc.getPrompt());
        log.debug("name callback default name: " + nc.getDefaultName());
        log.debug("sending: admin");

        // The name is fixed and ignores the prompt and default name logged above.
        nc.setName("admin");
      } else {
        log.error("Unknown callback: " + callback.toString());
        throw new UnsupportedCallbackException(callback,
          "What is this!");
      }

    }

  }

  /**
   * Test for equality between this principal and another.
   *
   * @param another java.lang.Object
   * @return boolean
   */
  public boolean equals(Object another) {
    if (another == null) {
      return false;
    }
    // Any Principal whose getName equals this name counts as equal, whatever its class; null and
    // non-Principals are unequal.
    if (another instanceof Principal) {
      Principal ap = (Principal) another;
      return principalname.equals(ap.getName());
    } else {
      return false;
    }
  }

  /**
   * Print the principal
   *
   * @return java.lang.String
   */
  public String toString() {
    return "Principal: " + principalname;
  }

  /**
   * Calculate the hash code for this principal
   *
   * @return int
   */
  public int hashCode() {
    if (principalname == null) {
      return 0;
    }
    return principalname.hashCode();
  }

  /**
   * Return name of principal.
   */
  public String getName() {
    return this.getPrincipalName();
  }

  /**
   * Empty, so running the class directly does nothing; the login and bean calls happen only when
   * the constructor runs.
   */
  public static void main(String[] args) {

  }

  public AuthTestClient() {

    try {

        // Resets log4j and installs a console appender on the root logger, so the debug messages
        // below are printed.
        BasicConfigurator.resetConfiguration();
        BasicConfigurator.configure();

      // JNDI settings for a JNP naming server on localhost port 1099; only the InitialContext
      // below uses them, not the login.
      Properties props = new Properties();
      props.put("java.naming.provider.url", "localhost:1099");
      props.put("java.naming.factory.initial",
        "org.jnp.interfaces.NamingContextFactory");
      props.put("java.naming.factory.url.pkgs",
      "org.jboss.naming:org.jnp.interfaces");

      log.debug("doing login");
      // Passing this object as the handler makes login() call handle() for the name and password.
      LoginContext lc = new LoginContext("other", this);
      lc.login();

      log.debug("get app bean");
      Context ctx = new InitialContext(props);
      Object ref = ctx.lookup("ApplicationBean");
      // narrow casts the looked-up RMI-IIOP reference to the home interface, which a plain Java
      // cast may not do.
      ApplicationHome home = (ApplicationHome) PortableRemoteObject.narrow(ref, ApplicationHome.class);
      Application app = home.create();

      log.debug("Calling echoThis");
      String out = app.echoThis("hi there!");
      log.debug("Echo is: " + out);

      out = app.echoThis("bye there!");
      log.debug("Echo is: " + out);

      /**
       * Calling account manager bean.
       */
      ref = ctx.lookup("AccountManager");
      AccountManagerHome achome = (AccountManagerHome) PortableRemoteObject.narrow(ref, AccountManagerHome.class);
      // Only create is exercised on the account manager; the returned bean is not used.
      achome.create();

      lc.logout();

    }
    catch (Exception e) {
      // Any failure, including a rejected login, is logged here and skips every later step, logout
      // included.
      log.error("exception", e);
    }
  }


}
