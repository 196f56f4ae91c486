/*
 * Shows one object as an editable table and sends the edited copy to listeners on save. setNGNode
 * loads the node's object into ParamTableModel as rows (name, type, command args, then params) and
 * sets button states from the user's observe-only flag. Edits come from the Insert/Change dialogs,
 * which get this panel as their ParamInsertListener, and from delete, cut, copy and paste on the
 * table; row-level table events mark the panel dirty. Save commits any open cell edit, builds an
 * after image with createAfterImage and passes it in a ParamEditEvent to each registered
 * ParamEditListener.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.appearance.FlatButton;
import com.pelvofen.gdsc.client.ui.dialogs.DBCredsDialog;
import com.pelvofen.gdsc.client.ui.dialogs.DictionaryDialog;
import com.pelvofen.gdsc.client.ui.event.ParamEditEvent;
import com.pelvofen.gdsc.client.ui.event.ParamEditListener;
import com.pelvofen.gdsc.client.ui.event.ParamInsertListener;
import com.pelvofen.gdsc.client.ui.model.DefaultParamRenderer;
import com.pelvofen.gdsc.client.ui.model.NGNode;
import com.pelvofen.gdsc.client.ui.model.ObjectEditor;
import com.pelvofen.gdsc.client.ui.model.ParamTableModel;
import com.pelvofen.gdsc.client.ui.model.ParamTableRow;
import com.pelvofen.gdsc.client.ui.transferrables.GDSCParamSelection;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCMap;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

/**
 * Acts as the table model's listener for dirty tracking and as the insert/change callback target
 * handed to DictionaryDialog.
 */
