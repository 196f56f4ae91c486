/*
 * Orders account objects by user id using plain String ordering; any cast or lookup failure, such
 * as a null account or user id, makes compare return 0, so the pair counts as equal.
 */
package com.pelvofen.gdsc.client.admin;

import com.pelvofen.gdsc.common.account.model.GDSCAccount;

import java.util.Comparator;

public class AccountCompare
	implements Comparator
{

	public int compare(Object A, Object B)
	{
		try
		{
			GDSCAccount acntA = (GDSCAccount) A;
			GDSCAccount acntB = (GDSCAccount) B;
			String aUserid = acntA.getUserid();
			return aUserid.compareTo(acntB.getUserid());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	/**
	 * Comparators carry no state, so any two AccountCompare instances are treated as equal.
	 */
	public boolean equals(Object A)
	{
		try
		{
			if (!(A instanceof AccountCompare))
				return false;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
