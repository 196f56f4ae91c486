/*
 * Holds an editable one-column list of host-name suffix strings for a Swing table. Rows are added
 * blank and then filled through cell edits.
 */
package com.pelvofen.gdsc.client.admin;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

class SuffixTableModel
	extends AbstractTableModel
{

	private static final long serialVersionUID = -1974943446382722886L;
	ArrayList	suffixes	= new ArrayList();

	/**
	 * Removes all suffixes and notifies any bound table.
	 */
	public void clearModel()
	{
		suffixes.clear();
		fireTableDataChanged();
	}

	public void setSuffixes(Collection acnts)
	{
		suffixes.clear();
		suffixes.addAll(acnts);
		fireTableDataChanged();
	}

	public String getColumnName(int col)
	{
		switch (col)
		{
			case 0:
				return "Suffixes Added to Non-FQDN Hostnames";
			default:
				return "";
		}
	}

	public boolean isCellEditable(int row, int col)
	{
		// Every cell is editable, so the table writes user input back through setValueAt.
		return true;
	}

	public int getColumnCount()
	{
		return 1;
	}

	public int getRowCount()
	{
		return suffixes.size();
	}

	public Object getValueAt(int row, int col)
	{
		// The column index is ignored because the model has only one column.
		return suffixes.get(row);
	}

	public void setValueAt(Object value, int row, int column)
	{
		// Writes to a row past the end are dropped without firing an event.
		if (row < suffixes.size()) {
			suffixes.set(row, value);
			fireTableCellUpdated(row, column);
		}
	}


	public void addRow()
	{
		int newRow = suffixes.size();
		// A new row starts as an empty string for the user to type into.
		suffixes.add("");
		fireTableRowsInserted(newRow, newRow);
	}

	public void deleteRow(int row)
	{
		suffixes.remove(row);
		fireTableRowsDeleted(row, row);

	}

}
