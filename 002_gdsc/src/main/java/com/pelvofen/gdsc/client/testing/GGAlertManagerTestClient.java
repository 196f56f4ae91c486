package com.pelvofen.gdsc.client.testing;

import com.pelvofen.gdsc.common.model.GDSCAlert;
import com.pelvofen.gdsc.server.alerts.ejb.GGAlertManager;
import com.pelvofen.gdsc.server.alerts.ejb.GGAlertManagerHome;

import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class GGAlertManagerTestClient {

  GGAlertManager manager;

  public GGAlertManagerTestClient() {

    try {

      // The constructor only runs a check of the matcher and never contacts the server.
      boolean match = wildcardMatch2("*quick over *", "the quick over brown fox");

      System.out.println("Do strings match? " + ( match ? "YES" : "NO" ));

    } catch (Exception e) {
      System.out.println("ERROR: " + e.toString());
    }
  }


  public void connect() throws Exception {

    Properties props = new Properties();
    props.put("java.naming.provider.url", "localhost:1099");
    props.put("java.naming.factory.initial",
      "org.jnp.interfaces.NamingContextFactory");
    props.put("java.naming.factory.url.pkgs",
      "org.jboss.naming:org.jnp.interfaces");

    System.out.println("get init");
    Context ctx = new InitialContext(props);
    Object ref = ctx.lookup("GGAlertManager");
    GGAlertManagerHome home = (GGAlertManagerHome)
      PortableRemoteObject.narrow(ref, GGAlertManagerHome.class);
    manager = home.create();

  }



  public void test() throws Exception {

    try {
      connect();
    } catch (Exception any) {
      System.out.println("Can't even connect");
      return;
    }

    //
    // Test add alerts...
    //
    GDSCAlert alert = new GDSCAlert();
    alert.setAlertName("Test Alert Five");
    alert.setAlertType(1);
    alert.setActive(true);
    alert.setAlertHandlerClass("com.test.does.not.exist");
    alert.setCommonName("*");
    alert.setLagThreshold("00:00:30");
    alert.setProcessName("*");
    alert.setUserId("jdoe");

    alert.getAlertHandlerArgs().put("Test1", "Value1");
    alert.getAlertHandlerArgs().put("Test2", "Value2");

    System.out.println("Try to add alert...");
    manager.addAlert(alert);

    //
    // Now try to get one...
    //
    System.out.println("Try to get an alert...");
    // Fetches an alert with a different name from the one just added, then deletes it.
    GDSCAlert test = manager.getAlert("Test Alert Four");
    //
    // Now try to delete one
    //
    System.out.println("Try to delete alert...");
    manager.deleteAlert(test);

    //
    // Now get alerts for a user
    //
    List alertsForUser = manager.getAlertsFor("jdoe", false);
    System.out.println("jdoe has defined " + alertsForUser.size() + " alerts");


    //
    // Now by type...
    //
    List eventAlerts = manager.getAlertsOfType(0, false);
    System.out.println("There are " + eventAlerts.size() + " EVENT alerts.");
    List lagAlerts = manager.getAlertsOfType(1, false);
    System.out.println("There are " + lagAlerts.size() + " LAG alerts.");

  }

  /**
   * Case-insensitively matches the trimmed string against a pattern using * as
   * wildcard; the fragments between the wildcards must appear in order.
   * @param pattern String
   * @param str String
   * @return boolean
   */
  private boolean wildcardMatch2(String pattern, String str) {

    //
    // If there are no wildcards, this is a straight comparison.
    //
    if (pattern.indexOf("*") == -1) {
      System.out.println("No wilcards to evalaluate, doing straight comparison.");
      return str.trim().equalsIgnoreCase(pattern.trim());
    }

    // These flags are true when the pattern has no leading or trailing *, meaning that the first
    // or last fragment is anchored.
    boolean startsWith = !pattern.startsWith("*");
    boolean endsWith = !pattern.endsWith("*");

    // StringTokenizer skips empty tokens, so "a**b" yields the same two fragments as "a*b".
    StringTokenizer tokens = new StringTokenizer(pattern, "*");
    String test = str.trim().toLowerCase();

    int i = 0;
    int count = tokens.countTokens();
    int lastPos = -1;

    String[] compare = new String[count];
    while (tokens.hasMoreTokens()) {
      compare[i] = tokens.nextToken().toLowerCase();
      i++;
    }

    if (startsWith) {
      //
      // If the pattern doesn't start with * then we need to see if the str starts with the first evaluation token.
      //
      if (!test.startsWith(compare[0])) {
        return false;
      }
    }

    if (endsWith) {
      //
      // If the pattern doesn't end with * then we need to evaluate the last token as the end of the string.
      //
      if (!test.endsWith(compare[count - 1])) {
        return false;
      }
    }


    //
    // Now from the position of the first found pattern, see if we can find
    //subsequent patterns that follow in order
    //
    for (int j = 0; j < count; j++) {

      System.out.println("Evaluate:  \"" + compare[j] + "\"");
      //
      // Each fragment must be found after the previous one
      //
      int currPos = test.indexOf(compare[j], lastPos + 1);

      // When the fragment is not found, indexOf returns -1, which is <= lastPos.
      if (currPos <= lastPos) {
        return false;
      }

      System.out.println("\tFound \"" + compare[j] + "\" at " + currPos);

      lastPos = currPos + compare[j].length() - 1;
    }

    return true;
  }

  protected boolean wildcardMatch(String pattern, String str) {
    // All stars are removed, so a star in the middle just joins the fragments: "a*b" is compared
    // as "ab".
    String comparison = replace(pattern, "*", "", true).toLowerCase();

    if (pattern.equals("*")) {
      return true;
    }
    else if (pattern.startsWith("*") && pattern.endsWith("*")) {
      if (str.toLowerCase().indexOf(comparison) > -1) {
        return true;
      }
    }
    else if (pattern.startsWith("*")) {
      if (str.toLowerCase().endsWith(comparison)) {
        return true;
      }
    }
    else if (pattern.endsWith("*")) {
      if (str.toLowerCase().startsWith(comparison)) {
        return true;
      }
    }
    else if (str.toLowerCase().equals(comparison)) {
      return true;
    }

    return false;
  }

  /**
   * Replaces one string (or char) with another.
   * If the last parameter is true, ALL items that match are replaced. Otherwise, only
   * the first one is replaced.
   *
   * @param sourceStr java.lang.String
   * @param oldStr java.lang.String
   * @param newStr java.lang.String
   * @param replaceAll boolean
   */
  private String replace(String sourceStr, String oldStr, String newStr,
    boolean replaceAll) {

    if ((sourceStr == null) || (oldStr == null) || (oldStr.length() == 0) ||
        (newStr == null)) {
      throw new IllegalArgumentException("null or empty String");
    }

    StringBuffer result = null;
    int pos;
    int oldpos = 0;

    do {
      pos = sourceStr.indexOf(oldStr, oldpos);
      if (pos < 0) {
        break;
      }

      if (result == null) {
        result = new StringBuffer();
      }
      result.append(sourceStr.substring(oldpos, pos));
      result.append(newStr);
      pos += oldStr.length();
      oldpos = pos;
    } while (replaceAll);

    // oldpos stays at 0 only when nothing matched; a match at position 0 still moves it past the
    // old string.
    if (oldpos == 0) // means not found
    {
      return sourceStr;
    }
    result.append(sourceStr.substring(oldpos));
    return new String(result);
  }

  public static void main(String[] args) {
  }
}
