/*
 * Table model for rows of three strings, shown as file name, dictionary and record name. Rows are
 * String arrays held in an ArrayList that callers can swap in or read back by reference, so edits
 * made through the table land in the caller's own arrays. The first column is read-only, and new
 * rows are added with only that column filled and the other two blank.
 */
package com.pelvofen.gdsc.client.ui.panels.enscriberecs;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class EnscribeDictModel extends AbstractTableModel {
	private static final long serialVersionUID = 4389746671460693905L;
	/**
	 * Each element must be a String[] with COL_COUNT entries, because getValueAt and setValueAt
	 * cast every row to that type.
	 */
	ArrayList data = new ArrayList();
	final static String[] columnNames = {"File Name","Dictionary","Record Name"};
	final static int COL_COUNT =3;
	
	public EnscribeDictModel(){	
	}

	public EnscribeDictModel(ArrayList structure){	
		this.data = structure;
	}

	public int getColumnCount() {
		return COL_COUNT ;
	}

	public int getRowCount() {		
		return data.size();
	}

	public String getColumnName(int column) {
		if (column >= 0 && column < COL_COUNT)
			return columnNames[column];
		else
			return null;
	}

	public Object getValueAt(int row, int column) {
		if (row < data.size() && column < COL_COUNT && column != -1){
			String[] tmp =(String[]) data.get(row);
			return tmp[column];
		}else
			return null;
	}

	public void setValueAt(Object value, int row, int column) {
		// A null value is ignored, so a cell can be set to any string, an empty one included, but
		// never cleared to null.
		if (row < data.size() && value != null) {
			String[] tmp =(String[]) data.get(row);
			tmp[column] = (String)value;
			
			fireTableCellUpdated(row, column);
		}
	}
	
	public boolean isCellEditable(int row, int col){
		if (col == 0){
			return false;
		} else{
			return true;
		}	
	}

	public void insertRow(String firstcol){		
		String[] newrow ={firstcol,"",""};
		data.add(newrow);
		int newRow = data.size() - 1;
		fireTableRowsInserted(newRow, newRow);
	}

	public void deleteRow(int row) {
		data.remove(row);		
		fireTableRowsDeleted(row, row);
	}
	
	public void setDataStructure(ArrayList list){
		data = list;
		fireTableDataChanged();
	}
	
	public ArrayList getDataStructure(){
		return data;
	}

}
