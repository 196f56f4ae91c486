/*
 * Provides a Swing editor for a GDSCMap node: a table of mapping rows on the left, a "Columns" and
 * "Options" tab pair on the right, and a button bar along the bottom. setNGNode resets the panel
 * through initState, starts a MapPanelSwingWorker to look up source and target tables, and fills
 * the table model with one row per explicit map part plus one row per source table the map does
 * not name. configTableInformation rebuilds those rows once table lists and database profiles are
 * supplied. Row selection flows through valueChanged into selectedRows and on to the column and
 * option panels. Save clones the node's object, replaces its parts with the rows flagged as in the
 * map, and hands the result to every registered ParamEditListener.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.appearance.FlatButton;
import com.pelvofen.gdsc.client.ui.dialogs.DBCredsDialog;
import com.pelvofen.gdsc.client.ui.dialogs.MappingDictionaryDialog;
import com.pelvofen.gdsc.client.ui.event.ParamEditEvent;
import com.pelvofen.gdsc.client.ui.event.ParamEditListener;
import com.pelvofen.gdsc.client.ui.event.ParamInsertListener;
import com.pelvofen.gdsc.client.ui.model.NGModel;
import com.pelvofen.gdsc.client.ui.model.NGNode;
import com.pelvofen.gdsc.client.ui.model.ObjectEditor;
import com.pelvofen.gdsc.client.ui.panels.mapui.AdvancedMapPanel;
import com.pelvofen.gdsc.client.ui.panels.mapui.ColMapEditorPanel;
import com.pelvofen.gdsc.client.ui.panels.mapui.ColMapTableRow;
import com.pelvofen.gdsc.client.ui.panels.mapui.MapTable;
import com.pelvofen.gdsc.client.ui.panels.mapui.MapTableModel;
import com.pelvofen.gdsc.client.ui.panels.mapui.MapTableRow;
import com.pelvofen.gdsc.client.ui.transferrables.GDSCMapPartSelection;
import com.pelvofen.gdsc.client.ui.util.SwingWorker;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCMap;
import com.pelvofen.gdsc.common.model.GDSCMapPart;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.model.profile.GDSCDatabaseProfile;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

/**
 * Acts as the selection listener of its own table, the insert and change callback target of the
 * mapping dictionary dialog, the ObjectEditor that reports dirty state, and the listener of its
 * table model.
 */
