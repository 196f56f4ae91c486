/*
 * Builds a capture named EXTTD with database credentials, a VAM command argument and the
 * dsoptions, wildcardresolve and vam parameters, adds it through the server's graph manager, and
 * reads the manager's model back. Login and host registration reuse
 * NGModelTest.logInWithDataSource. Parameters are found with ParamFileSaveTest.param, which
 * matches names while ignoring case, so the lower-case names set here match however the manager's
 * file spells them.
 */
package com.pelvofen.gdsc.client.ui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvofen.gdsc.ServerFixture;
import com.pelvofen.gdsc.client.api.GDSCGraphMan;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCExtractor;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;
import com.pelvofen.gdsc.stubs.manager.ManagerStandIn;

import org.junit.Test;

/**
 * A capture carrying the options the Teradata step of the Capture and Delivery wizard writes is
 * added through the server and read back from the manager without a load error.
 */
public class TeradataCaptureTest
{
	@Test
	public void aCaptureWithTheTeradataOptionsIsAddedAndReadBack() throws Exception
	{
		System.setProperty("user.home", "target/test-home");
		ServerFixture.start();
		ManagerStandIn manager = ManagerStandIn.start("127.0.0.1", 0, null);
		int port = manager.getPort();
		NGModelTest.logInWithDataSource(port, "tdsrc");

		// as TeradataConfigWizStep.finish adds them to the wizard's capture
		GDSCExtractor ext = GDSCModelFactory.newExtractor("127.0.0.1", port, "EXTTD");
		// Credentials go on the extractor through setSourceDBCredentials, and no USERID parameter
		// is added here.
		ext.setSourceDBCredentials(new GDSCDBCreds("tdb", "gg", "gg"));
		GDSCArg vamArg = new GDSCArg();
		vamArg.setName(GDSCArg.ALL_ARGNAME_VAM);
		vamArg.setValue("");
		ext.addCmdArgument(vamArg);
		GDSCParam dsOption = new GDSCParam("dsoptions");
		// Attributes with a null value are bare keywords, and the read-back checks them only with
		// hasAttribute.
		dsOption.addAttr("committedtranlog", null);
		dsOption.addAttr("restartappend", null);
		ext.addParam(dsOption);
		GDSCParam wcParam = new GDSCParam("wildcardresolve");
		wcParam.addAttr("dynamic", null);
		ext.addParam(wcParam);
		GDSCParam vam = new GDSCParam("vam", "libtam.so");
		vam.addAttr("iniFile", "dirprm/exttd.ini");
		vam.addAttr("callbackLib", "callback.so");
		ext.addParam(vam);

		GDSCGraphMan gm = GUIService.getService().getConnection().getGraphMan();
		gm.addExtractor(ext);

		GDSCURI uri = GDSCURI.getExtractURI("127.0.0.1", port, "EXTTD");
		// getModelFor gives the manager's model, from which getGGObjectFor picks the capture by
		// its URI.
		GDSCObject read = gm.getModelFor(GDSCURI.getManagerURI("127.0.0.1", port), true).getGGObjectFor(uri);
		// The message is the error list for this capture, so a failure shows why the load broke.
		assertFalse(String.valueOf(gm.getErrorsFor(GDSCURI.getManagerURI("127.0.0.1", port), uri)), read.isLoadError());
		GDSCParam options = ParamFileSaveTest.param(read, "dsoptions");
		assertTrue(options.hasAttribute("committedtranlog") && options.hasAttribute("restartappend"));
		assertTrue(ParamFileSaveTest.param(read, "wildcardresolve").hasAttribute("dynamic"));
		assertEquals("libtam.so", ParamFileSaveTest.param(read, "vam").getValue());
		assertEquals("dirprm/exttd.ini", ParamFileSaveTest.param(read, "vam").getAttrValue("iniFile"));
		GUIService.getService().getConnection().logout();
		manager.stop();
	}
}
