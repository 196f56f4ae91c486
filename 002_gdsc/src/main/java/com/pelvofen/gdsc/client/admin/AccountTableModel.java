/*
 * Holds an in-memory list of accounts as a one-column Swing table showing each user id. Each
 * mutator notifies listeners with fireTableDataChanged so a bound table redraws.
 */
package com.pelvofen.gdsc.client.admin;

import com.pelvofen.gdsc.common.account.model.GDSCAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.swing.table.AbstractTableModel;

public class AccountTableModel extends AbstractTableModel
{

	private static final long serialVersionUID = 6113318818608583569L;
	AccountCompare			comp	= new AccountCompare();
	ArrayList			list	= new ArrayList();

	AccountTableModel()
	{
	}

	/**
	 * Removes all accounts and notifies any attached table.
	 */
	public void clear()
	{
		list.clear();
		fireTableDataChanged();
	}

	public void setAccounts(Collection acnts)
	{
		list.clear();
		// The given collection keeps its own order here; only addAccount re-sorts.
		list.addAll(acnts);
		fireTableDataChanged();
	}

	public void addAccount(GDSCAccount acnt)
	{
		// Uses the account's equals, so an account already present is ignored and no event fires.
		if (list.contains(acnt))
			return;
		list.add(acnt);
		// Re-sorting after each insert keeps rows in user-id order, so a new account may land at
		// any row, not the end.
		Collections.sort(list, comp);
		fireTableDataChanged();
	}

	public String getColumnName(int col)
	{
		switch (col)
		{
			case 0:
				return "UserID";
			default:
				return "";
		}
	}

	public int getColumnCount()
	{
		return 1;
	}

	public int getRowCount()
	{
		return list.size();
	}

	public void deleteRow(int row)
	{
		// An index at or past the end is ignored rather than throwing.
		if (row >= list.size())
		{
			return;
		}
		list.remove(row);
		fireTableDataChanged();
	}

	public Object getValueAt(int row, int col)
	{
		if (row >= list.size())
			return null;
		GDSCAccount a = (GDSCAccount) list.get(row);
		// A null entry shows as an empty cell instead of failing on getUserid.
		if (a == null)
			return "";
		return a.getUserid();
	}

	public GDSCAccount getAccountAt(int row)
	{
		if (row >= list.size())
			return null;
		if (row < 0)
			return null;
		return (GDSCAccount) list.get(row);
	}

}
