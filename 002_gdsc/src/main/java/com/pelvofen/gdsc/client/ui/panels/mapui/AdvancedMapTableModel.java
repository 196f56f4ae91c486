/*
 * Two-column table model of option name and value pairs, each row an Object array of length two
 * stored in an ArrayList. Every cell within range is editable, and null values are ignored when a
 * cell is edited. The backing list can be replaced or read back by reference.
 */
package com.pelvofen.gdsc.client.ui.panels.mapui;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class AdvancedMapTableModel extends AbstractTableModel {
    ArrayList data = new ArrayList();
    final static String[] columnNames =
            {"Option Name", "Option Value"};
    final static int COL_COUNT = 2;

    public AdvancedMapTableModel() {
        super();

    }

    public int getColumnCount() {
        return COL_COUNT;
    }

    public int getRowCount() {
        return data.size();
    }

    public String getColumnName(int column) {
        if (column >= 0 && column < COL_COUNT) {
            return columnNames[column];
        } else {
            return null;
        }
    }

    public Object getValueAt(int row, int column) {
        if (row < data.size() && column < COL_COUNT && column != -1) {
            Object[] val = (Object[]) data.get(row);
            return val[column];
        } else {
            return null;
        }
    }

    public void setValueAt(Object value, int row, int column) {
        // Writing null is ignored, so the cell keeps its old value when the editor hands back
        // null.
        if (row < data.size() && value != null) {
            Object[] val = (Object[]) data.get(row);
            val[column] = value;
            fireTableCellUpdated(row, column);
        }
    }

    public boolean isCellEditable(int row, int col) {
        if (row < data.size() && col < COL_COUNT && col != -1) {
            return true;
        }
        return false;
    }

    public void insertRow(String optionName, String optionValue) {
        // New rows are appended, so the inserted index is always the old size. For example, a
        // model that had two rows reports row 2 as inserted.
        Object[] obj = {optionName, optionValue};
        data.add(obj);
        int newRow = data.size() - 1;
        fireTableRowsInserted(newRow, newRow);
    }

    public void deleteRow(int row) {
        data.remove(row);
        fireTableRowsDeleted(row, row);
    }

    /**
     * Keeps the caller's list itself rather than a copy, then tells listeners that every row may
     * have changed.
     */
    public void setDataStructure(ArrayList data) {
        this.data = data;
        fireTableDataChanged();
    }

    public ArrayList getDataStructure() {
        return data;
    }

}
