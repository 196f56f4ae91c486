package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.api.GDSCMessageMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.util.GDSCSwingUtils;
import com.pelvofen.gdsc.client.ui.util.cli.CLICommandListener;
import com.pelvofen.gdsc.client.ui.util.cli.CLITextArea;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.messaging.GDSCMessageException;
import com.pelvofen.gdsc.common.messaging.GDSCMessagingController;
import com.pelvofen.gdsc.common.messaging.GDSCMessagingListener;
import com.pelvofen.gdsc.common.messaging.model.GDSCHostUpdateMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCMessage;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.jms.Message;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * Panel that displays a command line interface like ggsci.exe.
 *
 */
public class GGSCIPanel extends JPanel implements CLICommandListener,
  GDSCMessagingListener, GDSCMessagingController, LoginListener
{
  private static final long serialVersionUID = 3594481122026397723L;

  /**
   * Logging
   */
  static Logger log = Logger.getLogger(GGSCIPanel.class);
  
  /**
   * Components.
   */
  JScrollPane scrollPane = new JScrollPane();
  BorderLayout borderLayout1 = new BorderLayout();
  CLITextArea ta = null;
  JPanel hostSelect = new JPanel(new FlowLayout());
  JComboBox hostList = new JComboBox();
  
  /**
   * An empty host together with port 0 marks the disconnected state that initPanel,
   * disconnectPanel and the host combo all test for.
   */
  String host = "localhost";
  int port = 0;
  
  /**
   * The prompt string.
   */
  String DEFAULT_PROMPT = "GGSCI> ";
  
  /**
   * First item in the combo box
   */
  static String DISCONNECTED_ITEM = "-- Disconnect --";

  /**
   * True while the combo box is being rebuilt, so selection events are ignored.
   */
  boolean reloadingHosts = false;

  /**
   * Constructor.
   */
  public GGSCIPanel(String host, int port)
  {
    // Build the default notice for the creation dialog
    StringBuffer notice = new StringBuffer("Java GGSCI connected to ");
    notice.append(host);
    notice.append(":");
    notice.append(port);
    notice.append("\n\nCopyright \u00c2\u00a9 2003, 2009, Oracle and/or its affiliates.\n All rights reserved.");
    
    initPanel(DEFAULT_PROMPT, notice.toString(), host, port);
  }

  /**
   * Creates the panel with the given prompt and startup banner.
   * @param prompt The ggsci prompt.
   * @param notice Startup banner.
   * @param host Host to connect to.
   * @param port The port for the server to connect to.
   */
  public GGSCIPanel(String prompt, String notice, String host, int port)
  {
    initPanel(prompt, notice, host, port);
  }

  private void initPanel(String prompt, String notice, String host,
    int port)
  {
    /**
     * Create the hostSelect panel that shows the dropdown list of all
     * available hosts to talk to.
     */
    hostList.addItem(DISCONNECTED_ITEM);
    hostList.setPreferredSize(new Dimension(200, 27));
    hostSelect.add(hostList);
    hostList.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        hostList_actionPerformed(e);
      }
    });
    
    this.host = host;
    this.port = port;

    /**
     * Text area.
     */
    ta = new CLITextArea(prompt, notice, this);

    this.setLayout(borderLayout1);
    scrollPane.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
    this.add(hostSelect, java.awt.BorderLayout.SOUTH);
    this.add(scrollPane, java.awt.BorderLayout.CENTER);

    scrollPane.getViewport().add(ta, null);

    /**
     * Disable the panel when no host/port was given.
     */
    if (this.host.equals("") && this.port == 0)
    {
      ta.setText("Disconnected...");
      GDSCSwingUtils.setDecendentEnabled(this, false);
    }
  }

  /**
   * This is called when the user logs out of the app.  It clears the host
   * list and resets the connection.
   */
  public void disconnectPanel()
  {
    hostList.removeAllItems();
    hostList.addItem(DISCONNECTED_ITEM);
    host = "";
    port = 0;
    ta.setText("Disconnected...");
  }

  /**
   * Fill the combo box with the cached hosts available to the current user.
   */
  public void loadAllHosts()
  {
    // removeAllItems and addItem both fire action events on the combo, so hostList_actionPerformed
    // ignores them while the list is rebuilt and the previous selection is restored afterwards.
    Object selected = hostList.getSelectedItem();
    reloadingHosts = true;
    hostList.removeAllItems();
    hostList.addItem(this.DISCONNECTED_ITEM);
    reloadingHosts = false;

    /**
     * Add every cached host the current user can access.
     */
    GUIService svc = GUIService.getService();
    if (svc != null)
    {
      Iterator i = svc.getHostInfoCacheCommonNameIterator();
      while (i.hasNext())
      {
        String name = (String)i.next();

        /**
         * Check to see if the current user can access it.
         */
        GDSCHostInfo hi = svc.getHostInfoFromCache(name);
        // getHostInfoFromCache is assumed non-null for names that come from the cache iterator.
        if (hi.isCurrentUserCanAccess())
        {
          hostList.addItem(name);
        }
        else
        {
          log.debug("Current user cannot access host: " + name);
        }
      }
    }

    reloadingHosts = true;
    hostList.setSelectedItem(selected);
    reloadingHosts = false;
    // A host that is no longer listed leaves the panel disconnected, as the combo box shows.
    if (hostList.getSelectedIndex() == 0 && !DISCONNECTED_ITEM.equals(selected))
      hostList_actionPerformed(null);
  }

  /**
   * Adds a host to the combo box.
   */
  public void addAvailableHost(String commonName)
  {
    hostList.addItem(commonName);
  }

  /**
   * Accept a generic commands and perform the operation.
   */
  public String onCommand(String commandText)
  {
    String reply = null;

    // Matching uses trimmed lowercase text, so "EXIT" and " exit" are both caught, while the raw
    // commandText is what gets sent to the server.
    String test = commandText.trim().toLowerCase();

    /**
     * Expecting and empty string.
     */
    if (test.equals(""))
    {
      reply = "";
    }

    /**
     * Commands that are not handled yet.
     */
    else if (test.startsWith("exit"))
    {
      reply = "EXIT command not handled yet";
    }
    else if (test.startsWith("dblogin"))
    {
      reply = "DBLOGIN command not handled yet";
    }
    else if (test.startsWith("edit"))
    {
      reply = "EDIT command not handled yet";
    }
    else if (test.startsWith("view ggsevt"))
    {
      reply = "View event log command not handled yet";
    }
    else
    {
      try
      {
      reply = 
        GUIService.getService().getConnection().getNetInfoMan()
          .sendCmd(host, port, commandText);

      } catch (Exception any)
      {
        reply = any.toString();
      }
    }

    return reply;
  }

  /**
   * Returns the actual text area used for this panel, for persisting 
   * the contents, and so the hosting panel can "grab" the focus.
   */
  public JTextArea getTextArea()
  {
    return ta;
  }

  /**
   * Action when the user selects a new host to talk to. Set the port/host
   * and change the ta to show that the user can talk to the newly selected
   * host.
   */
  private void hostList_actionPerformed(ActionEvent e)
  {
    /**
     * When nothing is selected just return.
     */
    if (reloadingHosts || hostList.getSelectedIndex() == -1)
      return;
    
    String selItem = (String)hostList.getSelectedItem();
    if (selItem.equals(this.DISCONNECTED_ITEM))
    {
      host = "";
      port = 0;
      ta.setText("Disconnected...");
    }
    else
    {
      switchConnection(selItem);
      ta.requestFocus();
    }
  }

  /**
   * Look for the name, and set the host/port to it.
   */
  private void switchConnection(String commonName)
  {
    try
    {
      GUIService svc = GUIService.getService();

      GDSCHostInfo cachedHostInfo = svc.getHostInfoFromCache(commonName);
      if (cachedHostInfo == null)
      {
        ta.appendWithPrompt("Failed to locate the HostInfo for: " + commonName
          + " Cannot connect to host.");
        log.warn("Failed to locate the HostInfo from the cache for: " + commonName);
        return;
      }
      
      host = cachedHostInfo.getFqdn();
      port = cachedHostInfo.getPort();
        
      StringBuffer notice = new StringBuffer("\n\nJava GGSCI connected to ");
      notice.append(host);
      notice.append(":");
      notice.append(port);
      notice.append("\n\nCopyright \u00c2\u00a9 2003, 2009, Oracle and/or its affiliates.\n All rights reserved.");

      ta.appendWithPrompt(notice.toString());
    }

    /**
     * Display any errors to the user.
     */
    catch (Exception any)
    {
      try
      {
        ta.appendWithPrompt(any.toString());
      }
      catch (Exception ignored)
      {;}
    }
  }

  /**
   * Enables itself when a user logs in successfully.
   */
  public void loginSucceded(LoginInfo creds, Object session)
  {
    // The order matters: the panel is enabled before the hosts are loaded, and listening for host
    // updates starts last.
    GDSCSwingUtils.setDecendentEnabled(this, true);
    loadAllHosts();
    startListening();
  }

  /**
   * Disables itself.
   */
  public void loginFailed(LoginInfo creds, String msg)
  {
    disconnectPanel();
    GDSCSwingUtils.setDecendentEnabled(this, false);
  }

  /**
   * Disables itself when the user logs out.
   */
  public void logoutSucceded()
  {
    disconnectPanel();
    stopListening();
    GDSCSwingUtils.setDecendentEnabled(this, false);
  }

  /**
   * Message recd callback.
   */
  public void onMessage(Object obj) throws GDSCMessageException
  {
    Message message = (Message)obj;
    GDSCMessage msg = null;

    /**
     * Convert the message; ignore messages that can't be understood.
     */
    try
    {
      msg = GDSCMessage.getGDSCMessage(message);
    }
    catch (Exception e)
    {
      log.error("Got a message I can't understand: \n" + message, e);
      return;
    }

    /**
     * Host update event.
     */
    if (msg instanceof GDSCHostUpdateMessage)
    {
      GUIService.getService().reloadHostInfoCacheMap();
      loadAllHosts();

      GUIService svc = GUIService.getService();
      svc.getDiagramsPanel().refreshActiveDiagramFromServer();
    }
  }

  /**
   * MessagingController
   */
  public void startListening()
  {
    // Removing any earlier registration first keeps repeated logins from adding duplicate
    // listeners.
    stopListening();
    try
    {
      GDSCMessageMan mq = GUIService.getService().getConnection()
        .getMessageMan();
      mq.registerListener(this, GDSCMessage.TYPE_HOSTUPDATE);

    }
    catch (GDSCException e)
    {
      log.error("Failed to start listening for messages", e);
    }
  }

  public void stopListening()
  {
    try
    {
      GDSCMessageMan mq = GUIService.getService().getConnection()
        .getMessageMan();
      mq.removeListener(this);
    }
    catch (GDSCException e)
    {
      log.error("Failed to stop listening to messages", e);
    }
  }
}
