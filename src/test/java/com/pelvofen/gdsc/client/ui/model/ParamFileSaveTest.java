package com.pelvofen.gdsc.client.ui.model;

import static org.junit.Assert.assertTrue;

import com.pelvofen.gdsc.ServerFixture;
import com.pelvofen.gdsc.client.ui.GUIService;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.model.params.GDSCParam;
import com.pelvofen.gdsc.server.net.ggsci.Connection;
import com.pelvofen.gdsc.stubs.manager.ManagerStandIn;

import java.util.Iterator;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * A parameter file saved as the text editor saves it, followed by the diagram refresh the editor
 * makes, is what a later save of the object's properties starts from: both edits are in the file.
 */
public class ParamFileSaveTest
{
	@Test
	public void aSavedFileIsKeptByTheNextPropertiesSave() throws Exception
	{
		// Set before the server and GUIService start, as the other tests do.
		System.setProperty("user.home", "target/test-home");
		ServerFixture.start();
		ManagerStandIn manager = ManagerStandIn.start("127.0.0.1", 0, null);
		int port = manager.getPort();
		Connection mgr = new Connection("127.0.0.1", port);
		// DISCARDFILE is the value changed by the properties save below.
		String params = "EXTRACT EXTLS\nUSERID gg, PASSWORD gg\nDISCARDFILE ./dirrpt/extls.dsc, APPEND\nEXTTRAIL ./dirdat/ls\nTABLE scott.emp;\n";
		mgr.ggsciCmd("ADD EXTRACT EXTLS, TRANLOG, BEGIN NOW");
		mgr.ggsciPutFile("PARAMS EXTLS", params, true);
		mgr.ggsciCmd("ADD EXTTRAIL ./dirdat/ls, EXTRACT EXTLS");

		NGModelTest.logInWithDataSource(port, "lssrc");
		GUIService svc = GUIService.getService();

		final NGModel model = new NGModel();
		model.loadGraphAt(GDSCURI.getManagerURI("127.0.0.1", port));
		final GDSCURI ext = GDSCURI.getExtractURI("127.0.0.1", port, "EXTLS");
		NGModelTest.waitFor(new Callable() {
			public Object call() { return model.getNGNode(ext); }
		});

		// the text editor's Save, then its refresh of the diagram
		svc.getConnection().getNetworkServicesMan().saveFile("127.0.0.1", port, "PARAMS EXTLS",
				params.replace("TABLE", "REPERROR DEFAULT, DISCARD\nTABLE"), true);
		model.refreshFromNetwork();
		// The properties save must start only after the refreshed object has REPERROR. From the
		// old object, that save would drop it from the file.
		NGModelTest.waitFor(new Callable() {
			public Object call() { return param(model.getNGNode(ext).getGGObject(), "REPERROR"); }
		});
		NGNode node = (NGNode) NGModelTest.onEdt(new Callable() {
			public Object call() { return model.getNGNode(ext); }
		});

		// Object Properties: DISCARDFILE changed on a copy of the node's object, then Save
		GDSCObject after = (GDSCObject) node.getGGObject().clone();
		param(after, "DISCARDFILE").setValue("./dirrpt/extls2.dsc");
		node.networkUpdate(after);

		String file = mgr.ggsciGetFile("PARAMS EXTLS").getReply();
		// (?s) lets . span lines. The comma is optional and any whitespace may separate the words,
		// since the file is rewritten from parsed parameters.
		assertTrue(file, file.toUpperCase().matches("(?s).*REPERROR\\s+DEFAULT,?\\s+DISCARD.*"));
		assertTrue(file, file.contains("./dirrpt/extls2.dsc"));
		model.clearModel();
		svc.getConnection().logout();
		manager.stop();
	}

	/**
	 * First parameter whose name matches case-insensitively, or null. The null lets it serve
	 * directly as a waitFor condition.
	 */
	static GDSCParam param(GDSCObject obj, String name)
	{
		Iterator it = obj.getParamList().iterator();
		while (it.hasNext()) {
			GDSCParam p = (GDSCParam) it.next();
			if (name.equalsIgnoreCase(p.getName()))
				return p;
		}
		return null;
	}
}
