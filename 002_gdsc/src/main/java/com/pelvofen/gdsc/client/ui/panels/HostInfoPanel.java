/*
 * A Swing form that shows and edits one host: its address and manager port, display name,
 * operating system, database and version, default database credentials, and owner and observe
 * access. setHostInfo and setACL copy model objects into the widgets, and reset clears both.
 * getHostInfo and getACL check the widgets and build new model objects from them, and getACL runs
 * getHostInfo first. The constructor lays out the form, makes the address and port read-only, and
 * adds input checks to the address and version fields. The three combo lists are filled from
 * outside through the setXList methods, which keep the current selection.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.controls.NumberEditControl;
import com.pelvofen.gdsc.client.ui.dialogs.CheckManagerConnection;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.security.GDSCACL;
import com.pelvofen.gdsc.common.security.GDSCACLEntry;
import com.pelvofen.gdsc.common.security.GDSCManagerPermission;
import com.pelvofen.gdsc.common.security.GDSCPermission;
import com.pelvofen.gdsc.common.security.GDSCPrincipal;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

public class HostInfoPanel extends JPanel {
    public static final String REGEX =
		"([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])" + "(\\.([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])){3}";
    static Logger log = Logger.getLogger(HostInfoPanel.class);
    /**
     * Backing lists for the platform, database and owner combos. jbInit attaches them to the
     * combos at its end, and the setXList methods refill them.
     */
    DefaultComboBoxModel platformModel = new DefaultComboBoxModel();
    DefaultComboBoxModel dbModel = new DefaultComboBoxModel();
    DefaultComboBoxModel ownerModel = new DefaultComboBoxModel();

    /**
     * returns true if they put a valid IPAddress in the FQDN field.
     */
    public boolean isHostIPAddr() {
        // The flag starts false and is only assigned inside an FQDN input verifier, which sets it
        // true when the trimmed text matches REGEX.
        return hostIsIPAddr;
    }

    public HostInfoPanel() {
        try {
            // Widgets must be laid out first, so the verifiers and document below attach to
            // components that are already in the panel. Any exception is printed and swallowed, so
            // a failure can leave the panel only partly set up.
            jbInit();
            // Starts with the address and port locked. setHostInfo(hostInfo, false) is what
            // unlocks them for a new host.
            setAdminMode(false);
            FQDN.setInputVerifier(new InputVerifier() {
				@Override
				public boolean verify(JComponent input) {
					if (input == FQDN) {
						hostIsIPAddr = false;
						String text = FQDN.getText().trim();
			
						if (text.matches(REGEX)) {
							hostIsIPAddr = true;
						}
					}
					return true;
			     }
			});
            
            // setInputVerifier keeps only one verifier per component, so this underscore check is
            // the one FQDN ends up with.
            FQDN.setInputVerifier(new InputVerifier() {
				@Override
				public boolean verify(JComponent input) {
					if (input == FQDN) {						
						String text = FQDN.getText().trim();						
						if(text.indexOf("_") != -1)
						{
							JOptionPane.showMessageDialog(FQDN.getParent(),"Cannot have an underscore character in the FQDN field, Please enter the IP address of your host.");
							// Returning false from an InputVerifier stops focus from leaving the
							// field, so the user stays in FQDN until the underscore is removed.
							return false;
						}
					}
					return true;
			
			     }
			});
            portField.setHorizontalAlignment(JTextField.LEFT);

            version.setInputVerifier(new InputVerifier() {
				@Override
				public boolean verify(JComponent input) {
					if (input == version) {
						String text = version.getText().trim();
						/*
						 * return true for 0 len string, else is it a version?
						 * return false if it is not a version
						 */
						if (text.length() == 0) {
							// An empty version passes here. The required-field check is left to
							// getHostInfo, which reports "- GGS Version".
							return true;
						}

						boolean out = text.matches(REGEX);
						/*
						 * put up a bad beep if we return false.
						 */
						if (!out) {
							log.debug("Invalid Version Number: " + text + " But due to a bug in jdk 1.4 you can't do any UI stuff here... so beep!");
							Toolkit.getDefaultToolkit().beep();
						}

						// A false result keeps focus in the version field, with only a beep as
						// feedback, because no dialog is opened from this check.
						return out;
					} else {
					   return true;
					}
			     }	    
			});

            // Replaces the field's document, so every insertion is filtered, including setText
            // calls from setHostInfo. A stored version is only shown if it passes the same rules.
            version.setDocument(new PlainDocument() {
				@Override
				public void insertString(int offset, String str, AttributeSet attr)
						throws BadLocationException {
					log.debug("Looking to insert: " + str);

					// A lone dot is always accepted, so users can type the separators between
					// numbers one character at a time.
					if (".".equals(str)) {
						log.debug("a dot is ok: " + str);

						super.insertString(offset, str, attr);
						return;
					}

					/* if they insert a whole thing then parse it as a version */
					if (str.length() > 1) {
						if (str.matches(REGEX)) {
							log.debug("Paste of a whole version is ok "
											+ "(according to regex):" + str);
							super.insertString(offset, str, attr);
							return;
						}
					}

					/* try to parse the single char */
					try {
						// Anything parseLong accepts is inserted. This covers single digits and
						// also digit runs such as "123". Letters throw, so typing "a" inserts
						// nothing.
						Long.parseLong(str);
						log.debug("parsed a number... so that's ok: " + str);
						super.insertString(offset, str, attr);
						return;
					} catch (Exception e) {
						log.info("Filtered out a non-digit  in the version " + "field document: " + str);
					}

					// Returning without calling super drops the text, and the field stays as it
					// was.
					log.debug("Str isn't ok so ignoring: " + str);

				}
			});

         }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    JLabel jLabel1 = new JLabel();
    JTextField FQDN = new JTextField();
    JTextField portField = new NumberEditControl();
    JTextField commonName = new JTextField();
    JLabel jLabel2 = new JLabel();
    JLabel jLabel3 = new JLabel();
    JLabel jLabel4 = new JLabel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JTextField dsn = new JTextField();
    JTextField username = new JTextField();
    JLabel jLabel7 = new JLabel();
    JLabel jLabel8 = new JLabel();
    JPasswordField password = new JPasswordField();
    JLabel jLabel9 = new JLabel();
    JLabel jLabel10 = new JLabel();
    JLabel jLabel11 = new JLabel();
    JLabel jLabel12 = new JLabel();
    JTextField version = new JTextField();
    JComboBox platformCB = new JComboBox();
    JComboBox dbCB = new JComboBox();
    JLabel jLabel13 = new JLabel();
    JLabel jLabel14 = new JLabel();
    JComboBox ownerCB = new JComboBox();
    JLabel jLabel15 = new JLabel();
    JCheckBox otherList = new JCheckBox();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Read by isHostIPAddr. It stays false unless the FQDN verifier sets it.
     */
    boolean hostIsIPAddr = false;
    JButton checkConnection = new JButton();
    JLabel passwordConf = new JLabel();
    JPasswordField passwordConfText = new JPasswordField();

    /**
     * Lays out a grid in which labels sit in column 0 and inputs in column 3, rows 0 to 16.
     * Section headers span two columns at rows 0, 5, 9 and 14, and the Check Connection button
     * sits alone at row 3. Adding a row means shifting the gridy of every later component.
     */
    void jbInit() throws Exception {
        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("Fully Qualified Domain Name");
        this.setLayout(gridBagLayout1);
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Manager Port");
        jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel3.setText("Data Source Name");
        jLabel4.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        jLabel4.setText("Host Identity");
        jLabel5.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        jLabel5.setText("Default DB Credentials");
        jLabel6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel6.setText("DSN");
        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText("Username");
        jLabel8.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel8.setText("Password");
        passwordConf.setText("Confirm Password");
        passwordConf.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel9.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        jLabel9.setText("GoldenGate Info");
        jLabel10.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel10.setText("Host Operating Sytem");
        jLabel11.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel11.setText("Database");
        jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel12.setText("GoldenGate Version");
        jLabel13.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        jLabel13.setText("Access Control");
        jLabel14.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel14.setText("Owner");
        jLabel15.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel15.setText("Host is Observable");
        FQDN.setText("");
        FQDN.setToolTipText(GUIService.getLocalizedString("HOSTINFO_FQDN_TOOLTIP"));
        portField.setText("");
        commonName.setText("");
        commonName.setToolTipText(GUIService.getLocalizedString("HOSTINFO_COMMONNAME_TOOLTIP"));
        version.setText("");
        version.setToolTipText(GUIService.getLocalizedString("HOSTINFO_VERSION_TOOLTIP"));
        dsn.setText("");
        username.setText("");
        password.setText("");
        ownerCB.setFont(new java.awt.Font("Lucida Grande", 0, 14));
        // The owner combo is editable, so getACL can receive a typed owner name that is not in
        // ownerModel.
        ownerCB.setEditable(true);
        platformCB.setEditable(false);
        checkConnection.setText("Check Connection");
        checkConnection.setToolTipText(GUIService.
									   getLocalizedString("HOSTINFO_CHECKCONNECTION_TOOLTIP"));
        checkConnection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkConnection_actionPerformed(e);
            }
        });

        this.add(ownerCB,
				 new GridBagConstraints(3, 15, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5),
										58, 0));
        this.add(jLabel1,
				 new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 0),
										0, 0));
        this.add(jLabel5,
				 new GridBagConstraints(0, 9, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(7, 17, 3, 0),
										0, 0));
        this.add(jLabel9,
				 new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(7, 17, 3, 0),
										0, 0));
        this.add(platformCB,
				 new GridBagConstraints(3, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5),
										54, 0));
        this.add(portField,
				 new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 5),
										70, 0));
        this.add(FQDN,
				 new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5),
										131, 0));
        this.add(commonName,
				 new GridBagConstraints(3, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5),
										70, 0));
        this.add(username,
				 new GridBagConstraints(3, 11, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5),
										70, 0));
        this.add(dsn,
				 new GridBagConstraints(3, 10, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5),
										70, 0));
        this.add(password,
				 new GridBagConstraints(3, 12, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5),
										70, 0));
        this.add(passwordConfText,
				 new GridBagConstraints(3, 13, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5),
										70, 0));
        this.add(version,
				 new GridBagConstraints(3, 8, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5),
										70, 0));
        this.add(dbCB,
				 new GridBagConstraints(3, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5),
										52, 0));
        this.add(jLabel10,
				 new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0),
										0, 0));
        this.add(jLabel3,
				 new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0),
										0, 0));
        this.add(jLabel6,
				 new GridBagConstraints(0, 10, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 26, 3, 0),
										0, 0));
        this.add(jLabel7,
				 new GridBagConstraints(0, 11, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0),
										0, 0));
        this.add(jLabel8,
				 new GridBagConstraints(0, 12, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0),
										0, 0));
        this.add(passwordConf,
				 new GridBagConstraints(0, 13, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0),
										0, 0));
        this.add(jLabel13,
				 new GridBagConstraints(0, 14, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(7, 17, 3, 10),
										0, 0));
        this.add(jLabel14,
				 new GridBagConstraints(0, 15, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 13, 3, 0),
										0, 0));
        this.add(jLabel15,
				 new GridBagConstraints(0, 16, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 0),
										0, 0));
        this.add(otherList,
				 new GridBagConstraints(3, 16, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
										GridBagConstraints.HORIZONTAL, new Insets(3, 5, 3, 5),
										0, 0));
        this.add(jLabel4,
				 new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(7, 17, 3, 23),
										0, 0));
        this.add(jLabel2,
				 new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 28, 3, 0),
										0, 0));
        this.add(jLabel11,
				 new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0),
										0, 0));
        this.add(jLabel12,
				 new GridBagConstraints(0, 8, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
										GridBagConstraints.HORIZONTAL, new Insets(3, 42, 3, 0),
										0, 0));
        this.add(checkConnection,
				 new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
										GridBagConstraints.NONE, new Insets(3, 0, 3, 0),
										0, 0));
        // The models are attached last. Until then each combo uses its own default model.
        dbCB.setModel(dbModel);
        platformCB.setModel(platformModel);
        ownerCB.setModel(ownerModel);
    }

    /**
     * When false, the address and port can neither be edited nor focused, which keeps an existing
     * host's identity fixed. setHostInfo(hostInfo, hostExsists) enables them only when the host
     * does not exist yet.
     */
    public void setAdminMode(boolean mode) {
        FQDN.setEditable(mode);
        FQDN.setFocusable(mode);
        portField.setEditable(mode);
        portField.setFocusable(mode);
    }

    /**
     * sets the platform list, keeping the current selection.
     *
     * @param l List of platform Strings
     */
    public void setPlatformList(Collection l) {
		// DefaultComboBoxModel clears its selection in removeAllElements and auto-selects the
		// first element added when nothing is selected. So with no prior selection the first
		// platform ends up selected, and otherwise the old item is restored even if it is missing
		// from the new list.
		Object sel = platformModel.getSelectedItem();

		platformModel.removeAllElements();

		for (Iterator it = l.iterator(); it.hasNext(); ) {
			platformModel.addElement(it.next());
		}

		if (sel != null) {
		   platformModel.setSelectedItem(sel);
		}
    }

    /**
     * sets the owner list, keeping the current selection.
     *
     * @param l List of Owner Strings
     */
    public void setOwnerList(Collection l) {
        // Same keep-selection refill as setPlatformList. Because the owner combo is editable, a
        // restored owner that is not in the new list still shows as typed text.
        Object sel = ownerModel.getSelectedItem();

        ownerModel.removeAllElements();

        for (Iterator it = l.iterator(); it.hasNext(); ) {
			ownerModel.addElement(it.next());
        }

        if (sel != null) {
           ownerModel.setSelectedItem(sel);
        }
    }

    /**
     * sets the database list, keeping the current selection.
     *
     * @param l String of database codes
     */
    public void setDBList(Collection l) {
        // Same keep-selection refill as setPlatformList, applied to the database codes.
        Object sel = dbModel.getSelectedItem();

        dbModel.removeAllElements();

        for (Iterator it = l.iterator(); it.hasNext(); ) {
			dbModel.addElement(it.next());
        }

        if (sel != null) {
           dbModel.setSelectedItem(sel);
        }
    }

    public void setHostInfo(GDSCHostInfo hostInfo, boolean hostExsists) {
        setHostInfo(hostInfo);
        // A host that already exists gets locked address and port fields, and a new host gets
        // editable ones.
        setAdminMode(!hostExsists);
    }

    public void reset() {
        // Clears every field, deselects platform, database and owner, and unchecks the observable
        // box. The setXList lists themselves stay filled.
        setHostInfo(null);
        setACL(null);
    }

    public void setHostInfo(GDSCHostInfo hostInfo) {
        // With null, all text fields are emptied and the platform and database combos are
        // deselected. The owner combo and checkbox are left alone, because setACL handles those.
        if (hostInfo == null) {
		    FQDN.setText("");
		    portField.setText("");
		    commonName.setText("");
		    dsn.setText("");
		    username.setText("");
		    password.setText("");
		    passwordConfText.setText("");
		    platformCB.setSelectedItem(null);
		    dbCB.setSelectedItem(null);
		    version.setText("");

		    return;
        }

        FQDN.setText(hostInfo.getFqdn());
        // The port is an int on the model side, so it is shown in decimal. A port of 0 shows as
        // "0", not as an empty field.
        portField.setText(Integer.toString(hostInfo.getPort()));
        commonName.setText(hostInfo.getCommonName());
        dsn.setText(hostInfo.getDefaultDSN());
        username.setText(hostInfo.getDefaultUserid());
        password.setText(hostInfo.getDefaultPassword());
        // Both password fields get the same text, so a loaded host passes getHostInfo's confirm
        // check unless the user edits one of them.
        passwordConfText.setText(hostInfo.getDefaultPassword());
        platformCB.setSelectedItem(hostInfo.getPlatformCode());
        dbCB.setSelectedItem(hostInfo.getDbCode());
        version.setText(hostInfo.getGgsVersion());
    }

    public void setACL(GDSCACL acl) {
        // An ACL with no owner is treated like no ACL: the owner is cleared and the observable box
        // is unchecked.
        if (acl == null || acl.getOwner() == null) {
		    ownerCB.setSelectedItem(null);
            otherList.setSelected(false);

            return;
        }

        ownerCB.setSelectedItem(acl.getOwner().getName());

        // The lookup key is a principal built from an empty name, the same key getACL uses for its
        // entry. This lets the checkbox round-trip through getACL and setACL.
        GDSCACLEntry entry = acl.getEntry(new GDSCPrincipal(""));

        // With no such entry the checkbox keeps its previous state instead of being reset.
        if (entry == null) {
		    return;
        }

        for (Iterator it = entry.getPermissions(); it.hasNext(); ) {
            GDSCPermission perm = (GDSCPermission)it.next();

            if (perm instanceof GDSCManagerPermission) {
                switch(perm.getType()) {
                // Only manager permissions of type 1 are read. This is the same type getACL
                // writes, and the checkbox follows whether that permission is granted or denied in
                // the entry.
                case 1:
                    otherList.setSelected(entry.isPermissionPositive(perm));
                    break;
                }
            }
        }
    }

    public GDSCHostInfo getHostInfo() throws GDSCException {
        if (!FQDN.getText().equals("")) {
			if (portField.getText().equals("")) {}
        }

        // Stays 0 if parsing fails, but a failed parse also adds a problem line, so the exception
        // below means 0 is never used.
        int portvalue = 0;
        StringBuffer problem = new StringBuffer();

        if (FQDN.getText().trim().length() == 0) {
		    problem.append("- Fully Qualified Domain Name\n");
        }

        // An empty port adds two lines, "- Port" and the invalid-number line, because parseInt("")
        // throws as well.
        if (portField.getText().trim().length() == 0) {
		    problem.append("- Port\n");
        }

        try {
		    portvalue = Integer.parseInt(portField.getText().trim());
        } catch (Exception e) {
		    problem.append("- Port must be a valid port number\n");
        }

        if (commonName.getText().trim().length() == 0) {
		    problem.append("- Common Name\n");
        }

        if (version.getText().trim().length() == 0) {
		    problem.append("- GGS Version\n");
        }

        if ((platformCB.getSelectedItem() == null) ||
			((String)platformCB.getSelectedItem()).trim().length() == 0) {
		    problem.append("- Operating System\n");
        }

        if ((dbCB.getSelectedItem() == null) ||
			((String)dbCB.getSelectedItem()).trim().length() == 0) {
		    problem.append("- Database\n");
        }

        // The password check runs before the required-field report and raises its own exception. A
        // mismatch is reported even when other required fields are empty.
        if (!Arrays.equals(password.getPassword(), passwordConfText.getPassword())) {
			throw new GDSCException("The passwords specified are not the same.");
        }

        // All missing fields are reported together in one message rather than one at a time.
        if (problem.length() > 0) {
			throw new GDSCException("The following are required fields: \n\n" +
									problem.toString());
        }

        GDSCHostInfo hi = new GDSCHostInfo(FQDN.getText().trim(), portvalue);
        hi.setCommonName(commonName.getText().trim());
        hi.setDefaultDSN(dsn.getText().trim());
        hi.setDefaultUserid(username.getText().trim());

        // The comparison above uses the untrimmed characters, while the stored password is
        // trimmed. "abc " in both fields passes and is saved as "abc".
        String pass = new String(password.getPassword());

        hi.setDefaultPassword(pass.trim());
        hi.setPlatformCode((String)platformCB.getSelectedItem());
        hi.setDbCode((String)dbCB.getSelectedItem());
        hi.setGgsVersion(version.getText().trim());

        return hi;
    }

    public GDSCACL getACL() throws GDSCException {
        // Runs the full host validation first, so its exceptions reach the caller before the owner
        // check. Its trimmed FQDN and parsed port are also needed for the manager URI.
        GDSCHostInfo hi = getHostInfo();

        // Without an owner there is no ACL to build, so null is returned even though the host
        // fields passed validation.
        if ((ownerCB.getSelectedItem() == null) || ("".equals(ownerCB.getSelectedItem()))) {
		    log.info("No owership information set.  Returning null");

		    return null;
        }

        // observe permission for everyone else, granted or denied by the checkbox
        GDSCManagerPermission observePermission = new GDSCManagerPermission(1);
        GDSCACLEntry entry = new GDSCACLEntry(new GDSCPrincipal(""));
        // The permission's granted or denied state is taken straight from the observable checkbox.
        // This is the entry that setACL reads back.
        entry.addPermission(observePermission, otherList.isSelected());

        GDSCURI man = GDSCURI.getManagerURI(hi.getFqdn(), hi.getPort());
        GDSCACL out = new GDSCACL(man, new GDSCPrincipal((String)ownerCB.getSelectedItem()));
        out.putEntry(entry);

        return out;
    }

    void checkConnection_actionPerformed(ActionEvent e) {
        try {
            // A blank or non-numeric port throws NumberFormatException, which the catch below
            // ignores, so the button does nothing and shows no message. The FQDN is not checked
            // here, so an empty address is passed on to the dialog.
            int portvalue = Integer.parseInt(portField.getText().trim());
            GDSCHostInfo hi = new GDSCHostInfo(FQDN.getText().trim(), portvalue);
            CheckManagerConnection checkDialog = new CheckManagerConnection(hi);
            checkDialog.setVisible(true);
        } catch(java.lang.NumberFormatException ex) {
        }
    }
}
