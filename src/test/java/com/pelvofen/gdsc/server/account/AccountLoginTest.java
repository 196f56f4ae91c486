/*
 * Runs the account path through a client connection to the running server. The admin adds an
 * account to a group, reads it back and checks the group's members; the new account then logs in
 * with its own password and is refused with another.
 */
package com.pelvofen.gdsc.server.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvofen.gdsc.ServerFixture;
import com.pelvofen.gdsc.client.api.GDSCConnection;
import com.pelvofen.gdsc.common.account.model.GDSCAccount;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Accounts and login through the running server's remote beans, as the client reaches them.
 */
public class AccountLoginTest
{
	/**
	 * Starts the shared server once, before any test in the class runs.
	 */
	@BeforeClass
	public static void startServer() throws Exception
	{
		ServerFixture.start();
	}

	@Test
	public void adminCreatesAnAccountThatLogsInWithItsOwnPasswordOnly() throws Exception
	{
		GDSCConnection admin = ServerFixture.login("admin", "admin", true);
		GDSCAccount acnt = new GDSCAccount();
		acnt.setUserid("jdoe");
		acnt.setFirstName("John");
		acnt.setPassword("s3cret");
		admin.getAccountMan().addAccount(acnt, "Administrators");

		GDSCAccount back = admin.getAccountMan().getAccount("jdoe");
		assertEquals("John", back.getFirstName());
		// Members are compared as a set of user ids, so the order the server lists them in does
		// not matter; the expected set is the existing admin plus the new account.
		Set members = new HashSet();
		for (Iterator i = admin.getAccountMan().getAccountsInGroup("Administrators").iterator(); i.hasNext();)
			members.add(((GDSCAccount) i.next()).getUserid());
		assertEquals(new HashSet(Arrays.asList(new String[] { "admin", "jdoe" })), members);
		// the monitor agent's own account is hidden, in group listings too
		assertTrue(admin.getAccountMan().getAccountsInGroup("Monitor").isEmpty());

		// The successful login is logged out at once; only the login with the wrong password is
		// expected to throw.
		ServerFixture.login("jdoe", "s3cret", false).logout();
		try
		{
			ServerFixture.login("jdoe", "wrong", false);
			fail("a wrong password was accepted");
		}
		catch (Exception e)
		{
			// The refusal is matched on its message text, so changing that wording on the server
			// breaks this test.
			assertTrue(e.getMessage(), e.getMessage().contains("Invalid account or password"));
		}
		admin.logout();
	}
}
