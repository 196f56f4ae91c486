/*
 * Builds a wizard page where the user names a new data capture, describes it, picks a begin time,
 * a log table and database credentials, and then turns those inputs into a GDSCExtractor model.
 * The constructors record which fields to show. jbInit lays out every control, and myInit then
 * reshapes the form from the manager profile's database family, platform and version. inputIsValid
 * runs the local checks first and only then asks the server whether the name is taken.
 * prepareFinish builds the extractor from the stored manager and hands it to the wizard context.
 * Toggling the source-is-table box disables the begin and log controls and notifies whichever
 * owning wizard was supplied.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import com.pelvofen.gdsc.client.api.GDSCGraphMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.controls.DateTimeEditControl;
import com.pelvofen.gdsc.client.ui.dialogs.NewAddDefaultTopoWizard;
import com.pelvofen.gdsc.client.ui.dialogs.NewAddExtractWizard;
import com.pelvofen.gdsc.client.ui.dialogs.WizardArtifactNames;
import com.pelvofen.gdsc.client.ui.panels.DBCredsPanel;
import com.pelvofen.gdsc.client.ui.util.LimitedTextDocument;
import com.pelvofen.gdsc.client.ui.wizard.WizardContext;
import com.pelvofen.gdsc.client.ui.wizard.WizardException;
import com.pelvofen.gdsc.client.ui.wizard.WizardPanel;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCRuntimeException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCFile;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCManager;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCQueue;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;
import com.pelvofen.gdsc.common.util.VersionComparator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class NewExtractorPanel extends JPanel  implements WizardPanel{
	static Logger log = Logger.getLogger(NewExtractorPanel.class);
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel nameLabel = new JLabel();
	public JTextField nameText = new JTextField();
	ButtonGroup methodButtons = new ButtonGroup();
	JTextField logtableText = new JTextField();
	/**
	 * Set from sourceIsTrail in the full constructor. When true, myInit shows the passthru box
	 * pre-checked, but only if the credentials panel is visible.
	 */
	boolean showAssumePassthru = false;
	JCheckBox assumePassThru = new JCheckBox();

	DBCredsPanel creds = new DBCredsPanel();
	boolean showDSFields=true;
	boolean showBegin=true;
	boolean showSrcIsTable=true;
	boolean showLogTable=true;
	/**
	 * Drives validation, layout choices in myInit and the argument set in
	 * createExtractorWithSource. It stays null with the protected no-arg constructor.
	 */
	GDSCManagerProfile myMgrProfile;
	/**
	 * Only the constructors that take a GDSCManager set this. prepareFinish passes it as the
	 * capture source.
	 */
	GDSCManager _mgr;
	JLabel ggslogLabel = new JLabel();
	JLabel beginLabel = new JLabel();
	DateTimeEditControl beginDate = new DateTimeEditControl(false,true);
	javax.swing.JLabel hostLabel = new javax.swing.JLabel();
	JLabel descLabel = new JLabel();
	JTextField descText = new JTextField();
	JCheckBox chkSrcIsTable = new JCheckBox();
	/**
	 * Only one of the two wizard references is normally set, depending on the constructor used.
	 * chkSrcIsTable_actionPerformed notifies whichever is non-null.
	 */
	private NewAddExtractWizard addExtWizz;
	private NewAddDefaultTopoWizard defTopoWiz;;

	// OPTIONS FOR MANAGESTRUPOINT
	boolean showManageSecondaryTruncatePoint = false;
	/**
	 * Combo indexes carry meaning: 0 is a placeholder prompt, 1 and 2 are real policies. It stays
	 * hidden unless myInit shows it for MSSQL or Ingres at a qualifying version.
	 */
	JComboBox manageSecondaryTruncationPointPolicy = new JComboBox();
	/**
	 * When true, myInit never shows the secondary truncation policy combo.
	 */
	boolean sourceIsTrail = false;
	
	/**
	 * Runs only jbInit, so no profile-based setup happens and myMgrProfile stays null.
	 */
	protected NewExtractorPanel() 
	{
		try{
			jbInit();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public NewExtractorPanel(GDSCManagerProfile mgrProfile,GDSCManager mgr, boolean showDSFields)
	{
		// The delegated call must come first, so the manager is stored only after the full
		// constructor has built and initialised the form. Begin, source-is-table and log table are
		// all requested as shown.
		this(mgrProfile,showDSFields, true,true,true);
		_mgr=mgr;
	}
	
	public NewExtractorPanel(NewAddExtractWizard addExtWiz,GDSCManagerProfile mgrProfile,GDSCManager mgr, boolean showDSFields)
	{
		this(mgrProfile,showDSFields, true,true,true);
		_mgr=mgr;
		
		addExtWizz = addExtWiz;
	}
	
	public NewExtractorPanel(NewAddDefaultTopoWizard addDefTopoWiz,GDSCManagerProfile mgrProfile,GDSCManager mgr, boolean showDSFields)
	{
		this(mgrProfile,showDSFields, true,true,true);
		_mgr=mgr;
		
		defTopoWiz = addDefTopoWiz;
	}

	public NewExtractorPanel(GDSCManagerProfile mgrProfile,boolean showDSFields, boolean showBegin,boolean showSrcIsTable)
	{
		this(mgrProfile, showDSFields, showBegin,showSrcIsTable,true);
	}
	
	public NewExtractorPanel(GDSCManagerProfile mgrProfile,boolean showDSFields, boolean showBegin,boolean showSrcIsTable, boolean showLogTable)
	{
		this(mgrProfile, showDSFields, showBegin, showSrcIsTable,showLogTable,false);
	}
	
	/**
	 * Every public constructor ends up here. jbInit must run before myInit, because myInit
	 * overrides visibility and the name document that jbInit sets up. Any exception is printed and
	 * the panel is left partly built.
	 */
	public NewExtractorPanel(GDSCManagerProfile mgrProfile,boolean showDSFields, boolean showBegin,boolean showSrcIsTable, boolean showLogTable, boolean sourceIsTrail)
	{
		this.sourceIsTrail = sourceIsTrail;
		this.showDSFields = showDSFields;
		this.showBegin = showBegin;
		myMgrProfile = mgrProfile;
		this.showSrcIsTable=showSrcIsTable;
		this.showLogTable=showLogTable;
		this.showAssumePassthru = sourceIsTrail; 
		try{
			jbInit();
			myInit();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	

	/**
	 * Inverts the flag: passing true hides the checkbox.
	 */
	public void setHideSourceIsTable(boolean value)
	{
		chkSrcIsTable.setVisible(!value);
	}
	
	/**
	 * Builds the extract URI from the profile's host and port plus the typed name. It returns true
	 * only when the server reports no such object. Otherwise it shows an error and returns false.
	 */
	private boolean validateUniqueness()
	{
		try {
			GUIService.spinCursor(this);
			GDSCGraphMan control = GUIService.getService().getConnection().getGraphMan();

			GDSCURI uri = GDSCURI.getExtractURI(myMgrProfile.getHost(), myMgrProfile.getPort(), nameText.getText());
			if (!control.exists(uri)) return true;
			
			JOptionPane.showMessageDialog(this,"A Data Capture with this name already exists.","Name Error",JOptionPane.ERROR_MESSAGE);
			return false;
		} catch (GDSCException ge) {
			// A GDSCException from the server query escapes as an unchecked exception rather than
			// returning false. The finally block still restores the cursor on every path.
			throw new GDSCRuntimeException(ge);	
		}
		finally{GUIService.normalCursor(this);}
	}
	
	/**
	 * Each check shows its own dialog and returns false on the first failure. The uniqueness query
	 * against the server runs last, so it is skipped whenever a local check fails.
	 */
	public boolean inputIsValid()
	{
		log.debug("Checking input. Mgr is: "+myMgrProfile);
		if (this.nameText.getText().equals("") )
		{
			JOptionPane.showMessageDialog(this,"Please provide a name for this data capture object.","Missing Name",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		if (myMgrProfile.getPreferredExtractMethod() == GDSCManagerProfile.EXTRACT_METHOD_TRIGGER)
		{
			// Under the trigger method the log table is required only when its field is visible,
			// it is empty, and source-is-table is unchecked.
			if (this.logtableText.isVisible() && logtableText.getText().equals("") && !chkSrcIsTable.isSelected()) 
			{
				JOptionPane.showMessageDialog(this,"Please provide the name of the GGS Log Table for this data capture object.","Missing Name",JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		
		// NSK names must pass the NSK rule and then the general rule below as well.
		if (myMgrProfile.getPlatformFamily().equals(GDSCManagerProfile.PLATFORM_FAMILY_NSK))
		{
			if (!NameUtils.stringIsValidNSKName(nameText.getText()))
			{
				JOptionPane.showMessageDialog(this,
					"The name you have chosen is invalid. Please remove any special characters and try again.",
					"Invalid Name",JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
		}
		
		if (!NameUtils.stringIsValidName(nameText.getText()))
		{
			JOptionPane.showMessageDialog(this,
				"The name you have chosen is invalid. Please remove any special characters and try again.",
				"Invalid Name",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
	
		// A visible and enabled combo still at the placeholder index 0 counts as no choice.
		// Disabling it through the source-is-table box lifts this requirement.
		if(manageSecondaryTruncationPointPolicy.isVisible()&&manageSecondaryTruncationPointPolicy.isEnabled()&&
			manageSecondaryTruncationPointPolicy.getSelectedIndex()==0)
		{
			JOptionPane.showMessageDialog(this,
					"You MUST pick a SQL Server secondary truncation point management policy.",
					"Pick a Secondary Truncation Point Policy",JOptionPane.ERROR_MESSAGE);
				return false;
		}
		
		return validateUniqueness();
	}
	
	void jbInit() throws Exception
	{
		nameLabel.setText("Capture Name:");
		this.setLayout(gridBagLayout1);
		nameText.setMinimumSize(new Dimension(100, 21));
		nameText.setPreferredSize(new Dimension(100, 21));
		// myInit may later replace this document with one built with 7 for database families it
		// does not list by name.
		nameText.setDocument(new LimitedTextDocument(8, true));
		logtableText.setMinimumSize(new Dimension(100, 21));
		logtableText.setPreferredSize(new Dimension(100, 21));
		
		ggslogLabel.setText("Tranlog options: ");
		beginLabel.setToolTipText("");
		beginLabel.setText("Begin:");
		hostLabel.setText("Capture data from: ");
		
		assumePassThru.setText("PASSTHRU will be used on Map");
		assumePassThru.setVisible(false);
				
		// The entry order fixes the indexes that inputIsValid and createExtractorWithSource test,
		// so reordering these lines changes which policy is written.
		DefaultComboBoxModel cm = (DefaultComboBoxModel)manageSecondaryTruncationPointPolicy.getModel();
		cm.addElement("< Secondary Truncation Point Management Policy >");
		cm.addElement("Managed By GoldenGate");
		cm.addElement("Managed By SQL Server Replication");
		manageSecondaryTruncationPointPolicy.setSelectedIndex(0);
		manageSecondaryTruncationPointPolicy.setVisible(false);
		
		descLabel.setText("    Description:");
		descText.setMinimumSize(new Dimension(200,22));
		descText.setPreferredSize(new Dimension(200,22));
		descText.setText("");
		
		chkSrcIsTable.setText("Source is Table (Creates a task)");
		chkSrcIsTable.addActionListener(new NewExtractorPanel_chkSrcIsTable_actionAdapter(this));

		
		//POSITION
		this.add(hostLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
		
		this.add(nameLabel,    new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
		
		this.add(beginLabel,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 15), 0, 0));
		this.add(ggslogLabel, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
		
		
		this.add(manageSecondaryTruncationPointPolicy, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		
		
		this.add(assumePassThru,    new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		this.add(creds, new GridBagConstraints(0, 8, 3, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));

		
		this.add(nameText, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(logtableText, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// The begin control starts at column 1 and spans two columns, because its label occupies
		// only column 0.
		this.add(beginDate, new GridBagConstraints(1, 4, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		this.add(descLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
		this.add(descText, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		this.add(chkSrcIsTable, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		
		// These are the defaults before profile data is known. myInit can still show or hide the
		// same controls.
		ggslogLabel.setVisible(showDSFields);
		logtableText.setVisible(showDSFields);
		creds.setVisible(showDSFields);
		beginLabel.setVisible(showBegin);
		beginDate.setVisible(showBegin);
	}
	
	
	/**
	 * The credentials panel is disabled while passthru is checked and re-enabled when it is
	 * cleared. validate then re-lays out the panel.
	 */
	public void assumePasstruClicked()
	{
		if (assumePassThru.isSelected())
		{
			creds.setEnabled(false);
		}else{
			creds.setEnabled(true);
		}
		this.validate();
	}
	
	void myInit(){
		// With no profile, only the passthru handling at the end runs, and it depends on whether
		// showDSFields left the credentials visible.
		if (myMgrProfile != null){
			try{
				hostLabel.setText("Capture data from: "+myMgrProfile.getCommonName());
				GUIService svc = GUIService.getService();
				// The host's default DSN, user and password prefill the credentials panel.
				GDSCHostInfo info = svc.getConnection().getHostInfoMan().getHostInfo(myMgrProfile.getHost(), myMgrProfile.getPort());
				creds.setSourceDB(info.getDefaultDSN());
				creds.setUserName(info.getDefaultUserid());
				creds.setPassword(info.getDefaultPassword());
				
				// When the log table is requested, it is still hidden for a TRANLOG extract
				// method. When it is not requested, it is hidden outright.
				if (showLogTable)
				{
					boolean reallyShowIt = myMgrProfile.getPreferredExtractMethod() != GDSCManagerProfile.EXTRACT_METHOD_TRANLOG;
					ggslogLabel.setVisible(reallyShowIt);
					logtableText.setVisible(reallyShowIt);
				}else
				{
					ggslogLabel.setVisible(showLogTable);
					logtableText.setVisible(showLogTable);
				}
				
				String dbFamily = myMgrProfile.getDatabaseFamily();
				if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_ORACLE)){
					creds.setDbCredsMode(2);
				}else if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_SQLMX)){
					creds.setDbCredsMode(4);
				}else if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_MSSQL) 
						||dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_INGRES)){
					creds.setDbCredsMode(1);
					
					if(!sourceIsTrail)
					{
						// The policy combo appears only for MSSQL or Ingres, when the source is
						// not a trail and the profile's short version compares at or above
						// 9.5.0.0.
						if(VersionComparator.versionCompare(myMgrProfile.getShortVersion(),"9.5.0.0") >= 0)
						{
							showManageSecondaryTruncatePoint = true;
							manageSecondaryTruncationPointPolicy.setVisible(true);
						}
					}
					
				} else if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_ODBC)) {
					creds.setDbCredsMode(1); //(shared with MSSQL)
				}else if (dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_DB2) || 
						dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_SYBASE) || 
						dbFamily.equals(GDSCManagerProfile.DATABASE_FAMILY_TERADATA)
						){
					creds.setDbCredsMode(0);
					
					
					// On the IBM platform the log field is relabelled and shown, and
					// createExtractorWithSource sends its text as the data source. On other
					// platforms in this group it is hidden.
					if (myMgrProfile.getPlatformFamily().equals(GDSCManagerProfile.PLATFORM_FAMILY_IBM))
					{
						ggslogLabel.setText("Tran log:");
						ggslogLabel.setVisible(true);
						logtableText.setVisible(true);
						
					}else
					{
						ggslogLabel.setVisible(false);
						logtableText.setVisible(false);
						
					}
				}
				else{
					// Any family not matched above gets the shorter name document, and loses the
					// credentials and log table fields.
					nameText.setDocument(new LimitedTextDocument(7, true));
					creds.setVisible(false);
					ggslogLabel.setVisible(false);
					logtableText.setVisible(false);
				}

				
				// Teradata always hides the begin controls, whatever showBegin says.
				if (GDSCManagerProfile.DATABASE_FAMILY_TERADATA.equals(myMgrProfile.getDatabaseFamily())){
					this.beginDate.setVisible(false);
					this.beginLabel.setVisible(false);
				}else
				{
					beginLabel.setVisible(showBegin);
					beginDate.setVisible(showBegin);
				}
							
				chkSrcIsTable.setVisible(showSrcIsTable);
				
			}catch(GDSCException e){
				e.printStackTrace();
			}
		}
		
		// Passthru applies only when credentials are visible. It starts checked, and credentials
		// are disabled at once. The listener keeps later toggles in step.
		if (creds.isVisible())
		{
			assumePassThru.setVisible(showAssumePassthru);
			if (showAssumePassthru)
			{
				assumePassThru.setSelected(true);
				assumePasstruClicked();
				if (showAssumePassthru){
					assumePassThru.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent e){
							assumePasstruClicked();
						}
					});
				}
			}
			
			
		}
		
	}
	
	public void prepare(WizardContext ctx)
	{
		focusFirstField();
	}
	
	
	public void focusFirstField()
	{
		nameText.requestFocus();
	}
	
	/**
	 * Creates the extractor on the source object's host and port under the typed name. Arguments
	 * and parameters are then added according to the source kind, platform and database family.
	 */
	public GDSCExtractor createExtractorWithSource(GDSCObject srcObj) throws GDSCException{		
		GDSCExtractor x = GDSCModelFactory.newExtractor(srcObj.getURI().getHost(), srcObj.getURI().getPort(), nameText.getText());

		GUIService svc = GUIService.getService();
		String discardPath="";
		if (svc.getConnection() != null)
		{
		    try{
				GDSCManagerProfile profile = svc.getConnection().getNetInfoMan().mgrProfile(srcObj.getURI().getHost(), srcObj.getURI().getPort());
				// For example, a report dir of "dirrpt", a separator of "/" and the name "EXT1"
				// give "dirrpt/EXT1.dsc". Any failure in the profile lookup becomes a
				// GDSCException with a fixed message.
				discardPath = profile.getReportDir()+profile.getPathSeperator() + nameText.getText() + ".dsc";
		    }catch(Exception any){
		    	throw new GDSCException ("Unable to obtain profile for selected host.");
		    }
		}else
		{
			// Without a connection, a fixed directory is used instead of the host profile.
			discardPath =  "/test/test/" + nameText.getText() + ".dsc";
		}

		
		GDSCParam discard;
		// Source-is-table always sends empty data-source arguments with the source-is-table task
		// type. Only non-NSK platforms also add the purged discard file and credentials.
		if (chkSrcIsTable.isSelected())
		{
			if (myMgrProfile.getPlatformFamily().equals(GDSCManagerProfile.PLATFORM_FAMILY_NSK)){
				//INT ARGS
				GDSCArg a = new GDSCArg();
				a.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
				a.setValue("");
				x.addCmdArgument(a);
				
				a = new GDSCArg();
				a.setName(GDSCArg.ALL_ARGNAME_DS);
				a.setValue("");
				x.addCmdArgument(a);
				
				a = new GDSCArg();
				a.setName(GDSCArg.ALL_ARGNAME_TASKTYPE);
				a.setValue(GDSCArg.EXT_ARGVAL_TASKTYPE_SOURCEISTABLE);
				x.addCmdArgument(a);
			}else
			{
				
				  discard = new GDSCParam("discardfile", discardPath);
				discard.addAttr("purge", null);
				x.addParam(discard);
				x.setSourceDBCredentials(creds.getDBCreds());
				
				//INT ARGS
				GDSCArg a = new GDSCArg();
				a.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
				a.setValue("");
				x.addCmdArgument(a);
				
				a = new GDSCArg();
				a.setName(GDSCArg.ALL_ARGNAME_DS);
				a.setValue("");
				x.addCmdArgument(a);
				
				a = new GDSCArg();
				a.setName(GDSCArg.ALL_ARGNAME_TASKTYPE);
				a.setValue(GDSCArg.EXT_ARGVAL_TASKTYPE_SOURCEISTABLE);
				x.addCmdArgument(a);
			}
			
		}else
		{
			if (srcObj.getURI().getType().equals(GDSCURI.MANAGER_TYPE))	
			{
				// On NSK no discard file is added, and credentials are set only for SQLMX.
				if (myMgrProfile.getPlatformFamily().equals(GDSCManagerProfile.PLATFORM_FAMILY_NSK))
				{
					GDSCArg a = new GDSCArg();
					a.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
					if (myMgrProfile.getDatabaseFamily().equals(GDSCManagerProfile.DATABASE_FAMILY_SQLMX)) {
						
						a.setValue(GDSCArg.EXT_ARGVAL_DSTYPE_TRANLOG);
						x.addCmdArgument(a);
						
						// The variable is reassigned before the addCmdArgument below, so for SQLMX
						// that call adds the command-variation argument. The data-source-type
						// argument was already added just above. Other families add a
						// data-source-type argument with an empty value.
						a = new GDSCArg();
						a.setName(GDSCArg.ALL_ARGNAME_COMMAND_VARIATION);
						a.setValue(GDSCArg.EXT_ARGVAL_DSTYPE_TRANLOG);
					}
					else
					{
						a.setValue("");
					}
					x.addCmdArgument(a);
					
					a = new GDSCArg();
					a.setName(GDSCArg.ALL_ARGNAME_DS);
					a.setValue("");
					x.addCmdArgument(a);
					a = new GDSCArg();
					a.setName(GDSCArg.EXT_ARGNAME_OPTION_BEGIN);
					a.setValue(beginDate.getStringValue());
					x.addCmdArgument(a);
					if (myMgrProfile.getDatabaseFamily().equals(GDSCManagerProfile.DATABASE_FAMILY_SQLMX)) {
						x.setSourceDBCredentials(creds.getDBCreds());
					}
				}else
				{
					discard = new GDSCParam("discardfile", discardPath);
					discard.addAttr("purge", null);
					x.addParam(discard);
					x.setSourceDBCredentials(creds.getDBCreds());
					
					// Teradata sends only an empty VAM argument, with no data-source type, data
					// source or begin.
					if (GDSCManagerProfile.DATABASE_FAMILY_TERADATA.equals(myMgrProfile.getDatabaseFamily())){
						GDSCArg a = new GDSCArg();
						a.setName(GDSCArg.ALL_ARGNAME_VAM);
						a.setValue("");
						
						x.addCmdArgument(a);
					}else
					{
						GDSCArg a = new GDSCArg();
						a.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
						// The data-source type follows the preferred method, but the IBM platform
						// always forces TRANLOG.
						a.setValue(myMgrProfile.getPreferredExtractMethod()==GDSCManagerProfile.EXTRACT_METHOD_TRANLOG ? GDSCArg.EXT_ARGVAL_DSTYPE_TRANLOG : GDSCArg.EXT_ARGVAL_DSTYPE_TRIGGER);
						
						if (myMgrProfile.getPlatformFamily().equals(GDSCManagerProfile.PLATFORM_FAMILY_IBM))
						{
							a.setValue(GDSCArg.EXT_ARGVAL_DSTYPE_TRANLOG);
						}
						
						x.addCmdArgument(a);
						
						a = new GDSCArg();
						a.setName(GDSCArg.ALL_ARGNAME_DS);
						
						if (myMgrProfile.getPlatformFamily().equals(GDSCManagerProfile.PLATFORM_FAMILY_IBM))
						{
							a.setValue(logtableText.getText());
						}else
						{
							// Non-IBM TRANLOG sends an empty data source, and the trigger method
							// sends the log table name.
							a.setValue(myMgrProfile.getPreferredExtractMethod()==GDSCManagerProfile.EXTRACT_METHOD_TRANLOG ? "" : logtableText.getText());
						}
						
						x.addCmdArgument(a);
						a = new GDSCArg();
						a.setName(GDSCArg.EXT_ARGNAME_OPTION_BEGIN);
						a.setValue(beginDate.getStringValue());
						x.addCmdArgument(a);
						
						// Selected index 1 writes the manage option, and any other index writes
						// the no-manage option. inputIsValid has already rejected index 0 while
						// the combo is visible and enabled.
						if(showManageSecondaryTruncatePoint&&manageSecondaryTruncationPointPolicy.isEnabled())
						{
							String option = "nomanagesecondarytruncationpoint";
							if(manageSecondaryTruncationPointPolicy.getSelectedIndex()==1)
								option = "managesecondarytruncationpoint";
							GDSCParam p = new GDSCParam("tranlogoptions");
							p.addAttr(option, null);
							x.addParam(p);
							
						}
					}
				}
			}
			else if (srcObj instanceof GDSCQueue){
				GDSCQueue que = (GDSCQueue)srcObj;
				// A logger queue sends its path as a log-trail source with a begin time. Any other
				// queue sends its path as a trail source without a begin time.
				if (que.isFromLogger())
				{
					GDSCArg a = new GDSCArg();
					a.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
					a.setValue(GDSCArg.EXT_ARGVAL_DSTYPE_LOGTRAIL);
					x.addCmdArgument(a);
					a = new GDSCArg();
					a.setName(GDSCArg.ALL_ARGNAME_DS);
					a.setValue(srcObj.getURI().getPath());
					x.addCmdArgument(a);
					a = new GDSCArg();
					a.setName(GDSCArg.EXT_ARGNAME_OPTION_BEGIN);
					a.setValue(beginDate.getStringValue());
					x.addCmdArgument(a);
				}else{
					GDSCArg a = new GDSCArg();
					a.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
					a.setValue(GDSCArg.EXT_ARGVAL_DSTYPE_GGSTRAIL);
					x.addCmdArgument(a);
					a = new GDSCArg();
					a.setName(GDSCArg.ALL_ARGNAME_DS);
					a.setValue(srcObj.getURI().getPath());
					x.addCmdArgument(a);
	
					// Credentials are attached to a trail-sourced extractor only when passthru is
					// unchecked.
					if (!assumePassThru.isSelected()){
						x.setSourceDBCredentials(creds.getDBCreds());
					}
				}
			}
			else if (srcObj instanceof GDSCFile){
				GDSCArg a = new GDSCArg();
				a.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
				a.setValue(GDSCArg.EXT_ARGVAL_DSTYPE_FILE);
				x.addCmdArgument(a);
				a = new GDSCArg();
				a.setName(GDSCArg.ALL_ARGNAME_DS);
				a.setValue(srcObj.getURI().getPath());
				x.addCmdArgument(a);
			}
			
			// Every source outside source-is-table mode ends with a task type of none. This
			// includes a source that matched none of the branches above, which then gets only this
			// argument.
			GDSCArg a = new GDSCArg();
			a.setName(GDSCArg.ALL_ARGNAME_TASKTYPE);
			a.setValue(GDSCArg.EXT_ARGVAL_TASKTYPE_NONE);
			x.addCmdArgument(a);
		}

		
		// An empty description adds no argument at all.
		if (!this.descText.getText().equals("")){
			GDSCArg a = new GDSCArg();
			a.setName(GDSCArg.ALL_ARGNAME_DESCRIPTION);
			a.setValue(descText.getText());
			x.addCmdArgument(a);
		}
		
		
		return x;
	}
	
	public GDSCDBCreds getDBCreds(){
		return creds.getDBCreds();
	}
	
	public String getExtractName(){
		return this.nameText.getText();
	}
	
	/**
	 * A checked box disables the begin, log table and policy controls, which also skips the policy
	 * check in inputIsValid. The owning wizard is notified so it can switch modes too.
	 */
	void chkSrcIsTable_actionPerformed(ActionEvent e){
		beginLabel.setEnabled(!chkSrcIsTable.isSelected());
		beginDate.setEnabled(!chkSrcIsTable.isSelected());
		ggslogLabel.setEnabled(!chkSrcIsTable.isSelected());
		logtableText.setEnabled(!chkSrcIsTable.isSelected());
		manageSecondaryTruncationPointPolicy.setEnabled(!chkSrcIsTable.isSelected());
		
		if (this.addExtWizz != null){
			addExtWizz.toggleSrcIsTableMode();
		}
		if (this.defTopoWiz!= null){
			defTopoWiz.toggleSrcIsTableMode();
		}
	}

	/**
	 * Does nothing. The extractor is built and stored earlier, in prepareFinish.
	 */
	public void finish(WizardContext ctx) throws WizardException {
	}

	/**
	 * Builds the extractor with the stored manager as its source and stores it under
	 * ARTIFACT_EXTRACTOR. A GDSCException is rethrown wrapped in a WizardException.
	 */
	public void prepareFinish(WizardContext ctx) throws WizardException {
		try {
			log.debug("Going to create extrator for manager: "+_mgr);
			GDSCExtractor extractor = createExtractorWithSource(_mgr);;
			ctx.setAttribute(WizardArtifactNames.ARTIFACT_EXTRACTOR, extractor);					
		}catch(GDSCException ge){
			throw new WizardException(ge);
		}		
	}
}
