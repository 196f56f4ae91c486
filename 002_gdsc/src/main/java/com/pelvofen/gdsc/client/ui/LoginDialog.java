/*
 * Modal login dialog that shows a LoginInfo's user id and server list, with the password always
 * blanked. Login validates the fields, copies them back into the same LoginInfo and hides with
 * status "login"; Cancel hides with status "cancel". The constructor runs jbInit to build the
 * widgets, localizeDialog to replace the label texts, pack, then myInit to size and center, and
 * finally setLoginInfo fills the fields. After the modal dialog returns, a caller reads isDoLogin
 * or getStatus and then getLoginInfo.
 */
package com.pelvofen.gdsc.client.ui;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.pelvofen.gdsc.common.util.LoginInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class LoginDialog extends JDialog {
  
  private static final long serialVersionUID = 7497465896624468575L;
  
  /**
   * Logo indexes for setLogoDisplay, which checks only for 0; any other value shows image2.
   */
  public static int DIRECTOR_LOGO = 0;
  public static int GOLDENGATE_LOGO = 1;
  
  LoginInfo loginInfo;
  transient Logger log = Logger.getLogger(LoginDialog.class);
  
  /**
   * Stays null until a button is pressed, so closing the window any other way leaves it null and
   * isDoLogin false.
   */
  String status = null;
  public static String STATUS_CANCEL = "cancel";
  public static String STATUS_LOGIN = "login";
  
  JPanel rootPanel = new JPanel();

  JPanel loginPanel = new JPanel();
  JPanel buttonPanel = new JPanel();
  JLabel serverLabel = new JLabel();
  JComboBox serverComboBox = new JComboBox();
  JLabel userLabel = new JLabel();
  JTextField useridField = new JTextField();
  JLabel pwdLabel = new JLabel();
  JPasswordField passwordField = new JPasswordField();
  
  VerticalFlowLayout verticalFlowLayout4 = new VerticalFlowLayout();
  JButton loginButton = new JButton();
  JButton cancelButton = new JButton();
  TitledBorder titledBorder1;
  Border border1;
  ImageIcon image1;
  ImageIcon image2;
  BorderLayout borderLayout1 = new BorderLayout();
  
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  Border border2;
  Border border3;
  JLabel jLabel1 = new JLabel();
  Border border4;
  JPanel logoPanel = new JPanel();
  Border border5;
  
  
  /** Constructor for the LoginDialog object */
  private LoginDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    try {
      jbInit();
      localizeDialog();
      pack();
      
      // Initialize the dialog
      myInit();
      
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  private LoginDialog() {
    this(null, "", false);
  }
  
  /**
   * Always modal; setLoginInfo runs after the widgets are built, so it overwrites the placeholder
   * field texts set in jbInit.
   */
  public LoginDialog(Frame frame, String title, LoginInfo info) {
    this(frame, title, true);
    setLoginInfo(info);
  }

  /** Handles other dialog startup options */
  public void myInit() {
    // Fixed size, then centered on the owner, e.g. an owner at (0,0) sized 1024x768 puts the
    // 420x300 dialog at (302, 234).
    setSize(420, 300);
    
    //Center the dialog on its parent
    Rectangle parent = getParent().getBounds();
    this.setLocation(
        (int) parent.getX()+ (int) (parent.getWidth() - this.getWidth())/2 ,
        (int) parent.getY() + (int) (parent.getHeight() - this.getHeight())/2 
    );
  }    

  /** Sets the logo
   0 - Director
   1 - Goldengate
   */
  public void setLogoDisplay(int logoIndex) {
    if (logoIndex == 0) {
      jLabel1.setIcon(image1);
    } else {
      jLabel1.setIcon(image2);
    }
  }
  
  /**
   * Expects a non-null info. The combo is emptied and refilled from the info's servers, and the
   * selection is set by name only when that list is not empty.
   */
  public void setLoginInfo(LoginInfo info) {
    loginInfo = info;
    System.err.println("seting login info : "+info);
    serverComboBox.removeAllItems();
    useridField.setText(info.getUserid());
    passwordField.setText("");
    if (info.getServers().size() != 0) {
      Iterator it = info.getServers().iterator();
      while (it.hasNext()) {
        String s = (String) it.next();
        serverComboBox.addItem(s);
      }
      serverComboBox.getModel().setSelectedItem(info.getChoosenServerName());
    }  
  }
  
  /**
   * Writes into the same LoginInfo object the dialog was given. The server list is rebuilt in
   * combo order and the choice is stored as an index, which is -1 if nothing is selected.
   */
  public void updateInfo() {
    loginInfo.setUserid(useridField.getText());
    loginInfo.setPasswordClear(new String(passwordField.getPassword()));
    loginInfo.clearServers();
    for (int i=0; i < serverComboBox.getItemCount(); i++) {
      loginInfo.addServer( (String) serverComboBox.getItemAt(i));
    }
    loginInfo.setChoosenServer(serverComboBox.getSelectedIndex());
  }

  public LoginInfo getLoginInfo () {
    return loginInfo;
  }
  
  /** Builds the dialog's components and layout */
  void jbInit() throws Exception {
    // Both logos are loaded from the classpath root; image2 is shown by default.
    image1 = new ImageIcon(LoginDialog.class.getResource("/ggdirector.jpg"));
    image2 = new ImageIcon(LoginDialog.class.getResource("/gglogo2.gif"));
    border1 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(178, 178, 178)),BorderFactory.createEmptyBorder(5,5,5,5));
    
    border2 = BorderFactory.createEmptyBorder(10,10,0,10);
    
    border3 = BorderFactory.createLineBorder(Color.lightGray,1);
    border4 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,SystemColor.controlHighlight,Color.white,SystemColor.controlShadow,Color.white);
    
    border5 = BorderFactory.createEmptyBorder(10,10,0,10);
    rootPanel.setLayout(borderLayout1);
    useridField.setMinimumSize(new Dimension(138, 22));
    useridField.setPreferredSize(new Dimension(138, 22));
    // Placeholder texts; setLoginInfo replaces the user id and blanks the password.
    useridField.setText("jTextField1");
    
    passwordField.setMinimumSize(new Dimension(138, 22));
    passwordField.setPreferredSize(new Dimension(138, 22));
    passwordField.setText("jPasswordField1");
    
    loginButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        loginButton_actionPerformed(e);
      }
    });
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelButton_actionPerformed(e);
      }
    });
    
    setResizable(false);
    // Editable, so the user can type a server not in the list; the action handler below then adds
    // it.
    serverComboBox.setEditable(true);
    serverComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        serverComboBox_actionPerformed(e);
      }
    });
    
    loginPanel.setLayout(gridBagLayout1);
    rootPanel.setPreferredSize(new Dimension(350, 200));
    jLabel1.setBorder(border4);
    jLabel1.setIcon(image2);
    jLabel1.setText("");
    userLabel.setText("User Name:");
    pwdLabel.setToolTipText("");
    pwdLabel.setText("Password:");
    serverLabel.setText("Server:");
    logoPanel.setBorder(border5);
    getContentPane().add(rootPanel);
    
    // Grid rows 1 to 3 pair a label in column 0 with its field in column 1; the extra bottom inset
    // under the server label leaves space above the buttons.
    loginPanel.add(userLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 0, 5, 10), 0, 0));
    loginPanel.add(useridField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    loginPanel.add(pwdLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 0, 5, 10), 0, 0));
    loginPanel.add(passwordField, new GridBagConstraints(1, 2, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    loginPanel.add(serverLabel, new GridBagConstraints(0, 3, 1, 1, 0.0,
        0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 0, 30, 10), 0, 0));
    loginPanel.add(serverComboBox, new GridBagConstraints(1, 3, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(0, 0, 0, 0), 0, 0));
    rootPanel.add(loginPanel, BorderLayout.CENTER);
    buttonPanel.add(loginButton, null);
    buttonPanel.add(cancelButton, null);
    rootPanel.add(logoPanel, BorderLayout.NORTH);
    logoPanel.add(jLabel1, null);
    rootPanel.add(buttonPanel, BorderLayout.SOUTH);
    // Pressing Enter anywhere in the dialog triggers Login.
    getRootPane().setDefaultButton(loginButton);
  }
  
  
  /**
   * Runs after jbInit, so the localized strings replace the English label and button texts set
   * there.
   */
  void localizeDialog() {
	  GUIService.getService();
	  serverLabel.setText(GUIService.getLocalizedString("LOGIN_SERVER_LABEL"));
	  userLabel.setText(GUIService.getLocalizedString("LOGIN_USER_LABEL"));
	  pwdLabel.setText(GUIService.getLocalizedString("LOGIN_PWD_LABEL"));
	  loginButton.setText(GUIService.getLocalizedString("LOGIN_BUTTON"));
	  cancelButton.setText(GUIService.getLocalizedString("CANCEL_BUTTON"));
  }
  
  /** Cancel button handler */
  void cancelButton_actionPerformed(ActionEvent e) {
    status = STATUS_CANCEL;
    // Hiding ends the modal show, so control returns to the caller, which then reads the status.
    hide();
  }
  
  boolean checkContents() {
    // Gathers every missing field into one message instead of stopping at the first; text is
    // trimmed, so whitespace alone counts as empty.
    StringBuffer message = new StringBuffer();

    String str = useridField.getText();
    if (str == null || str.trim().length() == 0) {
      message.append("\tUser Name - You must enter a user name.\n");
    }
    
    str = new String(passwordField.getPassword());
    if (str == null || str.trim().length() == 0) {
      message.append("\tPassword - You must enter a password.\n");
    }

    str = (String) serverComboBox.getSelectedItem();
    if (str == null || str.trim().length() == 0) {
      message.append("\tServer - You must enter or select a server name.\n");
    }

    if (message.length() > 0) {
      JOptionPane.showMessageDialog(this,"There are required fields:\n\n"+message.toString());
      return false;
    }
    return true;
  } 
  
  /** Login button handler */
  void loginButton_actionPerformed(ActionEvent e) {
    // Invalid input keeps the dialog open with status unchanged, and LoginInfo is not touched.
    if (!checkContents()) { 
      return;
    }
    updateInfo();
    status = STATUS_LOGIN;
    hide();
  }
  
  public String getStatus() {
    return status;
  }
  
  public boolean isDoLogin() {
    // Constant on the left, so a null status yields false instead of throwing.
    return STATUS_LOGIN.equals(status);
  }
  
  /** Handler for server combo box */
  void serverComboBox_actionPerformed(ActionEvent e) {
    // A typed name not in the list gives index -1 and is appended; after that getSelectedIndex
    // finds it, so updateInfo stores a valid index.
    if (serverComboBox.getSelectedIndex() < 0 ) {
      serverComboBox.addItem ((String) serverComboBox.getSelectedItem());
    }
  }
  
  
}