public class MapEditorPanel extends JPanel implements ListSelectionListener,
    ParamInsertListener, ObjectEditor, TableModelListener
{

  static Logger log = Logger.getLogger(MapEditorPanel.class);
  /**
   * When true, setNGNode disables the editing buttons and the options panel, and neither setNGNode
   * nor configTableInformation enables Save.
   */
  private boolean observerOnly = false;

  /**
   * Constructor for the MapEditorPanel object
   */
  public MapEditorPanel()
  {
    // The order matters: jbInit creates the components and attaches the model before setupInputMap
    // binds keys on mapTable, and initState needs both in place. Any exception is only printed, so
    // the panel may be left partly built.
    try
    {
      jbInit();
      setupInputMap();
      initState();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void setObserverOnly(boolean b)
  {
    observerOnly = b;
  }

  public boolean isObserverOnly()
  {
    return observerOnly;
  }

  /**
   * Puts the panel into its empty state: no table lists, no profiles, no rows, no credentials,
   * nothing selected in the side panels, Save disabled, and the credentials and warnings buttons
   * hidden. configTableInformation keeps the caller's lists by reference, so these clear() calls
   * empty those same list objects.
   */
  public void initState()
  {
    sourceTableNames.clear();
    targetTableNames.clear();
    colmap.setProfiles(null, null);
    mapTable.setTargets(3, targetTableNames);
    model.setDataStructure(new ArrayList());
    model.setDBCreds(null);
    colmap.setSelectedMapTableRows(null);
    advmap.setSelectedMapTableRows(null);
    saveButton.setEnabled(false);
    dbcredsButton.setVisible(false);
    nodeMgrProf = null;
    warningsButton.setVisible(false);
  }

  /**
   * Sets the node to edit
   * 
   * @param node The new node newValue
   */
  public void setNGNode(NGNode node)
  {
    // The node is stored before initState runs because the reset does not touch activeNode. A null
    // node leaves the panel in the empty state.
    activeNode = node;
    initState();
    if (node == null)
    {
      validate();
      buttonPanel.validate();
      return;
    }
    
    // Make sure host info is cached
    GUIService.getService().getHostInfoFromCache(GDSCURI.getManagerURI(node.getURI().getHost(), node.getURI().getPort()));
    
    // The observer flag must be set before the buttons are enabled further down.
    setObserverOnly(node.isCurrentUserObserverOnly());
    // This starts a background lookup and returns at once. sourceTableNames was just cleared, so
    // unless the lists have already been filled by then, the build on the next lines yields only
    // the map's explicit parts.
    findSourcesAndTargets(true);
    GDSCMap src = (GDSCMap) activeNode.getGGObject();
    advmap.setCurrentMapObject(src);
    model.setDataStructure(makeDataStructure(src));
    model.setDBCreds(null);
    // Selecting row 0 fires valueChanged, which fills selectedRows and pushes them to the column
    // and option panels.
    if (mapTable.getRowCount() > 0)
      mapTable.setRowSelectionInterval(0, 0); // select first row
    dbcredsButton.setVisible(false);
    if (isObserverOnly() == false)
      saveButton.setEnabled(true);
    warningsButton.setVisible(activeNode.getGGObject().isLoadWarning()); //for warnings
    //set the manager profile for this node
    GUIService svc = GUIService.getService();
    // The manager profile is looked up by the host and port of the node's object. It is used for
    // the credentials check below and is passed on to the credentials dialog.
    nodeMgrProf = svc.getMgrProfileFor(GDSCURI.getManagerURI(node.getGGObject().getURI().getHost(), node.getGGObject().getURI().getPort()));
    // setup creds button
    if ((!nodeMgrProf.getDatabaseFamily().equals(GDSCManagerProfile.DATABASE_FAMILY_NSK)) && (src.isReplicatorMap()))
    {
 
      GDSCDBCreds copy = new GDSCDBCreds(src.getTargetDBCreds().getDSN(), src.getTargetDBCreds().getUsername(), src.getTargetDBCreds().getPassword(), src.getTargetDBCreds().getEncryptKey());
      model.setDBCreds(copy);
        dbcredsButton.setVisible(true);
    }
    advmap.setEnabled(isObserverOnly() == false);
    dbcredsButton.setEnabled(isObserverOnly() == false);
    insertButton.setEnabled(isObserverOnly() == false);
    // The Change button is only turned off here, never on. Turning it on is left to valueChanged,
    // which depends on the current selection.
    if (changeButton.isEnabled() == true)
      changeButton.setEnabled(isObserverOnly() == false);
    tablesButton.setEnabled(isObserverOnly() == false);
    addTableButton.setEnabled(isObserverOnly() == false);
    removeTableButton.setEnabled(isObserverOnly() == false);
    selectAllButton.setEnabled(isObserverOnly() == false);
    validate();
    buttonPanel.validate();
  }

  /**
   * Collects a GDSCMapPart for each selected row, skipping null rows and rows that give no part.
   * The GDSCMapPartSelection is installed as both the clipboard contents and its owner. With
   * nothing selected, an empty list is placed on the clipboard.
   */
  public void copySelectionToClipboard()
  {
    log.info("Creating list of selected mapparts");
    List out = new ArrayList();
    int[] rows = mapTable.getSelectedRows();
    for (int i = 0; i < rows.length; i++)
    {
      MapTableRow row = model.getRow(rows[i]);
      if (row != null)
      {
        GDSCMapPart p = row.toMapPart();
        if (p != null)
        {
          out.add(p);
        }
      }
    }
    GDSCMapPartSelection selection = new GDSCMapPartSelection(out);
    GUIService.getService().getSystemClipboard().setContents(selection, selection);
  }

  public void cutSelectionToClipboard()
  {
    copySelectionToClipboard();
    // Rows are deleted from the highest index down so each deletion leaves the lower indices
    // valid. For selected rows [1, 3], row 3 goes first and then row 1.
    int[] rows = mapTable.getSelectedRows();
    for (int i = rows.length - 1; i > -1; i--)
    {
      model.deleteMap(rows[i]);
    }
  }

  public void pasteSelectionFromClipboard()
  {
    Clipboard clipboard = GUIService.getService().getSystemClipboard();
    // Only clipboard contents that offer the map-part flavor are pasted. Anything else is ignored
    // without a message.
    if (clipboard.getContents(this).isDataFlavorSupported(GDSCMapPartSelection.gdscMapPartSelectionFlavor))
    {
      GDSCMapPartSelection selection = null;
      try
      {
        selection = (GDSCMapPartSelection) clipboard.getContents(this).getTransferData(GDSCMapPartSelection.gdscMapPartSelectionFlavor);
      }
      catch (Exception e)
      {
        log.error("Unable to paste data", e);
        return;
      }
      int[] rows = mapTable.getSelectedRows();
      // With no selection, the pasted parts are appended in clipboard order.
      if (rows.length == 0)
      {
        List params = selection.getGDSCMapPartSelection();
        for (Iterator j = params.iterator(); j.hasNext();)
        {
          GDSCMapPart part = (GDSCMapPart) j.next();
          MapTableRow newrow = new MapTableRow(part);
          model.insertMap(newrow);
        }
      }
      else
      {
        // With a selection, insertion starts at the last selected index and moves up by one for
        // each part. For selected rows [2, 5], parts go to indices 5, 6 and so on. paramInsert
        // instead starts one past the last selected row.
        int currIdx = rows[rows.length - 1];
        List params = selection.getGDSCMapPartSelection();
        for (Iterator j = params.iterator(); j.hasNext();)
        {
          GDSCMapPart part = (GDSCMapPart) j.next();
          MapTableRow newrow = new MapTableRow(part);
          model.insertMapAt(newrow, currIdx);
          currIdx++;
        }
      }
    }
  }

  /**
   * The panel counts as changed if its own flag is set or if either the column panel or the
   * options panel reports changes.
   */
  public boolean isDirty()
  {
    if (dirty || colmap.isDirty() || advmap.isDirty())
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Clears all three flags. setDirty(false) also blanks the status-panel warning.
   */
  public void resetDirtyFlag()
  {
    setDirty(false);
    colmap.resetDirtyFlag();
    advmap.resetDirtyFlag();
  }

  /**
   * Sets the dirty_Object_Editor attribute of the MapEditorPanel object
   * 
   * @param dirtyFlag The new dirty_Object_Editor value
   */
  void setDirty(boolean dirtyFlag)
  {
    // Every call overwrites the status-panel warning, so the message follows the latest value of
    // the flag.
    dirty = dirtyFlag;
    if (dirty)
    {
      GUIService.getService().getStatusPanel().setWarning("There are unsaved changes");
    }
    else
    {
      GUIService.getService().getStatusPanel().setWarning("");
    }
  }

  /**
   * Sets the tableInformation attribute of the MapEditorPanel object
   * 
   * @param dbSrc The new tableInformation value
   * @param dbTrg The new tableInformation value
   * @param tableSrc The new tableInformation value
   * @param tableTrg The new tableInformation value
   */
  protected void configTableInformation(GDSCDatabaseProfile dbSrc, GDSCDatabaseProfile dbTrg,
      ArrayList tableSrc, ArrayList tableTrg)
  {
    // The lists are stored by reference and read later by makeDataStructure and targetTableMatch.
    // A null profile keeps the previous one, so callers can update just one side.
    sourceTableNames = tableSrc;
    targetTableNames = tableTrg;
    if (dbSrc != null)
    {
      sourceProfile = dbSrc;
    }
    if (dbTrg != null)
    {
      targetProfile = dbTrg;
    }
    colmap.setProfiles(sourceProfile, targetProfile);
    mapTable.setTargets(3, targetTableNames);
    // This is the same rebuild as in setNGNode, now with the table lists filled, so unmapped
    // source tables get their own rows.
    GDSCMap src = (GDSCMap) activeNode.getGGObject();
    advmap.setCurrentMapObject(src);
    model.setDataStructure(makeDataStructure(src));
    if (mapTable.getRowCount() > 0)
      mapTable.setRowSelectionInterval(0, 0); // select first row
    // The cols attribute is read only when exactly one row ends up selected, which is normally the
    // first row selected just above.
    if (mapTable.getSelectedRowCount() == 1)
    {
      int seletedRowInd = mapTable.getSelectedRow();
      if (seletedRowInd != -1)
      {
        MapTableRow selectedRow = model.getRow(seletedRowInd);
        GDSCParam thisparam = new GDSCParam();
        if (selectedRow != null)
        {
          try
          {
            // A clone is parsed so the row's own parameter is not touched. If cloning fails, the
            // empty GDSCParam created above is checked instead.
            thisparam = (GDSCParam) selectedRow.toMapPart().getPart().clone();
          }
          catch (CloneNotSupportedException ce)
          {
            ce.printStackTrace();
          }
          // Without a cols attribute the method returns here. Column marking, enabling Save and
          // revalidation are then skipped.
          if (!thisparam.hasAttribute("cols"))
          {
            return;
          }
          String c = new String(thisparam.getAttrValue("cols"));
          int l = c.length();
          // The first and last characters are dropped and the rest is split on commas. For
          // example, "(id,name)" becomes "id,name" and then ["id", "name"]. Nothing is trimmed, so
          // "(id, name)" yields " name", which will not match a column named "name".
          String cl = new String(c.substring(1, l - 1));
          String[] colnames = null;
          colnames = cl.split(",");
          rowColList.clear();
          for (int i = 0; i < colnames.length; i++)
          {
            rowColList.add(colnames[i]);
          }
        }
      }
    }

    // Each column row whose source column name appears in rowColList is flagged as in the map.
    // rowColList is cleared only when a cols value is parsed, so otherwise this loop uses whatever
    // it held before.
    for (Iterator i = colmap.getModelData().iterator(); i.hasNext();)
    {
      ColMapTableRow tablerow = (ColMapTableRow) i.next();
      for (Iterator j = rowColList.iterator(); j.hasNext();)
      {
        if (j.next().equals(tablerow.getSrcColumnName()))
        {
          tablerow.setInMap(new Boolean(true));
        }
      }
    }

    if (isObserverOnly() == false)
      saveButton.setEnabled(true);
    validate();
    buttonPanel.validate();
  }

  /**
   * jbInit registers this listener on the model. Edits to individual rows therefore set the status
   * warning, while a full reload through setDataStructure does not.
   */
  public void tableChanged(TableModelEvent e)
  {
    // a last row of Integer.MAX_VALUE means the whole table was refreshed
    if (e.getLastRow() != Integer.MAX_VALUE)
    {
      setDirty(true);
    }
  }

  /**
   * Gets the NGNode attribute of the MapEditorPanel object
   * 
   * @return The NGNode value
   */
  public NGNode getNGNode()
  {
    return activeNode;
  }

  /**
   * Adds a feature to the EditListener attribute of the MapEditorPanel object
   * 
   * @param listener The feature to be added to the EditListener attribute
   */
  public void addEditListener(ParamEditListener listener)
  {
    // Listeners are kept in an ArrayList, so the same listener can be added twice.
    // saveButton_actionPerformed notifies them in the order they were added.
    listeners.add(listener);
  }

  /**
   * Removes the EditListener attribute of the MapEditorPanel object
   * 
   * @param listener the listener to remove
   */
  public void removeEditListener(ParamEditListener listener)
  {
    listeners.remove(listener);
  }

  // ****************************************************
  // implementation of ParamInsertListener
  // ****************************************************

  public void paramInsert(GDSCParam param)
  {
    // A null parameter is ignored. Otherwise the new row goes after the last selected row and is
    // then selected. For a selection of [2, 4], the row lands at index 5. With no selection, it is
    // appended and the last row is selected.
    if (param != null)
    {
      int[] sel = mapTable.getSelectedRows();
      MapTableRow row = new MapTableRow(new GDSCMapPart(param));
      if (sel.length == 0)
      {
        model.insertMap(row);
        mapTable.changeSelection(mapTable.getRowCount() - 1, 0, false, false);
      }
      else
      {
        int newIdx = sel[sel.length - 1] + 1;
        model.insertMapAt(row, newIdx);
        mapTable.setRowSelectionInterval(newIdx, newIdx);
      }
    }
  }

  public void paramChange(GDSCParam param)
  {
    // Only a single selected row is updated. syncOtherDisplay then pushes the unchanged
    // selectedRows list so the side panels redraw the updated row. With several rows or none
    // selected, the change is only logged.
    int[] row = mapTable.getSelectedRows();
    if (row.length == 1)
    {
      if (log.isDebugEnabled())
      {
        log.debug("Change made to SINGLE map part via dictionary dialog!!!");
      }
      model.updateMapPart(row[0], param);
      syncOtherDisplay();
    }
    else if (row.length > 1)
    {
      if (log.isDebugEnabled())
      {
        log.debug("Change made to " + row.length + " map parts via dictionary dialog!!!");
      }
    }
    else
    {
      if (log.isDebugEnabled())
      {
        log.debug("No rows selected - we should be seeing this!!!");
      }
    }
  }

  // ************************************************
  // AWT Stuff
  // ************************************************

  void jbInit() throws Exception
  {
    // Builds the whole component tree: the table and its small buttons on the left of the
    // splitter, the tabbed column and option panels on the right, and the main buttons along the
    // bottom.
    warnImg = new ImageIcon(ParamEditorPanel.class.getResource("/warning.gif"));
    warningsButton.setToolTipText("Loaded with warnings...");
    warningsButton.setIcon(warnImg);
    warningsButton.setText("");
    warningsButton.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        warningsButton_actionPerformed(e);
      }
    });
    plus = new ImageIcon(MapEditorPanel.class.getResource("/toolbar/plus_sm.gif"));
    minus = new ImageIcon(MapEditorPanel.class.getResource("/toolbar/minus_sm.gif"));
    check = new ImageIcon(MapEditorPanel.class.getResource("/toolbar/check_sm.gif"));
    // On macOS the borders are empty and the divider keeps its default size. Elsewhere gray line
    // borders are added and the divider is 6 pixels wide.
    if (GUIService.getService().isMacOS())
    {
      border1 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
      border2 = BorderFactory.createEmptyBorder(0, 0, 0, 0);
    }
    else
    {
      border1 = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray, 1),
          BorderFactory.createEmptyBorder(5, 5, 5, 5));
      border2 = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray, 1),
          BorderFactory.createEmptyBorder(3, 3, 3, 3));
      splitter.setDividerSize(6);
    }
    border4 = BorderFactory.createLineBorder(Color.gray, 1);
    this.setLayout(borderLayout1);
    tablePanel.setLayout(borderLayout2);
    selectAllButton.setIcon(check);
    selectAllButton.setText("");
    selectAllButton.addActionListener(new MapEditorPanel_selectAllButton_actionAdapter(this));
    selectAllButton.setToolTipText("Select all");
    removeTableButton.setIcon(minus);
    removeTableButton.setText("");
    removeTableButton.setToolTipText("Delete selected mapping");
    removeTableButton.addActionListener(new MapEditorPanel_removeTableButton_actionAdapter(this));
    addTableButton.setIcon(plus);
    addTableButton.setText("");
    addTableButton.setToolTipText("Add blank mapping");
    addTableButton.addActionListener(new MapEditorPanel_addTableButton_actionAdapter(this));
    columnPanel.setLayout(borderLayout3);
    columnPanel.setBorder(border1);
    tablePanel.setBorder(border2);
    tablePanel.setMinimumSize(new Dimension(200, 70));
    tablePanel.setPreferredSize(new Dimension(200, 51));
    // The splitter was created vertical. Switching it to horizontal places the table panel on the
    // left and the tabs on the right, matching the "left" and "right" constraints used below.
    splitter.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    splitter.setOneTouchExpandable(true);
    mapTable.setGridColor(Color.lightGray);
    saveButton.setText("Save");
    saveButton.addActionListener(new MapEditorPanel_saveButton_actionAdapter(this));
    tableButtons.setMinimumSize(new Dimension(73, 29));
    tableButtons.setPreferredSize(new Dimension(73, 29));
    tableButtons.setRequestFocusEnabled(true);
    tableScroll.setBorder(border4);
    tableScroll.setOpaque(true);
    tablesButton.setText("Show Tables");
    tablesButton.addActionListener(new MapEditorPanel_tablesButton_actionAdapter(this));
    insertButton.setText("Insert...");
    insertButton.addActionListener(new MapEditorPanel_insertButton_actionAdapter(this));
    changeButton.setEnabled(false);
    changeButton.setText("Change...");
    changeButton.addActionListener(new MapEditorPanel_changeButton_actionAdapter(this));
    dbcredsButton.setText("DB Access...");
    dbcredsButton.addActionListener(new MapEditorPanel_dbcredsButton_actionAdapter(this));
    helpButton.setText("Help");
    helpButton.addActionListener(new MapEditorPanel_helpButton_actionAdapter(this));
    tablePanel.add(tableButtons, BorderLayout.SOUTH);
    tableButtons.add(selectAllButton, null);
    tableButtons.add(addTableButton, null);
    tableButtons.add(removeTableButton, null);
    tablePanel.add(tableScroll, BorderLayout.CENTER);
    tableScroll.getViewport().add(mapTable, null);
    splitter.add(tablePanel, "left");
    splitter.add(columnPanel, "right");
    columnTabs.add("Columns", colmap);
    columnTabs.add("Options", advmap);
    columnPanel.add(columnTabs, BorderLayout.CENTER);
    this.add(buttonPanel, BorderLayout.SOUTH);
    buttonPanel.add(helpButton, null);
    buttonPanel.add(saveButton, null);
    buttonPanel.add(insertButton, null);
    buttonPanel.add(changeButton, null);
    buttonPanel.add(tablesButton, null);
    buttonPanel.add(dbcredsButton, null);
    buttonPanel.add(warningsButton, null);
    // The listener is attached before setModel so that tableChanged sees every model event from
    // the start.
    model.addTableModelListener(this);
    mapTable.setRowHeight(20);
    mapTable.getTableHeader().setReorderingAllowed(false);
    mapTable.setRowSelectionAllowed(true);
    mapTable.setModel(model);
    // Multiple-interval selection is what gives cut, copy, paste and delete several rows to work
    // on.
    mapTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    mapTable.getSelectionModel().addListSelectionListener(this);
    // JTable.getColumn looks columns up by header value and throws IllegalArgumentException if the
    // model has no " " or "Type" header.
    mapTable.getColumn(" ").setMaxWidth(20);
    mapTable.getColumn(" ").setMinWidth(20);
    this.add(splitter, BorderLayout.CENTER);
    splitter.setDividerLocation(450);
    mapTable.getColumn("Type").setPreferredWidth(20);
  }

  /**
   * Binds cut, copy and paste keystrokes on the map table
   */
  void setupInputMap()
  {
    KeyStroke cutStroke = null;
    KeyStroke copyStroke = null;
    KeyStroke pasteStroke = null;
    // macOS uses the Command (meta) key and other systems use Ctrl. The X, C and V keys are bound
    // in both cases.
    int modifier = ActionEvent.CTRL_MASK;
    if (GUIService.getService().isMacOS())
    {
      modifier = ActionEvent.META_MASK;
    }
    cutStroke = KeyStroke.getKeyStroke(KeyEvent.VK_X, modifier);
    copyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, modifier);
    pasteStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, modifier);
    // Bindings go into the table's default input map, so these shortcuts work only while the table
    // has keyboard focus.
    mapTable.getInputMap().put(cutStroke, "cut");
    mapTable.getActionMap().put("cut", new AbstractAction()
    {

      public boolean isEnabled()
      {
        return true;
      }

      public void actionPerformed(ActionEvent e)
      {
        cutSelectionToClipboard();
      }
    });
    mapTable.getInputMap().put(copyStroke, "copy");
    mapTable.getActionMap().put("copy", new AbstractAction()
    {

      public boolean isEnabled()
      {
        return true;
      }

      public void actionPerformed(ActionEvent e)
      {
        copySelectionToClipboard();
      }
    });
    mapTable.getInputMap().put(pasteStroke, "paste");
    mapTable.getActionMap().put("paste", new AbstractAction()
    {

      public boolean isEnabled()
      {
        return true;
      }

      public void actionPerformed(ActionEvent e)
      {
        pasteSelectionFromClipboard();
      }
    });
  }

  // **************************************************************************************
  // PRIVATE STATE
  // **************************************************************************************

  JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel tablePanel = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel tableButtons = new JPanel();
  FlatButton removeTableButton = new FlatButton();
  FlatButton addTableButton = new FlatButton();
  FlatButton selectAllButton = new FlatButton();
  JScrollPane tableScroll = new JScrollPane();
  JPanel columnPanel = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  JTabbedPane columnTabs = new JTabbedPane();
  Border border1, border2;
  MapTable mapTable = new MapTable();
  MapTableModel model = new MapTableModel();
  Border border3;
  ImageIcon plus, minus, check;
  NGNode activeNode = null;
  /**
   * Holds the MapTableRow objects for the current selection. valueChanged rebuilds it,
   * syncOtherDisplay shares this same list with the side panels, and changeButton_actionPerformed
   * reads it.
   */
  ArrayList selectedRows = new ArrayList();
  StringBuffer selectedColList = new StringBuffer();
  /**
   * Holds the column names parsed from the selected row's cols attribute in
   * configTableInformation.
   */
  ArrayList rowColList = new ArrayList();
  List listeners = new ArrayList();
  JPanel buttonPanel = new JPanel();
  JButton saveButton = new JButton();
  ColMapEditorPanel colmap = new ColMapEditorPanel();
  AdvancedMapPanel advmap = new AdvancedMapPanel();
  /**
   * Set by configTableInformation and emptied by initState. makeDataStructure uses it to add rows
   * for unmapped source tables.
   */
  ArrayList sourceTableNames = new ArrayList();
  GDSCDatabaseProfile sourceProfile = null;
  /**
   * Candidate target names that targetTableMatch searches in list order. Its size also decides
   * whether implicit rows get the type "map".
   */
  ArrayList targetTableNames = new ArrayList();
  GDSCDatabaseProfile targetProfile = null;
  /**
   * Keeps the most recently started background lookup. Starting a new one replaces the reference.
   */
  SwingWorker workerThread = null;
  Border border4;
  JButton tablesButton = new JButton();
  JButton insertButton = new JButton();
  JButton changeButton = new JButton();
  /**
   * Set in setNGNode and passed to the credentials dialog.
   */
  GDSCManagerProfile nodeMgrProf = null;
  JButton dbcredsButton = new JButton();
  boolean dirty = false;
  FlatButton warningsButton = new FlatButton();
  /**
   * The field is static, but jbInit reloads the image for each new panel.
   */
  private static ImageIcon warnImg = null;
  JButton helpButton = new JButton();

  // *****************************************************************************************
  // LISTENER IMPLEMENTATIONS
  // *****************************************************************************************

  /**
   * Passes the selected rows on to the column and option panels
   */
  void syncOtherDisplay()
  {

    // update colmap panel with selected rows
    colmap.setSelectedMapTableRows(selectedRows);
    // update advmap panel with selected rows
    advmap.setSelectedMapTableRows(selectedRows);
  }

  /**
   * Events that are still adjusting are skipped, so a mouse drag across rows produces a single
   * update when the drag ends.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    if (!e.getValueIsAdjusting())
    {
      selectedRows.clear();
      int[] rows = mapTable.getSelectedRows();

      for (int i = 0; i < rows.length; i++)
      {
        selectedRows.add(model.getRow(rows[i]));
        if (log.isDebugEnabled())
        {
          log.debug("Map table row " + rows[i] + " is selected");
        }
      }

      // Change is enabled only for non-observers with at least one row selected. The handler
      // itself acts only on exactly one row.
      if (selectedRows.size() > 0)
      {
        if (isObserverOnly() == false)
        {
          changeButton.setEnabled(true);
        }
      }
      else
      {
        changeButton.setEnabled(false);
      }
      syncOtherDisplay();
    }
  }

  /**
   * Test harness that shows an empty panel in a modal dialog. show() blocks until the dialog
   * closes, and then the JVM exits.
   */
  public static void main(String[] args)
  {
    JDialog dlg = new JDialog((Frame) null, "Test", true);
    dlg.getContentPane().add(new MapEditorPanel());
    dlg.setSize(600, 300);
    dlg.show();
    System.exit(0);
  }

  // ****************************************************
  // convert to and from datamodel
  // ****************************************************

  private ArrayList makeDataStructure(GDSCMap map)
  {
    // Rows for explicit parts come first, in map order. Then each source table the map does not
    // name gets an implicit row that is not in the map. For example, with parts covering "authors"
    // and sources ["authors", "titles"], the result is the authors part row followed by a "titles"
    // row with inMap false.
    ArrayList retval = new ArrayList();

    ArrayList mappedTables = map.getSourceNames();

    // add rows for each explicitly defined mappart
    for (Iterator j = map.getParts().iterator(); j.hasNext();)
    {
      GDSCMapPart part = (GDSCMapPart) j.next();
      if (part != null)
      {
        MapTableRow newrow = new MapTableRow(part);
        retval.add(newrow);
      }
      else
      {
        log.error("Oops - encountered a null GDSCMapPart in object " + map.getURI().toString());
      }
    }

    // Implicit rows start unchecked, so data2parts leaves them out of a save unless the user
    // checks them.
    boolean autoSelect = false;
    log.debug("Evaluating " + sourceTableNames.size() + " source tables.");

    // now add rows for those tables implicitly mapped (not explicity defined)
    for (Iterator i = sourceTableNames.iterator(); i.hasNext();)
    {
      String tablename = (String) i.next();
      // if this table is not in the defined mappart list then add a map table row
      if (!mappedTables.contains(tablename))
      {
        MapTableRow newrow = new MapTableRow(determineBestMapType(map));
        newrow.setSrcTableName(tablename);
        newrow.setInMap(new Boolean(autoSelect));

        // When any target tables are known, implicit rows are typed "map", whatever
        // determineBestMapType chose.
        if (targetTableNames.size() > 0)
        {
          newrow.setType("map");
        }
        newrow.setTrgTableName(targetTableMatch(tablename));
        retval.add(newrow);
      }

    } // end for each source table name

    return retval;

  }

  /**
   * Tries an exact match, then the all-uppercase name, then the all-lowercase name, then a
   * case-insensitive comparison of the parts after the last dot. The first target in list order
   * that matches wins, and "" means no match. For example, source "dbo.Titles" against targets
   * ["sales.TITLES"] compares "Titles" with "TITLES" and returns "sales.TITLES".
   */
  private String targetTableMatch(String tablename)
  {
    // first try to guess correct target table name based some basic conditions
    if (targetTableNames.contains(tablename))
    {
      return tablename;
    }
    else
    {
      if (targetTableNames.contains(tablename.toUpperCase()))
      {
        return tablename.toUpperCase();
      }
      else
      {
        if (targetTableNames.contains(tablename.toLowerCase()))
        {
          return tablename.toLowerCase();
        }
        // attempt to match unqualified table names
        Iterator i = targetTableNames.iterator(); // loop through target table names
        String comp1 = tablename;
        int idx1 = comp1.lastIndexOf(".");
        if (idx1 > -1)
        {
          comp1 = comp1.substring(idx1 + 1);
        }
        while (i.hasNext())
        {
          String targetname = (String) i.next();
          int idx2 = targetname.lastIndexOf(".");
          String comp2;
          if (idx2 > -1)
          {
            comp2 = targetname.substring(idx2 + 1);
          }
          else
          {
            comp2 = targetname;
          }
          log.debug("TRYING TO MATCH TABLES: Source = " + tablename + " Target=" + targetname);
          log.debug("resolved names = " + comp1 + " and " + comp2);
          if (comp1.toUpperCase().equals(comp2.toUpperCase()))
          {
            return targetname;
          }
        }
        return "";
      }
    }
  }

  /**
   * Keeps only rows whose inMap flag is set, in table order. Unchecked rows, including untouched
   * implicit ones, are dropped from the saved map.
   */
  private List data2parts(List data)
  {
    ArrayList retval = new ArrayList();
    for (Iterator i = data.iterator(); i.hasNext();)
    {
      MapTableRow row = (MapTableRow) i.next();
      if (row.isInMap())
      {
        retval.add(row.toMapPart());
      }
    }
    return retval;
  }

  /**
   * Builds sample rows keyed by source table name in a HashMap, so a row made from a part replaces
   * the blank row for the same table. Collections.sort needs MapTableRow to be Comparable, and it
   * also restores a stable order after the HashMap.
   */
  ArrayList makeTestData()
  {
    ArrayList mapParts = new ArrayList();
    GDSCParam param = new GDSCParam("map", "titleauthor");
    param.addAttr("where", "(royaltyper>0)");
    param.addAttr("target", "dbo.titleauthor");
    param.addAttr("getdeletes", null);
    param.addAttr(
        "colmap",
        "(usedefaults,au_id=au_id,title_id=title_id,au_ord=au_ord,royaltyper=@if(@coltest(royaltyper, null), 0, royaltyper))");
    GDSCMapPart part = new GDSCMapPart(param);
    MapTableRow entry = new MapTableRow(part);
    mapParts.add(entry);

    param = new GDSCParam("map", "titles");
    param.addAttr("target", "dbo.titles");
    param.addAttr("colmap", "(usedefaults,au_id=au_id,title_id=title_id)");
    part = new GDSCMapPart(param);
    entry = new MapTableRow(part);
    mapParts.add(entry);

    param = new GDSCParam("map", "*");
    param.addAttr("target", "*");
    part = new GDSCMapPart(param);
    entry = new MapTableRow(part);
    mapParts.add(entry);

    ArrayList tableNames = new ArrayList();
    tableNames.add("authors");
    tableNames.add("publishers");
    tableNames.add("titleauthor");
    tableNames.add("titles");
    tableNames.add("ultratest");

    HashMap temp = new HashMap();
    for (Iterator i = tableNames.iterator(); i.hasNext();)
    {
      String tablename = (String) i.next();
      MapTableRow newrow = new MapTableRow();
      newrow.setSrcTableName(tablename);
      newrow.setInMap(new Boolean(false));
      temp.put(tablename, newrow);
    }

    for (Iterator j = mapParts.iterator(); j.hasNext();)
    {
      MapTableRow arow = (MapTableRow) j.next();
      temp.put(arow.getSrcTableName(), arow);
    }

    ArrayList retval = new ArrayList();
    retval.addAll(temp.values());
    Collections.sort(retval);
    return retval;
  }

  private String determineBestMapType(GDSCMap m)
  {
    // Replicator maps get "map" rows and all other maps get "table" rows.
    return m.isReplicatorMap() ? "map" : "table";
  }

  private void findSourcesAndTargets(boolean checkCacheOnly)
  {
    //kick off this server request on a background thread
    GUIService svc = null;
    // This local variable hides the table-model field. It holds the current diagram's NGModel,
    // which is handed to the worker.
    NGModel model = null;
    try
    {
      svc = GUIService.getService();
      if (svc != null)
      {
        model = svc.getDiagramsPanel().getCurrentDiagram().getNGModel();
      }
    }
    catch (Exception any)
    {
      // If the model cannot be found, the error is logged and the worker is still started, with a
      // null model.
      log.error("Problem retreiving model for current stage: ", any);
    }
    // The wait cursor is set here, before the background request starts. setNGNode passes true
    // (cache only), and Show Tables passes false.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    MapPanelSwingWorker worker = new MapPanelSwingWorker(this);
    worker.setParams(activeNode, model, checkCacheOnly);
    worker.start();
    workerThread = worker;
    worker = null;
  }

  void saveButton_actionPerformed(ActionEvent e)
  {
    // stop any cell editing in the JTable
    int row = mapTable.getEditingRow();
    int col = mapTable.getEditingColumn();
    // Any cell still being edited is committed first, so typed-in values reach the model before
    // the after-image is built.
    if (mapTable.isEditing())
      mapTable.getCellEditor(row, col).stopCellEditing();
    // stop any cell editing in the advanced edit panels
    colmap.stopEditing();

    GDSCObject afterImg = createAfterImage();
    if (afterImg == null)
      return;
    // The event carries the node being edited together with the new object. Listeners get it in
    // the order they were added.
    ParamEditEvent evt = new ParamEditEvent(this, 0, activeNode,
        afterImg);
    for (Iterator i = listeners.iterator(); i.hasNext();)
    {
      ParamEditListener l = (ParamEditListener) i.next();
      l.onEditSaved(evt);
    }
  }

  /**
   * Gets the afterImage attribute of the MapEditorPanel object
   * 
   * @return The afterImage value
   */
  protected GDSCObject createAfterImage()
  {
    try
    {
      // The node's object is cloned, and the clone's parts are replaced with the checked rows from
      // the model.
      GDSCObject clone = (GDSCObject) activeNode.getGGObject().clone();
      GDSCMap map = (GDSCMap) clone;
      map.getParts().clear();
      map.getParts().addAll(data2parts(model.getDataStructure()));
      // For replicator maps whose credentials were changed in the model, a new map URI is built
      // from the old host, port and name plus the new credentials, and is set together with those
      // credentials.
      if ((map.isReplicatorMap())
          && (map.getTargetDBCreds().equals(model.getDBCreds()) == false))
      {
        GDSCURI olduri = map.getURI();
        GDSCURI newuri = GDSCURI.getMapURIForReplicator(olduri.getHost(), olduri.getPort(), model
            .getDBCreds(), olduri.getName());
        map.setTargetDBCreds(newuri, model.getDBCreds());
      }
      return map;
    }
    catch (CloneNotSupportedException ex)
    {
      log.error("Clone not supported error:", ex);
      return null;
    }
  }

  void addTableButton_actionPerformed(ActionEvent e)
  {
    // A blank row gets the type that matches the map kind. It is placed after the last selected
    // row, or appended when nothing is selected, and then selected.
    MapTableRow row = new MapTableRow();
    GDSCMap m = (GDSCMap) activeNode.getGGObject();
    row.setType(determineBestMapType(m));
    int[] currIdx = mapTable.getSelectedRows();
    if (currIdx.length == 0)
    {
      model.insertMap(row);
      int newidx = mapTable.getRowCount() - 1;
      mapTable.setRowSelectionInterval(newidx, newidx);
    }
    else
    {
      int newIdx = currIdx[currIdx.length - 1] + 1;
      model.insertMapAt(row, newIdx);
      mapTable.setRowSelectionInterval(newIdx, newIdx);
    }
  }

  void removeTableButton_actionPerformed(ActionEvent e)
  {
    int[] sel = mapTable.getSelectedRows();
    if (sel.length > 0)
    {
      // Rows are deleted from the highest index down. Afterwards the row at the first deleted
      // index is selected if it still exists, otherwise the last row is. For example, in 5 rows,
      // deleting [3, 4] leaves 3 rows, so index 3 is gone and row 2 is selected. An empty table
      // ends up with no selection.
      int first = sel[0];
      for (int i = sel.length - 1; i >= 0; i--)
      {
        model.deleteMap(sel[i]);
      }
      if ((first >= 0) && (first < mapTable.getRowCount()))
      {
        mapTable.setRowSelectionInterval(first, first);
      }
      else if (mapTable.getRowCount() > 0)
      {
        mapTable.setRowSelectionInterval(mapTable.getRowCount() - 1,
            mapTable.getRowCount() - 1);
      }
    }
  }

  void selectAllButton_actionPerformed(ActionEvent e, boolean select)
  {
    // The select-all button's adapter always passes true.
    model.selectAll(select);
  }

  void tablesButton_actionPerformed(ActionEvent e)
  {
    // Repeats the table lookup with checkCacheOnly false, unlike the cache-only lookup done in
    // setNGNode.
    findSourcesAndTargets(false);
  }

  /**
   * Opens the mapping dictionary, or asks for a bare parameter name when
   * meta or shift is held
   * 
   * @param e the button event
   */
  void insertButton_actionPerformed(ActionEvent e)
  {
    // With meta or shift held, a bare parameter named by the user is appended and selected,
    // whatever the current selection. Cancel returns null and inserts nothing, but an empty entry
    // is still inserted.
    if (((e.getModifiers() & ActionEvent.META_MASK) > 0)
        || ((e.getModifiers() & ActionEvent.SHIFT_MASK) > 0))
    {

      String pname = JOptionPane.showInputDialog(this, "Enter a parameter name:",
          "Insert Parameter", JOptionPane.PLAIN_MESSAGE);
      if (pname != null)
      {
        MapTableRow row = new MapTableRow(new GDSCMapPart(new GDSCParam(pname)));
        model.insertMap(row);
        mapTable.changeSelection(mapTable.getRowCount() - 1, 0, false, false);
      }
    }
    else
    {
      Frame main = GUIService.getService().getMainFrame();
      // The modal dictionary dialog gets this panel as its callback, so new mappings come back
      // through paramInsert.
      MappingDictionaryDialog dlg = new MappingDictionaryDialog(main,
          "Insert New Mapping", true);
      dlg.init(activeNode.getGGObject(), this);
      dlg.setSize(500, 540);
      Rectangle parent = main.getBounds();
      // Centers the dialog on the main frame. For a frame at x = 100 and 1000 wide, the 500-wide
      // dialog is placed at 100 + (1000 - 500) / 2 = 350.
      dlg.setLocation((int) parent.getX() + (int) (parent.getWidth() - dlg.getWidth()) / 2,
          (int) parent.getY() + (int) (parent.getHeight() - dlg.getHeight()) / 2);
      dlg.show();
    }
  }

  void changeButton_actionPerformed(ActionEvent e)
  {
    // FIXME - add support for multi-select changes

    if (selectedRows.size() == 1)
    {
      // The dialog works on a clone of the row's parameter, so the row stays unchanged until
      // paramChange applies the result.
      MapTableRow theRow = (MapTableRow) selectedRows.get(0);
      GDSCParam thisparam = null;
      if (theRow != null)
      {

        try
        {
          thisparam = (GDSCParam) theRow.toMapPart().getPart().clone();
        }
        catch (CloneNotSupportedException ce)
        {
          ce.printStackTrace();
        }

        Frame main = GUIService.getService().getMainFrame();
        // This dialog is not modal, so show() returns at once. The result later arrives through
        // paramChange, which applies it to whichever single row is selected at that moment.
        MappingDictionaryDialog dlg = new MappingDictionaryDialog(main,
            "Change Mapping", false);
        dlg.init(activeNode.getGGObject(), thisparam, this);
        dlg.setSize(500, 540);
        Rectangle parent = main.getBounds();
        dlg.setLocation((int) parent.getX()
            + (int) (parent.getWidth() - dlg.getWidth()) / 2, (int) parent.getY()
            + (int) (parent.getHeight() - dlg.getHeight()) / 2);
        dlg.show();

      }
    }
    else
    {
      if (log.isDebugEnabled())
      {
        log.debug("Making multi-select changes not implemented yet");
      }
    }
  }

  void dbcredsButton_actionPerformed(ActionEvent e)
  {
    GUIService svc = GUIService.getService();
    DBCredsDialog dlg = new DBCredsDialog(svc.getMainFrame(),
        "Change Database Credentials", true);
    dlg.setSize(300, 225);
    dlg.initDialog(nodeMgrProf, model.getDBCreds());
    dlg.show();
    // New credentials are kept only when the dialog was not cancelled and returned a value. The
    // panel is then marked dirty directly.
    if ((dlg.isCancelled() == false) && (dlg.getDBCreds() != null))
    {
      model.setDBCreds(dlg.getDBCreds());
      setDirty(true);
    }
  }

  void warningsButton_actionPerformed(ActionEvent e)
  {
    try
    {
      StringBuffer msg = new StringBuffer();
      // Warnings are fetched from the connection's graph manager for the object's parent process
      // and URI, and shown one per line. Any failure is logged and no dialog appears.
      List w = GUIService
          .getService()
          .getConnection()
          .getGraphMan()
          .getWarningsFor(activeNode.getGGObject().getParentProcess(),
              activeNode.getGGObject().getURI());
      Iterator i = w.iterator();
      while (i.hasNext())
      {
        msg.append(i.next().toString());
        msg.append("\n");
      }
      JOptionPane.showMessageDialog(this, msg.toString(), "Object Load Warnings",
          JOptionPane.WARNING_MESSAGE);
    }
    catch (Exception any)
    {
      log.error("Unexpected error in warningsButton_actionPerformed()", any);
    }
  }

  void helpButton_actionPerformed(ActionEvent e)
  {
    // Opens help under the "map_edit" topic key.
    GUIService.getService().showHelp("map_edit");
  }

}


