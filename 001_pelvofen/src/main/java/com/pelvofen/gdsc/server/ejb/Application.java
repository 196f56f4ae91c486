package com.pelvofen.gdsc.server.ejb;

import com.pelvofen.gdsc.common.ex.GDSCException;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * This class defines the public view of the General functionality.
 */
public interface Application extends EJBObject {
  /**
   * Returns the parameter that it was called with
   *
   * @param echo is same string returned
   */
  public String echoThis(String echo)
  throws GDSCException, RemoteException;

  /**
   * Returns the version and buildnumber
   *
   * @return A Map with the keys: Version, BuildNumber and, if available, Info.
   */
  public Map getRunningVersion()
  throws RemoteException, GDSCException;
  
  /**
   * Returns a string with the version/build info to be presented
   * to the user. 
   *
   * @return A String
   */
  public String getRunningVersionForUsers()
  throws RemoteException, GDSCException;
  
  /**
   * Sends mesg through the email alert handler using the given settings, letting a caller check
   * alert email setup.
   */
  public void sendTestAlertEmail(String mesg, Map emailSettings)
  throws RemoteException, Exception;
  
  /**
   * Opens a GGSCI connection to the Manager at host and port, and returns a readable report of
   * each step.
   */
  public String testConnectToManagerAt(String host, int port)
  throws RemoteException, Exception;

}
