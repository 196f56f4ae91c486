package com.pelvofen.gdsc.client.ui.vam.ui;

import com.pelvofen.gdsc.client.ui.util.JTableFocusHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * A gui panel for entering name/value pairs. This panel is composed of a table
 * showing the user created pairs and buttons to change those pairs. The
 * getParameters call can be used to get a Properties object version.
 * 
 */
public class ParameterConfigPanel extends JPanel
{
  protected JButton _addParameter;
  protected JButton _removeParameter;
  protected JTable _paramTable;
  protected PairTableModel _paramTableModel;
  protected JScrollPane _scrollPane;

  /** Construct this panel. */
  public ParameterConfigPanel()
  {
    init();
  }

  protected void init()
  {
    // create elements
    setLayout(new GridBagLayout()); // this is a Jpanel

    _addParameter = new JButton("Add");
    _removeParameter = new JButton("Remove");
    _paramTableModel = new PairTableModel("Name", "Value");
    _paramTable = new JTable(_paramTableModel);

    // add table and buttons to layout
    _scrollPane = new JScrollPane(_paramTable);
    _scrollPane.setPreferredSize(new Dimension(270, 270));
    _scrollPane.setBorder(BorderFactory.createRaisedBevelBorder());
    _paramTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    _paramTable.setRowSelectionAllowed(true);
    _paramTable.setColumnSelectionAllowed(false);
    // Keeps edits from being lost when focus leaves a cell.
    JTableFocusHelper.fixCellFocusLoss(_paramTable);

    // attach listeners
    _addParameter.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // Adds an empty row, then selects and focuses it so it can be typed into at once.
        _paramTableModel.add("", "");
        _paramTable.changeSelection(_paramTableModel.getRowCount() - 1, 0, true, false);
        _paramTable.requestFocusInWindow();
      }
    });

    _removeParameter.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        ParameterConfigPanel.this.removeSelected();
      }
    });

    // layout components
    add(_scrollPane, new GridBagConstraints(0, 0, 4, 6, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    add(_addParameter, new GridBagConstraints(4, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    add(_removeParameter, new GridBagConstraints(4, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
  }

  private void removeSelected()
  {
    this.handleRemoveSelected();
  }

  protected void handleRemoveSelected()
  {
    // -1 means no selection, so nothing is removed.
    int index = _paramTable.getSelectedRow();
    if (index > -1)
    {
      // Goes through the access check; removing a read-only row throws.
      _paramTableModel.remove(index);
    }
  }

  /**
   * Gets a version of this class as a Properties object.
   * 
   * @return Properties A properties object containing this class.
   */
  public Properties getParameters()
  {
    return _paramTableModel.getParameters();
  }

  /**
   * Run the panel as a gui app.
   * 
   * @param args
   */
  public static void main(String[] args)
  {
    JFrame frame = new JFrame();
    frame.getContentPane().add(new ParameterConfigPanel());

    frame.pack();
    frame.setVisible(true);
  }
}