/**
 * Each adapter below forwards its button's ActionEvent to the matching package-private handler on
 * the panel given in its constructor.
 */
class MapEditorPanel_changeButton_actionAdapter implements java.awt.event.ActionListener
{

  MapEditorPanel adaptee;

  MapEditorPanel_changeButton_actionAdapter(MapEditorPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.changeButton_actionPerformed(e);
  }
}


class MapEditorPanel_insertButton_actionAdapter implements java.awt.event.ActionListener
{

  MapEditorPanel adaptee;

  MapEditorPanel_insertButton_actionAdapter(MapEditorPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.insertButton_actionPerformed(e);
  }
}


class MapEditorPanel_saveButton_actionAdapter implements java.awt.event.ActionListener
{

  MapEditorPanel adaptee;

  MapEditorPanel_saveButton_actionAdapter(MapEditorPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.saveButton_actionPerformed(e);
  }
}


/**
 * This adapter always passes true, so its button only selects and never clears.
 */
class MapEditorPanel_selectAllButton_actionAdapter implements java.awt.event.ActionListener
{

  MapEditorPanel adaptee;

  MapEditorPanel_selectAllButton_actionAdapter(MapEditorPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.selectAllButton_actionPerformed(e, true);
  }
}


class MapEditorPanel_addTableButton_actionAdapter implements java.awt.event.ActionListener
{

