/*
 * Table model holding a list of ColMapTableRow objects, shown as three columns: an in-map
 * checkbox, the source and the target. Each row's cells are read and written through the row's
 * getColVal and setColVal. The insert, delete, replace and select-all operations each fire the
 * matching table event, so listeners are told which rows changed.
 */
package com.pelvofen.gdsc.client.ui.panels.mapui;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class ColMapTableModel
    extends AbstractTableModel {

  /**
   * Value applied by the next selectAll call. It flips after every call, so the first call checks
   * all rows and the second unchecks them.
   */
  boolean selectFlag = true;
  ArrayList data = new ArrayList();
  /**
   * The blank first header is the name the editor panel uses to find and narrow the checkbox
   * column.
   */
  static final String columnNames[] = {
                                      " ", "Source", "Target"};
  static final int COL_COUNT = 3;

  public ColMapTableModel() {
    super();
  }

  public ColMapTableModel(ArrayList structure) {
    super();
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
    }
    else {
      return null;
    }
  }

  public Class getColumnClass(int col) {
    Class dataType = super.getColumnClass(col);
    // Reporting Boolean for column 0 makes a JTable render and edit it as a checkbox.
    if (col == 0)
      dataType = Boolean.class;
    return dataType;
  }

  public Object getValueAt(int row, int column) {
    if (row < data.size() && column < COL_COUNT && column != -1) {
      ColMapTableRow rowval = (ColMapTableRow) data.get(row);
      return rowval.getColVal(column);
    }
    else {
      return null;
    }
  }

  public void setValueAt(Object value, int row, int column) {
    // Null values and out-of-range rows are ignored, with no event fired.
    if (row < data.size() && value != null) {
      ColMapTableRow rowval = (ColMapTableRow) data.get(row);
      rowval.setColVal(column, value);
      fireTableCellUpdated(row, column);
    }
  }

  public boolean isCellEditable(int row, int col) {
    // Every cell within range is editable.
    if (row < data.size() && col < COL_COUNT && col != -1) {
      ColMapTableRow r = (ColMapTableRow) data.get(row);
      return true;
    }
    else {
      return false;
    }
  }

  public void selectAll() {
    int rows = data.size();

    Iterator i = data.iterator();
    while (i.hasNext()) {
      ColMapTableRow r = (ColMapTableRow) i.next();
      r.setInMap(new Boolean(selectFlag));
    }

    selectFlag = !selectFlag;

    if (rows > 0)
      fireTableRowsUpdated(0, rows - 1);
  }

  public void insertRow(Boolean inmap, String srcCol, String trgCol, String srcTable, String trgTable) {
    ColMapTableRow obj = new ColMapTableRow(inmap, srcCol, trgCol,
                                            srcTable, trgTable);

    data.add(obj);
    int newRow = data.size() - 1;
    fireTableRowsInserted(newRow, newRow);
  }

  public void insertRowAt(ColMapTableRow row, int index) {
    data.add(index, row);
    fireTableRowsInserted(index, index);
  }

  public void setRowAt(ColMapTableRow row, int index) {
    data.set(index, row);
    fireTableRowsUpdated(index, index);
  }

  public void deleteRow(int row) {
    data.remove(row);
    fireTableRowsDeleted(row, row);
  }

  /**
   * Adopts the given list itself rather than copying it, and fires a full data change.
   */
  public void setDataStructure(ArrayList parts) {
    data = parts;
    fireTableDataChanged();
  }

  public ArrayList getDataStructure() {
    return data;
  }
}
