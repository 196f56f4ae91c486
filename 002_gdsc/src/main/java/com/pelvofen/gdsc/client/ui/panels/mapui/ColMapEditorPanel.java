/*
 * Edits the column mapping of one selected map row as a table of checkable source/target pairs and
 * writes the result back into that row. setSelectedMapTableRows reads the row's mapping text.
 * makeDataStructure splits it with parse, findNextComma and pruneComma into table rows, then
 * appends the source-profile columns that are not yet mapped, unchecked. Every row or cell change
 * in the model reaches tableChanged, which calls updateMapTableRow to rebuild the "target=source"
 * text, maintain the "cols" attribute and mark the panel dirty. setProfiles should run before a
 * selection is set, because the profiles supply the column names used when loading.
 */
package com.pelvofen.gdsc.client.ui.panels.mapui;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.appearance.FlatButton;
import com.pelvofen.gdsc.client.ui.dialogs.ColumnConversionDialog;
import com.pelvofen.gdsc.common.model.profile.GDSCColumn;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

/**
 * Registers itself as the listener of its own model in jbInit, so edits made in the table flow
 * straight back into the selected map row.
 */
public class ColMapEditorPanel
    extends JPanel implements TableModelListener {
  static Logger log = Logger.getLogger(ColMapEditorPanel.class);

  BorderLayout borderLayout1 = new BorderLayout();
  JPanel columnButtons = new JPanel();
  JScrollPane colTableScroll = new JScrollPane();
  MapTable colTable = new MapTable();
  FlatButton addColumn = new FlatButton();
  FlatButton removeColumn = new FlatButton();
  FlatButton selectAllButton = new FlatButton();
  FlatButton convertButton = new FlatButton();

  ColMapTableModel model = new ColMapTableModel();
  /**
   * Set by stopEditing to refer to the same object as model, not a copy, once at least one row is
   * checked.
   */
  ColMapTableModel sourceModel = new ColMapTableModel();
  boolean sourceModelFlag = false;
  /**
   * While true, updateMapTableRow leaves an existing "cols" attribute alone when no source-side
   * columns were gathered. stopEditing clears it for one rebuild so that the attribute is deleted
   * instead.
   */
  boolean autoModel = true;

  ImageIcon plus;
  ImageIcon minus;
  ImageIcon check;
  ImageIcon convert;

  /**
   * Rows selected in the map table. Editing is only switched on when exactly one row is selected.
   */
  ArrayList maprows;
  /**
   * True when the mapping text starts with "usedefaults". It is set by makeDataStructure and by
   * the checkbox, and read by updateMapTableRow.
   */
  boolean defaults = false;
  GDSCDatabaseProfile sourceProfile = null;
  GDSCDatabaseProfile targetProfile = null;
  /**
   * Column names of the selected row's target table. The list is refilled on each selection,
   * offered to the table's Target column, and used to pre-fill targets in makeDataStructure.
   */
  ArrayList targetColumnNames = new ArrayList();
  JPanel defaultPanel = new JPanel();
  JCheckBox useDefaultsCheck = new JCheckBox();
  Border border1;
  boolean dirty = false;

  /**
   * Returns the model's live list, not a copy, so changes to it show up in the table.
   */
  public ArrayList getModelData() {
    return model.data;
  }

  public ColMapEditorPanel() {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * A null selection is treated as empty. Any count other than one clears the table and disables
   * the controls.
   */
  public void setSelectedMapTableRows(ArrayList maprows) {
    if (maprows == null) {
      this.maprows = new ArrayList();
    }
    else {
      this.maprows = maprows;
    }

    if (this.maprows.size() == 1) {
      useDefaultsCheck.setEnabled(true);
      colTable.setEnabled(true);
      selectAllButton.setEnabled(true);
      addColumn.setEnabled(true);
      removeColumn.setEnabled(true);
      convertButton.setEnabled(true);

      MapTableRow maprow = (MapTableRow) maprows.get(0);

      // Cleared first so that names from the previously selected row's target table do not linger
      // when the new target table is not found.
      targetColumnNames.clear();

      if (targetProfile != null && maprow != null) {
        GDSCTable trg = targetProfile.findTableByName(maprow.getTrgTableName(), false);
        if (trg != null) {
          Iterator i = trg.getColumns().iterator();
          while (i.hasNext()) {
            GDSCColumn c = (GDSCColumn) i.next();
            targetColumnNames.add(c.getColumnName());
          }
          if (log.isDebugEnabled()) {
            log.debug("loaded col names collection");
          }
        }
      }

      if (maprow == null) {
        if (log.isDebugEnabled()) {
          log.debug("maprow is Null, attempt to make an empty data structure");
        }
        model.setDataStructure(makeDataStructure(""));
      }
      else {
        if (log.isDebugEnabled()) {
          log.debug("Make data structure with column mapping");
        }

        String mapspec = maprow.getColMaps();

        // A mapping wrapped in parentheses has its outer pair stripped, so "(A=B, C=D)" is parsed
        // as "A=B, C=D".
        if (mapspec.startsWith("(") && mapspec.endsWith(")")) {
          String maps = mapspec.substring(1, mapspec.length() - 1);
          model.setDataStructure(makeDataStructure(maps));
        }
        else {
          model.setDataStructure(makeDataStructure(maprow.getColMaps()));
          autoModel = true; // do not remove any pre-existing 'cols=' attribute
        }
        // Writes the normalised mapping back at once, with supressDirty true, so that simply
        // selecting a row does not flag unsaved changes.
        updateMapTableRow(true);
      }
      colTable.setTargets(2, targetColumnNames);
    }
    else {
      model.setDataStructure(makeDataStructure(""));
      useDefaultsCheck.setEnabled(false);
      colTable.setEnabled(false);
      selectAllButton.setEnabled(false);
      addColumn.setEnabled(false);
      removeColumn.setEnabled(false);
      convertButton.setEnabled(false);
    }
  }

  /**
   * Either profile may be null. With no target profile, updateMapTableRow also builds the "cols"
   * attribute from the checked source columns.
   */
  public void setProfiles(GDSCDatabaseProfile sourceProfile,
                          GDSCDatabaseProfile targetProfile) {
    if (sourceProfile == null) {
      this.sourceProfile = null;
    }
    else {
      this.sourceProfile = sourceProfile;
    }

    if (targetProfile == null) {
      this.targetProfile = null;
    }
    else {
      this.targetProfile = targetProfile;
    }
  }

  /**
   * Commits any cell still being edited, then rebuilds the map row with autoModel off, so a "cols"
   * attribute is deleted when no checked source columns remain. autoModel is then restored.
   */
  public void stopEditing() {

    int row = colTable.getEditingRow();
    int col = colTable.getEditingColumn();

    if (colTable.isEditing()) {
      colTable.getCellEditor(row, col).stopCellEditing();
      updateMapTableRow(false);
    }

    autoModel = false;
    updateMapTableRow(false);
    autoModel = true;

    int inMapCount = 0;
    ColMapTableRow tablerow;
    Boolean inmap;

    Iterator i = model.data.iterator();
    while (i.hasNext()) {
      tablerow = (ColMapTableRow) i.next();
      inmap = (Boolean) tablerow.isInMap();
      if (inmap.booleanValue())
        inMapCount++;
    }

    // Keeps the current model as sourceModel only when at least one row is checked.
    if (inMapCount > 0) {
      sourceModel = model;
      sourceModelFlag = true;
    }
  }

  /**
   * TableModelListener
   */

  public void tableChanged(TableModelEvent e) {
    // fireTableDataChanged, which setDataStructure uses, reports a last row of Integer.MAX_VALUE.
    // Whole-list reloads are therefore skipped here, and only inserts, deletes and cell edits
    // rewrite the map row.
    if (e.getLastRow() != Integer.MAX_VALUE) {
      updateMapTableRow(false);
    }
  }

  /**
   * Rebuilds the row's mapping text from the checked rows. With defaults on and rows (B to A) and
   * (D to C), the text becomes "usedefaults, \nA=B, \nC=D". Rows that are unchecked, or that have
   * an empty source or target, are left out.
   */
  private void updateMapTableRow(boolean supressDirty) {

    if (maprows == null)
      return;

    if (maprows.size() != 1)
      return;

    MapTableRow maprow = (MapTableRow) maprows.get(0);
    StringBuffer newval = new StringBuffer();
    StringBuffer cols = new StringBuffer();

    // The "usedefaults" prefix is only written when the table has rows. An empty table therefore
    // produces an empty mapping.
    if (colTable.getRowCount() > 0) {
      newval.append( (defaults) ? "usedefaults" : "");
    }

    List tableData = model.getDataStructure();
    Iterator i = tableData.iterator();
    while (i.hasNext()) {
      ColMapTableRow obj = (ColMapTableRow) i.next();

      boolean includeRowOnTargetSide = obj.isInMap().booleanValue() &&
          !obj.getSrcColumnName().equals("") &&
          !obj.getTrgColumnName().equals("");

      // The source-side list is only built when there is no target profile. In that case the
      // target name may be empty.
      boolean includeRowOnSourceSide = obj.isInMap().booleanValue() &&
          !obj.getSrcColumnName().equals("") &&
          (this.targetProfile == null);

      if (includeRowOnTargetSide) {
        if (newval.length() > 0) {
          newval.append(", \n");
        }

        newval.append(obj.getTrgColumnName());
        newval.append("=");
        newval.append(obj.getSrcColumnName());
      }

      if (includeRowOnSourceSide) {
        if (cols.length() > 0) {
          cols.append(",");
        }
        cols.append(obj.getSrcColumnName());
      }

      // This runs inside the loop, so the attribute is rewritten with the growing list after each
      // row and ends up holding the full list. With an empty table the attribute is not touched.
      if (cols.length() > 0) {
        maprow.value.getPart().addAttr("cols", cols.toString());
      }
      else if (!autoModel) {
        maprow.value.getPart().deleteAttr("cols");
      }
    }

    // Defaults with no mapped rows are stored as an empty mapping rather than the bare word.
    if (newval.toString().equals("usedefaults")) {
      maprow.setColMaps("");
    }
    else {
      maprow.setColMaps(newval.toString());
    }

    if (!supressDirty) {
      setDirty(true);
    }
  }

  // Dirty manager methods
  public boolean isDirty() {
    return dirty;
  }

  public void resetDirtyFlag() {
    setDirty(false);
  }

  /**
   * Also sets or clears the shared status-panel warning, so the user sees whether changes are
   * unsaved.
   */
  void setDirty(boolean dirtyFlag) {
    dirty = dirtyFlag;
    if (dirtyFlag) {
      GUIService.getService().getStatusPanel().setWarning("There are unsaved changes");
    }
    else {
      GUIService.getService().getStatusPanel().setWarning("");
    }
  }

  /**
   * Besides building the rows, this sets defaults and the checkbox as side effects. Each parsed
   * row starts checked, and the appended profile columns start unchecked.
   */
  private ArrayList makeDataStructure(String mapspec) {
    ArrayList retval = new ArrayList();

    String colmaps;

    if (mapspec.toLowerCase().startsWith("usedefaults")) {
      defaults = true;
      // "usedefaults, A=B" gives an index of 12 and leaves "A=B". A bare "usedefaults" has no
      // comma, so the index is 0 and the whole word stays; it is then dropped as a token without
      // "=".
      int idx = mapspec.indexOf(",") + 1;
      String newval = mapspec.substring(idx).trim();
      colmaps = newval;
    }
    else {
      defaults = false;
      colmaps = mapspec;
    }
    useDefaultsCheck.setSelected(defaults);

    if (this.maprows == null)
      return retval;

    List test = parse(colmaps);

    Iterator i = test.iterator();
    while (i.hasNext()) {
      String token = (String) i.next();
      if (log.isDebugEnabled()) {
        log.debug("\t MAP ENTRY: " + token);
      }

      int splitindex = token.indexOf("=");
      // Tokens without "=" are dropped, as are empty tokens.
      if (splitindex == -1)
        continue;

      Boolean useit = new Boolean(true);
      String trgCol = "";
      String srcCol = "";
      ColMapTableRow obj = null;

      // Splits on the first "=", so "A = f(B=1)" gives target "A" and source "f(B=1)".
      trgCol = token.substring(0, splitindex).trim();
      srcCol = token.substring(splitindex + 1).trim();

      // Source and target table names are attached to a row only when exactly one map row is
      // selected.
      if (maprows.size() == 1) {
        MapTableRow maprow = (MapTableRow) this.maprows.get(0);
        obj = new ColMapTableRow(useit, srcCol, trgCol, maprow.getSrcTableName(), maprow.getTrgTableName());
      }
      else {
        obj = new ColMapTableRow(useit, srcCol, trgCol, "", "");
      }

      retval.add(obj);
    }

    // pull in all columns from the source profile
    // which are not currently in the column mapping
    if (this.sourceProfile != null &&
        this.maprows.size() == 1) {

      MapTableRow maprow = (MapTableRow) maprows.get(0);
      GDSCTable t = sourceProfile.findTableByName(maprow.getSrcTableName(), false);
      if (t != null) {
        Iterator j = t.getColumns().iterator();
        while (j.hasNext()) {

          boolean columnInUse = false;
          GDSCColumn c = (GDSCColumn) j.next();

          Iterator k = retval.iterator();
          while (k.hasNext()) {
            ColMapTableRow col = (ColMapTableRow) k.next();
            if (col.getSrcColumnName().equals(c.getColumnName())) {
              columnInUse = true;
              break;
            }
          }

          if (!columnInUse) {
            ColMapTableRow obj = new ColMapTableRow(new Boolean(false),
                c.getColumnName(),
                "",
                maprow.getSrcTableName(),
                maprow.getTrgTableName());
            // deal with intuitive pre-conversions
            if (this.targetColumnNames.contains(c.getColumnName())) {
              obj.setTrgColumnName(c.getColumnName());
            }
            else if (this.targetColumnNames.contains(c.getColumnName().toUpperCase())) {
              obj.setTrgColumnName(c.getColumnName().toUpperCase());
            }
            else if (this.targetColumnNames.contains(c.getColumnName().toLowerCase())) {
              obj.setTrgColumnName(c.getColumnName().toLowerCase());
            }
            retval.add(obj);
          }
        }
      }
    }
    return retval;
  }

  /**
   * Splits at top-level commas only. "A=B, C=f(x,y)" gives "A=B" and "C=f(x,y)", because the comma
   * inside the parentheses is skipped by findNextComma. An empty string gives an empty list.
   */
  private List parse(String parmString) {
    int lastComma = 0;
    int nextComma = 0;
    String tok;
    ArrayList tokens = new ArrayList();

    if (parmString.equals(""))
      return tokens;

    while (true) {

      nextComma = findNextComma(parmString, lastComma);

      if (nextComma < 0) {
        tok = parmString.substring(lastComma);
        tok = pruneComma(tok);
        tokens.add(tok);
        return tokens;
      }

      tok = parmString.substring(lastComma, nextComma);
      tok = pruneComma(tok);
      tokens.add(tok);
      lastComma = nextComma + 1;
    }
  }

  /**
   * Trims the token and drops one leading comma, if present.
   */
  private String pruneComma(String s) {
    String out = s.trim();

    if (out.equals("")) {
      return out;
    }

    if (out.charAt(0) == (',')) {
      return out.substring(1);
    }
    else {
      return out;
    }
  }

  /**
   * Tracks parenthesis depth and returns the index of the first comma at depth 0 from startat
   * onwards, or -1 when there is none.
   */
  private int findNextComma(String s, int startat) {
    int insideP = 0;
    for (int i = startat; i < s.length(); i++) {
      char c = s.charAt(i);

      switch (c) {
        case ',':
          if (insideP == 0)
            return i;
          break;
        case '(':
          insideP++;
          break;
        case ')':
          insideP--;
          break;
      }
    }

    return -1;
  }

  /**
   * The Use Defaults checkbox is not switched here. Only setSelectedMapTableRows enables or
   * disables it.
   */
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    addColumn.setEnabled(b);
    removeColumn.setEnabled(b);
    selectAllButton.setEnabled(b);
    convertButton.setEnabled(b);
    colTable.setEnabled(b);
  }

  void jbInit() throws Exception {
    this.border1 = BorderFactory.createLineBorder(Color.gray, 1);
    // The model must be attached before the columns are looked up by header below. The " " header
    // comes from ColMapTableModel.
    colTable.setModel(model);

    // Toolbar
    plus = new ImageIcon(ColMapEditorPanel.class.getResource("/toolbar/plus_sm.gif"));
    minus = new ImageIcon(ColMapEditorPanel.class.getResource("/toolbar/minus_sm.gif"));
    check = new ImageIcon(ColMapEditorPanel.class.getResource("/toolbar/check_sm.gif"));
    convert = new ImageIcon(ColMapEditorPanel.class.getResource("/toolbar/convert.gif"));

    selectAllButton.setIcon(check);
    selectAllButton.setText("");
    selectAllButton.addActionListener(new ColMapEditorPanel_selectAllButton_actionAdapter(this));
    selectAllButton.setToolTipText("Select all");

    addColumn.setIcon(plus);
    addColumn.setText("");
    addColumn.setToolTipText("Add blank mapping");
    addColumn.addActionListener(new ColMapEditorPanel_addColumn_actionAdapter(this));

    removeColumn.setIcon(minus);
    removeColumn.setText("");
    removeColumn.setToolTipText("Delete selected mapping");
    removeColumn.addActionListener(new ColMapEditorPanel_removeColumn_actionAdapter(this));

    convertButton.setToolTipText("Edit column conversion...");
    convertButton.setIcon(convert);
    convertButton.setText("");
    convertButton.addActionListener(new ColMapEditorPanel_convertButton_actionAdapter(this));

    useDefaultsCheck.setText("Use Defaults");
    useDefaultsCheck.addActionListener(new
                                       ColMapEditorPanel_useDefaultsCheck_actionAdapter(this));

    colTableScroll.setBorder(border1);

    colTable.setGridColor(Color.lightGray);
    colTable.setRowHeight(20);
    colTable.getTableHeader().setReorderingAllowed(false);
    colTable.setRowSelectionAllowed(true);

    // Narrows the checkbox column, found by its header text " ".
    colTable.getColumn(" ").setMaxWidth(20);
    colTable.getColumn(" ").setMinWidth(20);

    // setDataStructure later swaps the list but keeps this model object, so the listener stays
    // attached across selections.
    model.addTableModelListener(this);

    columnButtons.add(selectAllButton, null);
    columnButtons.add(addColumn, null);
    columnButtons.add(removeColumn, null);
    columnButtons.add(convertButton, null);

    this.setLayout(borderLayout1);
    this.add(columnButtons, BorderLayout.SOUTH);
    this.add(colTableScroll, BorderLayout.CENTER);
    this.add(defaultPanel, BorderLayout.NORTH);
    defaultPanel.add(useDefaultsCheck, null);

    colTableScroll.getViewport().add(colTable, null);
  }

  void useDefaultsCheck_actionPerformed(ActionEvent e) {
    defaults = useDefaultsCheck.isSelected();
    if (log.isDebugEnabled()) {
      log.debug("NEW VALUE OF USE DEFAULTS IS: " + defaults);
    }
    updateMapTableRow(false);
  }

  /**
   * With nothing selected, a checked blank row is appended and selected. Otherwise it goes just
   * after the last selected row; for example, with rows 2 and 5 selected it lands at index 6. The
   * insert event reaches tableChanged and rewrites the map row.
   */
  void addColumn_actionPerformed(ActionEvent e) {
    MapTableRow maprow = (MapTableRow) this.maprows.get(0);

    int[] sel = colTable.getSelectedRows();
    if (sel.length == 0) {
      model.insertRow(new Boolean(true), "", "", maprow.getSrcTableName(), maprow.getTrgTableName());
      int newRow = colTable.getRowCount() - 1;
      colTable.setRowSelectionInterval(newRow, newRow);
    }
    else {
      ColMapTableRow obj = new ColMapTableRow(new Boolean(true), "", "", maprow.getSrcTableName(), maprow.getTrgTableName());

      int idx = sel[sel.length - 1] + 1;
      model.insertRowAt(obj, idx);
      colTable.setRowSelectionInterval(idx, idx);
    }
  }

  void removeColumn_actionPerformed(ActionEvent e) {
    int[] sel = colTable.getSelectedRows();
    if (sel.length > 0) {
      int first = sel[0];
      // Deletes from the highest index down so the remaining indices stay valid. With rows 1 and 3
      // selected, 3 goes first; deleting 1 first would shift 3 to 2.
      for (int i = sel.length - 1; i >= 0; i--) {
        model.deleteRow(sel[i]);
      }

      // Reselects the row now at the first removed position, or the last row if that position is
      // past the end.
      if (first >= 0 && first < colTable.getRowCount()) {
        colTable.setRowSelectionInterval(first, first);
      }
      else if (colTable.getRowCount() > 0) {
        colTable.setRowSelectionInterval(colTable.getRowCount() - 1, colTable.getRowCount() - 1);
      }
    }
  }

  void selectAllButton_actionPerformed(ActionEvent e) {
    model.selectAll();
  }

  /**
   * Offers the selected source table's column names and the target names. Only with exactly one
   * row selected is the dialog filled from that row and shown. On confirm, the row is replaced by
   * a checked row built from the dialog's expression and target. The dialog is disposed in every
   * case once a map row exists.
   */
  void convertButton_actionPerformed(ActionEvent e) {
    convertButton.paintNormalState();
    columnButtons.repaint();

    ColumnConversionDialog dlg = new ColumnConversionDialog(
        JOptionPane.getFrameForComponent(this),
        "Add Column Conversion Function", true);

    MapTableRow maprow = (MapTableRow) this.maprows.get(0);

    if (maprow != null) {

      dlg.setSize(620, 400);

      ArrayList sourceNames = new ArrayList();
      String sourceTable = maprow.getSrcTableName();

      if (this.sourceProfile != null) {
        GDSCTable t = sourceProfile.findTableByName(sourceTable, false);
        if (t != null) {
          Iterator i = t.getColumns().iterator();
          while (i.hasNext()) {
            GDSCColumn c = (GDSCColumn) i.next();
            sourceNames.add(c.getColumnName());
          }
        }
      }

      dlg.init(sourceNames, this.targetColumnNames);

      int[] selr = colTable.getSelectedRows();
      if (selr.length == 1) {
        int selidx = selr[0];
        ColMapTableRow r = (ColMapTableRow) this.model.getDataStructure().get(selidx);
        dlg.setColumnConversion(r.getSrcColumnName());
        dlg.setTargetColumn(r.getTrgColumnName());
        dlg.show();
        if (!dlg.isCancelled()) {
          ColMapTableRow obj = new ColMapTableRow(new Boolean(true),
                                                  dlg.getColumnConversion(),
                                                  dlg.getTargetColumn(),
                                                  maprow.getSrcTableName(),
                                                  maprow.getTrgTableName());
          // setRowAt fires a row update, which goes through tableChanged and writes the change
          // into the map row.
          model.setRowAt(obj, selidx);
          colTable.setRowSelectionInterval(selidx, selidx);
        }
      }
      dlg.dispose();
    }
  }
}