  MapEditorPanel adaptee;

  MapEditorPanel_addTableButton_actionAdapter(MapEditorPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.addTableButton_actionPerformed(e);
  }
}


class MapEditorPanel_removeTableButton_actionAdapter implements java.awt.event.ActionListener
{

  MapEditorPanel adaptee;

  MapEditorPanel_removeTableButton_actionAdapter(MapEditorPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.removeTableButton_actionPerformed(e);
  }
}


class MapEditorPanel_tablesButton_actionAdapter implements java.awt.event.ActionListener
{

  MapEditorPanel adaptee;

  MapEditorPanel_tablesButton_actionAdapter(MapEditorPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.tablesButton_actionPerformed(e);
  }
}


class MapEditorPanel_dbcredsButton_actionAdapter implements java.awt.event.ActionListener
{

  MapEditorPanel adaptee;

  MapEditorPanel_dbcredsButton_actionAdapter(MapEditorPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.dbcredsButton_actionPerformed(e);
  }
}


/**
 * Wired to the Help button in jbInit.
 */
class MapEditorPanel_helpButton_actionAdapter implements java.awt.event.ActionListener
{

  MapEditorPanel adaptee;

  MapEditorPanel_helpButton_actionAdapter(MapEditorPanel adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.helpButton_actionPerformed(e);
  }
}
