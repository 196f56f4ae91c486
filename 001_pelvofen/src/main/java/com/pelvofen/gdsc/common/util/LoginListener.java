package com.pelvofen.gdsc.common.util;

/**
* Code will notify you when the user logs in successfully.
*/
public interface LoginListener {
  /**
   * Receives the login data together with a token whose type is left open.
   */
  public void loginSucceded(LoginInfo linfo, Object authenticatedToken);
  /**
   * Receives the same login data along with a message describing the failure.
   */
  public void loginFailed(LoginInfo linfo, String message);
  public void logoutSucceded();
}
