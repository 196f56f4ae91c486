/*
 * Shows log entries from the connection's log manager in a paged, sortable table, fetched through
 * one shared filter, and lets the user page through them, change the filter, acknowledge entries
 * and open an entry's details. A successful login enables the controls and starts listening for
 * log-update messages. Each message reloads the table, but only while the first page is shown. A
 * failed login or a logout stops listening, empties the model and disables the controls. With
 * "Filter on select" ticked, selecting diagram nodes replaces the filter's items with the common
 * names of the hosts of the selected nodes.
 */
package com.pelvofen.gdsc.client.ui.panels;

import com.pelvofen.gdsc.client.api.GDSCLogMan;
import com.pelvofen.gdsc.client.api.GDSCMessageMan;
import com.pelvofen.gdsc.client.ui.DiagramPanel;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.client.ui.appearance.FlatButton;
import com.pelvofen.gdsc.client.ui.dialogs.LogDetailDialog;
import com.pelvofen.gdsc.client.ui.dialogs.LogFilterDialog;
import com.pelvofen.gdsc.client.ui.event.DiagramPanelChangeEvent;
import com.pelvofen.gdsc.client.ui.event.DiagramPanelChangeListener;
import com.pelvofen.gdsc.client.ui.model.LogLevelRenderer;
import com.pelvofen.gdsc.client.ui.model.LogTableModel;
import com.pelvofen.gdsc.client.ui.model.NGNode;
import com.pelvofen.gdsc.client.ui.util.GDSCSwingUtils;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.messaging.GDSCMessagingController;
import com.pelvofen.gdsc.common.messaging.GDSCMessagingListener;
import com.pelvofen.gdsc.common.messaging.model.GDSCMessage;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCLogEntry;
import com.pelvofen.gdsc.common.model.GDSCLogEntryRange;
import com.pelvofen.gdsc.common.model.GDSCLogFilter;
import com.pelvofen.gdsc.common.model.GDSCLogFilterItem;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.util.LoginInfo;
import com.pelvofen.gdsc.common.util.LoginListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Implements four listener and controller roles so that the same panel reacts to login state,
 * log-update messages and diagram node selection.
 */
