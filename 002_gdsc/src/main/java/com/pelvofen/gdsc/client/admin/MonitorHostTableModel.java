/*
 * Backs a six-column Swing table of monitored hosts and lets the user start, stop and restart
 * monitor agents through the controller taken from the GUI connection. reloadAll fetches the host
 * list, then registers this model as a status-message listener for each host's manager URI;
 * onMessage then records whether that manager is alive in manStatus and refreshes the table. The
 * monitor-active column is not cached and is queried from the controller each time a cell is read.
 * Clicking a header re-sorts the hosts list in place with the shared Sorter, flipping direction on
 * each click.
 */
package com.pelvofen.gdsc.client.admin;

import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.client.api.GDSCHostInfoMan;
import com.pelvofen.gdsc.client.api.GDSCMessageMan;
import com.pelvofen.gdsc.client.api.GDSCMonitorAgentController;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.messaging.GDSCMessagingListener;
import com.pelvofen.gdsc.common.messaging.model.GDSCMessage;
import com.pelvofen.gdsc.common.messaging.model.GDSCStatusMessage;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCURI;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import javax.jms.Message;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class MonitorHostTableModel
	extends AbstractTableModel
	implements GDSCMessagingListener {

	private static final long serialVersionUID = -307374131591394695L;
	transient Logger log = Logger.getLogger(MonitorHostTableModel.class);
	ArrayList hosts = new ArrayList();
	/**
	 * Keyed by manager URI built from host name and port; a value is Boolean.TRUE, Boolean.FALSE
	 * or null, and both null and a missing key display as "N/A".
	 */
	HashMap manStatus = new HashMap();
	GDSCConnection connection = null;
	GDSCMessageMan messageMan = null;
	GDSCMonitorAgentController monController = null;
	GDSCHostInfoMan hostInfoMan = null;

	/**
	 * Compares hosts by the column index stored in compareField, then negates the result when
	 * sorting descending.
	 */
	private class Sorter
		implements Comparator {
		public int HOSTNAME = 0;
		public int PORT = 1;
		public int COMMONNAME = 2;
		public int GGSVERSION = 3;
		boolean asc = true;
		int compareField = HOSTNAME;

		public void setField(int i) {
			compareField = i;
		}

		public void toggleAsc() {
			asc = !asc;
		}

		public int compare(Object o1, Object o2) {
			GDSCHostInfo hi1 = (GDSCHostInfo) o1;
			GDSCHostInfo hi2 = (GDSCHostInfo) o2;
			int out = 0;
			switch (compareField) {
				case 0 :
					out = hi1.getFqdn().compareToIgnoreCase(hi2.getFqdn());
					break;
				case 1 :
					// Subtracting ports gives a signed order, for example 7809 minus 7810 gives
					// -1, so the first host sorts before the second.
					out = hi1.getPort() - hi2.getPort();
					break;
				case 2 :
					out =
						hi1.getCommonName().compareToIgnoreCase(hi2.getCommonName());
					break;
				case 3 :
					out = hi1.getGgsVersion().compareTo(hi2.getGgsVersion());
					break;

				case 4 : //monitor active
					return 0;
				case 5 : // manager status
					{

						// Looks up the cached alive flag for each host's manager URI, built the
						// same way as in loadManStatus and onMessage.
						GDSCURI h1 =
							GDSCURI.getManagerURI(hi1.getFqdn(), hi1.getPort());
						GDSCURI h2 =
							GDSCURI.getManagerURI(hi2.getFqdn(), hi2.getPort());

						Boolean hi1status = (Boolean) manStatus.get(h1);
						Boolean hi2status = (Boolean) manStatus.get(h2);
						// Hosts with no status compare as the string "N/A"; since uppercase
						// letters order before lowercase, the ascending order is N/A, then false,
						// then true.
						String h1s = "N/A";
						String h2s = "N/A";
						if (hi1status != null)
							h1s = hi1status.toString();
						if (hi2status != null)
							h2s = hi2status.toString();
						out = h1s.compareTo(h2s);
						break;
					}
				default :
					return 0;

			}

			// Ties return 0 directly, as negating zero changes nothing.
			if (out == 0)
				return out;
			if (asc)
				return out;
			return -out;

		}

		public boolean equals(Object o) {
			if (o instanceof Sorter) {
				return true;
			}
			return false;
		}
	}

	/**
	 * One sorter is shared by all header clicks, so its field and direction persist between
	 * clicks.
	 */
	Sorter sorter = new Sorter();

	private class MyMouseListener
		implements MouseListener {

		public void mouseReleased(MouseEvent e) {

		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}

		public void mouseClicked(MouseEvent e) {
			// Maps the click's x position to a view column index through the parent table's column
			// model.
			int sortBy =
				parent.getColumnModel().getColumnIndexAtX(
					(int) e.getPoint().getX());
			log.debug("Sort by: " + getColumnName(sortBy));
			if (sortBy == 4) {
				log.info("Sorry, can't sort by manager status yet.");
				return;
			}
			// Direction is flipped before the field is set and asc starts true, so the first click
			// on any column sorts descending, and switching columns still flips the direction.
			sorter.toggleAsc();
			sorter.setField(sortBy);
			// Sorting reorders hosts itself, so row numbers passed later to start or stop refer to
			// the new order.
			Collections.sort(hosts, sorter);
			fireTableDataChanged();

		}
	}

	/**
	 * Only columnSelectionChanged acts, printing the first changed index to standard error; every
	 * other callback does nothing.
	 */
	protected class TCMListener
		implements TableColumnModelListener {
		TableColumnModel tcm;

		TCMListener(TableColumnModel tcm) {
			this.tcm = tcm;
		}

		public void columnAdded(TableColumnModelEvent e) {
		}

		public void columnMarginChanged(ChangeEvent e) {
		}

		public void columnMoved(final TableColumnModelEvent e) {
		}

		public void columnRemoved(TableColumnModelEvent e) {
		}

		public void columnSelectionChanged(ListSelectionEvent e) {
			int sortBy = e.getFirstIndex();

			System.err.println("sort by col: " + sortBy);
		}
	}

	JTable parent = null;

	/**
	 * Connects immediately, so the controller references are set from whatever connection the GUI
	 * service holds at construction.
	 */
	MonitorHostTableModel() {
		connect();
	}

	public void setParent(JTable parent) {
		// Only the first table is kept and given the header click listener; later calls are
		// ignored so clicks are not handled twice.
		if (this.parent == null) {
			this.parent = parent;

			parent.getTableHeader().addMouseListener(new MyMouseListener());
		}

	}

	public void connect() {
		connection = GUIService.getService().getConnection();
		// With no connection the managers keep their previous values, which are null on first use.
		if (connection == null)
			return;
		try {

			messageMan = connection.getMessageMan();
			monController = connection.getMonitorAgentController();
			hostInfoMan = connection.getHostInfoMan();
		} catch (Exception e) {
			log.error("Failed to get connection to server", e);
		}
	}

	public void disconnect() {
		clearManStatus();
	}

	/**
	 * Only monitors the controller reports as alive are restarted, by removing then re-adding
	 * them; each failure adds a line to one message shown in a dialog after the loop.
	 */
	public void restartRunningMonitors() {
		StringBuffer errors = new StringBuffer();
		for (Iterator it = hosts.iterator(); it.hasNext();) {
			GDSCHostInfo hi = (GDSCHostInfo) it.next();
			GDSCURI man = GDSCURI.getManagerURI(hi.getFqdn(), hi.getPort());

			try {
				if (monController.isMonitorAlive(man)) {
					monController.removeMonitor(man);
					monController.addMonitor(man, hi.getCommonName());
				}
			} catch (Exception e) {
				errors.append(
					"Failed to restart: "
						+ hi.getCommonName()
						+ " Because: "
						+ e.getMessage()
						+ "\n");
			}
		}
		if (errors.length() != 0) {
			JOptionPane.showMessageDialog(null, errors.toString());
		}
	}

	public void start(int[] rows) {
		for (int i = 0; i < rows.length; i++) {
			GDSCHostInfo hi = (GDSCHostInfo) hosts.get(rows[i]);
			GDSCURI man = GDSCURI.getManagerURI(hi.getFqdn(), hi.getPort());

			// The cached status is reset to unknown before the call, so the row shows N/A until a
			// new status message arrives.
			manStatus.put(man, null);

			try {
				monController.addMonitor(man, hi.getCommonName());
			} catch (Exception e) {
				log.error("Failed to start monitor for:  " + man, e);
			}
			// Each row is refreshed even when the controller call failed.
			fireTableRowsUpdated(rows[i], rows[i]);
		}
	}

	public void stop(int[] rows) {
		for (int i = 0; i < rows.length; i++) {
			GDSCHostInfo hi = (GDSCHostInfo) hosts.get(rows[i]);
			GDSCURI man = GDSCURI.getManagerURI(hi.getFqdn(), hi.getPort());
			manStatus.put(man, null);
			try {
				monController.removeMonitor(man);
			} catch (Exception e) {
				log.error("Failed to start monitor for:  " + man, e);
			}
			fireTableRowsUpdated(rows[i], rows[i]);
		}
	}

	public void startAll() {

		try {
			// A failure here is only logged; the statuses are still reset and the table refreshed.
			monController.loadHosts();

		} catch (Exception e) {
			log.error("Failed to restart all the monitors", e);
		}
		for (Iterator it = hosts.iterator(); it.hasNext();) {
			GDSCHostInfo hi = (GDSCHostInfo) it.next();

			manStatus.put(
				GDSCURI.getManagerURI(hi.getFqdn(), hi.getPort()),
				null);

		}
		fireTableDataChanged();
	}
	public void stopAll() {
		try {
			monController.stopAll();
		} catch (Exception e) {
			log.error("Failed to stop all the monitors for", e);
		}
		for (Iterator it = hosts.iterator(); it.hasNext();) {
			GDSCHostInfo hi = (GDSCHostInfo) it.next();

			manStatus.put(
				GDSCURI.getManagerURI(hi.getFqdn(), hi.getPort()),
				null);

		}
		fireTableDataChanged();
	}

	private void clearManStatus() {
		manStatus.clear();
	}

	private void loadManStatus(Collection hostInfos) throws GDSCException {
		// Without a message manager no listeners are registered and no statuses are seeded.
		if (messageMan == null)
			return;
		for (Iterator it = hostInfos.iterator(); it.hasNext();) {
			GDSCHostInfo hi = (GDSCHostInfo) it.next();
			// Registers this model for status messages from each host's manager, so onMessage
			// receives their updates.
			messageMan.registerListener(
				this,
				GDSCMessage.TYPE_STATUS,
				GDSCURI.getManagerURI(hi.getFqdn(), hi.getPort()));
			manStatus.put(GDSCURI.getManagerURI(hi.getFqdn(), hi.getPort()), null);
		}
	}

	/**
	 * Converts the incoming JMS message; an unreadable message is logged and ignored.
	 */
	public void onMessage(Object genericMessage) {
		Message message = (Message) genericMessage;
		GDSCMessage msg = null;
		try {
			msg = GDSCMessage.getGDSCMessage(message);
		} catch (Exception e) {
			log.error("Got a message I can't understand: \n" + message);
			return;
		}

		if (msg instanceof GDSCStatusMessage) {
			GDSCStatusMessage stat = (GDSCStatusMessage) msg;

			GDSCURI man = stat.getURI();

			// Only status codes 1 and 3 change the cache, to TRUE and FALSE; any other code leaves
			// the entry unchanged, though the table is still refreshed.
			switch (stat.getLastStatusInt()) {
				case 1 :
					manStatus.put(man, Boolean.TRUE);
					break;
				case 3 :
					manStatus.put(man, Boolean.FALSE);
					break;
			}
			fireTableDataChanged();
		} else {
			log.debug("Got a non status message: " + msg.toDetail());
		}

	}

	public void reloadAll() {
		// Reconnects first so the managers used below come from the current connection.
		connect();
		// The old list and statuses are cleared before fetching, so after a failed fetch the table
		// shows no hosts.
		hosts.clear();
		clearManStatus();
		try {
			if (hostInfoMan == null)
				return;
			Collection col = hostInfoMan.getAllHosts();
			hosts.addAll(col);
			loadManStatus(col);
		} catch (Exception e) {
			log.error("Failed to connect to server to get host list", e);
			JOptionPane.showMessageDialog(
				null,
				"Failed to connect to server to get host list: "
					+ e.getMessage());
		}
		fireTableDataChanged();
	}
	public String getColumnName(int col) {
		switch (col) {
			case 0 :
				return "Fully Qualified Domain Name";
			case 1 :
				return "Port";
			case 2 :
				return "Data Source Name";
			case 3 :
				return "GGS Version";
			case 4 :
				return "Monitor Active";
			case 5 :
				return "Manager Is Alive";
			default :
				return "";
		}
	}

	public int getColumnCount() {
		return 6;
	}

	public int getRowCount() {
		return hosts.size();
	}

	public Object getValueAt(int row, int col) {
		GDSCHostInfo hi = (GDSCHostInfo) hosts.get(row);
		if (hi == null)
			return "";
		switch (col) {
			case 0 :
				return hi.getFqdn();
			case 1 :
				return new Integer(hi.getPort());
			case 2 :
				return hi.getCommonName();
			case 3 :
				return hi.getGgsVersion();
			case 4 : {
				GDSCURI man = GDSCURI.getManagerURI(hi.getFqdn(), hi.getPort());
				// Each read makes a controller call, so rendering the table queries every visible
				// row's monitor; "?" shows when there is no controller and "Error" when the call
				// throws.
				try {
					if (monController == null)
						return "?";
					return new Boolean(monController.isMonitorAlive(man));
				} catch (Exception e) {
					log.error(
						"Failed to get isMonitorAlive response from server",
						e);
					return "Error";
				}
			}
			case 5 :
				{
					GDSCURI man = GDSCURI.getManagerURI(hi.getFqdn(), hi.getPort());
					// Both a missing key and a stored null show as "N/A".
					if (manStatus.get(man) == null)
						return "N/A";
					return manStatus.get(man);
				}
			default :
				return null;
		}
	}

	public void setValueAt(Object value, int row, int column) {
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}
}
