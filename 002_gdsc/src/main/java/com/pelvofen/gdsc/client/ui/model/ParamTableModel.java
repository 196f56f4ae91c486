package com.pelvofen.gdsc.client.ui.model;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table of ParamTableRow: name, value and attributes. Only parameter rows can be edited. The list
 * given to setDataStructure is kept, not copied. The model also carries the database credentials
 * of the object being edited, which belong to no row.
 */
public class ParamTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 6601420553322813592L;
	static final int COL_COUNT = 3;
	ArrayList data = new ArrayList();
	GDSCDBCreds dbCreds = null;

	public int getColumnCount() {
		return COL_COUNT;
	}

	public int getRowCount() {
		return data.size();
	}

	/**
	 * The name column is headed by the localized PARAM_EDITOR_NAME_LABEL, which the editor panel
	 * uses to find the column.
	 */
	public String getColumnName(int column) {
		switch (column) {
		case 0:
			return GUIService.getLocalizedString("PARAM_EDITOR_NAME_LABEL");
		case 1:
			return "Value";
		case 2:
			return "Attributes";
		default:
			return null;
		}
	}

	public Object getValueAt(int row, int column) {
		ParamTableRow r = getParamTableRow(row);
		return (r == null) ? null : r.getColVal(column);
	}

	/**
	 * Null values and rows that cannot be edited are ignored.
	 */
	public void setValueAt(Object value, int row, int column) {
		ParamTableRow r = getParamTableRow(row);
		if (r != null && value != null && isCellEditable(row, column)) {
			r.setColVal(column, value.toString());
			fireTableCellUpdated(row, column);
		}
	}

	public boolean isCellEditable(int row, int column) {
		ParamTableRow r = getParamTableRow(row);
		return r != null && r.complete && column >= 0 && column < COL_COUNT;
	}

	/**
	 * The row at the index, or null when the index is outside the table (as -1 for no selection).
	 */
	public ParamTableRow getParamTableRow(int row) {
		if (row < 0 || row >= data.size()) {
			return null;
		}
		return (ParamTableRow) data.get(row);
	}

	public void insertParam(ParamTableRow row) {
		data.add(row);
		fireTableRowsInserted(data.size() - 1, data.size() - 1);
	}

	/**
	 * An index at or past the end appends.
	 */
	public void insertParamAt(ParamTableRow row, int index) {
		if (index >= data.size()) {
			insertParam(row);
			return;
		}
		data.add(index, row);
		fireTableRowsInserted(index, index);
	}

	/**
	 * Replaces the row at the index with a parameter row for the param.
	 */
	public void setParamTableRow(int row, GDSCParam param) {
		if (row < 0 || row >= data.size() || param == null) {
			return;
		}
		data.set(row, new ParamTableRow(0, true, param));
		fireTableRowsUpdated(row, row);
	}

	public void deleteParam(int row) {
		data.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public void setDataStructure(ArrayList data) {
		this.data = data;
		fireTableDataChanged();
	}

	public ArrayList getDataStructure() {
		return data;
	}

	public GDSCDBCreds getDBCreds() {
		return dbCreds;
	}

	public void setDBCreds(GDSCDBCreds dbCreds) {
		this.dbCreds = dbCreds;
	}
}
