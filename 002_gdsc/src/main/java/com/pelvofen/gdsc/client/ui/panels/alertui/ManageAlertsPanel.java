/*
 * A Swing panel for creating, editing and deleting the logged-in user's alerts. The top combo
 * lists the user's alert names from the server's alert manager. Picking a name loads that alert
 * into myAlert, and setFields copies it into the form; doSave copies the form back and adds or
 * updates the alert on the server. The shared flag isNew tells save and delete whether myAlert
 * exists on the server yet. Login enables and fills the panel and registers for host update
 * messages, which rebuild the data source list; logout or a failed login clears and disables it.
 */
package com.pelvofen.gdsc.client.ui.panels.alertui;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.pelvofen.gdsc.client.api.GDSCAlertMan;
import com.pelvofen.gdsc.client.api.GDSCMessageMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.controls.LagEditControl;
import com.pelvofen.gdsc.client.ui.util.GDSCSwingUtils;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.messaging.GDSCMessagingController;
import com.pelvofen.gdsc.common.messaging.GDSCMessagingListener;
import com.pelvofen.gdsc.common.messaging.model.GDSCHostUpdateMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCMessage;
import com.pelvofen.gdsc.common.model.GDSCAlert;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.jms.Message;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class ManageAlertsPanel extends JPanel implements LoginListener, GDSCMessagingListener, GDSCMessagingController {
	
	/**
	 * The type combo holds these strings as items, and doSave and setFields map them to alert type
	 * 0 (event text) and 1 (checkpoint lag).
	 */
	public static String ALERT_TYPE_EVENT = "Event Text";
	public static String ALERT_TYPE_LAG = "Checkpoint Lag";
	
	static Logger log = Logger.getLogger(ManageAlertsPanel.class);
	
	/**
	 * The first entry of the alert list, always at index 0. Selecting it starts a blank alert
	 * instead of loading one from the server.
	 */
	private static String NEW_ALERT_ITEM = "-- Add New Alert --";
	/**
	 * The first entry of the data source list, stored on the alert as the common name "*".
	 */
	private static String ALL_HOSTS_ITEM = "-- All --";
	
	private static String ALL_EVENTS="All Events";
	private static String WARN_EVENTS="Warnings Only";
	private static String ERRWARN_EVENTS="Errors and Warnings";
	private static String ERROR_EVENTS="Errors Only";
	
	
	/**
	 * Handler class name set on every new alert and shown by the handler panel when the panel is
	 * initialised.
	 */
	public static String EMAIL_ALERT_HANDLER = "com.pelvofen.gdsc.server.alerts.EmailAlertHandler";
	

	
	
	
	BorderLayout borderLayout1 = new BorderLayout();
	Border border1;
	TitledBorder titledBorder1;
	Border border2;
	Border border3;
	JPanel mainPanel = new JPanel();
	JPanel alertInfoPanel = new JPanel();
	AlertHandlerPanel handlerPanel = new AlertHandlerPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel nameLabel = new JLabel();
	JTextField nameText = new JTextField();
	JLabel typeLabel = new JLabel();
	JLabel mgrNameLabel = new JLabel();
	JComboBox typeCombo = new JComboBox();
	JComboBox datasrcCombo = new JComboBox();
	JLabel procLabel = new JLabel();
	JTextField procNameText = new JTextField();
	Border border4;
	JLabel lagLabel = new JLabel();
	JLabel evttypeLabel = new JLabel();
	JLabel evttextLabel = new JLabel();
	JComboBox eventTypeCombo = new JComboBox();
	JTextField eventTextText = new JTextField();
	LagEditControl lagText = new LagEditControl();
	JPanel buttonPanel = new JPanel();
	JButton saveButton = new JButton();
	JButton deleteButton = new JButton();
	JPanel selectPanel = new JPanel();
	JLabel selectLabel = new JLabel();
	JComboBox selectCombo = new JComboBox();
	FlowLayout flowLayout1 = new FlowLayout();
	PaneLayout paneLayout1 = new PaneLayout();
	JScrollPane alertScroll = new JScrollPane();
	Border border5;
	TitledBorder titledBorder2;
	
	/**
	 * The alert currently shown in the form. It is replaced on each selection, and save writes the
	 * form into it.
	 */
	GDSCAlert myAlert = null;
	/**
	 * True while myAlert is not yet stored on the server. It decides between add and update on
	 * save, and whether the name field can be edited.
	 */
	boolean isNew = true;
	JLabel wclabel = new JLabel();
	JButton helpButton = new JButton();

	/**
	 * The panel is built and then disabled with empty lists, so nothing can be edited until
	 * loginSucceded calls initPanel.
	 */
	public ManageAlertsPanel() {
		try {
			jbInit();
			disconnectPanel();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	
	/**
	 * Runs after login. It resets the lag field, loads the user's alerts and the host list, and
	 * fills the event type choices in a fixed order. It then resets the handler panel to the email
	 * handler with no arguments and enables every child component.
	 */
	public void initPanel() {
		
		lagText.setStringValue("00:00:00");
		
		loadAlertsForUser(null);
		loadAllHosts();
		
		eventTypeCombo.removeAllItems();
		eventTypeCombo.addItem(ERROR_EVENTS);
		eventTypeCombo.addItem(ERRWARN_EVENTS);
		eventTypeCombo.addItem(WARN_EVENTS);
		eventTypeCombo.addItem(ALL_EVENTS);
		
		handlerPanel.updatePanel(EMAIL_ALERT_HANDLER, null);
		
		GDSCSwingUtils.setDecendentEnabled(this, true);
		validate();
	}
	

	/**
	 * Clearing the two server-backed lists removes stale alert names and hosts before the whole
	 * panel is disabled.
	 */
	public void disconnectPanel() {

		selectCombo.removeAllItems();
		
		datasrcCombo.removeAllItems();
		
		GDSCSwingUtils.setDecendentEnabled(this, false);
	}
	
	
	
	/**
	 * Rebuilds the alert list from the server for the logged-in user, with the new-alert entry
	 * first. It selects initSelect, or index 0 when that is null; each selection change reloads
	 * the form through selectCombo_actionPerformed. If initSelect is not in the list, the combo
	 * keeps its current selection. If there is no alert manager, the list is left untouched.
	 */
	private void loadAlertsForUser(String initSelect) {

		GDSCAlertMan alertMan = null;
		try {
			alertMan = GUIService.getService().getConnection().getAlertMan();
			
			if (alertMan != null) {
				
				selectCombo.removeAllItems();
				
				List alerts = alertMan.listAlertsFor(GUIService.getService().getLocalLoginInfo().getUserid(), false);
				selectCombo.addItem(NEW_ALERT_ITEM);
				for (int i = 0 ; i<alerts.size(); i++) {
					String alertName = (String) alerts.get(i);
					 selectCombo.addItem(alertName);
				}
				if (initSelect == null) { 
					selectCombo.setSelectedIndex(0);
				}
				else {
					selectCombo.setSelectedItem(initSelect);
				}
			}
		}
		catch (GDSCException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the data source list from the host cache's common names, after the all-hosts entry,
	 * and always ends with index 0 selected. If there is no service, only the all-hosts entry is
	 * listed.
	 */
	private void loadAllHosts() {
		datasrcCombo.removeAllItems();
		datasrcCombo.addItem(ALL_HOSTS_ITEM);
		GUIService svc = GUIService.getService(); 
		if (svc != null) {
			for(Iterator it = svc.getHostInfoCacheCommonNameIterator(); it.hasNext(); )
			{
				String name = (String)it.next();
				svc.getHostInfoFromCache(name);
				datasrcCombo.addItem(name);
			}
		}
		datasrcCombo.setSelectedIndex(0);
	}

	/**
	 * Creates the borders, labels and listeners, and lays out the panel: the alert selector on
	 * top, buttons at the bottom, and a split centre. The alert form scrolls on the left and the
	 * handler panel sits on the right.
	 */
	void jbInit() throws Exception {
		border1 = BorderFactory.createLineBorder(Color.gray, 1);
		titledBorder1 = new TitledBorder(border1, "Select an Alert:");
		border2 = BorderFactory.createCompoundBorder(titledBorder1, BorderFactory.createEmptyBorder(6, 6, 6, 6));
		border3 = BorderFactory.createLineBorder(Color.lightGray,1);
		border4 = BorderFactory.createEmptyBorder(5,5,0,5);
		border5 = BorderFactory.createLineBorder(Color.gray,2);
		titledBorder2 = new TitledBorder(BorderFactory.createLineBorder(Color.gray,1), "Alert Properties:");
		this.setLayout(borderLayout1);
		alertInfoPanel.setLayout(gridBagLayout1);
		nameLabel.setText("Alert Name:");
		typeLabel.setText("Alert Type:");
		mgrNameLabel.setText("Data Source:");
		procLabel.setText("Process Name (*=wildcard):");
		nameText.setPreferredSize(new Dimension(150, 22));
		nameText.setText("");
		typeCombo.setPreferredSize(new Dimension(150, 27));
		// The listener is added before the two items, so the automatic selection of the first item
		// already runs typeCombo_actionPerformed and sets the initial field visibility.
		typeCombo.addActionListener(new ManageAlertsPanel_typeCombo_actionAdapter(this));
		typeCombo.addItem(ALERT_TYPE_EVENT);
		typeCombo.addItem(ALERT_TYPE_LAG);
		datasrcCombo.setPreferredSize(new Dimension(150, 27));
		procNameText.setPreferredSize(new Dimension(150, 22));
		procNameText.setText("");
		this.setBorder(border4);
		lagLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		lagLabel.setMaximumSize(new Dimension(186, 16));
		lagLabel.setMinimumSize(new Dimension(186, 16));
		lagLabel.setPreferredSize(new Dimension(186, 16));
		lagLabel.setText("When Lag goes above:");
		evttypeLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		evttypeLabel.setText("When Event Type is:");
		evttextLabel.setEnabled(true);
		evttextLabel.setFont(new Font("Lucida Grande", Font.BOLD, 13));
		evttextLabel.setText("     and Event Text contains:");
		eventTypeCombo.setMinimumSize(new Dimension(46, 27));
		eventTypeCombo.setPreferredSize(new Dimension(150, 27));
		eventTextText.setPreferredSize(new Dimension(150, 22));
		eventTextText.setText("");
		saveButton.setText("Save");
		saveButton.addActionListener(new ManageAlertsPanel_saveButton_actionAdapter(this));
		deleteButton.setText("Delete");
		deleteButton.addActionListener(new ManageAlertsPanel_deleteButton_actionAdapter(this));
		selectLabel.setText("Select an Alert: ");
		selectCombo.setPreferredSize(new Dimension(250, 27));
		selectCombo.addActionListener(new ManageAlertsPanel_selectCombo_actionAdapter(this));
		selectPanel.setLayout(flowLayout1);
		mainPanel.setLayout(paneLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		alertScroll.setBorder(titledBorder2);
		alertScroll.setOpaque(false);
		alertScroll.setPreferredSize(new Dimension(0,0));
		wclabel.setText("( * = wildcard )");
		helpButton.setText("Help");
		helpButton.addActionListener(new ManageAlertsPanel_helpButton_actionAdapter(this));
		alertScroll.getViewport().add(alertInfoPanel, null);
		// PaneLayout places handlerPanel to the right of alertScroll, taking half of its space.
		mainPanel.add(alertScroll, new PaneConstraints("alertScroll", "alertScroll", "Root", 1.0F));
		mainPanel.add(handlerPanel, new PaneConstraints("alertScroll", "handlerPanel", "Right", 0.5F));
		this.add(mainPanel, BorderLayout.CENTER);
		// The form grid puts labels in column 0 and inputs in column 1. Row 4 holds the lag
		// fields, and rows 5 to 7 hold the event fields; the type combo shows one group or the
		// other.
		alertInfoPanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
		alertInfoPanel.add(nameText, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		alertInfoPanel.add(typeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 15), 0, 0));
		alertInfoPanel.add(mgrNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
		alertInfoPanel.add(typeCombo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
		alertInfoPanel.add(datasrcCombo, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
		alertInfoPanel.add(procLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
		alertInfoPanel.add(procNameText, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		alertInfoPanel.add(lagLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
		alertInfoPanel.add(evttypeLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 15), 0, 0));
		alertInfoPanel.add(evttextLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
		alertInfoPanel.add(eventTypeCombo, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 0), 0, 0));
		alertInfoPanel.add(eventTextText, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		alertInfoPanel.add(lagText, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		alertInfoPanel.add(wclabel, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(helpButton, null);
		buttonPanel.add(saveButton, null);
		buttonPanel.add(deleteButton, null);
		this.add(selectPanel, BorderLayout.NORTH);
		selectPanel.add(selectLabel, null);
		selectPanel.add(selectCombo, null);
	}

	/**
	 * Shows the lag label and input for lag alerts. It shows the event type, event text and
	 * wildcard note for event text alerts.
	 */
	void typeCombo_actionPerformed(ActionEvent e) {
		String currVal = (String)typeCombo.getSelectedItem();		
		lagLabel.setVisible(currVal==ALERT_TYPE_LAG); 
		lagText.setVisible(currVal==ALERT_TYPE_LAG); 
		evttypeLabel.setVisible(currVal==ALERT_TYPE_EVENT); 
		eventTypeCombo.setVisible(currVal==ALERT_TYPE_EVENT); 
		evttextLabel.setVisible(currVal==ALERT_TYPE_EVENT); 
		eventTextText.setVisible(currVal==ALERT_TYPE_EVENT); 
		wclabel.setVisible(currVal==ALERT_TYPE_EVENT); 
	}

	void selectCombo_actionPerformed(ActionEvent e) {
		// Clearing or rebuilding the list fires this with nothing selected; index -1 is ignored.
		if(selectCombo.getSelectedIndex() == -1) {
			return;
		}
		String item = (String)selectCombo.getSelectedItem();
		
		GDSCAlertMan alertMan = null;
		try {
			alertMan = GUIService.getService().getConnection().getAlertMan();
			
			// A new alert gets the email handler and each of its argument names with an empty
			// value, so the handler panel has fields to fill.
			if (item.equals(NEW_ALERT_ITEM)) { //new alert, set empty values
				myAlert = new GDSCAlert();
				myAlert.setAlertHandlerClass(EMAIL_ALERT_HANDLER);
				// Set alert handler arguments - get defaults list for initial set up of an email alert
				List args = alertMan.getEmailAlertArgs();
				HashMap argMap = new HashMap();
				for(Iterator it = args.iterator(); it.hasNext();) {
					String argName = (String)it.next();
					argMap.put(argName, ""); //add arg name but no values
				}
				myAlert.setAlertHandlerArgs(argMap);
				isNew = true;
			}
			else {	//found an alert, get info for it
				myAlert = alertMan.getAlert(item);
				if (myAlert.getAlertHandlerArgs().isEmpty()) {
					// No handler args stored for this alert; fill in the handler's
					// argument names so the alert panel displays them.
					List args = alertMan.getCustomAlertArgs(myAlert.getAlertHandlerClass());
					HashMap argMap = new HashMap();
					for(Iterator it = args.iterator(); it.hasNext();) {
						String argName = (String)it.next();
						argMap.put(argName, ""); //add arg name but no values
					}
					myAlert.setAlertHandlerArgs(argMap);
				}
				isNew = false;
			}
			setFields();
		}
		catch (GDSCException ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Copies myAlert into the form. The name stays editable only for new alerts, so an existing
	 * alert cannot be renamed from here.
	 */
	void setFields() {
		nameText.setEnabled(isNew);
		
		nameText.setText(myAlert.getAlertName());
		
		handlerPanel.updatePanel(myAlert.getAlertHandlerClass(),myAlert.getAlertHandlerArgs());
		
		// alert type 0 = event text alert, otherwise checkpoint lag alert
		int type = myAlert.getAlertType();
		if(type == 0) {
			typeCombo.setSelectedItem(ALERT_TYPE_EVENT);
			eventTextText.setText(myAlert.getEventText());
			int evttype = myAlert.getEventType(); 
			// Event types map by value, not by combo position: 0 is all events, 1 errors only, 2
			// errors and warnings, 3 warnings only. Any other value leaves the previous choice
			// selected.
			if (evttype== 0) {
				eventTypeCombo.setSelectedItem(ALL_EVENTS);
			} 
			else if (evttype==1) {
				eventTypeCombo.setSelectedItem(ERROR_EVENTS);
			} 
			else if (evttype==2) {
				eventTypeCombo.setSelectedItem(ERRWARN_EVENTS);
			} 
			else if (evttype==3) {
				eventTypeCombo.setSelectedItem(WARN_EVENTS);
			} 		
		}
		else {
			typeCombo.setSelectedItem(ALERT_TYPE_LAG);
			eventTextText.setText("");
			// A lag alert clears the event text, so a stale value is not shown if the type is
			// later switched back to event text.
			lagText.setStringValue(myAlert.getLagThreshold());
		}
		
		String datasrc = myAlert.getCommonName();
		// The common name "*" is shown as the all-hosts entry. A name missing from the host list
		// leaves the combo's current choice.
		if(datasrc.equals("*")) {
			datasrcCombo.setSelectedItem(ALL_HOSTS_ITEM);
		}
		else {
			datasrcCombo.setSelectedItem(myAlert.getCommonName());
		}
		
		procNameText.setText(myAlert.getProcessName());
	}

	/**
	 * Only the name is checked. A null, empty or blank name (for example "   ") stops the save
	 * before myAlert is changed.
	 */
	private void validateForm() throws GDSCException {
		//validate name
		if(nameText.getText() == null || nameText.getText().trim().equals("")) {
			throw new GDSCException("Incomplete Alert Name");
		}
	}
	
	/**
	 * Copies the form into myAlert, then adds it or updates it on the server. A form check failure
	 * or a server error is thrown to the caller, which shows it to the user.
	 */
	void doSave() throws GDSCException {
		
		// The selection handler sets myAlert, so it is null only if no selection has loaded an
		// alert; save then does nothing.
		if (myAlert==null) {
			log.error("Something is very wrong with the ManageAlertsPanel!");
			return;
		}
		
		validateForm();
	
		myAlert.setActive(true);
		// The handler class and arguments are taken from whatever the handler panel currently
		// shows.
		myAlert.setAlertHandlerArgs(handlerPanel.getSelArgs());
		myAlert.setAlertHandlerClass(handlerPanel.getSelHandler());
		
		//set type specific fields
		String type = (String)typeCombo.getSelectedItem();
		if (type.equals(ALERT_TYPE_EVENT)) {
			myAlert.setAlertType(0);
			myAlert.setEventText(eventTextText.getText());
			String evttype = (String) eventTypeCombo.getSelectedItem();
			
			// Uses the same value mapping as setFields, in reverse: the warnings-only choice gives
			// 3, and errors only gives 1.
			if (evttype.equals(ALL_EVENTS)) {
				myAlert.setEventType(0);
			} 
			else if (evttype.equals(WARN_EVENTS)) {
				myAlert.setEventType(3);
			} 
			else if (evttype.equals(ERRWARN_EVENTS)) {
				myAlert.setEventType(2);
			} 
			else if (evttype.equals(ERROR_EVENTS)) {
				myAlert.setEventType(1);
			} 		

		}
		else {
			myAlert.setAlertType(1);
			// The lag threshold is kept as the control's string form, such as the "00:00:00" set
			// by initPanel.
			myAlert.setLagThreshold(lagText.getStringValue());
		}

		String datasrc = (String)datasrcCombo.getSelectedItem();
		if (datasrc.equals(ALL_HOSTS_ITEM)) {
			myAlert.setCommonName("*");
		}
		else {
			myAlert.setCommonName(datasrc);
		}
		
		myAlert.setProcessName(procNameText.getText());
		
		// After a successful add the list is reloaded with the new name selected, which reloads
		// the alert from the server and clears isNew. A failed add or update is thrown to the
		// caller, and isNew stays as it was.
		if (isNew) {
			// The name and owner are written only for a new alert. For an update, myAlert keeps
			// the name it was loaded with.
			myAlert.setUserId(GUIService.getService().getLocalLoginInfo().getUserid());
			myAlert.setAlertName(nameText.getText());
			myAlert.setUserId(GUIService.getService().getLocalLoginInfo().getUserid());
			try {
				GDSCAlertMan man = GUIService.getService().getConnection().getAlertMan();
				man.addAlert(myAlert);
				loadAlertsForUser(myAlert.getAlertName());
				isNew = false;
			}
			catch(GDSCException ex) {
				log.error(ex);
				throw ex;
			}
		}
		else {
			try{
				GDSCAlertMan man = GUIService.getService().getConnection().getAlertMan();
				man.updateAlert(myAlert);
				loadAlertsForUser(myAlert.getAlertName());
				isNew = false;
			}
			catch (GDSCException ex) {
				log.error(ex);
				throw ex;
			}
		}
	}
	
	/**
	 * Save errors, including an empty name, are shown to the user in an error dialog.
	 */
	void saveButton_actionPerformed(ActionEvent e) {
		try {
			doSave();
		}
		catch(GDSCException ge) {
			log.info(ge);
			JOptionPane.showMessageDialog(this, ge.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * An alert that was never saved has nothing on the server to delete. After a delete, the list
	 * reloads with the new-alert entry selected. A delete failure is only logged at info level,
	 * and no dialog is shown.
	 */
	void deleteButton_actionPerformed(ActionEvent e) {
		if (isNew) return;
		try {
			GDSCAlertMan man = GUIService.getService().getConnection().getAlertMan();
			man.deleteAlert(myAlert);
			loadAlertsForUser(null);
			isNew = true;
		}
		catch (GDSCException ex) {
			if (log.isInfoEnabled()) {
				log.info(ex);
			}
		}
	}
	
	/**
	 * The panel is filled and enabled before it starts listening for host updates.
	 */
	public void loginSucceded(LoginInfo creds, Object session) {
			initPanel();
			startListening();
	}

	public void loginFailed(LoginInfo creds, String msg) {
		disconnectPanel();
	}
	public void logoutSucceded() {
		disconnectPanel();
		stopListening();
	}
	
	void helpButton_actionPerformed(ActionEvent e) {
		GUIService.getService().showHelp("alert_edit");
	}
	
	/**
	 * Messages that cannot be read as GDSC messages are logged and dropped. Only host update
	 * messages act here. They reload the host cache first, then rebuild the list.
	 */
	public void onMessage(Object obj) {
		Message message = (Message)obj;
		GDSCMessage msg = null;
		
		try {
			msg = GDSCMessage.getGDSCMessage(message);
		}
		catch(Exception e) {
			log.error("Got a message I can't understand: \n"+message, e);
			return;
		}
		
		//Any HostUpdate message should cause the host list widget to be repopulated.
		if(msg instanceof GDSCHostUpdateMessage) {
			GUIService.getService().reloadHostInfoCacheMap();
			// The list is rebuilt on the event thread, and keeps the data source being edited.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// If the remembered host is gone after the reload, setSelectedItem leaves the
					// all-hosts entry that loadAllHosts selected.
					Object selected = datasrcCombo.getSelectedItem();
					loadAllHosts();
					datasrcCombo.setSelectedItem(selected);
				}
			});
		}
	}
	
	
	/**
	 * Removes this panel as a listener first, then registers it for host update messages only. A
	 * failure is logged, and the panel stays usable without live host updates.
	 */
	public void startListening() {
		stopListening();
		
		try {
			GDSCMessageMan mq = GUIService.getService().getConnection().getMessageMan();
			mq.registerListener(this, GDSCMessage.TYPE_HOSTUPDATE);
		}
		catch (GDSCException e) {
			log.error("Failed to start listening for messages", e);
		}
	}

	/**
	 * Called on logout and before each registration. A failure to get the message manager or
	 * remove the listener is only logged.
	 */
	public void stopListening() {
		try {
			GDSCMessageMan mq = GUIService.getService().getConnection().getMessageMan();
			mq.removeListener(this);
		}
		catch (GDSCException e) {
			log.error("Failed to stop listening to messages", e);
		}
	}
}
