/*
 * Backs the argument table with a list of two-element String arrays, holding the name at index 0
 * and the value at index 1, with every cell editable. Rows are added blank, removed by index, or
 * replaced as a whole list. getAsMap flattens them into a name-to-value map.
 */
package com.pelvofen.gdsc.client.ui.panels.alertui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class ArgTableModel extends AbstractTableModel {
  private static final long serialVersionUID = -2771932693216826125L;
  ArrayList data = new ArrayList();
  final static String[] columnNames = {
      "Arg Name", "Value"};
  final static int COL_COUNT = 2;

  public ArgTableModel() {
  }

  public ArgTableModel(ArrayList structure) {
    data = structure;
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
    // Rows past the end, and columns 2 and above or -1, give null.
    if (row < data.size() && column < COL_COUNT && column != -1) {
      String[] tmp = (String[])data.get(row);
      return tmp[column];
    } else {
      return null;
    }
  }

  public void setValueAt(Object value, int row, int column) {
    // Null values are ignored, and stored text is trimmed, so " smtp " becomes "smtp".
    if (row < data.size() && value != null) {
      String[] tmp = (String[])data.get(row);
      String valstr = (String)value;
      tmp[column] = valstr.trim();
      fireTableCellUpdated(row, column);
    }
  }

  public boolean isCellEditable(int row, int col) {
    return true;
  }

  public void insertRow() {
    String[] newrow = new String[] {"", ""};
    data.add(newrow);
    int newRow = data.size() - 1;
    fireTableRowsInserted(newRow, newRow);
  }

  public void deleteRow(int row) {
    data.remove(row);
    fireTableRowsDeleted(row, row);
  }

  /**
   * The given list itself becomes the backing data, not a copy.
   */
  public void setDataStructure(ArrayList list) {
    data = list;
    fireTableDataChanged();
  }

  public ArrayList getDataStructure() {
    return data;
  }

  /**
   * Duplicate names collapse so the later row wins: rows (to, a) and (to, b) give {to=b}. Rows
   * with a blank name are included too.
   */
  public HashMap getAsMap() {
    HashMap retval = new HashMap();
    Iterator i = data.iterator();
    while (i.hasNext()) {
      String[] tmp = (String[])i.next();
      retval.put(tmp[0], tmp[1]);
    }

    return retval;
  }
}
