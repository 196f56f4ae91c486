package com.pelvofen.gdsc.client.ui.model;

import com.pelvofen.gdsc.common.model.GDSCLogEntry;
import com.pelvofen.gdsc.common.model.GDSCLogEntryComparator;
import com.pelvofen.gdsc.common.model.GDSCLogEntryRange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table of GDSCLogEntry rows, sorted over several columns.
 */
public class LogTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -4783941943925698569L;
	
	public static final int LEVEL_COL = 0;	
	public static final int SOURCE_COL = 1;
	public static final int PROCESS_COL = 2;
	public static final int TYPE_COL = 3;
	public static final int DATE_COL	= 4;
	public static final int MSG_COL = 5;
	public static final int ACK_COL = 6;

	public static final int SORT_NONE = 0;
	public static final int SORT_ASC = 1;
	public static final int SORT_DESC = 2;
	
	ArrayList data = new ArrayList();
	static final String[] columnNames = {"Level","Source","Process","Type","Date/Time","Message","Acknowledged"};
	//Default to reverse date sort order.
	private int sortDirection[] = {SORT_NONE,SORT_NONE,SORT_NONE,SORT_NONE,SORT_DESC,SORT_NONE,SORT_NONE};
	/**
	 * Column priority for sorting, most significant first; it holds each column exactly once.
	 */
	private int sortOrder[] = {DATE_COL,LEVEL_COL,SOURCE_COL,PROCESS_COL,TYPE_COL,MSG_COL,ACK_COL};
	
	private GDSCLogEntryRange currentRange = new GDSCLogEntryRange();
	
	static final int COL_COUNT = 7;	
	
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
	public int getColumnCount() {
		return COL_COUNT;
	}

	public int getRowCount() {
		return data.size();
	}

	public GDSCLogEntryRange getCurrentRange() {
		return currentRange;
	}

	public String getColumnName(int column) {
		if(column >= 0 && column < COL_COUNT) {
			return columnNames[column];
		}
		else {
			return null;
		}
	}

	/**
	 * Get the sort direction of the supplied column in the log. 
	 * @param column The column to fetch the sort order information.
	 * @return Either SORT_NONE, SORT_ASC or SORT_DESC to indicate the table sort status of the supplied column.
	 */
	public int getSortDirection(int column) {
		return sortDirection[column];
	}

	/**
	 * Set the sort order for a particular column. This <b>WILL</b> change the sort order of the supplied column.
	 * @param column The column to set the direction of.
	 * @param sortOption The kind of sorting to perform on the information.
	 */
	public void setSortDirection(int column, int sortOption) {
		// The chosen column moves to the front of the priority list and the others keep their
		// order.
		sortDirection[column] = sortOption;
		
		//Shift the order to reflect changes..
		if(sortOrder[0] != column) {
			int newOrder [] = new int [COL_COUNT];
			//Knock out one row. Should always work.
			int newIdx = 1;
			newOrder[0] = column;
			for (int i = 0; i < COL_COUNT; i++) {
				if(sortOrder[i] != column) {
					newOrder[newIdx] = sortOrder[i];
					newIdx++;
				}
			}
			sortOrder = newOrder;
		}	
	}

	public void sortModel() {
		GDSCLogEntryComparator comp = new GDSCLogEntryComparator();
		
		// Sort from the least to the most significant column so the primary column wins.
		for (int i = sortOrder.length - 1 ; i >= 0; i--) {
			// Each pass is a Collections.sort, which keeps equal items in order, so earlier passes
			// break ties left by later ones.
			switch(sortDirection[sortOrder[i]]) {
			case SORT_ASC:
				// In the comparator, 1 means ascending and 0 descending.
				comp.setSortDir(1);
				comp.setSortMode(translateColumnForComparator(sortOrder[i]));
				Collections.sort(data,comp);
				break;
			case SORT_DESC:
				comp.setSortDir(0);
				comp.setSortMode(translateColumnForComparator(sortOrder[i]));
				Collections.sort(data,comp);
				break;
			case SORT_NONE:
				//Intentionally do nothing. Skip this column in the sorting order.
				;
				break;
			}
		}
		
		this.fireTableDataChanged();
	}

	private int translateColumnForComparator(int col) {
		// Comparator modes count from 1, so each is the column index plus 1; 0 is for an unknown
		// column.
		switch (col) {
		case LEVEL_COL: return 1;
		case SOURCE_COL: return 2;
		case PROCESS_COL: return 3;
		case TYPE_COL: return 4;
		case DATE_COL: return 5;
		case MSG_COL: return 6;
		case ACK_COL: return 7;
		default: return 0;
		}
	}
	
	public Object getValueAt(int row, int column) {
		// Rows or columns out of range give null, not an exception.
		if(row < data.size() && column < COL_COUNT && column != -1) {
			GDSCLogEntry entry = (GDSCLogEntry)data.get(row);
			switch(column) {
				case LEVEL_COL: 
					return entry.getLevel();
				case SOURCE_COL:
					return entry.getCommonName();
				case PROCESS_COL:
					return entry.getProcessName();
				case TYPE_COL:
					return entry.getProcessType();
				case DATE_COL:
					// Throws if the timestamp is null.
					return df.format(entry.getSourceTimestamp());
				case MSG_COL:
					return entry.getText();
				case ACK_COL:
					return entry.getAcknowledgedBy();
				default:
					return null;
			}
		}
		return null;
	}
	
	/**
	 * Return entire row of log entry.
	 * 
	 * @param row Row to fetch contents for.
	 * @return GDSCLogEntry for the requested row. 
	 */
	public GDSCLogEntry getEntryAtRow(int row) {
		return (GDSCLogEntry)data.get(row);
	}
	
	public void setValueAt(Object value, int row, int column) {
		// A null value is ignored. A non-String value throws ClassCastException.
		if (row < data.size() && value != null) {
			GDSCLogEntry entry = (GDSCLogEntry)data.get(row);
			switch(column) {
			case LEVEL_COL: 
				entry.setLevel((String)value);
				break;
		  case SOURCE_COL:
				entry.setCommonName((String)value);
				break;
		  case PROCESS_COL:
				entry.setProcessName((String)value);
				break;
		  case TYPE_COL:
				entry.setProcessType((String)value);
				break;
		  case DATE_COL:
		  	try {
		  		// An unparsable date clears the timestamp rather than keeping the old one.
		  		entry.setSourceTimestamp(df.parse((String)value));
		  	}catch (Exception ex) {
		  		entry.setSourceTimestamp(null);
		  	}
				break;
		  case MSG_COL:
		  	entry.setText((String)value);
				break;
		  case ACK_COL:
				entry.setAcknowledgedBy((String)value);
				break;
		  default:
		  	break;
			}
		  
			this.fireTableCellUpdated(row, column);
		}
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Insert a brand-new set of log information into the model. Replaces the entire dataset.
	 * @param entries ArrayList of GDSCLogEntries.
	 */
	public void setDataStructure(ArrayList entries) {
		// Keeps the caller's list as it is, so later changes to it change the table.
		data = entries;
		
		// Range first, then sort; sortModel then tells the table that all its data changed.
		calculateRange();
		
		sortModel();
	}

	/**
	 * Get the entire Data structure in the Model
	 * @return ArrayList structure of information currently being displayed in the table model.
	 */
	public ArrayList getDataStructure() {
		return data;
	}

	private void calculateRange() {
		//Calculate our current range.
		//Walk the list and find out what the high and low sequence numbers are.
		int rangeLow = 99999999;
		int rangeHi = 0;
		//Special case the empty list
		if (data.size() == 0) {
			// An empty list gives a range of 0 to 0.
			rangeLow = 0;
			rangeHi = 0;
		} else {
			Iterator i = data.iterator();
			while (i.hasNext()) {
				GDSCLogEntry e = (GDSCLogEntry)i.next();
				int s = e.getSequenceNum();
				if (s < rangeLow) {
					rangeLow = s;
				}
				if (s > rangeHi) {
					rangeHi = s;
				}
			}
		}
		currentRange.setSequenceHigh(rangeHi);
		currentRange.setSequenceLow(rangeLow);
	}
	
}
