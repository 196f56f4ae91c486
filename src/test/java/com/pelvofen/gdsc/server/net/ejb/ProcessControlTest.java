/*
 * Registers a host for a manager from ManagerStandIn once per class, then drives one extract
 * through the client's network services. The extract is added from a model with credentials, one
 * parameter and a data source type argument, then read back, started, stopped and reported, and
 * its parameters are listed through the dictionary manager. The host record saved in start carries
 * the platform, version and database codes for that host and port, which every later call uses to
 * address the manager.
 */
package com.pelvofen.gdsc.server.net.ejb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvofen.gdsc.ServerFixture;
import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.client.api.GDSCNetInfoMan;
import com.pelvofen.gdsc.client.api.GDSCNetworkServicesMan;
import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;
import com.pelvofen.gdsc.server.paramio.GDSCContainer;
import com.pelvofen.gdsc.server.paramio.GDSCExtContainer;
import com.pelvofen.gdsc.stubs.manager.ManagerStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Process control and objects through the remote NetworkServiceManager bean, against a manager.
 */
public class ProcessControlTest
{
	static ManagerStandIn manager;
	static GDSCConnection admin;

	@BeforeClass
	public static void start() throws Exception
	{
		ServerFixture.start();
		manager = ManagerStandIn.start("127.0.0.1", 0, null);
		admin = ServerFixture.login("admin", "admin", true);
		// The version and database codes are set alongside the platform, on the same host record
		// the calls below address by host and port.
		GDSCHostInfo host = new GDSCHostInfo("127.0.0.1", manager.getPort());
		host.setCommonName("pc1");
		host.setPlatformCode("WU");
		host.setGgsVersion("8.0");
		host.setDbCode("ORA");
		admin.getHostInfoMan().setHostInfo(host);
	}

	@AfterClass
	public static void stop()
	{
		admin.logout();
		manager.stop();
	}

	@Test
	public void anExtractIsAddedReadBackStartedStoppedAndReported() throws Exception
	{
		int port = manager.getPort();
		GDSCNetworkServicesMan net = admin.getNetworkServicesMan();
		GDSCNetInfoMan info = admin.getNetInfoMan();

		// The extract is built for this host, port and name, and its URI names it in every later
		// call.
		GDSCExtractor ext = GDSCModelFactory.newExtractor("127.0.0.1", port, "EXTPC");
		ext.setSourceDBCredentials(new GDSCDBCreds(null, "ggs", "secret", null));
		ext.addParam(new GDSCParam("rmthost", "127.0.0.1"));
		GDSCArg dsType = new GDSCArg();
		dsType.setName(GDSCArg.ALL_ARGNAME_DSTYPE);
		dsType.setValue(GDSCArg.EXT_ARGVAL_DSTYPE_TRANLOG);
		// Sets the data source type argument to the transaction-log value, matching the TRANLOG
		// form of ADD EXTRACT.
		ext.addCmdArgument(dsType);
		net.add("127.0.0.1", port, new GDSCExtContainer(ext), ext.getURI());

		// The read returns a container whose value is cast back to GDSCExtractor; its name and
		// source user must survive the add.
		GDSCContainer back = net.get("127.0.0.1", port, ext.getURI());
		GDSCExtractor read = (GDSCExtractor) back.getValue();
		assertEquals("EXTPC", read.getURI().getName());
		assertEquals("ggs", read.getSourceDBCredentials().getUsername());

		net.start("127.0.0.1", port, ext.getURI());
		// Status is checked by substring, so RUNNING or STOPPED only needs to appear somewhere in
		// the returned text.
		assertTrue(info.status("127.0.0.1", port, ext.getURI()).indexOf("RUNNING") >= 0);
		net.stop("127.0.0.1", port, ext.getURI());
		assertTrue(info.status("127.0.0.1", port, ext.getURI()).indexOf("STOPPED") >= 0);
		String report = info.report("127.0.0.1", port, ext.getURI());
		assertTrue(report, report.indexOf("EXTRACT EXTPC") >= 0);

		// Both arguments are the extract's URI; the listing must include the rmthost parameter
		// added above.
		assertTrue(admin.getDicitonaryMan().listParamsForGUI(ext.getURI(), ext.getURI()).contains("rmthost"));

		try
		{
			// Starting an unknown name must throw GDSCException, and its message must contain the
			// missing process's name.
			net.start("127.0.0.1", port, GDSCURI.getExtractURI("127.0.0.1", port, "NOSUCH"));
			fail("started a process that does not exist");
		}
		catch (GDSCException e)
		{
			assertTrue(e.getMessage(), e.getMessage().indexOf("NOSUCH") >= 0);
		}
	}
}
