package com.pelvofen.gdsc.common.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Data structure to hold LoginInformation
 * that GDSC uses. It is used by the front-end
 * to send GDSC the login info.
 */
public class LoginInfo implements Serializable {

  /**
   * See Serializable
   */
  private static final long serialVersionUID = -8603804990655912999L;
  
  // index of the server that ends up making the call.
  int choosenServer;

  // holds a list of server URLs like: localhost:7809
  ArrayList servers = new ArrayList();
  String userid = "";

  /**
   * Transient, so the clear password is never serialized and becomes null after deserialization.
   */
  transient String passwordClear = "";

  boolean sslFlag = false;
  /**
   * More descriptive toString
   */
  @Override
  public String toString() {
    // The password is masked so this string can be logged.
    return "userid=" + userid + ", password=! , server=" +
      getChoosenServerName();
  }

  /**
   * Clears all stored server URLs
   */
  public void clearServers() {
    servers.clear();
  }
  
  /**
   * Returns all stored server URLs
   */
  public Collection getServers() {
    return servers;
  }
  
  /**
   * Method to set the Collection of server strings.
   * Can be used to initialize a list of servers in
   * the LoginFrame.
   * @param serverCollection Collection of String
   */
  public void setServers(Collection serverCollection) {
    // Servers are appended, not replaced, and duplicates or untrimmed entries are not filtered as
    // addServer does.
    servers.addAll(serverCollection);
  }
  
  /**
   * Returns String URL of server at index i.
   * NOTE:   A string URL would be like:  "localhost:7809".
   * @param i The index
   * @return String URL of the server, or "" if index is invalid.
   */
  public String getServer(int i) {
    try {
      return (String)servers.get(i);
    } catch (IndexOutOfBoundsException e) {
      // An out-of-range index, including a stale chosen index after a delete, yields "" instead of
      // throwing.
      return "";
    }
  }
  
  /**
   * Adds given String URL of server to the 
   * stored servers.
   * @param s String URL like:   "localhost:7809"
   */   
  public void addServer(String s) {
    if (s == null) s = "";
    // Entries are stored trimmed, and a null becomes "", so "" can be stored as a server.
    if (servers.contains(s.trim())) return;
    servers.add(s.trim());  
  }
  
  /**
   * Deletes given String URL from the stored servers.
   * @param s String URL like:   "localhost:7809"
   */
  public void delServer(String s) {
    // The argument is not trimmed, so an untrimmed name will not match a stored entry.
    int i = servers.indexOf(s);
    if (i >= 0)  
      servers.remove(i);
  }
  
  /**
   * Deletes the servers at index i.
   * @param i  Index to delete
   */
  public void delServer(int i) {
    try {
      // An invalid index is ignored, and the chosen index is not adjusted after removal.
      servers.remove(i);  
    } catch (IndexOutOfBoundsException e) {}
  }

  /**
   * @return String URL from the array of servers set the user
   */ 
  public String getChoosenServerName() {
    return getServer(choosenServer);
  }
  
  /**
   * @return Index in the internal array of the server chosen
   * to make the next call.
   */
  public int getChoosenServer() {
    return choosenServer;
  }
  
  /**
   * @param serverToUse int index pointing to a String URL for the server to 
   * use on the next call.
   */
  public void setChoosenServer(int serverToUse) {
    choosenServer = serverToUse;
  }
  
  /**
   * Sets the choosen server to the String URL given.
   * If the URL isn't in the array.. it adds one at the top
   * of the array(index 0) and sets the chosen server to that.
   * @param servername String URL
   */
  public void setChoosenServer(String servername) {
    if (servers.contains(servername))
      choosenServer = servers.indexOf(servername);
    else {
      // Inserting at the front shifts every other entry down one, so any saved index now points
      // one entry late.
      servers.add(0, servername);
      choosenServer = 0;      
    }
  }

  
  public void setPasswordClear(String passwordClear) {
    // Null is rejected with NullPointerException, and surrounding spaces are dropped from the
    // password.
    this.passwordClear = passwordClear.trim();
  }
  
  public String getPasswordClear() {
    return passwordClear;
  }
    
  public String getUserid() {
    return userid;
  }
  
  public void setUserid(String userid) {
    this.userid = userid.trim();
  }
  
   public boolean isSSL(){
    return sslFlag;
  }
  
  public void setSSL (boolean flag){
    sslFlag = flag;
  }
}
