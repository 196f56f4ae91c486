/*
 * Shows the text of a parameter file in a read-only pane, lets the user switch it to editing, and
 * sends the edited text back over the network. A caller builds the dialog, then calls config with
 * host info, profile, object, file text and access string before showing it; config reads the host
 * info, so that value must not be null. The Edit button toggles between a read-only state and an
 * editable Save state through editSaveButtonState, and typing sets dirtyFlag so Cancel can ask
 * before discarding. Saving goes through the logged-in connection's network services, refreshes
 * the active diagram and then hides the dialog.
 */
package com.pelvofen.gdsc.client.ui.dialogs;

import com.pelvofen.gdsc.client.api.GDSCNetworkServicesMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;

import java.awt.Color;

import javax.swing.JOptionPane;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

public class EditorDialog extends javax.swing.JDialog {

	
	Logger log = Logger.getLogger(EditorDialog.class);
	
	/**
	 * True while the pane is editable and the Edit button reads Save; each pass through either
	 * branch of editButtonActionPerformed that changes state flips it.
	 */
	boolean editSaveButtonState = false;
	/**
	 * Set by any typed key; Cancel asks for confirmation only when this and editSaveButtonState
	 * are both true.
	 */
	boolean dirtyFlag = false;
	
    /** Creates new form EditorDialog */
    public EditorDialog(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Copies the caller's values into the fields read later by the save path, loads the file text,
     * and decides button visibility: Param Check is shown only when isGlobal is false.
     */
    public void config(GDSCHostInfo hi, 
    		GDSCManagerProfile prof, 
    		GDSCObject obj, 
    		String paramFileContents, 
    		String fileAccessString,
    		boolean isGlobal) {
    	
    	setHostInfo(hi);
    	setManProfile(prof);
    	setIsGlobalFile(isGlobal);
    	setFileAccess(fileAccessString);
    	setObj(obj);
    	
    	document.setText(paramFileContents);
    	
    	if(isGlobal) {
    		pCheckButton.setVisible(false);
    	} else {
    		pCheckButton.setVisible(true);
    	}

    	// An observe-only user keeps the read-only view, because the disabled button can never
    	// reach the Save branch.
    	if(getHostInfo().isCurrentUserCanObserveOnly()) {
    		editButton.setEnabled(false);
    		editButton.setText("Observe Only");
    	}
    	
    	//don't allow param check from here
    	pCheckButton.setEnabled(false);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        document = new javax.swing.JTextPane();
        jPanel1 = new javax.swing.JPanel();
        editButton = new javax.swing.JButton();
        pCheckButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();

        // Closing the window disposes the dialog, while Cancel and a confirmed Save only hide it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Param File Editor");

        jScrollPane1.setPreferredSize(new java.awt.Dimension(400, 500));

        // The pane starts read-only with grey text; editButtonActionPerformed switches it to
        // editable black text and back.
        document.setEditable(false);
        document.setFont(new java.awt.Font("Courier", 0, 12));
        document.setForeground(java.awt.Color.gray);
        document.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                documentKeyTyped(evt);
            }
        });

        jScrollPane1.setViewportView(document);

        editButton.setText("Edit");
        editButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });
        jPanel1.add(editButton);

        pCheckButton.setText("Param Check");
        pCheckButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pCheckButtonActionPerformed(evt);
            }
        });
        jPanel1.add(pCheckButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });
        jPanel1.add(cancelButton);

        // Eight columns, weighted only at 0, 6 and 7: the scroll pane spans all eight in row 0 and
        // takes the extra height through row weight 1.0, while the button panel sits in column 6
        // of row 1.
        java.awt.GridBagLayout layout = new java.awt.GridBagLayout();
        layout.columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0, 0};
        layout.rowHeights = new int[] {0, 0, 0};
        layout.columnWeights = new double[] {1.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, 1.0};
        layout.rowWeights = new double[] {1.0, 0.0, 1.0E-4};
        getContentPane().setLayout(layout);

        javax.swing.JScrollPane jScrollPane = new javax.swing.JScrollPane();
        java.awt.GridBagConstraints gridBagConstraints;

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        gridBagConstraints.gridwidth = 8;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        getContentPane().add(jScrollPane1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        getContentPane().add(jPanel1, gridBagConstraints);

        pack();
    }

    private void documentKeyTyped(java.awt.event.KeyEvent evt) {
    	dirtyFlag = true;
    	log.debug("type: " + evt.getKeyChar());
    }
    
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	
    	// Without edits in the Save state Cancel hides at once; answering No to the prompt keeps
    	// the dialog open with the edits intact.
    	if(editSaveButtonState && dirtyFlag) {
    		int opt = JOptionPane.showConfirmDialog(
    				this, "Abandon changes?", "Unsaved Chnages", JOptionPane.YES_NO_OPTION);
    		if(opt == JOptionPane.YES_OPTION) {
    			setVisible(false);
    		}
    	} else {
    		setVisible(false);
    	}
    	
    }

    private void pCheckButtonActionPerformed(java.awt.event.ActionEvent evt) {

    }
    
    private void editButtonActionPerformed(java.awt.event.ActionEvent evt) {
    	// In the Save state the click first asks for confirmation; on No nothing changes and the
    	// pane stays editable.
    	if(editSaveButtonState) {
    		
    		int option = JOptionPane.showConfirmDialog(
    				this, GUIService.getLocalizedString("EDITDIALOG_CONFIRM_SAVE"), "Save Param File", JOptionPane.YES_NO_OPTION);
			if(option == JOptionPane.YES_OPTION) {
				// The pane returns to read-only before the login check, so a logged-out user sees
				// the Edit state again while the dialog stays open.
				document.setEditable(false);
	    		document.setForeground(Color.GRAY);
	    		editButton.setText("Edit");
	        	editSaveButtonState = !editSaveButtonState;
	    		
            	if(!GUIService.getService().isLoggedIn()) {
            		log.info("Not logged in so no save.");
            		return;
            	}
            	
		    	log.debug("Will save the document: \n'\n" + document.getText() + "\n'");
		    	log.debug("For object: " + getObj());
		    	
		    	// The busy cursor is restored in the finally block whether the save succeeds or
		    	// throws.
		    	GUIService.spinCursor(this);

		    	try
				{
		    		GDSCNetworkServicesMan nsm = 
						GUIService.getService().getConnection().getNetworkServicesMan();
					
					// The host and port come from the object's URI, and the fileAccess string
					// given to config is passed through unchanged.
					nsm.saveFile(getObj().getURI().getHost(), 
							getObj().getURI().getPort(),
							getFileAccess(), document.getText(), true);
					
					// Reloads the active diagram so it reflects the saved file.
					// From the network, which also renews the server's cached copy the next save starts from.
					GUIService.getService().getDiagramsPanel().refreshActiveDiagramFromNetwork();
					
				}
		    	catch (GDSCException ex)
				{
					// A save failure shows the exception message in a modal dialog with no owner.
					TextAreaDialog tad = 
						new TextAreaDialog(null, "Failure!", true);
					tad.setText(ex.getMessage());
					tad.setVisible(true);
				}
		    	finally
				{
					GUIService.normalCursor(this);
				}
    		  
    		  // Reached after both success and failure, so once a logged-in user confirms the
    		  // save, the dialog hides either way.
    		  setVisible(false);
			}
    		
    	}
    	else {
    		// Entering the Save state: the pane becomes editable with black text and the button
    		// label changes to Save.
    		document.setEditable(true);
    		document.setForeground(Color.BLACK);
    		editButton.setText("Save");
    		editSaveButtonState = !editSaveButtonState;
    	}
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
    	// Sends log4j output to the console; the dialog is then created on the event thread
    	// without calling config.
    	BasicConfigurator.configure();
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new EditorDialog(null, true).setVisible(true);
            }
        });
    }

    private javax.swing.JButton cancelButton;
    private javax.swing.JTextPane document;
    private javax.swing.JButton editButton;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton pCheckButton;

    /**
     * Set through config; obj supplies the host and port used by saveFile, and hostInfo decides
     * the observe-only state.
     */
    private GDSCHostInfo hostInfo;
    
    private GDSCManagerProfile manProfile;
    
    private GDSCObject obj;
    
    private boolean isGlobalFile;
    
    private String fileAccess;

	public GDSCHostInfo getHostInfo()
	{
		return hostInfo;
	}

	public void setHostInfo(GDSCHostInfo hostInfo)
	{
		this.hostInfo = hostInfo;
	}

	public GDSCManagerProfile getManProfile()
	{
		return manProfile;
	}

	public void setManProfile(GDSCManagerProfile manProfile)
	{
		this.manProfile = manProfile;
	}

	public GDSCObject getObj()
	{
		return obj;
	}

	public void setObj(GDSCObject obj)
	{
		this.obj = obj;
	}

	public boolean isIsGlobalFile()
	{
		return isGlobalFile;
	}

	public void setIsGlobalFile(boolean isGlobalFile)
	{
		this.isGlobalFile = isGlobalFile;
	}

	public String getFileAccess()
	{
		return fileAccess;
	}

	public void setFileAccess(String fileAccess)
	{
		this.fileAccess = fileAccess;
	}
    
    
}
