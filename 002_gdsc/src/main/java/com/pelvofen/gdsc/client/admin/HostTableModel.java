/*
 * Presents a list of host records as a read-only three-column table of domain name, manager port
 * and data source name. setHosts replaces the whole list, while addRow and deleteRow change one
 * row and fire a row-level event so the bound table can update only that row.
 */
package com.pelvofen.gdsc.client.admin;

import com.pelvofen.gdsc.common.model.GDSCHostInfo;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.table.AbstractTableModel;

class HostTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 189681398877331259L;
	ArrayList	hostinfos	= new ArrayList();

	/**
	 * Removes all hosts and notifies any bound table.
	 */
	public void clear()
	{
		hostinfos.clear();
		fireTableDataChanged();
	}

	public GDSCHostInfo getHostInfoAt(int i)
	{
		return (GDSCHostInfo) hostinfos.get(i);
	}

	public void setHosts(Collection c)
	{
		hostinfos.clear();
		hostinfos.addAll(c);
		fireTableDataChanged();
	}

	public String getColumnName(int col)
	{
		switch (col)
		{
			case 0:
				return "Fully Qualified Domain Name";
			case 1:
				return "Manager Port";
			case 2:
				return "Data Source Name";
			default:
				return "";
		}
	}

	public int getColumnCount()
	{
		return 3;
	}

	public int getRowCount()
	{
		return hostinfos.size();
	}

	public void addRow()
	{
		int newRow = hostinfos.size();
		// A new row starts as a blank host with port -1 until the caller fills it in.
		hostinfos.add(new GDSCHostInfo("", -1));
		// Size is read before adding, so the event names the index the new host now occupies.
		fireTableRowsInserted(newRow, newRow);
	}

	public void deleteRow(int row)
	{
		// There is no bounds check, so an index outside the list throws from ArrayList.remove.
		hostinfos.remove(row);
		fireTableRowsDeleted(row, row);

	}

	public Object getValueAt(int row, int col)
	{
		GDSCHostInfo hi = (GDSCHostInfo) hostinfos.get(row);
		switch (col)
		{
			case 0:
				return hi.getFqdn();
			case 1:
				// The int port is boxed so the table receives an object value.
				return new Integer(hi.getPort());
			case 2:
				return hi.getCommonName();
			default:
				return null;
		}
	}

	/**
	 * Edits are dropped, matching isCellEditable returning false for every cell.
	 */
	public void setValueAt(Object value, int row, int column)
	{
	}

	public boolean isCellEditable(int row, int col)
	{
		return false;
	}
}
