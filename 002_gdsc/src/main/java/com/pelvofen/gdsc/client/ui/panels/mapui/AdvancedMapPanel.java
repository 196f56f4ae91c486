/*
 * Edits the optional parameters of a single selected map row in a table, with add and delete
 * buttons below it. The caller supplies the selected rows and the current map object. When exactly
 * one row is selected, its optional parameters are copied into the model as ParamTableRow entries.
 * The panel listens to its own model: each row-level change rebuilds the map row's parameter list
 * from the table and marks the panel dirty, which posts a status warning. The add button opens a
 * dictionary dialog and hands it this panel, a ParamInsertListener, while paramInsert appends a
 * parameter to the table.
 */
package com.pelvofen.gdsc.client.ui.panels.mapui;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.appearance.FlatButton;
import com.pelvofen.gdsc.client.ui.dialogs.DictionaryDialog;
import com.pelvofen.gdsc.client.ui.event.ParamInsertListener;
import com.pelvofen.gdsc.client.ui.model.ParamTableModel;
import com.pelvofen.gdsc.client.ui.model.ParamTableRow;
import com.pelvofen.gdsc.client.ui.util.JTableFocusHelper;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

public class AdvancedMapPanel extends JPanel
        implements TableModelListener, ParamInsertListener {
    static Logger log = Logger.getLogger(AdvancedMapPanel.class);

    BorderLayout borderLayout1 = new BorderLayout();
    JPanel buttonPanel = new JPanel();
    FlatButton addButton = new FlatButton();
    FlatButton delButton = new FlatButton();
    JScrollPane tableScroll = new JScrollPane();
    Border border1;
    JTable advTable = new JTable();
    ParamTableModel model = new ParamTableModel();
    ImageIcon plus;
    ImageIcon minus;
    /**
     * Holds the list last passed to setSelectedMapTableRows. Table edits are written back only
     * when it holds exactly one MapTableRow.
     */
    ArrayList maprows;
    GDSCObject mapObj;
    /**
     * Set when table edits are copied back to the map row, and cleared by resetDirtyFlag.
     */
    boolean dirty = false;

    public AdvancedMapPanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Also enables or disables the add and delete buttons, because the superclass call does not
     * change child components.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        addButton.setEnabled(b);
        delButton.setEnabled(b);
    }

    /**
     * A null list is stored and the method returns at once, so the table keeps showing whatever it
     * held before.
     */
    public void setSelectedMapTableRows(ArrayList maprows) {
        this.maprows = maprows;
        if (maprows == null) {
            return;
        }
        if (log.isDebugEnabled())
        log.debug("Set maprow value");
        // Together, the two bounds mean exactly one row. With zero or several rows selected, the
        // table is emptied instead.
        if (maprows.size() >= 1 && maprows.size() <= 1) {
            MapTableRow maprow = (MapTableRow) maprows.get(0);
            ArrayList data = new ArrayList();
            Iterator i = maprow.getOptionalParams().iterator();
            while (i.hasNext()) {
                // Each parameter is wrapped with the same leading arguments, 0 and true, that
                // paramInsert uses.
                data.add(new ParamTableRow(0, true, (GDSCParam) i.next()));
            }
            model.setDataStructure(data);
        } else {
            // empty
            model.setDataStructure(new ArrayList());
        }
    }

    public void setCurrentMapObject(GDSCObject map) {
        mapObj = map;
    }

    public void tableChanged(TableModelEvent e) {
        if (log.isDebugEnabled()) {
            log.debug("\t First Row: " + e.getFirstRow() + ";  Last Row: "
                    + e.getLastRow());
        }
        // Events whose last row is Integer.MAX_VALUE, such as those fireTableDataChanged sends
        // when the whole data set is replaced, are skipped. This way, loading a new selection into
        // the model is not written back or counted as an unsaved change.
        if (e.getLastRow() != Integer.MAX_VALUE) {
            updateMapTableRow();
        }

    }

    /**
     * Rebuilds the map row's parameter list from the table in table order, so deletes and reorders
     * carry over too. If the selection was never set or was cleared, nothing is written back.
     */
    private void updateMapTableRow() {
        if (log.isDebugEnabled()) {
            log.debug("CHANGE MADE TO OPTIONAL MAPPING PARAMS");
        }
        // If no selection is stored, or more than one row is stored, the edit is copied nowhere
        // and the dirty flag stays as it was.
        if (maprows != null && maprows.size() == 1) {
            MapTableRow maprow = (MapTableRow) maprows.get(0);
            if (maprow == null) {
                return;
            }
            // Clearing the list first and then re-adding every table row makes the list match the
            // table exactly. For example, it holds three entries after one row of four is deleted.
            maprow.getOptionalParams().clear();

            Iterator i = model.getDataStructure().iterator();

            while (i.hasNext()) {
                ParamTableRow row = (ParamTableRow) i.next();
                maprow.getOptionalParams().add(row.toParam());
            }
            setDirty(true);

        }
    }

    void jbInit() throws Exception {
        advTable.setModel(model);
        // The panel listens to its own model, so table edits flow back to the map row through
        // tableChanged.
        model.addTableModelListener(this);
        plus = new ImageIcon(
                AdvancedMapPanel.class.getResource("/toolbar/plus_sm.gif"));
        minus = new ImageIcon(
                AdvancedMapPanel.class.getResource("/toolbar/minus_sm.gif"));
        border1 = BorderFactory.createLineBorder(Color.gray, 1);
        this.setLayout(borderLayout1);
        addButton.setIcon(plus);
        addButton.setText("");
        addButton.addActionListener(
                new AdvancedMapPanel_addButton_actionAdapter(this));
        addButton.setToolTipText("Add advanced option");
        delButton.setIcon(minus);
        delButton.setText("");
        delButton.addActionListener(
                new AdvancedMapPanel_delButton_actionAdapter(this));
        delButton.setToolTipText("Delete advanced option");
        tableScroll.setBorder(border1);
        this.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(addButton, null);
        buttonPanel.add(delButton, null);
        this.add(tableScroll, BorderLayout.CENTER);
        advTable.setGridColor(Color.lightGray);
        advTable.setRowHeight(20);
        tableScroll.getViewport().add(advTable, null);
        JTableFocusHelper.fixCellFocusLoss(advTable);
    }

    public void paramInsert(GDSCParam param) {
        if (param != null) {
            // The table's last row is then selected at column 0. The two false flags replace any
            // earlier selection rather than toggling or extending it.
            model.insertParam(new ParamTableRow(0, true, param));
            advTable.changeSelection(advTable.getRowCount() - 1, 0, false,
                    false);
        }
    }

    public void paramChange(GDSCParam param) {

    }

    public boolean isDirty() {
        return dirty;
    }

    public void resetDirtyFlag() {
        setDirty(false);
    }

    void setDirty(boolean dirtyFlag) {
        dirty = dirtyFlag;
        if (dirtyFlag) {
            // Marking the panel dirty posts a status warning, and clearing the flag sets that
            // warning to an empty string.
            GUIService.getService().getStatusPanel().
            setWarning("There are unsaved changes");
        } else {
            GUIService.getService().getStatusPanel().setWarning("");
        }
    }

    void addButton_actionPerformed(ActionEvent e) {
        Frame main = GUIService.getService().getMainFrame();
        DictionaryDialog dlg = new DictionaryDialog(main, "Insert Parameters",
                false);
        // This panel is passed to the dialog as a ParamInsertListener, together with the current
        // map object and the fixed part name mappart.
        dlg.init(mapObj, "mappart", this, DictionaryDialog.PARAM_DICTIONARY);

        dlg.setSize(500, 420);
        // center the dialog over the main frame
        Rectangle parent = main.getBounds();
        // With a frame at x 100 that is 1000 wide and a dialog 500 wide, x becomes 100 + (1000 -
        // 500) / 2 = 350. The y position is found the same way from the heights.
        dlg.setLocation(
                (int) parent.getX() + (int) (parent.getWidth()
                        - dlg.getWidth()) / 2,
                (int) parent.getY() + (int) (parent.getHeight()
                        - dlg.getHeight()) / 2);
        dlg.show();

    }

    void delButton_actionPerformed(ActionEvent e) {
        int[] sel = advTable.getSelectedRows();
        if (sel.length > 0) {
            int first = sel[0];
            // getSelectedRows returns indexes in ascending order, so deleting from the highest
            // index down keeps the lower indexes valid. For selected rows 1 and 3, row 3 is
            // removed first, then row 1.
            for (int i = sel.length - 1; i >= 0; --i) {
                model.deleteParam(sel[i]);
            }
            // The selection moves to the row now at the first deleted position, or to the last row
            // if that position is past the end. For example, deleting rows 3 and 4 of five leaves
            // three rows, so row 2 is selected.
            if (first >= 0 && first < advTable.getRowCount()) {
                advTable.setRowSelectionInterval(first, first);
            } else if (advTable.getRowCount() > 0) {
                advTable.setRowSelectionInterval(advTable.getRowCount() - 1,
                        advTable.getRowCount() - 1);
            }
        }
    }
}
