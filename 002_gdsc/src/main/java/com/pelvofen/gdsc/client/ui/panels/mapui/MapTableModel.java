/*
 * Swing table model over a list of MapTableRow objects, showing four columns (include flag, type,
 * source, target) that match MapTableRow.getColVal and setColVal indices one-to-one. Edits,
 * inserts, deletes and bulk selection change the list and then fire the matching table event so an
 * attached JTable repaints. The list passed to the constructor or to setDataStructure is kept as
 * given, and getDataStructure returns that same object, so outside changes to it fire no events.
 */
package com.pelvofen.gdsc.client.ui.panels.mapui;

import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class MapTableModel extends AbstractTableModel {
    
	private static final long serialVersionUID = 7628286446841603076L;
	
	ArrayList data = new ArrayList();
    static final String[] columnNames = {" ", "Type", "Source", "Target"};
    GDSCDBCreds myCreds = null;
    static final int COL_COUNT = 4;
    
	public MapTableModel() {
	}
	
	public MapTableModel(ArrayList data) {
		this.data = data;
	}
	
    public int getColumnCount() {
        return COL_COUNT;
    }

    public int getRowCount() {
        return data.size();
    }

    public String getColumnName(int column) {
    	if(column < 0 || column >= COL_COUNT)
    		return (null);
        return columnNames[column];
    }

    /**
     * Column 0 reports Boolean so JTable shows a checkbox; the other columns get
     * AbstractTableModel's default Object class.
     */
    public Class getColumnClass(int col) {
		Class dataType = super.getColumnClass(col);
    	if (col==0) {
    		dataType = Boolean.class;
    	}
    	return dataType;
    }

    public Object getValueAt(int row, int column) {
    	// Out-of-range rows and columns at or past COL_COUNT give null instead of throwing.
    	if(row >= data.size() || column >= COL_COUNT || column == -1)
    		return(null);
    	MapTableRow aRow = (MapTableRow) data.get(row);
    	return aRow.getColVal(column);
    }

    public void setValueAt(Object value, int row, int column) {
       
    	// Null values are dropped, so a cell can never be set to null through the table.
    	if(row >= data.size() || value == null)
    		return;
    	
    	MapTableRow selrow = (MapTableRow) data.get(row);
    	selrow.setColVal(column, value);
		
		fireTableCellUpdated(row, column);
    }

    public boolean isCellEditable(int row, int col) {
        return true;
    }
    
    public void selectAll(boolean select) {
    	
    	Iterator i = data.iterator();
    	int rows = data.size();
    	while(i.hasNext()) {
    		MapTableRow r = (MapTableRow) i.next();
    		r.setInMap(new Boolean(select));
    	}
    	// An empty list fires nothing, since the range 0 to rows-1 would be empty.
    	if (rows >0) 
    		fireTableRowsUpdated(0, rows-1);
    	
    }
    
    public void insertMap(MapTableRow part) {
    	data.add(part);
    	int newRow = data.size()-1;
    	fireTableRowsInserted(newRow, newRow);
    	
    	
    }
    
    public void insertMapAt(MapTableRow part, int row) {
    	// ArrayList.add shifts later rows down by one; a row past the list size throws
    	// IndexOutOfBoundsException before any event fires.
    	data.add(row, part);
    	
    	fireTableRowsInserted(row, row);
    	
    	
    }
    
    public void updateMapPart(int row, GDSCParam newMapping) {
    	
    	// Any failure, such as a bad row index, is caught and no update event is fired.
    	try {
    		MapTableRow theRow = (MapTableRow) data.get(row);
        	
    		theRow.updateMapPart(newMapping);
	    	
	    	fireTableRowsUpdated(row, row);
		
    	} catch(Exception any) {
    		
    	}
    	
    	
    }

    public void deleteMap(int row) {
    	MapTableRow p = (MapTableRow) data.get(row);
    	data.remove(p);
    	
    	fireTableRowsDeleted(row, row);
    	
    	
    }

    public void setDBCreds(GDSCDBCreds creds) {
    	myCreds = creds;
    }
    
    public GDSCDBCreds getDBCreds() {
    	return(myCreds);
    }
    
    public void setDataStructure(ArrayList newStruct) {
    	data = newStruct;
    	
    	fireTableDataChanged();
    }
    
    public ArrayList getDataStructure() {
    	return(data);
    }
    
    public MapTableRow getRow(int row) {
    	
    	try {
    		// Returns null for an out-of-range row instead of throwing.
    		return((MapTableRow) data.get(row));
    	} catch(Exception any) {
    		return(null);
    	}
    	
    }
    
}
