/*
 * Swing table that uses a MapTableCombo editor, built from a list of choices, for one configurable
 * column; the other columns keep the default editor.
 */
package com.pelvofen.gdsc.client.ui.panels.mapui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class MapTable extends JTable {

	List listItems = new ArrayList();
    int comboCellIndex = 2;
    
	public MapTable() {
		super();
	}
	
	/**
	 * A null list keeps the current choices, but the column index is still replaced.
	 */
	public void setTargets(int colIndex, List targets) {
		if(targets != null) {
			listItems = targets;
		}
		
		comboCellIndex = colIndex;
	}
	

    //Override to use a MapTableCombo as the
    //cell editor for the combo column.
    //  
    @Override
    public TableCellEditor getCellEditor(int row,  
                                         int col)  
    {  
        // A new editor is built on each edit request, so it uses the list held at that moment.
        if (col == comboCellIndex)
        	return new MapTableCombo(listItems);
        
        return super.getCellEditor(row, col);
    }
        
	
}
