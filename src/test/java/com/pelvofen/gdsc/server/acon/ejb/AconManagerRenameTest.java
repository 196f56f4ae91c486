package com.pelvofen.gdsc.server.acon.ejb;

import static org.junit.Assert.assertEquals;

import com.pelvofen.gdsc.ServerFixture;

import java.io.StringReader;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

/**
 * A data source renamed in the admin tool reports its processes under the new common name; the
 * stored processes, kept under the old one, follow it.
 */
public class AconManagerRenameTest
{
	@Test
	public void aRenamedHostsProcessesAreStoredUnderTheNewName() throws Exception
	{
		ServerFixture.start();
		AconManager acon = ((AconManagerHome) PortableRemoteObject.narrow(
				new InitialContext().lookup("AconManager"), AconManagerHome.class)).create();
		Element processes = new SAXBuilder().build(new StringReader("<processes><process><processName>MGR</processName>"
				+ "<processType>MANAGER</processType><lastStatus>RUNNING</lastStatus></process></processes>")).getRootElement();

		// The same host and port reports its processes under the old common name, then under the
		// new one.
		acon.updateProcessStatus("before-rename", "127.0.0.1", 7998, processes);
		acon.updateProcessStatus("after-rename", "127.0.0.1", 7998, processes);
		// The key joins common name, process name and type, so the process must be found under the
		// new name.
		assertEquals("RUNNING", acon.getProcess("after-rename/MGR/MANAGER").getLastStatus());
	}
}
