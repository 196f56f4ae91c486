/*
 * Menu item whose enabled state follows login: items flagged active-on-login are enabled only
 * while logged in, and the others only while logged out.
 */
package com.pelvofen.gdsc.client.ui.util;

import javax.swing.JMenuItem;

public class GGMainMenuItem extends JMenuItem
{
  private static final long serialVersionUID = 6200268039380175757L;

  boolean activeOnLogin = false;
  
  public GGMainMenuItem(boolean onLogin)
  {
    activeOnLogin = onLogin;
    setLoginStatus(false);
  }
  
  public void setLoginStatus(boolean loginStatus)
  {
    if (activeOnLogin)
      setEnabled(loginStatus);
    else
      setEnabled(!loginStatus);
  }
}
