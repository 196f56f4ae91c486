/*
 * A wizard step with an editable two-column Schema/Table list and Add and Remove buttons that edit
 * its rows. Add appends a blank pair and selects it, and Remove deletes the selected row. finish
 * stores the model's parameters under the replication group artifact key. Input is always
 * accepted, and prepareFinish does nothing.
 */
package com.pelvofen.gdsc.client.ui.vam.wiz;

import com.pelvofen.gdsc.client.ui.dialogs.WizardArtifactNames;
import com.pelvofen.gdsc.client.ui.util.JTableFocusHelper;
import com.pelvofen.gdsc.client.ui.vam.ui.PairTableModel;
import com.pelvofen.gdsc.client.ui.wizard.WizardContext;
import com.pelvofen.gdsc.client.ui.wizard.WizardException;
import com.pelvofen.gdsc.client.ui.wizard.WizardPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * 
 * Accepts schema/table pairs for a replication group
 * 
 */
public class ReplicationGroupWizStep extends JPanel implements WizardPanel {

	/**
	 * Component fields in this component
	 */
	protected JButton _addParameter;
	protected JButton _removeParameter;
	protected JTable _paramTable;
	/**
	 * Holds the rows shown by _paramTable; finish reads its parameters.
	 */
	protected PairTableModel _paramTableModel;
	protected JScrollPane _scrollPane;

	/**
	 * public no-arg constructor
	 */
	public ReplicationGroupWizStep() {
		super();
		init();
	}

	/**
	 * Setup the fields and layout for this panel
	 */
	protected void init() {
		setLayout(new GridBagLayout());

		_addParameter = new JButton("Add");
		_removeParameter = new JButton("Remove");

		// prepare the table
		_paramTableModel = new PairTableModel("Schema", "Table");
		_paramTable = new JTable(_paramTableModel);
		_scrollPane = new JScrollPane(_paramTable);
		_scrollPane.setPreferredSize(new Dimension(270, 270));
		_scrollPane.setBorder(BorderFactory.createRaisedBevelBorder());

		// only allow one row to be selected per table
		_paramTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_paramTable.setRowSelectionAllowed(true);
		_paramTable.setColumnSelectionAllowed(false);

		JTableFocusHelper.fixCellFocusLoss(_paramTable);

		_addParameter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// A blank pair is appended and the new last row is selected at column 0. For
				// example, with 3 rows the new row is index 3.
				_paramTableModel.add("", "");
				_paramTable.changeSelection(_paramTableModel.getRowCount() - 1,
						0, true, false);
			}
		});

		_removeParameter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				removeSelected();
			}
		});

		// The scroll pane spans four columns and six rows and takes all extra space, while the
		// buttons sit in column 4 at rows 0 and 2.
		this.add(_scrollPane, new GridBagConstraints(0, 0, 4, 6, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
						5, 5, 5, 5), 0, 0));
		this.add(_addParameter, new GridBagConstraints(4, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		this.add(_removeParameter, new GridBagConstraints(4, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
	}

	protected void removeSelected() {
		int index = _paramTable.getSelectedRow();
		// getSelectedRow returns -1 with no selection, so Remove does nothing then.
		if (index > -1) {
			_paramTableModel.remove(index);
		}
	}

	/**
	 * Shows the panel alone in a packed frame, outside any wizard.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new ReplicationGroupWizStep());
		frame.pack();
		frame.setVisible(true);
	}

	public void prepare(WizardContext ctx) {
		_addParameter.requestFocus();
	}

	public boolean inputIsValid() {
		// All rows are accepted, including blank pairs left by Add.
		return true;
	}

	public void finish(WizardContext ctx) {
		// The parameters are stored here in finish, not in prepareFinish.
		ctx.setAttribute(WizardArtifactNames.ARTIFACT_REPGROUP,
				_paramTableModel.getParameters());
	}

	public void prepareFinish(WizardContext ctx) throws WizardException {
		// do nothing

	}
}