public class LogPanel
    extends JPanel implements GDSCMessagingController, GDSCMessagingListener, DiagramPanelChangeListener, LoginListener {
    private static final long serialVersionUID = -9137566811146237375L;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel buttonPanel = new JPanel();
    FlatButton prevButton = new FlatButton();
    FlatButton nextButton = new FlatButton();
    FlatButton firstButton = new FlatButton();
    FlatButton lastButton = new FlatButton();
    FlatButton filterButton = new FlatButton();
    FlatButton acknowledgeButton = new FlatButton();
    JLabel spacer = new JLabel();
    JScrollPane tableScroll = new JScrollPane();
    Border border1;
    /**
     * Transient, so the logger is not written out when the Serializable panel is serialized.
     */
    transient Logger log = Logger.getLogger(LogPanel.class);
    JTable logTable = new JTable();
    LogTableModel model = new LogTableModel();
    /**
     * Every page request passes this one filter object. The filter dialog changes its level flags
     * and page size in place, and node selection replaces its items.
     */
    GDSCLogFilter defaultFilter = new GDSCLogFilter(true,
                                                    true,
                                                    true,
                                                    true,
                                                    50);
    /**
     * Is true while the first page is shown. redisplayLog does nothing when it is false, so update
     * messages leave the other pages alone.
     */
    boolean isFirstPage = true;
    boolean filterOnSelect = false;

    /**
     * The icons are static but are loaded again by every constructor call through jbInit.
     */
    static ImageIcon pageLast;
    static ImageIcon pageNext;
    static ImageIcon pagePrev;
    static ImageIcon pageFirst;

    static ImageIcon filterImg;
    static ImageIcon ackImg;
    JCheckBox filterSelectCheck = new JCheckBox();
    Border border2;
    Border border3;

    /**
     * Descendants stay disabled until loginSucceded enables them. An exception from jbInit is only
     * printed, so the panel can be left partly built.
     */
    public LogPanel() {
        try {
            jbInit();
            GDSCSwingUtils.setDecendentEnabled(this, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Acts only while the "Filter on select" checkbox is ticked. Otherwise a selection change only
     * writes a debug line.
     */
    public void nodeSelectionChanged(DiagramPanelChangeEvent event) {
        log.debug("Log Panel received a Node selection event");
        if (filterOnSelect) {
            updateFilterFromSelection();
        }
    }

    /**
     * If we have a node selected, see if we can filter the haystack based on it
     */
    private void updateFilterFromSelection() {
        ArrayList newFilterItems = new ArrayList();
        boolean nameMismatch = false;

        // Skip a node whose host and port match the previous node's.
        String lastHost = "";
        // A node is compared only with the node just before it. For selected hosts A, B, A the
        // loop adds three items, and A appears twice.
        int lastPort = 0;

        DiagramPanel d = GUIService.getService().getDiagramsPanel().getCurrentDiagram();
        Iterator i = d.getSelectedNodes().iterator();
        while (i.hasNext()) {
            NGNode node = (NGNode)i.next();
            String thisHost = node.getGGObject().getURI().getHost();
            int thisPort = node.getGGObject().getURI().getPort();
            if (thisHost.equals(lastHost) && (thisPort == lastPort)) {
                continue;
            } else {
                lastHost = thisHost;
                lastPort = thisPort;
            }

            // The host info is cached by the manager URI of the node's host and port.
            GDSCHostInfo hi = GUIService.getService().getHostInfoFromCache(GDSCURI.getManagerURI(thisHost, thisPort));

            // Don't filter on objects user doesn't have rights to.
            if (!hi.isCurrentUserCanAccess()) {
                continue;
            }

            // nameMismatch becomes true when any accessible selected host has a common name that
            // is not already one of the filter's items.
            String nameFilter = hi.getCommonName();
            if (!defaultFilter.hasFilterItem(nameFilter)) {
                nameMismatch = true;
            }
            newFilterItems.add(new GDSCLogFilterItem(nameFilter,
                                                     null,
                                                     0));
        }

        // The filter is replaced and the log reloaded only when the item count changes or a name
        // is new. For a filter {X,Y}: selecting X,Y changes nothing, selecting X,Z reloads because
        // Z is new, and selecting only X reloads because the count differs. An empty selection
        // replaces a non-empty item list with an empty one.
        if (newFilterItems.size() != defaultFilter.getFilterItems().size()) {
            defaultFilter.setFilterItems(newFilterItems);
            this.redisplayLog(false);
        } else if (nameMismatch) {
            defaultFilter.setFilterItems(newFilterItems);
            this.redisplayLog(false);
        }
    }

    /**
     * Used when the checkbox is unticked. It removes every item and reloads, which leaves only the
     * flag and page-size parts of the filter in effect.
     */
    private void clearFilterFromSelection() {
        defaultFilter.clearFilterItems();
        this.redisplayLog(false);
    }

    /**
     * The diagram open, activate and close events only write debug lines. Only node selection
     * changes the filter.
     */
    public void diagramOpened(DiagramPanelChangeEvent event) {
        log.debug("Log Panel received a Diagram Open event");
    }

    public void diagramActivate(DiagramPanelChangeEvent event) {
        log.debug("Log Panel received a Diagram Activate event");
    }

    public void diagramClosed(DiagramPanelChangeEvent event) {
        log.debug("Log Panel received a Diagram Close event");
    }

    /**
     * The message content is ignored. Any message reloads the first page and keeps the scroll
     * position.
     */
    public void onMessage(Object msg) {
        try {
            this.redisplayLog(false);
        } catch (Exception e) {
            log.error("Not a message i can deal with: \n" + msg, e);
        }
    }

    /**
     * stopListening runs first, so a repeat call removes this panel as a listener before
     * registering it again for TYPE_LOGUPDATE. If the connection can't be obtained, the error is
     * logged and the panel is not registered.
     */
    public void startListening() {
        this.stopListening();
        try {
            redisplayLog(true);
            GDSCMessageMan mq = GUIService.getService().getConnection().getMessageMan();
            mq.registerListener(this,
                                GDSCMessage.TYPE_LOGUPDATE);
        } catch (GDSCException e) {
            log.error("Failed to start listening", e);
        }
    }

    /**
     * A null message manager is skipped, and failures are only logged, so this can be called while
     * disconnected.
     */
    public void stopListening() {
        try {
            GDSCMessageMan mq = GUIService.getService().getConnection().getMessageMan();
            if (mq != null) {
                mq.removeListener(this);
            }
        } catch (GDSCException e) {
            log.error("Failed to stop listening", e);
        }
    }

    /**
     * An empty list clears the table rows before the controls are disabled.
     */
    public void disconnectPanel() {
        this.stopListening();
        model.setDataStructure(new ArrayList());
        GDSCSwingUtils.setDecendentEnabled(this, false);
    }

    /**
     * Reloads the first page of the log when it is the one shown, keeping
     *  the scrollpane position unless viewTop is set.
     */
    void redisplayLog(boolean viewTop) {

        int hPos = 0;
        int vPos = 0;

        // The positions are read before the data is replaced and set back afterwards. Passing
        // false keeps the view in place, and passing true scrolls to 0,0.
        if (!viewTop) {
            hPos = tableScroll.getHorizontalScrollBar().getValue();
            vPos = tableScroll.getVerticalScrollBar().getValue();
        }

        if (isFirstPage) {
            List events;

            try {
                GDSCLogMan logman = GUIService.getService().getConnection().getLogMan();
                events = logman.firstPageOfLog(defaultFilter);
            } catch (GDSCException any) {
                return;
            }
            // A null result keeps the old rows, but the scroll positions below are still applied.
            if (events != null) {
                model.setDataStructure(new ArrayList(events));
            }

            tableScroll.getHorizontalScrollBar().setValue(hPos);
            tableScroll.getVerticalScrollBar().setValue(vPos);
        }
    }

    /**
     * Builds the components and their listeners. The images are loaded from the classpath root.
     * The table model must have at least seven columns, because columns 0 to 6 are configured
     * below.
     */
    void jbInit() throws Exception {
        LogPanel.pageLast =
                new ImageIcon(LogPanel.class.getResource("/pg-last.gif"));
        LogPanel.pagePrev =
                new ImageIcon(LogPanel.class.getResource("/pg-prev.gif"));
        LogPanel.pageNext =
                new ImageIcon(LogPanel.class.getResource("/pg-next.gif"));
        LogPanel.pageFirst =
                new ImageIcon(LogPanel.class.getResource("/pg-first.gif"));
        LogPanel.filterImg =
                new ImageIcon(LogPanel.class.getResource("/filter.gif"));
        LogPanel.ackImg =
                new ImageIcon(LogPanel.class.getResource("/acknowledge.gif"));
        border1 = BorderFactory.createLineBorder(Color.gray, 1);
        border2 = BorderFactory.createEmptyBorder(0, 0, 0, 25);
        border3 = BorderFactory.createEmptyBorder(0, 30, 0, 0);
        this.setLayout(borderLayout1);
        prevButton.setToolTipText("Previous page");
        prevButton.setIcon(pagePrev);
        prevButton.setText("");
        prevButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    prevButton_actionPerformed(e);
                }
            });
        nextButton.setToolTipText("Next page");
        nextButton.setIcon(pageNext);
        nextButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    nextButton_actionPerformed(e);
                }
            });
        tableScroll.setBorder(border1);
        firstButton.setToolTipText("First page");
        firstButton.setIcon(pageFirst);
        firstButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    firstButton_actionPerformed(e);
                }
            });
        lastButton.setToolTipText("Last page");
        lastButton.setIcon(pageLast);
        lastButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    lastButton_actionPerformed(e);
                }
            });
        filterButton.setToolTipText("Filter");
        filterButton.setIcon(filterImg);
        filterButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    filterButton_actionPerformed(e);
                }
            });
        acknowledgeButton.setToolTipText("Acknowledge");
        acknowledgeButton.setIcon(ackImg);
        acknowledgeButton.addActionListener(new LogPanel_acknowledgeButton_actionAdapter(this));
        // border3 gives the checkbox a 30-pixel gap on its left.
        filterSelectCheck.setBorder(border3);
        filterSelectCheck.setText("Filter on select");
        filterSelectCheck.addActionListener(new LogPanel_filterSelectCheck_actionAdapter(this));
        // The south panel holds, in order: first, prev, next and last, then a spacer, then filter,
        // acknowledge and the checkbox.
        this.add(buttonPanel, java.awt.BorderLayout.SOUTH);
        buttonPanel.add(firstButton, null);
        buttonPanel.add(prevButton, null);
        buttonPanel.add(nextButton, null);
        buttonPanel.add(lastButton, null);
        spacer.setText("   ");
        spacer.setPreferredSize(new Dimension(22, 16));
        spacer.setMinimumSize(new Dimension(22, 16));
        buttonPanel.add(spacer);
        buttonPanel.add(filterButton, null);
        buttonPanel.add(acknowledgeButton, null);
        buttonPanel.add(filterSelectCheck, null);
        this.add(tableScroll, java.awt.BorderLayout.CENTER);
        tableScroll.getViewport().add(logTable, null);
        logTable.setModel(model);
        logTable.getColumnModel().getColumn(0).setCellRenderer(new LogLevelRenderer());
        logTable.setColumnSelectionAllowed(false);
        // Attach the sorting triggers
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TableColumnModel columnModel = logTable.getColumnModel();
                // The x position becomes a view column and then a model column, so sorting follows
                // the model column even after columns are dragged. A click beside all columns
                // gives -1 and is ignored.
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                int column = logTable.convertColumnIndexToModel(viewColumn);
                if (e.getClickCount() == 1 && column != -1) {
                    this_toggleSort(column);
                }
            }
        };
        JTableHeader th = logTable.getTableHeader();
        th.addMouseListener(listMouseListener);
        // Wraps the header's existing renderer so that the sort arrows are drawn without changing
        // the normal header look.
        th.setDefaultRenderer(new SortableHeaderRenderer(th.getDefaultRenderer()));

        // Attach the open-detail listeners
        logTable.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Only a left-button double-click opens the details, and it uses the selected
                    // row.
                    if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
                        int row = logTable.getSelectedRow();
                        showLogDetailFor(row);
                    }
                }
            });
        logTable.setGridColor(Color.lightGray);
        // With auto-resize off, the preferred widths below are kept and the scroll pane scrolls
        // sideways when the columns are wider than the view.
        logTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        logTable.setRowHeight(20);
        // Set the column sizes in Pixels
        logTable.getColumnModel().getColumn(0).setPreferredWidth(75);
        logTable.getColumnModel().getColumn(1).setPreferredWidth(135);
        logTable.getColumnModel().getColumn(2).setPreferredWidth(85);
        logTable.getColumnModel().getColumn(3).setPreferredWidth(85);
        logTable.getColumnModel().getColumn(4).setPreferredWidth(165);
        logTable.getColumnModel().getColumn(5).setPreferredWidth(600);
        logTable.getColumnModel().getColumn(6).setPreferredWidth(75);
    }

    /**
     * The model sorts itself and no row sorter is set, so the table row is passed straight to the
     * model as its row index.
     */
    void showLogDetailFor(int tableRow) {
        LogTableModel m = (LogTableModel)this.logTable.getModel();
        LogDetailDialog ldd = new LogDetailDialog(null,
                                                  false,
                                                  m.getEntryAtRow(tableRow));
        ldd.setSize(520, 300);
        GUIService.getService().centerComponentInMainFrame(ldd);
        ldd.setVisible(true);
    }

    // Sort directions: 0 unsorted, 1 ascending, 2 descending
    void this_toggleSort(int column) {
        // Directions cycle 0→1→2→1. Once a column is sorted it never goes back to unsorted. Any
        // other value is left as it is, but the model is still sorted again.
        int currSort = model.getSortDirection(column);
        switch (currSort) {
        case 0:
            model.setSortDirection(column, 1);
            break;
        case 1:
            model.setSortDirection(column, 2);
            break;
        case 2:
            model.setSortDirection(column, 1);
            break;
        }
        model.sortModel();
        // The header is repainted so that getHeaderRendererIcon shows the new arrow.
        logTable.getTableHeader().repaint();
    }

    void prevButton_actionPerformed(ActionEvent e) {
        GDSCLogEntryRange range = model.getCurrentRange();
        log.debug("Prev Range: " + range.getSequenceLow() + " - " +
                  range.getSequenceHigh());

        // If we're pressing prev, next must be enabled
        if (!nextButton.isEnabled()) {
            nextButton.setEnabled(true);
        }

        try {
            GDSCLogMan logman = GUIService.getService().getConnection().getLogMan();
            List events;
            // A 0..0 range, for example from an empty page, fetches the last page instead of the
            // page before it.
            if (range.getSequenceHigh() == 0 && range.getSequenceLow() == 0) {
                events = logman.lastPageOfLog(defaultFilter);
            } else {
                events = logman.prevPageOfLog(range,
                                              defaultFilter);
            }
            log.debug("Found " + events.size() + " events in range");

            if (events != null) {
                model.setDataStructure(new ArrayList(events));
                GDSCLogEntryRange newRange = model.getCurrentRange();
                // The first-page flag is worked out from the range just loaded, so stepping back
                // onto the first page turns live updates back on.
                isFirstPage = logman.isFirstPage(newRange, defaultFilter);
                log.debug("New Range: " + newRange.getSequenceLow() + " - " +
                          newRange.getSequenceHigh());
            }
        } catch (GDSCException any) {
            return;
        }
    }

    void nextButton_actionPerformed(ActionEvent e) {
        GDSCLogEntryRange range = model.getCurrentRange();
        // The flag is cleared before any fetch, so live reloads stop even if no further page comes
        // back.
        isFirstPage = false;

        log.debug("Prev Range: " + range.getSequenceLow() + " - " +
                  range.getSequenceHigh());
        List events = null;

        if (!prevButton.isEnabled()) {
            prevButton.setEnabled(true);
        }

        try {
            // A 0..0 range means the current page is empty. Nothing is fetched and the table is
            // left unchanged.
            if (range.getSequenceHigh() == 0 && range.getSequenceLow() == 0) {
                log.debug("No more pages");
            } else {
                GDSCLogMan logman = GUIService.getService().getConnection().getLogMan();
                events = logman.nextPageOfLog(range, defaultFilter);
                log.debug("Found " + events.size() + " events in range");
            }
        } catch (GDSCException any) {
            return;
        }

        if (events != null) {
            model.setDataStructure(new ArrayList(events));
            GDSCLogEntryRange newRange = model.getCurrentRange();
            log.debug("New Range: " + newRange.getSequenceLow() + " - " +
                      newRange.getSequenceHigh());
        }
    }

    /**
     * Sets the flag first, because redisplayLog reloads only while isFirstPage is true. The scroll
     * position is kept.
     */
    void firstButton_actionPerformed(ActionEvent e) {

        isFirstPage = true;
        prevButton.setEnabled(false);
        if (!nextButton.isEnabled()) {
            nextButton.setEnabled(true);
        }

        this.redisplayLog(false);
    }

    /**
     * Disables next and enables prev, then replaces the rows with the last page. On failure the
     * table and scroll position stay as they were.
     */
    void lastButton_actionPerformed(ActionEvent e) {
        isFirstPage = false;
        nextButton.setEnabled(false);
        if (!prevButton.isEnabled()) {
            prevButton.setEnabled(true);
        }

        List events;
        try {
            GDSCLogMan logman = GUIService.getService().getConnection().getLogMan();
            events = logman.lastPageOfLog(defaultFilter);
        } catch (GDSCException any) {
            return;
        }

        if (events != null) {
            model.setDataStructure(new ArrayList(events));
        }
    }

    /**
     * The dialog is given the live filter. Five fields are copied back from the dialog's filter
     * only when it was not cancelled, and then the first page is reloaded if it is the one shown.
     */
    void filterButton_actionPerformed(ActionEvent e) {
        GUIService svc = GUIService.getService();
        LogFilterDialog dlg = new LogFilterDialog(svc.getMainFrame(),
                                                  "Select Filter Options",
                                                  true,
                                                  defaultFilter);
        dlg.setSize(300, 225);
        dlg.show();

        if (!dlg.isCancelled()) {
            // Update the filter fields but not the items.
            //   Items are updated through selection.
            defaultFilter.setPageSize(dlg.getFilter().getPageSize());
            defaultFilter.setShowAck(dlg.getFilter().isShowAck());
            defaultFilter.setShowError(dlg.getFilter().isShowError());
            defaultFilter.setShowInfo(dlg.getFilter().isShowInfo());
            defaultFilter.setShowWarn(dlg.getFilter().isShowWarn());

            this.redisplayLog(false);
        }
    }

    /**
     * Each selected row is acknowledged for the local user id, and its column 6 is set to that id.
     * Row indexes go straight to the model's list because sorting happens inside the model. A
     * failure on one row is printed, and the loop moves on to the next row.
     */
    void acknowledgeButton_actionPerformed(ActionEvent e) {
        log.debug("Entering event-acknowledge loop.");
        GUIService svc = GUIService.getService();
        GDSCLogMan logMan = null;
        try {
            logMan = svc.getConnection().getLogMan();
        } catch (GDSCException ex) {
            ex.printStackTrace();
        }
        String user = svc.getLocalLoginInfo().getUserid();

        int[] rows = logTable.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            try {
                GDSCLogEntry entry = (GDSCLogEntry)model.
                                     getDataStructure().get(rows[i]);
                logMan.acknowledgeEvent(user, entry);
                model.setValueAt(user, rows[i], 6);
                log.debug("Acknowledged event on row " + rows[i]);
            } catch (Exception any) {
                any.printStackTrace();
            }
        }
    }

    /**
     * Ticking the box applies the current selection at once. Unticking it clears the filter items
     * and reloads.
     */
    void filterSelectCheck_actionPerformed(ActionEvent e) {
        if (filterSelectCheck.isSelected()) {
            filterOnSelect = true;
            updateFilterFromSelection();
        } else {
            filterOnSelect = false;
            clearFilterFromSelection();
        }
    }

    /**
     * Controls are enabled before listening starts, and startListening loads the first page
     * scrolled to the top.
     */
    public void loginSucceded(LoginInfo creds, Object session) {
        GDSCSwingUtils.setDecendentEnabled(this, true);
        this.startListening();
    }

    public void loginFailed(LoginInfo creds, String msg) {
        this.disconnectPanel();
    }

    public void logoutSucceded() {
        this.disconnectPanel();
    }

    // Sortable columns
    // To be consumed by the table header renderer.
    protected Icon getHeaderRendererIcon(int column, int size) {
        int lastDir = model.getSortDirection(column);
        if (lastDir == 0) {
            return null;
        }
        return new Arrow(lastDir == 2, size, 1);
    }

    /**
     * Draws the header through the wrapped renderer, then, if the result is a JLabel, puts the
     * text left of a sort arrow for the model column. Any other component is returned unchanged.
     */
    private class SortableHeaderRenderer
        implements TableCellRenderer {
        private TableCellRenderer tableCellRenderer;

        public SortableHeaderRenderer(TableCellRenderer tableCellRenderer) {
            this.tableCellRenderer = tableCellRenderer;
        }

        public Component getTableCellRendererComponent(JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {
            Component c = tableCellRenderer.getTableCellRendererComponent(table,
                value,
                isSelected,
                hasFocus,
                row,
                column);
            if (c instanceof JLabel) {
                JLabel l = (JLabel) c;
                l.setHorizontalTextPosition(JLabel.LEFT);
                int modelColumn = table.convertColumnIndexToModel(column);
                l.setIcon(getHeaderRendererIcon(modelColumn, l.getFont().getSize()));
            }
            return c;
        }
    }

    /**
     * A filled triangle icon whose size is taken from the component's font each time it is
     * painted.
     */
    private static class Arrow
        implements Icon {
        private boolean descending;
        private int priority;
        private int size;

        public Arrow(boolean descending, int size, int priority) {
            this.descending = descending;
            this.size = size;
            this.priority = priority;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            updateSize(c);
            Color color = Color.darkGray;
            g.setColor(color);

            int npoints = 3;
            // Descending uses the points (0,0), (s/2,s), (s,0), so the tip is at the bottom.
            // Ascending mirrors them so the tip is at the top.
            int xpoints[] = { 0, size / 2, size };
            int ypoints[] = (descending) ?
                            new int[] { 0, size, 0 } : new int[] { size, 0, size };
            Polygon triangle = new Polygon(xpoints, ypoints, npoints);
            // dy centres the triangle in the component's height. The translation is undone
            // afterwards so later painting with g is not shifted.
            int dy = (c.getHeight() - size) / 2;
            g.translate(x, dy);
            g.drawPolygon(triangle);
            g.fillPolygon(triangle);
            g.translate( -x, -dy);
        }

        /**
         * Until the first paint this is the size given to the constructor, which the header
         * renderer sets to the font size.
         */
        public int getIconWidth() {
            return size;
        }

        public int getIconHeight() {
            return size;
        }

        private void updateSize(Component c) {
            if (c != null) {
                FontMetrics fm = c.getFontMetrics(c.getFont());
                int baseHeight = fm.getAscent();
                // Size is ascent × 3 / 4 in integer arithmetic, times 0.8 to the power priority,
                // then truncated. An ascent of 16 gives 12, and 12 × 0.8 = 9.6 becomes 9.
                size = (int) (baseHeight * 3 / 4 * Math.pow(0.8, priority));
            }

        }
    }
}
