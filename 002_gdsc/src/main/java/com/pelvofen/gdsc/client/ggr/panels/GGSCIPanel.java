/*
 * A console panel that turns typed command lines into requests on a remote Connection and returns
 * the reply text for display. CLITextArea calls onCommand for each entered line. onCommand tries
 * four case-insensitive patterns in order (parameter editing, two login forms and connect), then
 * two unsupported prefixes, and otherwise forwards the line unchanged through sendCommand.
 * Connections are cached by a "host:port" key and one of them is active at a time. Parameter edits
 * fetch the file, show it in a modal dialog and write it back only when the user saves.
 */
package com.pelvofen.gdsc.client.ggr.panels;

import com.pelvofen.gdsc.client.ggr.dialogs.ParamFileDialog;
import com.pelvofen.gdsc.client.ui.util.cli.CLICommandListener;
import com.pelvofen.gdsc.client.ui.util.cli.CLITextArea;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.server.net.ggsci.Response;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class GGSCIPanel extends JPanel implements CLICommandListener{
  Logger log = Logger.getLogger(GGSCIPanel.class);
  private static final long serialVersionUID = -5018541371048564521L;

  JScrollPane scrollPane = new JScrollPane();
  BorderLayout borderLayout1 = new BorderLayout();
  CLITextArea ta = null;
  String host = "localhost";
  int port    = 0;
  static final String DEFAULT_PROMPT = "GGSCI> ";
  static final String DISCONNECTED_ITEM = "-- Disconnect --";
  /**
   * Maps "host:port" strings to Connection objects; entries are only ever added, so reconnecting
   * to a known key reuses the same object.
   */
  HashMap connections = new HashMap();
  /**
   * Null until the first successful connect; sendCommand checks for this, while in handleParamEdit
   * a null value lands in the catch and the exception text becomes the reply.
   */
  Connection activeCon = null;
  /**
   * Compiled in compileRegex, which initPanel calls; onCommand relies on that having run.
   */
  Pattern editParams = null, dbLogin1 = null, dbLogin2 = null, connect = null;

  public GGSCIPanel(String host, int port) {
    super();
    StringBuffer notice = new StringBuffer("Java GGSCI connected to "); 
    notice.append(host);
    notice.append(":");
    notice.append(port);
    notice.append("\n\nCopyright \u00c2\u00a9 2003, 2009, Example Software and/or its affiliates.\n All rights reserved.");
    // Creating the text area before jbInit makes jbInit keep this one instead of building one with
    // an empty notice.
    ta = new CLITextArea(DEFAULT_PROMPT, notice.toString(), this);
    jbInit();
    initPanel(DEFAULT_PROMPT, notice.toString(), host, port);
  }

  public GGSCIPanel(String prompt, String notice, String host, int port) {
    super();
    ta = new CLITextArea(prompt, notice, this);
    jbInit();
    initPanel(prompt, notice, host, port);
  }

  public GGSCIPanel() {
    super();

    try {
      jbInit();
      // An empty host with port 0 is the disconnected state, which initPanel checks to show its
      // message.
      initPanel(DEFAULT_PROMPT, "", "", 0);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() {
    if (ta == null)
      ta = new CLITextArea(DEFAULT_PROMPT, "", this);
    this.setLayout(borderLayout1);
    scrollPane.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
    this.add(scrollPane, BorderLayout.CENTER);
    scrollPane.getViewport().add(ta, null);
  }

  private void initPanel(String prompt, String notice, String host, 
                         int port) {
    this.host = host;
    this.port = port;
    if (this.host.equals("") && this.port == 0) {
      //We're not connected
      ta.setText("Disconnected...");
      ta.appendWithPrompt("");
    }
    compileRegex();
  }
  
  public void disconnectPanel() {
    this.host = "";
    this.port = 0;
    // Only the display and the host fields are reset; activeCon and the connection map stay as
    // they were.
    ta.setText("Disconnected...");
  }
  
  public void connectPanel(String hostKey) {
    // The argument is a full command line such as "connect hosta:7809" from HostTreePanel; the
    // reply is shown followed by a fresh prompt.
    ta.appendWithPrompt(onCommand(hostKey));
  }

  @Override
  public void requestFocus() {ta.requestFocus();}
  
  public String onCommand(String commandText) {
    // Input is trimmed before matching; the patterns ignore case, so arguments keep their case.
    String test = commandText.trim();
    Matcher m = editParams.matcher(test);
    // For "EDIT PARAMS ext1", group 1 is the verb and group 2 is "ext1".
    if (m.matches()) {
      return handleParamEdit(m.group(2));
    }
    m = dbLogin1.matcher(test);
    if (m.matches()) {
      // For "dblogin sourcedb ora1, userid gg", dsn is "ora1" and uid is "gg".
      String dsn = m.group(1), uid = m.group(2);
      return handleDBLogin(dsn, uid);
    }
    m = dbLogin2.matcher(test);
    if (m.matches()) {
      return handleDBLogin(null, m.group(1));
    }
    m = connect.matcher(test);
    if (m.matches()) {
      // The host group takes only letters, digits and dots, so "connect hosta:7809" matches, while
      // a host with a hyphen does not and falls through to sendCommand.
      return switchConnection(m.group(1), m.group(2));
    }
    // This is a prefix test, so any line starting with "exit", including longer words, gets this
    // reply.
    if (test.toLowerCase().startsWith("exit")) {
      return "EXIT command not handled yet";
    }
    if (test.toLowerCase().startsWith("view ggsevt")) {
      return "View event log command not handled yet";
    }
    return sendCommand(test);
  }
  
  public JTextArea getTextArea() {
    return ta;
  }
  
  private String handleParamEdit(String paramName) {
    try {
      // The current file contents are fetched with a "GETFILE PARAMS name" command on the active
      // connection.
      Response resp = activeCon.ggsciCmd("GETFILE PARAMS " + paramName);
      if (resp.getStatus() == Response.CMD_STATUS_SUCCESS) {
        String parmText = resp.getReply();
        Frame parent = JOptionPane.getFrameForComponent(this);
        ParamFileDialog dlg = new ParamFileDialog(parent, "Edit Params", true);
        dlg.setSize(425, 225);
        if (parent != null) {
          // Centers the dialog over the frame, e.g. a frame at x=100 with width 640 and a dialog
          // width of 425 give x = 100 + (640 - 425) / 2 = 207.
          dlg.setLocation(parent.getX() + ((int)parent.getWidth() - (int)dlg.getWidth())/2,
                       parent.getY() + ((int)parent.getHeight() - (int)dlg.getHeight())/2);
        }
        dlg.setParamText(parmText);
        // Blocks here because the dialog is modal, until Save or Cancel hides it.
        dlg.setVisible(true);
        if (dlg.isSaveEdits()) {
          log.debug("Save the param file: \n"+dlg.getParamText());
          resp = activeCon.ggsciPutFile("PARAMS "+paramName, dlg.getParamText(), true);
          if (resp.getStatus() == Response.CMD_STATUS_SUCCESS) {
            log.debug("Save successful." + resp.toString());
            // Returning an empty string adds no text to the console; a failed save is shown in a
            // message dialog instead.
            return "";
          } else {
            JOptionPane.showMessageDialog(this, resp.getError());
            return "";
          }
        } else {
          log.debug("User canceled the edit.");
          return "";
        }
      } else
        return resp.getError();
    } catch (Exception any) {
      return any.toString();
    }
  }
  private String handleDBLogin(String dsn, String uid) {
    String cmd = null;
    if (dsn == null) {
      // The command ends with "password " so the entered password can be appended, e.g. uid gg and
      // password pw1 give "dblogin userid gg, password pw1".
      cmd = "dblogin userid "+uid+", password ";
    } else {
      cmd = "dblogin sourcedb "+dsn+", userid "+uid+", password ";
    }
    String pwd = JOptionPane.showInputDialog(this,
        "Enter the database password for user "+uid+": ",
        "Database Password",
        JOptionPane.QUESTION_MESSAGE);
    // A cancelled dialog returns null, and an empty entry is treated the same way.
    if (pwd != null && !"".equals(pwd)) {
      return sendCommand(cmd+pwd);
    } else {
      return "Command cancelled";
    }
  }

  private String sendCommand(String cmdText) {
    String reply = null;
    if (activeCon == null) {
      return "You must connect to a host before sending commands...";
    }
    try {
      Response resp = activeCon.ggsciCmd(cmdText);
      // The console shows the reply on success and the error text on failure, so either way the
      // caller gets a string.
      if (resp.getStatus() == Response.CMD_STATUS_SUCCESS) { 
        reply = resp.getReply();
      } else {
        reply = resp.getError();
      }
    } catch (Exception any) {
      reply = any.toString();
    }
    return reply;
  }
  
  private void compileRegex() {
    if (editParams == null)
      try {
        // Both the verb and "params" are required; the name must be word characters, and any
        // trailing text is allowed and ignored.
        editParams = Pattern.compile("\\s*(edit|tedit)\\s++params\\s++(\\w++).*", Pattern.CASE_INSENSITIVE);
      } catch (PatternSyntaxException px) { }
    if (dbLogin1 == null)
      try {
        // Commas between the parts are optional, and text after the user id is ignored.
        dbLogin1 = Pattern.compile("\\s*dblogin\\s*,?+\\s*sourcedb\\s*(\\w++)\\s*,?+\\s*userid\\s++(\\w++).*", Pattern.CASE_INSENSITIVE);
      } catch (PatternSyntaxException px) { }
      if (dbLogin2 == null)
      try {
        dbLogin2 = Pattern.compile("\\s*dblogin\\s*,?+\\s*userid\\s++(\\w++).*", Pattern.CASE_INSENSITIVE);
      } catch (PatternSyntaxException px) { }
      if (connect == null)
      try {
        // Unlike the other patterns there is no trailing ".*", so any text after the port stops a
        // match and the line is sent as an ordinary command.
        connect = Pattern.compile("\\s*connect\\s++([a-z[\\.[0-9]]]++):(\\d++)", Pattern.CASE_INSENSITIVE);
      } catch (PatternSyntaxException px) { }
  }

  private String switchConnection(String host, String port) {
    try {
      String hostport = host+":"+port;
      Connection con = (Connection)connections.get(hostport);
      if (con == null) {
        //Make a new connection
        this.host = host;
        // The port is digits only, so parsing fails only on overflow; the host and port fields are
        // updated before the Connection is built, so a failure here leaves them changed while
        // activeCon stays as it was.
        this.port = Integer.parseInt(port);
        con = new Connection(this.host, this.port);
        connections.put(hostport, con);
        activeCon = con;
      } else {
        //Switch for use
        activeCon = con;
      }
      // This notice starts with blank lines so it stands apart from the earlier console text.
      StringBuffer notice = new StringBuffer("\n\nJava GGSCI connected to "); 
      notice.append(host);
      notice.append(":");
      notice.append(port);
      notice.append("\n\nCopyright \u00c2\u00a9 2003, 2009, Example Software and/or its affiliates.\n All rights reserved.");
      return notice.toString();
    }catch (Exception any) {
      return any.toString();
    }
  }
  
}
