/*
 * Client-side proxy for the remote monitor agent controller bean, obtained lazily through JNDI
 * with the given properties. Every public operation first calls connect, which creates the bean
 * only when none is held, and then forwards the call. A RemoteException clears the held bean so
 * the next call looks it up and creates it again, and the error is rethrown as
 * GDSCTransportException with the remote message. disconnect removes the bean and releases the
 * reference.
 */
package com.pelvofen.gdsc.client.api;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCTransportException;
import com.pelvofen.gdsc.common.model.GDSCMonitorAgentSettings;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.net.ejb.MonitorAgentController;
import com.pelvofen.gdsc.server.net.ejb.MonitorAgentControllerHome;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Logger;

public class GDSCMonitorAgentController {

	transient Logger log = Logger.getLogger(GDSCMonitorAgentController.class);

	/**
	 * Null before the first successful connect, and again after a RemoteException or a successful
	 * disconnect; null makes the next call repeat the lookup and create.
	 */
	MonitorAgentController monControl;
	Properties props;

	protected GDSCMonitorAgentController(Properties jndiProps)
			throws GDSCException {
		this.props = jndiProps;
		// Connecting eagerly means bad JNDI settings fail at construction with
		// GDSCTransportException instead of at the first call.
		this.connect();
	}

	public GDSCMonitorAgentSettings getMonitorAgentSettings()
			throws GDSCException {
		try {
			this.connect();
			return this.monControl.getMonitorAgentSettings();
		} catch (RemoteException re) {
			log.error("Connection to app server failed", re);
			// Dropping the reference forces a fresh lookup and create on the next call, rather
			// than reuse of a bean whose remote link failed.
			this.monControl = null;
			throw new GDSCTransportException("Connection to app server failed: "
					+ re.getMessage());
		}

	}

	public void setMonitorAgentSettings(GDSCMonitorAgentSettings settings)
			throws GDSCException {
		try {
			this.connect();
			this.monControl.setMonitorAgentSettings(settings);
		} catch (RemoteException re) {
			log.error("Connection to app server failed", re);
			this.monControl = null;
			throw new GDSCTransportException("Connection to app server failed: "
					+ re.getMessage());
		}
	}

	public void loadHosts() throws GDSCException {
		try {
			this.connect();
			this.monControl.loadHosts();
		} catch (RemoteException re) {
			log.error("Connection to app server failed", re);
			this.monControl = null;
			throw new GDSCTransportException("Connection to app server failed: "
					+ re.getMessage());
		}
	}

	public List listMonitors() throws GDSCException {
		try {
			this.connect();
			return this.monControl.listMonitors();
		} catch (RemoteException re) {
			log.error("Connection to app server failed", re);
			this.monControl = null;
			throw new GDSCTransportException("Connection to app server failed: "
					+ re.getMessage());
		}

	}

	public void stopAll() throws GDSCException {
		try {
			this.connect();
			this.monControl.stopAll();
		} catch (RemoteException re) {
			log.error("Connection to app server failed", re);
			this.monControl = null;
			throw new GDSCTransportException("Connection to app server failed: "
					+ re.getMessage());
		}
	}

	public boolean isMonitorAlive(GDSCURI man) throws GDSCException {
		try {
			this.connect();
			// A RemoteException is reported by throwing GDSCTransportException, never by returning
			// false, so callers can tell an unreachable server from a dead monitor.
			return this.monControl.isMonitorAlive(man);
		} catch (RemoteException re) {
			log.error("Connection to app server failed", re);
			this.monControl = null;
			throw new GDSCTransportException("Connection to app server failed: "
					+ re.getMessage());
		}
	}

	public void addMonitor(GDSCURI man, String commonName) throws GDSCException {
		try {
			this.connect();
			this.monControl.addMonitor(man, commonName);
		} catch (RemoteException re) {
			log.error("Connection to app server failed", re);
			this.monControl = null;
			throw new GDSCTransportException("Connection to app server failed: "
					+ re.getMessage());
		}

	}

	public void removeMonitor(GDSCURI man) throws GDSCException {
		try {
			this.connect();
			this.monControl.removeMonitor(man);
		} catch (RemoteException re) {
			log.error("Connection to app server failed", re);
			this.monControl = null;
			throw new GDSCTransportException("Connection to app server failed: "
					+ re.getMessage());
		}
	}

	/**
	 * Any failure in lookup, narrowing or create, including a ClassCastException from narrow, is
	 * logged and becomes GDSCTransportException carrying the original message.
	 */
	private void connect() throws GDSCException {
		try {
			if (this.monControl == null) {
				InitialContext ctx = new InitialContext(this.props);
				Object obj = ctx.lookup("MonitorAgentController");
				// narrow, not a plain cast, converts the object returned by the lookup to the home
				// interface, as RMI-IIOP requires.
				MonitorAgentControllerHome maHome = (MonitorAgentControllerHome) PortableRemoteObject
						.narrow(obj, MonitorAgentControllerHome.class);
				this.monControl = maHome.create();
			}
		} catch (Exception e) {
			log.error("Couln't connect to app server", e);
			throw new GDSCTransportException(
					"Couldn't connect to app server: " + e.getMessage());
		}
	}

	public void disconnect() {
		try {
			// Failures from remove are logged as warnings and not rethrown; if remove throws,
			// monControl is not cleared and keeps the old reference.
			if (this.monControl != null) {
				this.monControl.remove();
				this.monControl = null;
			}
		} catch (Exception e) {
			log.warn("disconnecting", e);
		}

	}
}
