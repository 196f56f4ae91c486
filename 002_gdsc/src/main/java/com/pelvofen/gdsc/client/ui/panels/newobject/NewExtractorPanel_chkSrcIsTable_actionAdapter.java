/*
 * Passes every action event on to the adaptee's chkSrcIsTable_actionPerformed, so the handling
 * logic stays in NewExtractorPanel itself.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewExtractorPanel_chkSrcIsTable_actionAdapter implements
		ActionListener {

	NewExtractorPanel adaptee;
	
	NewExtractorPanel_chkSrcIsTable_actionAdapter(NewExtractorPanel adaptee) {
		this.adaptee = adaptee;
	}
	
	public void actionPerformed(ActionEvent e) {
		adaptee.chkSrcIsTable_actionPerformed(e);
		
	}

	
}
