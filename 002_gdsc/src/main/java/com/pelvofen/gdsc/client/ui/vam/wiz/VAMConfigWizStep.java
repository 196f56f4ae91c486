/*
 * Generic VAM step that wraps a ParameterConfigPanel and accepts any input. prepare does nothing.
 * prepareFinish stores the panel's Properties in the context. finish appends to the context's
 * extractor a "vam" param that carries each property as an attribute.
 */
package com.pelvofen.gdsc.client.ui.vam.wiz;

import com.pelvofen.gdsc.client.ui.dialogs.WizardArtifactNames;
import com.pelvofen.gdsc.client.ui.vam.ui.ParameterConfigPanel;
import com.pelvofen.gdsc.client.ui.wizard.WizardContext;
import com.pelvofen.gdsc.client.ui.wizard.WizardException;
import com.pelvofen.gdsc.client.ui.wizard.WizardPanel;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.util.Iterator;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class VAMConfigWizStep extends JPanel implements WizardPanel {
	private ParameterConfigPanel _teradataPanel;

	public VAMConfigWizStep() {
		init();
	}

	protected void init() {
		_teradataPanel = new ParameterConfigPanel();
		this.add(_teradataPanel);
	}

	public static void main(String args[]) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new VAMConfigWizStep());
		frame.pack();
		frame.setVisible(true);
	}

	public void prepare(WizardContext ctx) {
	}

	public boolean inputIsValid() {
		return true;
	}

	private GDSCParam getVAMParameter() {
		// The value is empty here, whereas the Teradata step puts the DLL path in it.
		GDSCParam vamParameter = new GDSCParam("vam", "");
		Properties props = _teradataPanel.getParameters();
		Iterator keySet = props.keySet().iterator();
		String key;
		String value;
		while (keySet.hasNext()) {
			// A non-String key throws ClassCastException.
			key = ((String) keySet.next());
			value = props.getProperty(key);
			vamParameter.addAttr(key, value);
		}
		
		return vamParameter;
	}
	
	public void finish(WizardContext ctx) {
		GDSCExtractor extractor = (GDSCExtractor)ctx.getAttribute(WizardArtifactNames.ARTIFACT_EXTRACTOR);
		
		extractor.addParam(getVAMParameter());
	}

	public void prepareFinish(WizardContext ctx) throws WizardException {
		
		ctx.setAttribute(WizardArtifactNames.ARTIFACT_VAM_PARAMS, _teradataPanel.getParameters());
	}
}
