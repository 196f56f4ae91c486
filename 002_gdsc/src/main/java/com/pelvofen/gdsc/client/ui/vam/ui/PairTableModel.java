package com.pelvofen.gdsc.client.ui.vam.ui;

import java.util.ArrayList;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

/**
 * Used by the ParameterConfigPanel to store Properties for use in tables.
 * 
 * 
 */
public class PairTableModel extends AbstractTableModel
{
  private ArrayList _pairs;
  private String _keyHeader;
  private String _valueHeader;

  /**
   * Create an empty PairTableModel.
   */
  public PairTableModel(String keyHeader, String valueHeader)
  {
    _keyHeader = keyHeader;
    _valueHeader = valueHeader;
    _pairs = new ArrayList();
  }

  /**
   * Get a Properties version of this class.
   * 
   * @return Properties A Properties object containing the name/value Pairs.
   */
  public Properties getParameters()
  {
    Properties retVal = new Properties();

    for (int index = 0; index < _pairs.size(); index++)
    {
      Pair param = (Pair) _pairs.get(index);
      param.addToProperties(retVal);
    }

    return retVal;
  }

  /** Gets column name. */
  public String getColumnName(int col)
  {
    if (col == 0)
      return _keyHeader;
    else
      return _valueHeader;
  }

  /**
   * All cells are editable regardless of the pair's Access.
   */
  public boolean isCellEditable(int row, int col)
  {
    return true;
  }

  public int getColumnCount()
  {
    return 2;
  }

  public int getRowCount()
  {
    return _pairs.size();
  }

  public Object getValueAt(int row, int column)
  {
    Pair param = (Pair) _pairs.get(row);

    if (column == 0)
      return param.getKey();
    else
      return param.getValue();
  }

  /**
   * obj.toString() throws on null before the pair's own null checks run.
   */
  public void setValueAt(Object obj, int row, int col)
  {
    Pair param = (Pair) _pairs.get(row);

    // Column 0 is the key; any other column is the value.
    if (col == 0)
      param.setKey(obj.toString());
    else
      param.setValue(obj.toString());
  }

  /**
   * Removal honours Access; READ rows throw UnsupportedOperationException.
   */
  public void remove(int index)
  {
    Pair row = (Pair) _pairs.get(index);

    if (row.getAccess().canRemove())
    {
      _pairs.remove(index);
      fireTableRowsDeleted(index, index);
      return;
    }
    else
    {
      throw new UnsupportedOperationException("This row cannot be deleted.");
    }
  }

  /**
   * bypassAccess removes the row even when its Access forbids it.
   */
  public void remove(int index, boolean bypassAccess)
  {
    if (bypassAccess)
    {
      _pairs.remove(index);
      fireTableRowsDeleted(index, index);
    }
    else
    {
      this.remove(index);
    }
  }

  /**
   * Add a key/value pair to this PairTableModel. The access to the key will be
   * set to read-write.
   * 
   * @param key
   *          The key to add as a string value.
   * @param value
   *          The value to add as a string value.
   */
  public void add(String key, String value)
  {
    _pairs.add(new Pair(key, value));

    int len = _pairs.size();
    // Notifies listeners about the single new last row, e.g. size 3 gives row 2.
    fireTableRowsInserted(len - 1, len - 1);
  }

  /**
   * Add a key/value pair to this PairTableModel.
   * 
   * @param key
   *          The key to add as a string value.
   * @param value
   *          The value to add as a string value.
   * @param access
   *          The access permissions of the pair.
   */
  public void add(String key, String value, Access access)
  {
    _pairs.add(new Pair(key, value, access));

    int len = _pairs.size();
    fireTableRowsInserted(len - 1, len - 1);

  }
}
