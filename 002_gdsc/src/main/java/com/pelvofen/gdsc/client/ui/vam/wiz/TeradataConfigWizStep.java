/*
 * Wizard step that collects Teradata capture settings in two stacked sub-panels, checks the
 * required fields and passes the results to the wizard. prepare reads the extract name from the
 * context to seed the default ini file name. inputIsValid decides whether the step may be left,
 * unless validation has been switched off. prepareFinish stores a TeradataConfig snapshot in the
 * context. finish appends three params to the extractor held in the context, so that attribute
 * must be set before finish runs.
 */
package com.pelvofen.gdsc.client.ui.vam.wiz;

import com.pelvofen.gdsc.client.ui.dialogs.WizardArtifactNames;
import com.pelvofen.gdsc.client.ui.model.NGNode;
import com.pelvofen.gdsc.client.ui.vam.ui.TeradataConfigurationPanel2;
import com.pelvofen.gdsc.client.ui.vam.ui.TeradataVamParamPanel2;
import com.pelvofen.gdsc.client.ui.wizard.WizardContext;
import com.pelvofen.gdsc.client.ui.wizard.WizardException;
import com.pelvofen.gdsc.client.ui.wizard.WizardPanel;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TeradataConfigWizStep extends JPanel implements WizardPanel {
	private TeradataConfigurationPanel2 teradataPanel;
	private TeradataVamParamPanel2 tdataVamParamPanel;
	private String _extractName;
	/**
	 * Starts false; when toggleValidation sets it true, inputIsValid returns true without checking
	 * any field.
	 */
	private boolean skipValidation = false;
	public TeradataConfigWizStep() {
		init();
	}

	protected void init() {
		setLayout(new GridBagLayout());
		teradataPanel = new TeradataConfigurationPanel2();
		tdataVamParamPanel = new TeradataVamParamPanel2();
		teradataPanel.setBorder(BorderFactory.createTitledBorder("Teradata Capture Configuration"));
		tdataVamParamPanel.setBorder(BorderFactory.createTitledBorder("VAM Parameter") );

		add(teradataPanel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Weighty 3 against the upper panel's 1 gives this panel three quarters of any extra
		// vertical space.
		add(tdataVamParamPanel, new GridBagConstraints(0, 1, 1, 1, 1, 3, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Standalone frame for viewing the layout; with no wizard context, prepare never runs, so no
	 * default ini name is set.
	 */
	public static void main(String args[]) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new TeradataConfigWizStep());
		frame.pack();
		frame.setVisible(true);
	}

	public void prepare(WizardContext ctx) {
		_extractName = (String) ctx.getAttribute(WizardArtifactNames.EXTRACT_NAME);
		if (_extractName == null)
			_extractName = "default";
		tdataVamParamPanel.setDefaultIniFileName(NGNode.createIniFileName(_extractName));

	}

	public void toggleValidation(boolean flag) {
		skipValidation  = flag;
	}
	
	/**
	 * Gathers every missing field before reporting, so a blank RSG node and a blank ini file give
	 * one dialog listing both lines.
	 */
	public boolean inputIsValid() {
		if (!skipValidation) {
			StringBuffer buf = new StringBuffer();
			checkExists(teradataPanel.getRsgNode(), "- RSG Node", buf);
			checkExists(tdataVamParamPanel.getDLLFile(), "- TAM DLL File", buf);
			checkExists(tdataVamParamPanel.getCallbackLib(), "- callbackLib", buf);
			checkExists(tdataVamParamPanel.getIniFile(), "- iniFile", buf);
			if (buf.length() > 0) {
				JOptionPane.showMessageDialog(this, "The following fields must be specified: \n" + buf.toString(), "Missing Values",
						JOptionPane.ERROR_MESSAGE);
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	private void checkExists(String value, String notFoundMessage, StringBuffer buf) {
		// A value of only spaces counts as missing, the same as null.
		if (value == null || value.trim().length() == 0) {
			buf.append(notFoundMessage + "\n");
		}
	}

	/**
	 * The "vam" param takes the DLL path as its value, then iniFile and callbackLib, then one
	 * attribute per option. Option keys are cast to String, so a non-String key throws
	 * ClassCastException. Keys come out in Properties hash order, not in entry order.
	 */
	private GDSCParam getVAMParameter() {
		GDSCParam vamParameter = new GDSCParam("vam", tdataVamParamPanel.getDLLFile());

		vamParameter.addAttr("iniFile", tdataVamParamPanel.getIniFile());
		vamParameter.addAttr("callbackLib", tdataVamParamPanel.getCallbackLib());

		Properties props = tdataVamParamPanel.getOptions();
		Iterator keySet = props.keySet().iterator();
		String key;
		String value;
		while (keySet.hasNext()) {
			key = ((String) keySet.next());
			value = props.getProperty(key);
			vamParameter.addAttr(key, value);
		}
		
		return vamParameter;
	}
	
	public boolean isMaxProtection(){
		return teradataPanel.isMaxProtection();
	}
	
	private GDSCParam getDSOptionParam(){
		
		// Max protection yields dsoptions with createtranlog alone; otherwise it gets
		// committedtranlog and restartappend. All of these attributes carry null values.
		if(teradataPanel.isMaxProtection()){
			GDSCParam dsOption = new GDSCParam("dsoptions");
			dsOption.addAttr("createtranlog", null);
			return dsOption;
		}
		
		GDSCParam dsOption = new GDSCParam("dsoptions");
		dsOption.addAttr("committedtranlog", null);
		dsOption.addAttr("restartappend", null);
		
		return dsOption;
	}
	
	private GDSCParam getWildCardResolveParam(){
		GDSCParam wcParam = new GDSCParam("wildcardresolve");
		wcParam.addAttr("dynamic", null);
		return wcParam;
	}
	
	public void finish(WizardContext ctx){
		// A missing extractor attribute makes the following addParam calls throw
		// NullPointerException.
		GDSCExtractor extractor = (GDSCExtractor)ctx.getAttribute(WizardArtifactNames.ARTIFACT_EXTRACTOR);
		
		// Params are appended in the order dsoptions, wildcardresolve, vam.
		extractor.addParam(getDSOptionParam());
		extractor.addParam(getWildCardResolveParam());
		extractor.addParam(getVAMParameter());
	}
	
	public void prepareFinish(WizardContext ctx) throws WizardException {
		TeradataConfig config = new TeradataConfig();
		
		config.setMaxProtection(teradataPanel.isMaxProtection());
		config.setRsgNode(teradataPanel.getRsgNode());
		config.setTamDLL(tdataVamParamPanel.getDLLFile());
		config.setIniFile(tdataVamParamPanel.getIniFile());
		config.setCallbackLib(tdataVamParamPanel.getCallbackLib());
		config.setAdditionalVAMOptions(tdataVamParamPanel.getOptions());
		
		// setAttribute throws WizardException if this name is not among the context's allowed
		// attributes.
		ctx.setAttribute(WizardArtifactNames.ARTIFACT_TERA_CONFIG, config);
	}
}
