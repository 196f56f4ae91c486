/*
 * Gathers the settings for a new file object and turns them into a GDSCFile: directory, name, size
 * in MB, the if-exists action, local or TCP/IP access, and an optional format release. Two manager
 * profiles feed it. setMgrProfile supplies the target host, port, path separator, platform family
 * and a default directory. setOwnerMgrProfile only decides whether the format release field is
 * shown. A caller sets the target profile, checks inputIsValid, then calls createFile, which reads
 * the same fields the checks looked at.
 */
package com.pelvofen.gdsc.client.ui.panels.newobject;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.util.LimitedTextDocument;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCFile;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class FileFieldsPanel extends JPanel {

	private static final long serialVersionUID = 4538562205886600571L;
	transient Logger log = Logger.getLogger(FileFieldsPanel.class);
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel hostLabel = new JLabel();
	JLabel prefixLabel = new JLabel();
	JLabel pathLabel = new JLabel();
	JLabel formatLabel = new JLabel();
	JTextField pathText = new JTextField();
	JTextField formatText = new JTextField();
	JLabel sizeLabel = new JLabel();
	JTextField sizeText = new JTextField();
	JTextField prefixText = new JTextField();
	JRadioButton useLocal = new JRadioButton();
	JRadioButton useRemote = new JRadioButton();
	ButtonGroup optGrp = new ButtonGroup();
	JLabel accessLabel = new JLabel();
	GUIService svc = null;
	/**
	 * Target manager profile. It stays null until setMgrProfile receives a non-null profile, and
	 * createFile and inputIsValid both dereference it.
	 */
	GDSCManagerProfile myMgr = null;
	JLabel createLabel = new JLabel();
	JLabel existsLabel = new JLabel();
	JComboBox existsCombo = new JComboBox();
	
	public FileFieldsPanel()
	{
		try
		{
			jbInit();
		}catch(Exception ex)
		{
			// Errors from building the layout are printed and not rethrown, so construction still
			// returns a panel.
			ex.printStackTrace();
		}

		
	}

	public void focusFirstField()
	{
		prefixText.requestFocus();
	}
	
	public void setMgrProfile(GDSCManagerProfile mgr)
	{
		// A null profile is ignored, leaving any earlier profile and field values in place.
		if(mgr!=null)
		{
			myMgr = mgr;
			// The directory is prefilled only when the profile's data directory is non-empty; an
			// empty one leaves whatever the user typed.
			if(!myMgr.getDataDir().equals("")){pathText.setText(myMgr.getDataDir());}
			createLabel.setText("Create file on: " + mgr.getCommonName());
		}
	}

	public void setOwnerMgrProfile(GDSCManagerProfile mgr)
	{
		//the format release field is only offered when the owning manager supports version 10.0.0
		boolean visible = mgr.supportsVersion("10.0.0");
		formatLabel.setVisible(visible);
		formatText.setVisible(visible);
	}
	
	public GDSCFile createFile() throws GDSCException
	{
		String path = "";
		// Joins directory and name with the manager's separator unless the directory already ends
		// with it. With separator "/", "/data" and "log1" give "/data/log1", and "/data/" with
		// "log1" gives the same result.
		if(pathText.getText().endsWith(myMgr.getPathSeperator()))
		{
			path = pathText.getText() + prefixText.getText();
		}else{
			path = pathText.getText() + myMgr.getPathSeperator() + prefixText.getText();
		}
		// The file is first keyed on the target host, port and path; the branch below then marks
		// it local or remote and attaches its parameters.
		GDSCFile f = GDSCModelFactory.newFile(myMgr.getHost(), myMgr.getPort(), path);
		
		// Points at the parameter that names the file itself, so the format attribute added after
		// the branch lands on "extfile" or "rmtfile" and never on "rmthost".
		GDSCParam realParam;
		if (useLocal.isSelected())
		{
			f.setLocal(myMgr.getHost(), myMgr.getPort(), path);
			GDSCParam p = new GDSCParam("extfile",path);
			realParam = p;
			// Size is passed as the raw field text.
			p.addAttr("megabytes", sizeText.getText());
			String existAction = (String)existsCombo.getSelectedItem();
			// The combo box holds only "Purge" and "Append", so this adds an attribute named
			// "purge" or "append" with a null value.
			p.addAttr(existAction.toLowerCase(), null);
			f.addParam(p);
		}
		else
		{
			f.setRemote(myMgr.getHost(), myMgr.getPort(), path);
			// Remote access takes two parameters: this one for the manager host and port, added
			// first, and a second one carrying the file path.
			GDSCParam p = new GDSCParam("rmthost", myMgr.getHost());
			p.addAttr("mgrport",String.valueOf(myMgr.getPort()));	

			f.addParam(p);
			p = new GDSCParam("rmtfile", path);
			realParam=p;
			String existAction = (String)existsCombo.getSelectedItem();
			p.addAttr(existAction.toLowerCase(), null);
			p.addAttr("megabytes", sizeText.getText());
			f.addParam(p);
		}
		// Only the trimmed text matters, so an empty or blank field adds nothing, whether or not
		// the field is visible.
		String formatValue = formatText.getText().trim();
		if(formatValue.length()>0) 
		{
			realParam.addAttr(GDSCArg.QUE_ARGNAME_OPTION_FORMAT, formatValue);
		}
		
		return f;
	}
	
	public boolean inputIsValid()
	{


		// Checks run in order and stop at the first failure, showing one error dialog each.
		// Directory and size are only tested for being empty, so a value of spaces passes.
		if(pathText.getText().equals("")) { JOptionPane.showMessageDialog(
				this, "Please provide a directory path for this file object.", "Missing Path", JOptionPane.ERROR_MESSAGE);return false;}
		if(prefixText.getText().equals("")) { JOptionPane.showMessageDialog(
				this, "Please provide a name for this file object.", "Missing Prefix", JOptionPane.ERROR_MESSAGE);return false;}
		if(sizeText.getText().equals("")) { JOptionPane.showMessageDialog(
				this, "Please provide a size for this file object.", "Missing Size", JOptionPane.ERROR_MESSAGE);return false;}
	
		// On the NSK platform family the name must be 1 to 7 letters or digits and must still pass
		// the general test below, which needs at least two characters. So "A" fails, "AB1" passes,
		// and "AB_1" fails here.
		if(myMgr.getPlatformFamily().equals(GDSCManagerProfile.PLATFORM_FAMILY_NSK))
		{
			if (!NameUtils.stringIsValidNSKFile(prefixText.getText()))
			{
				JOptionPane.showMessageDialog(
						this, "The file name you have chosen is invalid. Please remove any special characters and try again.", "Invalid Name", JOptionPane.ERROR_MESSAGE);
					return false; 				
			}
		}
		// On every platform the name needs at least two characters, with at most one dot, and that
		// dot can be neither first nor last. Only letters and digits may follow a dot. "data.log"
		// passes; "data." and ".x" fail.
		if (!NameUtils.stringIsValidFile(prefixText.getText()))
		{
			JOptionPane.showMessageDialog(
					this, "The file name you have chosen is invalid. Please remove any special characters and try again.", "Invalid Name", JOptionPane.ERROR_MESSAGE);
				return false; 
			
		}
		
		return true;
	}	
	
	void jbInit() throws Exception
	{
		hostLabel.setText("Create Queue on:");
	    this.setLayout(gridBagLayout1);
	    prefixLabel.setText("File Name:");
	    pathLabel.setText("Directory:");
	    formatLabel.setText("Format Release:");
	     formatText.setMinimumSize(new Dimension(35,21));
	     formatText.setPreferredSize(new Dimension(35,21));
	    sizeLabel.setToolTipText("");
	    sizeLabel.setText("Size (MB):");
	    sizeText.setDocument(new LimitedTextDocument(true, 6));
	    sizeText.setMinimumSize(new Dimension(55,21));
	    sizeText.setPreferredSize(new Dimension(55, 21));
	    // Default size is 5 MB.
	    sizeText.setText("5");
	    sizeText.setHorizontalAlignment(JTextField.RIGHT);
	    prefixText.setMinimumSize(new Dimension(100, 21));
	    prefixText.setPreferredSize(new Dimension(100, 21));
	    pathText.setMinimumSize(new Dimension(200, 21));
	    pathText.setPreferredSize(new Dimension(200, 21));
	    useLocal.setText("Treat as local file");
	    // TCP/IP access is the default, so createFile takes the remote branch unless the user
	    // picks local.
	    useRemote.setSelected(true);
	    useRemote.setText("Use TCP/IP");
	    accessLabel.setText("File Access:");
	    createLabel.setText("Create file on:");
	    existsLabel.setText("If Exists:");
	    // Grid rows run: target host label 0, directory 1, name 2, size 3, if-exists 4, access 5
	    // and 6, format release 7.
	    this.add(pathLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
	    this.add(pathText, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    this.add(prefixLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
	    this.add(prefixText, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    this.add(accessLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
	    this.add(createLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,5, 0), 0, 0));
	    
	    this.add(sizeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
	    this.add(existsLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));

	    this.add(sizeText, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    this.add(existsCombo, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

	     this.add(useLocal, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	    this.add(useRemote, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	   this.add(formatLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 10), 0, 0));
	   this.add(formatText, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0
	            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

	    // Grouping the two buttons makes them exclusive, which createFile relies on when it treats
	    // anything not local as remote.
	    optGrp.add(useLocal);
	    optGrp.add(useRemote);
	    existsCombo.addItem("Purge");
	    existsCombo.addItem("Append");
	    // Starting on "Purge" means an item is always selected, so the cast and toLowerCase in
	    // createFile have a value to work on.
	    existsCombo.setSelectedIndex(0);
	}

}