public class ParamEditorPanel extends JPanel 
							  implements ObjectEditor, ParamInsertListener, TableModelListener 
{

	static Logger log =
		Logger.getLogger(ParamEditorPanel.class);

	JScrollPane tableScroll = new JScrollPane();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel buttonPanel = new JPanel();
	JButton saveButton = new JButton();
	JButton addButton = new JButton();
	JButton changeButton = new JButton();
	JTable paramTable = new JTable();
	/**
	 * Holds every row shown, including the non-param name, type and command-arg rows, plus the DB
	 * credentials being edited for extracts.
	 */
	ParamTableModel model = new ParamTableModel();
	/**
	 * Node whose object is being edited; copy, paste, save and the dialogs all read its object, so
	 * they expect setNGNode to have been given a non-null node.
	 */
	NGNode activeNode = null;
	JButton deleteButton = new JButton();
	/**
	 * Raw list of ParamEditListener; saveButton_actionPerformed notifies them in the order they
	 * were added.
	 */
	List listeners = new ArrayList();
	JButton dbcredsButton = new JButton();
	/**
	 * Set in setNGNode from the object's manager host and port and reset to null for an empty
	 * panel; used for the database-family check and passed to DBCredsDialog.
	 */
	GDSCManagerProfile nodeMgrProf = null;
	private boolean dirty = false;
	FlatButton warningsButton = new FlatButton();
	
	/**
	 * Static, yet jbInit reloads it for every new panel.
	 */
	private static ImageIcon warnImg = null;
	JButton helpButton = new JButton();

	/**
	 * indicates that the user has 'observe' level of privileges on the selected job
	 */
	private boolean currentObserveOnly = false;
	
	/**
	 * jbInit must run before localizePanel, because localizePanel finds the name column in the
	 * model that jbInit attaches to the table. Any exception is only printed, so the panel can be
	 * left partly built.
	 */
	public ParamEditorPanel() 
	{
		try 
		{
			jbInit();
			setupInputMap();
			localizePanel();
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}

	public void setNGNode(NGNode node) 
	{
		activeNode = node;
		
		if(node!=null && 
		   node.getGGObject() != null) 
		{
			//need the applicable manager profile
			GUIService svc = GUIService.getService();
			// The profile is keyed by the manager URI built from the object's host and port, not
			// by the object's own URI.
			nodeMgrProf = svc.getMgrProfileFor(GDSCURI.getManagerURI(node.getGGObject().getURI().getHost(), node.getGGObject().getURI().getPort()));

			// The flag is stored before the buttons below read it through isCurrentObserveOnly.
			setCurrentObserveOnly(node.isCurrentUserObserverOnly());
			
			model.setDataStructure(makeDataStructure(node.getGGObject()));
			// Credentials are cleared on every load and set again below only for extracts that
			// qualify for DB access.
			model.setDBCreds(null);
			saveButton.setEnabled(!isCurrentObserveOnly());
			addButton.setEnabled(!isCurrentObserveOnly());
			// Change and Delete stay off until paramTable_listSelectionChanged sees a param row
			// selected.
			changeButton.setEnabled(false);
			deleteButton.setEnabled(false);
			// Hidden by default and shown only at the end of the extractor branch below.
			dbcredsButton.setVisible(false);
			
			dbcredsButton.setEnabled(!isCurrentObserveOnly());

			paramTable.setEnabled(!isCurrentObserveOnly());
			
			//Show the warnings button only if the object was loaded with warnings
			warningsButton.setVisible(activeNode.getGGObject().isLoadWarning());
			
			if(node.getGGObject() instanceof GDSCExtractor) 
			{
				//Offer DB access only for extracts that do not read from a file
				//and whose manager is not in the NSK database family.
				GDSCExtractor ext = (GDSCExtractor)node.getGGObject();
				// If the data-source-type argument appears zero or several times, dsType stays "",
				// which does not equal the file type, so DB access is still offered.
				ArrayList dsTypes = ext.getCmdArgs(GDSCArg.ALL_ARGNAME_DSTYPE);
				String dsType = "";
				if(dsTypes.size()==1) 
				{
					GDSCArg a = (GDSCArg)dsTypes.get(0);
					dsType = a.getValue();
				}
				if(!dsType.equalsIgnoreCase(GDSCArg.EXT_ARGVAL_DSTYPE_FILE) && 
						!nodeMgrProf.getDatabaseFamily().equals(GDSCManagerProfile.DATABASE_FAMILY_NSK)) 
				{
					if(ext.getSourceDBCredentials()!=null) 
					{
						//copy it for editing
						GDSCDBCreds copy = new GDSCDBCreds(ext.getSourceDBCredentials().getDSN(),
														   ext.getSourceDBCredentials().getUsername(),
														   ext.getSourceDBCredentials().getPassword(),
														   ext.getSourceDBCredentials().getEncryptKey());
						// The model keeps this copy, and createAfterImage later writes it into the
						// after image instead of the object's own credentials.
						model.setDBCreds(copy);
					} 
					else 
					{
						//No creds yet set in after image; create one that is blank and set it
						model.setDBCreds(new GDSCDBCreds("","",""));
					}
					
					dbcredsButton.setVisible(true);
				}
			}
		} 
		else 
		{
			//empty panel
			model.setDataStructure(new ArrayList());
			model.setDBCreds(null);
			saveButton.setEnabled(false);
			addButton.setEnabled(false);
			changeButton.setEnabled(false);
			deleteButton.setEnabled(false);
			nodeMgrProf = null;
			dbcredsButton.setVisible(false);
			warningsButton.setVisible(false);

			setCurrentObserveOnly(false);
		}

		// Re-lays out the panel because button visibility may have changed above.
		validate();
		buttonPanel.validate();
	}
	
	public NGNode getNGNode() 
	{
		return(activeNode);
	}
	
	public void addEditListener(ParamEditListener listener) 
	{
		listeners.add(listener);
	}
	
	public void removeEditListener(ParamEditListener listener) 
	{
		listeners.remove(listener);
	}

	//ParamInsertListener
	public void paramInsert(GDSCParam param) 
	{
		if(param==null)
			return;

		//row type 0 is a parameter row
		ParamTableRow row = new ParamTableRow(0,
				  true /*complete*/, param);

		int[] sel = paramTable.getSelectedRows();
		if(sel.length==0) 
		{
			//nothing selected..just add to end
			model.insertParam(row);
			// changeSelection selects the new last row and, with autoscroll on, scrolls it into
			// view.
			paramTable.changeSelection(paramTable.getRowCount()-1, 0, false, false);
		} 
		else 
		{
			//otherwise, insert relative to struct 
			int curridx = sel[sel.length-1];
			ParamTableRow currow = (ParamTableRow)model.getDataStructure().get(curridx);
			if(currow.getRowType()==0) 
			{
				//insert after...
				int idx = curridx+1;
				model.insertParamAt(row, idx);
				paramTable.setRowSelectionInterval(idx, idx);
			} 
			else 
			{
				//..otherwise append at the end
				model.insertParam(row);
				paramTable.changeSelection(paramTable.getRowCount()-1, 0, false, false);
			}
		}
	}

	//ParamInsertListener
	public void paramChange(GDSCParam param) 
	{
		int row = paramTable.getSelectedRow();
		model.setParamTableRow(row, param);
		paramTable.changeSelection(row, 0, false, false);
	}

	public void tableChanged(TableModelEvent e)
	{
		// A whole-table change event carries Integer.MAX_VALUE as its last row, so such events are
		// ignored; only row-specific inserts, updates and deletes set the dirty flag.
		if(e.getLastRow()!=java.lang.Integer.MAX_VALUE)
			setDirty(true);
	}
	/**
	 * Rows that give no param through toParam are left out. The selection is tagged with the
	 * object's URI type so pasteSelectionFromClipboard can refuse other types.
	 */
	public void copySelectionToClipboard() 
	{
		//collect the selected params and put them on the clipboard
		List out = new ArrayList();
		int[] rows = paramTable.getSelectedRows();
		for(int i=0;i<rows.length;i++) 
		{
			ParamTableRow row = model.getParamTableRow(rows[i]);
			if(row!=null) 
			{
				GDSCParam p = row.toParam();
				if(p!=null) 
				{
					out.add(p);
				}
			}
		}
		
		String type = activeNode.getGGObject().getURI().getType();
		GDSCParamSelection selection = new GDSCParamSelection(out, type);
		
		// The selection object is passed as both the Transferable and its clipboard owner.
		GUIService.getService().getSystemClipboard().setContents(selection,selection);

		tickleCurrentDiagram();

	}
	/**
	 * Rows are deleted from the highest index down so the lower indexes still point at the same
	 * rows. Example: with 2 and 5 selected, row 5 goes first and row 2 is still row 2.
	 */
	public void cutSelectionToClipboard() 
	{
		copySelectionToClipboard();
		int[] rows = paramTable.getSelectedRows();
		for(int i=rows.length-1; i>-1; i--) 
		{
			model.deleteParam(rows[i]);
		}
	}
	public void pasteSelectionFromClipboard() 
	{
		Clipboard clipboard = GUIService.getService().getSystemClipboard();
		// Other clipboard content, such as plain text, is ignored.
		if ( clipboard.getContents(this)
					.isDataFlavorSupported(GDSCParamSelection.gdscParamSelectionFlavor)) 
		{
			    
			GDSCParamSelection selection = null;
			try 
			{
				selection = ( GDSCParamSelection )clipboard.getContents(this)
																    	.getTransferData(GDSCParamSelection
																    		.gdscParamSelectionFlavor);

			} 
			catch(Exception e) 
			{
				log.error("Unable to paste data",e);
				return;
			}
			
			//only allow paste to same type as we copied
			if(activeNode.getGGObject().getURI().getType().equalsIgnoreCase(selection.getSourceType())) 
			{
				
				//find the last row selected
				int[] rows = paramTable.getSelectedRows();
				if(rows.length==0) 
				{
					//just append to end of table
					List params = selection.getGDSCParamSelection();
					Iterator j = params.iterator();
					while(j.hasNext()) 
					{
						GDSCParam parm = (GDSCParam)j.next();
						ParamTableRow newrow =
							new ParamTableRow(0,
										  	  true /*complete*/,
											  parm);
							model.insertParam(newrow);
					}
				} 
				else 
				{
					//insert at the position of the last selected row
					int currIdx = rows[rows.length-1];
					List params = selection.getGDSCParamSelection();
					Iterator j = params.iterator();
					while(j.hasNext()) 
					{
						GDSCParam parm = (GDSCParam)j.next();
						ParamTableRow newrow =
							new ParamTableRow(0,
										  	  true /*complete*/,
											  parm);
						model.insertParamAt(newrow, currIdx);
						currIdx++;
					}
				}
				
			}
		}
	}

       public boolean isDirty() 
	   {    
           return dirty;    
       }    
       public void resetDirtyFlag() 
	   {    
           setDirty(false);    
       }    

       /**
        * Also sets or clears the status panel's unsaved-changes warning, so the flag and the
        * message stay in step.
        */
       void setDirty(boolean dirtyFlag) 
	   {    
           dirty = dirtyFlag;
			if (dirtyFlag) 
			{
				GUIService.getService().getStatusPanel().setWarning("There are unsaved changes");
			} 
			else 
			{
				GUIService.getService().getStatusPanel().setWarning("");
			}
       }

	private void tickleCurrentDiagram()
	{
		GUIService svc = GUIService.getService();
		// After a copy, the diagrams panel's current diagram is made active again.
		svc.getDiagramsPanel().getCurrentDiagram().makeActive();
	}

	//Component initialization
	private void jbInit() throws Exception  
	{
		warnImg = new ImageIcon(ParamEditorPanel.class.getResource("/warning.gif"));
		warningsButton.setToolTipText("Loaded with warnings...");
		warningsButton.setIcon(warnImg);
		warningsButton.setText("");
		warningsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				warningsButton_actionPerformed(e);
			}
		});
		setLayout(borderLayout1);

		
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveButton_actionPerformed(e);
			}
		});
		addButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addButton_actionPerformed(e);
			}
		});
		changeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeButton_actionPerformed(e);
			}
		});
		// The panel is registered on the model before the table gets it, so the table's own events
		// and the dirty tracking both come from the one model.
		model.addTableModelListener(this);
		paramTable.setModel(model);
		paramTable.setDefaultRenderer(Object.class, new DefaultParamRenderer());
		deleteButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteButton_actionPerformed(e);
			}
		});
		paramTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				paramTable_listSelectionChanged(e);
			}
		});
		paramTable.setGridColor(Color.lightGray);
		paramTable.setRowHeight(20);
		dbcredsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dbcredsButton_actionPerformed(e);
			}
		});
		
		helpButton.setText("Help");
        helpButton.addActionListener(new ActionListener()  
        {
        	public void actionPerformed(ActionEvent e)  
        	{
                helpButton_actionPerformed(e);
            }
        });
        
		    // Table fills the centre and the buttons sit in a row below it; Save, Insert and
		    // Delete start disabled until setNGNode loads a node.
		    this.add(tableScroll,BorderLayout.CENTER);
			this.add(buttonPanel,BorderLayout.SOUTH);
			saveButton.setEnabled(false);
			addButton.setEnabled(false);
			deleteButton.setEnabled(false);
			buttonPanel.add(helpButton, null);
			buttonPanel.add(saveButton, null);
			buttonPanel.add(addButton, null);
			buttonPanel.add(changeButton, null);
			buttonPanel.add(deleteButton, null);
			buttonPanel.add(dbcredsButton, null);
		    buttonPanel.add(warningsButton,null);
		    tableScroll.getViewport().add(paramTable, null);
		    
		    //disable column reordering
		    paramTable.getTableHeader().setReorderingAllowed(false);

	}
	/**
	 * The bindings go into the table's WHEN_FOCUSED input map, so they act only while the table
	 * has focus. Reusing the names "cut", "copy" and "paste" replaces the table's default transfer
	 * actions stored under those keys.
	 */
	void setupInputMap()
	{
		//install cut/copy/paste keystrokes on the param table
			KeyStroke cutStroke = null;
			KeyStroke copyStroke = null;
			KeyStroke pasteStroke = null;
			
			int modifier = java.awt.event.InputEvent.CTRL_MASK;
	    	// On macOS the Command key is used instead of Ctrl.
	    	if(GUIService.getService().isMacOS())
	    		modifier = java.awt.event.InputEvent.META_MASK;


            cutStroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_X,
                                                      modifier);
            copyStroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_C,
                                                    modifier);
            pasteStroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V,
                                                    modifier);

            paramTable.getInputMap().put(cutStroke, "cut");
            paramTable.getActionMap().put("cut", new AbstractAction() {
				// Each action reports itself enabled at all times, so the keys act whatever the
				// panel's button state.
				public boolean isEnabled() { return true; }
                public void actionPerformed(ActionEvent e) 
                {
                	cutSelectionToClipboard();
                }
            });
            paramTable.getInputMap().put(copyStroke, "copy");
            paramTable.getActionMap().put("copy", new AbstractAction() {
                public boolean isEnabled() { return true; }
                public void actionPerformed(ActionEvent e) 
                {
                	copySelectionToClipboard();
                }
            });
            paramTable.getInputMap().put(pasteStroke, "paste");
            paramTable.getActionMap().put("paste", new AbstractAction() {
                public boolean isEnabled() { return true; }
                public void actionPerformed(ActionEvent e) 
                {
                	pasteSelectionFromClipboard();
                }
            });
	}

	void localizePanel()
	{
	    GUIService svc = GUIService.getService();
	    saveButton.setText(svc.getLocalizedString("SAVE_BUTTON"));
	    addButton.setText("Insert...");
	    changeButton.setText("Change...");
		deleteButton.setText(svc.getLocalizedString("DEL_BUTTON"));
	    dbcredsButton.setText("DB Access...");
		// getColumn looks up by header value, so the localized label must match the model's column
		// name exactly; if not, it throws and the constructor only prints the error. The name
		// column starts at 125 pixels.
		paramTable.getColumn(svc.getLocalizedString("PARAM_EDITOR_NAME_LABEL")).setPreferredWidth(125);
        // cap the name column width so huge params don't mess up the editor
		paramTable.getColumn(svc.getLocalizedString("PARAM_EDITOR_NAME_LABEL")).setMaxWidth(600);
	}
	
	/**
	 * Builds the rows in fixed order: name row, type row, one row per command argument, then one
	 * row per param. An empty list comes back for null and for maps. The name shown is the type
	 * itself for managers, the URI path for queues and files, and the URI name for all other
	 * types.
	 */
	private ArrayList makeDataStructure(GDSCObject obj) 
	{

		ArrayList retval = new ArrayList();
		if(obj==null) return(retval);

		if(obj instanceof GDSCMap) 
		{
			log.warn("Maps have there own editor panel! We shouldn't be here.");
			return(retval);
		} 

		String type = obj.getURI().getType();
		String objName = "";
		if(GDSCURI.MANAGER_TYPE.equalsIgnoreCase(type)) 
		{
			objName = type;
		}
		else if (GDSCURI.QUEUE_TYPE.equalsIgnoreCase(obj.getURI().getType()))
		{
			objName = obj.getURI().getPath();
		}
		else if (GDSCURI.FILE_TYPE.equalsIgnoreCase(obj.getURI().getType()))
		{
			objName = obj.getURI().getPath();	
		}
		else
		{
			objName = obj.getURI().getName();
		}
		
		//row types: 0 param, 1 command arg, 2 name, 3 type
		ParamTableRow nameRow = 
		    new ParamTableRow(2,
				    false,
				    GUIService.getLocalizedString("PARAM_EDITOR_NAME_LABEL"),
				    objName,
				    null);
		retval.add(nameRow);
		ParamTableRow typeRow =
			new ParamTableRow(3,
						  	  false,
		        GUIService.getLocalizedString("PARAM_EDITOR_TYPE_LABEL"),
		        type,
							  null);
		retval.add(typeRow);

		Iterator k = obj.getCmdArgsList().iterator();
		while(k.hasNext()) {
			GDSCArg a = (GDSCArg)k.next();
			String name = a.getName();
			String value = a.getValue();
			ParamTableRow row =
				new ParamTableRow(1,
							  	  false,
							  	  name,
								  value,
							  	   null);
			retval.add(row);
		}

		Iterator params = obj.getParamList().iterator();
		while(params.hasNext()) 
		{
			GDSCParam param = (GDSCParam)params.next();
			ParamTableRow row =
				new ParamTableRow(0,
							  	  true ,param);
			retval.add(row);
		}
		return(retval);	
	}
	
	/**
	 * Keeps the table's row order; rows whose toParam gives null are dropped, so the rest become
	 * the after image's param list.
	 */
	private List data2Params(ArrayList data) 
	{
		ArrayList retval = new ArrayList();
		Iterator i = data.iterator();
		while(i.hasNext()) 
		{
			ParamTableRow row = (ParamTableRow)i.next();
			GDSCParam param = row.toParam();
			if(param!=null) 
			{
				retval.add(param);
			}
			
		}
		return(retval);
	}

	/**
	 * Only command-arg rows count; a name or value the user changed in those cells goes into the
	 * new GDSCArg.
	 */
	protected List data2CmdArgs(ArrayList data) 
	{
		ArrayList retval = new ArrayList();
		Iterator i = data.iterator();
		while(i.hasNext()) 
		{
			ParamTableRow row = (ParamTableRow)i.next();
			GDSCArg thisArg = null;
			//command arg rows: column 0 is the name, column 1 the value
			if(row.getRowType()==1) 
			{
				thisArg = new GDSCArg();
				thisArg.setName(row.getColVal(0));
				thisArg.setValue(row.getColVal(1));
				retval.add(thisArg);
			}
			
		}
		return(retval);
	}

	void saveButton_actionPerformed(ActionEvent e) 
	{
		//commit the editor to the table
		int row = paramTable.getEditingRow();
		int col = paramTable.getEditingColumn();
		
		// Stopping the cell editor first pushes a value still being typed into the model; without
		// it the last edit would be left out of the after image.
		if(paramTable.isEditing()) 
		{
			paramTable.getCellEditor(row,col).stopCellEditing();
		}
		
		//we need to create a stand-alone copy of this object to pass into
		//the ParamEditListener to plug into to the node
		GDSCObject clone = createAfterImage();
		
		// Event id 0 is the only id this panel sends.
		ParamEditEvent evt = new ParamEditEvent(this, 0, activeNode, clone);
		
		Iterator i = listeners.iterator();
		while(i.hasNext()) 
		{
			ParamEditListener l = (ParamEditListener)i.next();
			l.onEditSaved(evt);
		}
		
	}
	
	/** 
	 * Creates a new after image of the underlying object. 
	 *	Note that extracts now have user creds as well as params.
	 * @return a copy of the underlying object with params, credentials, etc.
	 */
	protected GDSCObject createAfterImage()
	{
		GDSCObject clone = null;
		try 
		{
			clone = (GDSCObject)activeNode.getGGObject().clone();
			//remove all params, we'll replace them below.
			clone.getParamList().clear();
			clone.getParamList().addAll(data2Params(model.getDataStructure()));
			if(clone instanceof GDSCExtractor) 
			{
				GDSCExtractor ext = (GDSCExtractor)clone;
				ext.setSourceDBCredentials(model.getDBCreds());
			}
		}
		catch ( CloneNotSupportedException ex )
		{
			ex.printStackTrace();
		}
		return clone;
	}

	void addButton_actionPerformed(ActionEvent e) 
	{
		//meta- or shift-click asks for a bare parameter name; a plain click opens the dictionary
		if ( (e.getModifiers() & java.awt.event.InputEvent.META_MASK) > 0 || 
			 (e.getModifiers() & java.awt.event.InputEvent.SHIFT_MASK) > 0)
		{
			String pname = JOptionPane.showInputDialog
							( this, "Enter a parameter name:", "Insert Parameter", JOptionPane.PLAIN_MESSAGE);
			// Cancel returns null and adds nothing; an empty entry still inserts a row with an
			// empty name.
			if ( pname != null )
			{
				ParamTableRow row =
					new ParamTableRow(0,
		  				  true, pname, "", "");
				
				model.insertParam(row);
				paramTable.changeSelection(paramTable.getRowCount()-1, 0, false, false);
			}
		}
		else
		{
			Frame main = GUIService.getService().getMainFrame();
			DictionaryDialog dlg = new DictionaryDialog(main,"Insert Parameters",true);
			dlg.init(activeNode.getGGObject(),null, this,DictionaryDialog.PARAM_DICTIONARY);
			dlg.setSize(500,440);
			Rectangle parent = main.getBounds();
			// Centres the dialog on the main frame. Example: frame at x 100 and 1000 wide gives x
			// = 100 + (1000 - 500) / 2 = 350.
			dlg.setLocation((int)parent.getX() + (int)(parent.getWidth() - dlg.getWidth()) / 2,
							(int)parent.getY() + (int)(parent.getHeight() - dlg.getHeight()) / 2);  

			// The dialog is modal, so this blocks while it calls paramInsert for each chosen
			// param.
			dlg.show();
		}
	}

	void changeButton_actionPerformed(ActionEvent e) 
	{
		//change the currently selected param row
		ParamTableRow theRow = model.getParamTableRow(paramTable.getSelectedRow());
		GDSCParam thisparam = null;
		// Only param rows can be changed; the name, type and command-arg rows are skipped.
		if(theRow!=null && theRow.getRowType()==0) 
		{
			thisparam = theRow.toParam();
			Frame main = GUIService.getService().getMainFrame();
			// Non-modal, unlike the Insert dialog, so the table stays usable while it is open.
			DictionaryDialog dlg = new DictionaryDialog(main,"Change Parameters",false);
			dlg.init(activeNode.getGGObject(),null, thisparam, this,DictionaryDialog.PARAM_DICTIONARY);
			dlg.setSize(500,440);
			Rectangle parent = main.getBounds();
			dlg.setLocation((int)parent.getX() + (int)(parent.getWidth() - dlg.getWidth()) / 2,
							(int)parent.getY() + (int)(parent.getHeight() - dlg.getHeight()) / 2);  

			dlg.show();
		}
	}

	void deleteButton_actionPerformed(ActionEvent e) 
	{
		//delete selected param row
		int[] sel = paramTable.getSelectedRows();
		if(sel.length>0) 
		{
			int first = sel[0];
			// Deletes in reverse for the same index reason as cutSelectionToClipboard.
			for(int i=sel.length-1;i>=0;i--) 
			{
				model.deleteParam(sel[i]);
			}
			// Reselects the first deleted index if it still exists, else the new last row.
			// Example: ten rows with 8 and 9 deleted leaves eight rows; 8 is out of range, so row
			// 7 is selected.
			if(first>=0 && first<paramTable.getRowCount()) 
			{
				paramTable.setRowSelectionInterval(first, first);
			} 
			else 
			{
				if(paramTable.getRowCount()>0) 
				{
					paramTable.setRowSelectionInterval(paramTable.getRowCount()-1,paramTable.getRowCount()-1);
				}
			}
		}
	}

	void paramTable_listSelectionChanged(ListSelectionEvent e) 
	{
		// Both buttons are turned off first so they come back only for a param row in the lowest
		// selected index, and never in observe-only mode.
		deleteButton.setEnabled(false);
		changeButton.setEnabled(false);
		ParamTableRow theRow = model.getParamTableRow(paramTable.getSelectedRow());
		if(theRow!=null && theRow.getRowType()==0 && !isCurrentObserveOnly())
		{
			deleteButton.setEnabled(true);
			changeButton.setEnabled(true);
		}
	}

	void dbcredsButton_actionPerformed(ActionEvent e) 
	{
		GUIService svc = GUIService.getService();
		DBCredsDialog dlg = new DBCredsDialog(svc.getMainFrame(),"Change Database Credentials", true);
		dlg.setSize(300,225);
		// The dialog is modal and is handed the model's current credentials, so show returns only
		// after the user closes it.
		dlg.initDialog(nodeMgrProf, model.getDBCreds());
		dlg.show();
		if ( !dlg.isCancelled() )
		{
			if(dlg.getDBCreds()!=null) 
			{
				model.setDBCreds(dlg.getDBCreds());
			}
			// Any non-cancelled close marks the panel dirty, even when the dialog returns no
			// credentials and the model keeps its old ones.
			setDirty(true);
		}
	}
	
	void warningsButton_actionPerformed(ActionEvent e)
	{
	    // list warnings in a message window
	    try
	    {
	        StringBuffer msg = new StringBuffer();
	        // Warnings come from the connection's graph manager for the object's parent process
	        // and URI, one per line in the message. Any failure is only logged, and then no dialog
	        // appears.
	        List w = GUIService.getService().getConnection().getGraphMan().getWarningsFor( activeNode.getGGObject().getParentProcess(), 
	            activeNode.getGGObject().getURI() );
	        for(Iterator i = w.iterator();i.hasNext();)        
	        {
	            msg.append(i.next().toString());
	            msg.append("\n");
	        }
	        JOptionPane.showMessageDialog( this, msg.toString(), "Object Load Warnings", JOptionPane.WARNING_MESSAGE );
	    }
	    catch ( Exception any )
	    {
	        log.error("Unexpected error in warningsButton_actionPerformed()", any );
	    }
	}
	
    void helpButton_actionPerformed(ActionEvent e)
    {
        // show the contextual help
        GUIService.getService().showHelp("param_edit");
    }

    public boolean isCurrentObserveOnly() {
        return currentObserveOnly;
    }


    /**
     * Only stores the flag; buttons and the table follow it only when setNGNode or the selection
     * listener next runs.
     */
    public void setCurrentObserveOnly(boolean isCurrentObserveOnly) {
        this.currentObserveOnly = isCurrentObserveOnly;
    }
	
}
