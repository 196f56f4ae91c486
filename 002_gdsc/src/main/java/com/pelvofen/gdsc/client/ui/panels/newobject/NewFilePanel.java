/*
 * Wraps a FileFieldsPanel under a host chooser. Choosing a host hands that host's manager profile
 * to the fields panel. The profile given to the constructor only decides which optional fields are
 * shown. Creation, focus and validation are passed to the fields panel unchanged.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import com.pelvofen.gdsc.client.ui.controls.HostSelector;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCFile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class NewFilePanel extends JPanel {

	private static final long serialVersionUID = 8383607186146943937L;
	transient Logger log = Logger.getLogger(NewFilePanel.class);
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel hostSelectPanel = new JPanel();
	HostSelector hostSelect = new HostSelector();
	FileFieldsPanel fieldsPanel = new FileFieldsPanel();
	JLabel hostLabel = new JLabel();
	
	public NewFilePanel(GDSCManagerProfile mgrProfile)
	{
		try
		{
			jbInit();
			// Runs after jbInit, so the host listener is registered before the first host gets
			// selected.
			myinit(mgrProfile);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public GDSCFile createFile() throws GDSCException
	{
		return fieldsPanel.createFile();
	}
	
	public void focusFirstField()
	{
		fieldsPanel.focusFirstField();
	}	
	
	public boolean inputIsValid()
	{
		return fieldsPanel.inputIsValid();
	}	
	
	void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		hostSelect.addActionListener(new NewFilePanel_hostSelect_actionAdapter(this));
		hostLabel.setText("Choose host:");
		this.add(hostSelectPanel, BorderLayout.NORTH);
		hostSelectPanel.add(hostLabel, null);
		hostSelectPanel.add(hostSelect, null);
		this.add(fieldsPanel, BorderLayout.CENTER);
	}
	
	void myinit(GDSCManagerProfile mgrProfile)
	{
		// With no hosts there is no selection, and the fields panel gets no target profile from
		// here.
		if (hostSelect.getItemCount() > 0)
		{
			hostSelect.setSelectedIndex(0);
		}
		fieldsPanel.setOwnerMgrProfile(mgrProfile);
	}
	
	void hostSelect_actionPerformed(ActionEvent e) {
		// This is the only path shown that gives the fields panel its target profile, so
		// createFile and inputIsValid depend on a host having been selected.
		fieldsPanel.setMgrProfile(hostSelect.getSelectedProfile());
	
	}
	
	
}
