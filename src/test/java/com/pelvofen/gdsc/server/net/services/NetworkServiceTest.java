package com.pelvofen.gdsc.server.net.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostFileExistsException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostFileNotFoundException;
import com.pelvofen.gdsc.common.ex.GDSCNetHostNotSupportedException;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.profile.GDSCManagerProfile;
import com.pelvofen.gdsc.common.util.ConfigurationKB;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.stubs.manager.ManagerStandIn;

/**
 * Drives NetworkService -> Windows/Unix NetworkControl -> command sets -> ConnectionManager ->
 * ggsci.Connection against the manager stand-in.
 *
 * NetworkService takes a manager's platform, version and database from the host info registered
 * for it, looked up through the HostInfoManager bean, which needs the container. The code offers
 * no other way in, so the test overrides that one lookup (NetworkService.getHostInfo) with a
 * host info for a Windows/Unix manager; everything below it runs as in the server.
 */
public class NetworkServiceTest {

	private static final String HOST = "127.0.0.1";

	private static ManagerStandIn manager;
	private static int port;
	private static NetworkService service;

	/** NetworkService with the host info lookup answered locally. */
	static class LocalNetworkService extends NetworkService {
		protected GDSCHostInfo getHostInfo(String host, int port) throws GDSCException {
			GDSCHostInfo info = new GDSCHostInfo(host, port);
			info.setCommonName("standin");
			info.setPlatformCode(port == NetworkServiceTest.port ? GDSCManagerProfile.PLATFORM_FAMILY_WINUNIX : "VMS");
			info.setGgsVersion("7.0");
			info.setDbCode(GDSCManagerProfile.DATABASE_FAMILY_ORACLE);
			return info;
		}
	}

	@BeforeClass
	public static void startManager() throws Exception {
		manager = ManagerStandIn.start(HOST, 0, null);
		port = manager.getPort();
		service = new LocalNetworkService();
	}

	@AfterClass
	public static void stopManager() {
		if (manager != null)
			manager.stop();
	}

	@Test
	public void saveAndGetParameterFile() throws Exception {
		String params = "EXTRACT EXTNS\nUSERID gg, PASSWORD gg\nRMTHOST target, MGRPORT 7809\nRMTTRAIL ./dirdat/ns\nTABLE SCOTT.*;";
		service.saveFile(HOST, port, "PARAMS EXTNS", params, true);
		assertEquals(params, service.getFile(HOST, port, "PARAMS EXTNS"));

		try {
			service.saveFile(HOST, port, "PARAMS EXTNS", "EXTRACT EXTNS\n", false);
			fail("an existing file was overwritten");
		} catch (GDSCNetHostFileExistsException expected) {
		}
		assertEquals(params, service.getFile(HOST, port, "PARAMS EXTNS"));

		service.saveFile(HOST, port, "dirdef/extns.def", "* defs\n", false);
		assertEquals("* defs", service.getFile(HOST, port, "dirdef/extns.def"));

		try {
			service.getFile(HOST, port, "PARAMS NOSUCH");
			fail("a missing file was read");
		} catch (GDSCNetHostFileNotFoundException expected) {
		}
	}

	@Test
	public void checkpointingNeedsAManagerOf8020OrLater() {
		GDSCManagerProfile profile = new GDSCManagerProfile();
		profile.setDatabaseFamily(GDSCManagerProfile.DATABASE_FAMILY_ORACLE);
		profile.setShortVersion("8.1");
		assertTrue(ConfigurationKB.isCheckpointingApplicable(profile));
		profile.setShortVersion("8.0.1");
		assertFalse(ConfigurationKB.isCheckpointingApplicable(profile));
		// parts are compared as numbers: 10 is after 2
		profile.setShortVersion("8.0.10");
		assertTrue(ConfigurationKB.isCheckpointingApplicable(profile));
	}

	@Test
	public void unknownPlatformIsRefused() throws Exception {
		try {
			service.status(HOST, port + 1, GDSCURI.getManagerURI(HOST, port + 1));
			fail("a host of an unknown platform was served");
		} catch (GDSCNetHostNotSupportedException expected) {
		}
	}

	@Test
	public void connectionsAreHandedOutOneAtATimeAndReused() throws Exception {
		ConnectionManager pool = ConnectionManager.getInstance();
		Connection a = pool.getConnection(HOST, port);
		Connection b = pool.getConnection(HOST, port);
		assertNotSame(a, b);
		pool.releaseConnection(b);
		pool.releaseConnection(a);
		assertSame(a, pool.getConnection(HOST, port));
		assertSame(b, pool.getConnection(HOST, port));

		// a closed (reset or broken) connection is not handed out again
		b.close();
		pool.releaseConnection(b);
		pool.releaseConnection(a);
		assertSame(a, pool.getConnection(HOST, port));
		Connection c = pool.getConnection(HOST, port);
		assertTrue(c != a && c != b);
		pool.releaseConnection(c);
		pool.releaseConnection(a);
		pool.releaseConnection(null);
	}
}
