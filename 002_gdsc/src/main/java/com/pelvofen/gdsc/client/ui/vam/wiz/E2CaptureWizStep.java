/*
 * A Swing wizard step that collects a name and an optional description for a data capture
 * extractor that reads from the trail built by E1LocalTrailWizStep. inputIsValid requires a
 * non-empty name. On the NSK platform family the name must also pass the NSK name rule. Every name
 * must pass the general name rule and must not already exist as an extract at the profile's host
 * and port. prepareFinish reads the trail queue and an existing extractor from the wizard context,
 * reuses that extractor's source database credentials, and stores the new extractor under the E2
 * extract key.
 */
package com.pelvofen.gdsc.client.ui.vam.wiz;

import com.pelvofen.gdsc.client.api.GDSCGraphMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.dialogs.WizardArtifactNames;
import com.pelvofen.gdsc.client.ui.panels.newobject.NameUtils;
import com.pelvofen.gdsc.client.ui.util.LimitedTextDocument;
import com.pelvofen.gdsc.client.ui.wizard.WizardContext;
import com.pelvofen.gdsc.client.ui.wizard.WizardException;
import com.pelvofen.gdsc.client.ui.wizard.WizardPanel;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCRuntimeException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCQueue;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class E2CaptureWizStep extends JPanel implements WizardPanel{
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel nameLabel = new JLabel();
	public JTextField nameText = new JTextField();
	/**
	 * Used only for validation (host, port, platform family). The extractor built in
	 * createExtractorWithSource takes its host and port from the source object instead.
	 */
	GDSCManagerProfile myMgr = null;

	JLabel descLabel = new JLabel();
	JTextField descText = new JTextField();
	
	private boolean skipValidation = false;
	
	public E2CaptureWizStep(GDSCManagerProfile mgrProfile){
		super();
		this.myMgr = mgrProfile;
		
		try {
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private boolean validateUniqueness(){
		try {
			GDSCGraphMan control = GUIService.getService().getConnection().getGraphMan();
			// The uniqueness check uses the profile's host and port, while the extractor is
			// created at the source object's host and port. A failed lookup is rethrown unchecked.
			GDSCURI uri = GDSCURI.getExtractURI(myMgr.getHost(), myMgr.getPort(), nameText.getText());
			if(!control.exists(uri)){
				return true;	
			}
			else{
				JOptionPane.showMessageDialog(this,
						"A Data Capture with this name already exists.",
						"Name Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		catch(GDSCException ge) {
			throw new GDSCRuntimeException(ge);	
		}
	}
	
	/**
	 * A "foot gun" to be used by "special" wizards that may 
	 * not want to have the input stopped.
	 * 
	 * @param flag
	 */
	public void toggleValidation(boolean flag) {
		skipValidation = flag;
	}
	
	
	/**
	 * Checks run in order and the first failure shows a dialog and returns false. The uniqueness
	 * lookup is reached only once the name passes the format rules.
	 */
	public boolean inputIsValid(){
		if(skipValidation) return true;
		
		if(nameText.getText().equals("")){
			JOptionPane.showMessageDialog(this,
										  "Please provide a name for this data capture object.",
										  "Missing Name",
										  JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// The NSK rule is applied in addition to the general rule below, not in its place.
		if(myMgr.getPlatformFamily()
			.equals(GDSCManagerProfile.PLATFORM_FAMILY_NSK)){
			if(!NameUtils.stringIsValidNSKName(nameText.getText())){
				JOptionPane.showMessageDialog(this,
						"The name you have chosen is invalid. Please remove any special characters and try again.",
						"Invalid Name",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		// every platform must also pass the simple name check
		if(!NameUtils.stringIsValidName(nameText.getText())){
			JOptionPane.showMessageDialog(this,
					"The name you have chosen is invalid. Please remove any special characters and try again.",
					"Invalid Name",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return validateUniqueness();
	}
	
	
	
	void jbInit() throws Exception {
	 
	  	nameLabel.setText("Capture Name:");
		this.setLayout(gridBagLayout1);
		nameText.setMinimumSize(new Dimension(100, 21));
		nameText.setPreferredSize(new Dimension(100, 21));
		
		nameText.setDocument(new LimitedTextDocument(8, true));
		
	
		
		this.descLabel.setText("    Description:");
		this.descText.setMinimumSize(new Dimension(200, 22));
		this.descText.setPreferredSize(new Dimension(200, 22));
		this.descText.setText("");
		
		// The labels span columns 0 to 1 and the fields sit in column 2, in rows 1 and 2.
		add(nameLabel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
		add(nameText, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		add(this.descLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
		add(this.descText, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		
	}

	public void prepare(WizardContext ctx) {
		this.nameText.requestFocus();
	}
	
	/**
	 * Generate a parameter to resolve wildcards dynamically
	 */
	private GDSCParam getWildCardResolveParam(){
		// Builds a wildcardresolve parameter whose dynamic attribute has a null value.
		GDSCParam wcParam = new GDSCParam("wildcardresolve");
		wcParam.addAttr("dynamic", null);
		return wcParam;
	}
	
	private GDSCParam getDSOptionParam(){
		// Builds a dsoptions parameter whose sorttranlog attribute has a null value.
		GDSCParam dsOption = new GDSCParam("dsoptions");
		dsOption.addAttr("sorttranlog", null);
		return dsOption;
	}
	
	public GDSCExtractor createExtractorWithSource(GDSCObject srcObj, GDSCDBCreds creds, String sourceTrail) throws GDSCException{
		
		// The extractor lives at the source object's host and port and takes its name from the
		// name field. Command arguments follow in a fixed order: trail source, data source type,
		// data source path, and an optional description.
		GDSCExtractor x = GDSCModelFactory.newExtractor(srcObj.getURI().getHost(), srcObj.getURI().getPort(), nameText.getText());
		
		x.setSourceDBCredentials(creds);
		
		GDSCArg a = new GDSCArg();
		a.setName(GDSCArg.VAMTRAILSOURCE);
		a.setValue(sourceTrail);
		x.addCmdArgument(a);
		
		a = new GDSCArg();
		a.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
		a.setValue(GDSCArg.EXT_ARGVAL_DSTYPE_GGSTRAIL);
		x.addCmdArgument(a);
		
		
		a = new GDSCArg();
		a.setName(GDSCArg.ALL_ARGNAME_DS);
		// In prepareFinish the source object and sourceTrail come from the same queue, so this
		// value and the trail source argument both hold that queue's path.
		a.setValue(srcObj.getURI().getPath());
		x.addCmdArgument(a);
		
		// An empty description adds no argument at all rather than an empty one.
		if(!descText.getText().equals("")){
			GDSCArg descParam = new GDSCArg();
			descParam.setName(GDSCArg.ALL_ARGNAME_DESCRIPTION);
			descParam.setValue(descText.getText());
			x.addCmdArgument(descParam);
		}
		
		x.addParam(getDSOptionParam());
		x.addParam(getWildCardResolveParam());
		
		return x;
	}

	public void finish(WizardContext ctx) throws WizardException {
	// do nothing
	}

	public void prepareFinish(WizardContext ctx) throws WizardException {
		try{
			// queue and e1queue read the same attribute, so they are the same object.
			// ARTIFACT_EXTRACTOR must already hold a GDSCExtractor, otherwise
			// getSourceDBCredentials is called on null.
			GDSCQueue queue = (GDSCQueue)ctx.getAttribute(WizardArtifactNames.ARTIFACT_E1_TRAIL);
			GDSCExtractor e1 = (GDSCExtractor)ctx.getAttribute(WizardArtifactNames.ARTIFACT_EXTRACTOR);
			GDSCDBCreds dbCreds = e1.getSourceDBCredentials();
			GDSCQueue e1queue = (GDSCQueue)ctx.getAttribute(WizardArtifactNames.ARTIFACT_E1_TRAIL);
			GDSCExtractor extractor = this.createExtractorWithSource(queue, dbCreds, e1queue.getURI().getPath());
			ctx.setAttribute(WizardArtifactNames.ARTIFACT_E2_EXTRACT, extractor);
		}
		catch(GDSCException ge) {
			throw new WizardException(ge);
		}
	}

}
