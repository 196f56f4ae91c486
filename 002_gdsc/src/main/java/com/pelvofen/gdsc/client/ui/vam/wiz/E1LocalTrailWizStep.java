/*
 * A Swing wizard step that collects a directory, a prefix and a size in MB for a local trail on
 * the manager profile passed to the constructor, and turns them into a queue model. The
 * constructor stores the profile and then builds the form in jbInit, which pre-fills the directory
 * from the profile's data directory. inputIsValid checks the fields in a fixed order and ends with
 * a lookup of the joined path in the graph manager of the GUI service connection. prepareFinish
 * builds the queue with createQueue and stores it under the E1 trail artifact key, the same key
 * E2CaptureWizStep.prepareFinish reads. finish does nothing.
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

import org.apache.log4j.Logger;

public class E1LocalTrailWizStep extends JPanel implements WizardPanel{
	static Logger log = Logger.getLogger(E1LocalTrailWizStep.class);
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel hostLabel = new JLabel();
	JLabel prefixLabel = new JLabel();
	JLabel pathLabel = new JLabel();
	JTextField pathText = new JTextField();
	
	JLabel sizeLabel = new JLabel();
	JTextField sizeText = new JTextField();
	JTextField prefixText = new JTextField();
	JLabel accessLabel = new JLabel();
	
	GUIService svc = null;
	/**
	 * Supplies the host, port, path separator, data directory and common name; it must be non-null
	 * before jbInit runs, because jbInit reads it.
	 */
	GDSCManagerProfile myMgr = null;
	
	JLabel createLabel = new JLabel();
	/**
	 * When true, inputIsValid returns true at once, with no checks, no dialogs and no uniqueness
	 * lookup.
	 */
	private boolean skipValidation = false;
	
	public E1LocalTrailWizStep(GDSCManagerProfile mgr){
		try {
			// The profile is assigned before jbInit because jbInit dereferences it; any exception
			// from jbInit is printed and swallowed, leaving a partly built panel.
			this.myMgr = mgr;
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public GDSCQueue createQueue() throws GDSCException{
		String path = "";
		// The separator is added only when the directory lacks a trailing one. With "/" as
		// separator, "/data/dirdat" and "/data/dirdat/" plus prefix "aa" both give
		// "/data/dirdat/aa". validateUniqueness repeats this join, so the two must be kept
		// identical.
		if(pathText.getText().endsWith(myMgr.getPathSeperator()))
			path = pathText.getText() + prefixText.getText();
		else
			path = pathText.getText() + myMgr.getPathSeperator() + prefixText.getText();
	
		// The queue is built and marked local at the profile's host and port with the same joined
		// path.
		GDSCQueue q = GDSCModelFactory.newQueue(myMgr.getHost(), myMgr.getPort(), path);
		q.setLocal(myMgr.getHost(), myMgr.getPort(), path);
		// The exttrail parameter carries the full joined path, not just the directory.
		GDSCParam p = new GDSCParam("exttrail", path);
		q.addParam(p);
		
		GDSCArg a = new GDSCArg();
		a.setName(GDSCArg.QUE_ARGNAME_OPTION_MB);
		// The size text is passed as typed, with no numeric conversion.
		a.setValue(this.sizeText.getText());
		q.addCmdArgument(a);
		
		return q;
	}
	
	
	/**
	 * Validate the path and prefix uniqueness in a local maner
	 * 
	 */
	public boolean validateUniqueness(){
		try {
			// The same host, port and joined path that createQueue uses are checked here. A clash
			// shows an error dialog and returns false.
			GDSCGraphMan control = GUIService.getService().getConnection().getGraphMan();
			String path;
			if(pathText.getText().endsWith(myMgr.getPathSeperator()))
				path = pathText.getText() + prefixText.getText();
			else
				path = pathText.getText() + myMgr.getPathSeperator() + prefixText.getText();
			GDSCURI uri = GDSCURI.getQueueURI(myMgr.getHost(), myMgr.getPort(), path);
			if(!control.exists(uri)){
				
				return true;
				
			}
			else{
				JOptionPane.showMessageDialog(this,
						"A Queue object with this path and prefix already exists.",
						"Name Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		catch(GDSCException ge) {
			// Wrapping the checked exception keeps the boolean signature that inputIsValid relies
			// on.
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
	 * lookup is reached only after all three fields are non-empty and the prefix passes NameUtils.
	 */
	public boolean inputIsValid(){
		if(skipValidation) return true;
		
		if(pathText.getText().equals("")){
			JOptionPane.showMessageDialog(this,
										  "Please provide a directory path for this trail object.",
										  "Missing Path",
										  JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		if(prefixText.getText().equals("")){
			JOptionPane.showMessageDialog(this,
					  "Please provide a two character prefix for this trail object.",
					  "Missing Prefix",
					  JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// jbInit sets this field to "5", so this fires only if the user clears it.
		if(this.sizeText.getText().equals("")){
			JOptionPane.showMessageDialog(this,
					  "Please provide a size for this trail object.",
					  "Missing Size",
					  JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// validate the prefix
		if(!NameUtils.stringIsValidPrefix(prefixText.getText())){
			JOptionPane.showMessageDialog(this,
										"The prefix you have chosen is invalid. Please enter a two-character prefix.",
										"Invalid Prefix",
										JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		return validateUniqueness();
	}
	
	void jbInit() throws Exception {
	 
	  	hostLabel.setText("Create Trail on:");
		this.setLayout(gridBagLayout1);
		
		prefixLabel.setText("With Prefix:");
		pathLabel.setText("In Directory:");
		sizeLabel.setText("And Size (MB):");
		
		this.prefixText.setDocument(new LimitedTextDocument(2, true));
		this.sizeText.setDocument(new LimitedTextDocument(true, 6));
		this.sizeText.setMinimumSize(new Dimension(55, 21));
		this.sizeText.setPreferredSize(new Dimension(55, 21));
		this.sizeText.setText("5");
		this.sizeText.setHorizontalAlignment(JTextField.RIGHT);
		prefixText.setMinimumSize(new Dimension(25, 21));
		prefixText.setPreferredSize(new Dimension(25, 21));
		this.pathText.setMinimumSize(new Dimension(200, 21));
		pathText.setPreferredSize(new Dimension(200, 21));
		
		// if the data dir is not empty, use this as a preceding value
		if(!myMgr.getDataDir().equals("")){
			this.pathText.setText(myMgr.getDataDir());
		}
		
		this.createLabel.setText("Create trail on: " + myMgr.getCommonName());
		
		// Row 0 holds the create label across three columns, row 1 holds the directory label and a
		// field spanning columns 1 to 3, and row 2 holds the prefix pair in columns 0 to 1 and the
		// size pair in columns 2 to 3.
		this.add(pathLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
		this.add(pathText, new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		this.add(prefixLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
		this.add(prefixText, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		this.add(sizeLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 15), 0, 0));
		this.add(sizeText, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		this.add(createLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		
	}

	public void finish(WizardContext ctx) throws WizardException {
	
	}
	
	/**
	 * A GDSCException from createQueue is rethrown as a WizardException, and no artifact is stored
	 * in that case.
	 */
	public void prepareFinish(WizardContext ctx) throws WizardException {
		try {
			GDSCQueue queue = this.createQueue();
			ctx.setAttribute(WizardArtifactNames.ARTIFACT_E1_TRAIL, queue);
			
		}
		catch(GDSCException ge) {
			throw new WizardException(ge);
		}
	}

	public void prepare(WizardContext ctx) {
		// Focus starts on the prefix because the directory may already hold the profile's data
		// directory.
		this.prefixText.requestFocus();	
	}

}
