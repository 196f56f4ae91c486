/*
 * Checks that an access list on one data source's manager URI controls what two plain users see.
 * The admin registers a host, adds two users, makes itself owner of the manager resource and
 * grants one user only the observe permission. Each user then lists all hosts through their own
 * login, and the test looks for the host by its port.
 */
package com.pelvofen.gdsc.server.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvofen.gdsc.ServerFixture;
import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.common.account.model.GDSCAccount;
import com.pelvofen.gdsc.common.model.GDSCHostInfo;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.security.GDSCACL;
import com.pelvofen.gdsc.common.security.GDSCACLEntry;
import com.pelvofen.gdsc.common.security.GDSCManagerPermission;
import com.pelvofen.gdsc.common.security.GDSCPrincipal;

import java.util.Collection;
import java.util.Iterator;

import org.junit.Test;

/**
 * Access control: an ACL on a data source, kept by AccessController, decides who lists and who uses it.
 */
public class AccessControlTest
{
	/**
	 * Creates an account with a fixed password in the "User" group through the admin's account
	 * manager; each user added this way logs in later with that password.
	 */
	static void addUser(GDSCConnection admin, String userid) throws Exception
	{
		GDSCAccount acnt = new GDSCAccount();
		acnt.setUserid(userid);
		acnt.setPassword("pw");
		admin.getAccountMan().addAccount(acnt, "User");
	}

	/**
	 * Scans the listed hosts in order and returns the first with the given port, or null when none
	 * matches; the last assertion relies on that null to show the host is hidden.
	 */
	static GDSCHostInfo find(Collection hosts, int port)
	{
		for (Iterator i = hosts.iterator(); i.hasNext();)
		{
			GDSCHostInfo h = (GDSCHostInfo) i.next();
			if (h.getPort() == port)
				return h;
		}
		return null;
	}

	@Test
	public void anAclLetsOneUserObserveADataSourceAndHidesItFromAnother() throws Exception
	{
		ServerFixture.start();
		GDSCConnection admin = ServerFixture.login("admin", "admin", true);
		// The port is used only as part of the host's identity and its manager URI; the test
		// starts nothing on it.
		int port = 7999;
		GDSCHostInfo host = new GDSCHostInfo("127.0.0.1", port);
		host.setCommonName("acl1");
		host.setPlatformCode("WU");
		admin.getHostInfoMan().setHostInfo(host);
		addUser(admin, "observer");
		addUser(admin, "stranger");

		GDSCURI uri = GDSCURI.getManagerURI("127.0.0.1", port);
		GDSCPrincipal owner = new GDSCPrincipal("admin");
		// The resource is registered with its owner first, and only then is an ACL set for the
		// same URI.
		admin.getAccessController().addResource(uri, owner);
		GDSCACL acl = new GDSCACL(uri, owner);
		GDSCACLEntry entry = new GDSCACLEntry(new GDSCPrincipal("observer"));
		entry.addPermission(new GDSCManagerPermission(GDSCManagerPermission.OBSERVABLE));
		acl.putEntry(entry);
		admin.getAccessController().setACL(uri, acl);
		assertTrue(admin.getAccessController().getACL(uri).hasEntryFor(new GDSCPrincipal("observer")));

		// The observer's entry grants OBSERVABLE only, so the host appears with observe set and
		// access not set; the stranger has no entry, so the host is absent from that user's list.
		GDSCHostInfo seen = find(ServerFixture.login("observer", "pw", false).getHostInfoMan().getAllHosts(), port);
		assertTrue(seen.isCurrentUserCanObserve());
		assertFalse(seen.isCurrentUserCanAccess());
		assertEquals(null, find(ServerFixture.login("stranger", "pw", false).getHostInfoMan().getAllHosts(), port));
	}
}
