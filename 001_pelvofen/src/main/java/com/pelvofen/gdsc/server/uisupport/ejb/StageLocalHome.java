/*
 * Creates a stage for an account under a name; per StageBean, a new stage starts visible. It finds
 * stages by primary key, by account, visible ones for a user id, or one by user id and stage name.
 * Per its query, findStage also matches the GENERIC account's stage of that name.
 */
package com.pelvofen.gdsc.server.uisupport.ejb;

import com.pelvofen.gdsc.server.account.ejb.AccountLocal;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface StageLocalHome extends EJBLocalHome
{
	public abstract StageLocal create(Integer pk, AccountLocal account, String stageName)
		throws CreateException;

	public abstract StageLocal findByPrimaryKey(Integer id)
		throws FinderException;

	public abstract Collection findByAccount(AccountLocal account)
		throws FinderException;

	public abstract Collection findVisibleStages(String userid)
		throws FinderException;
	
	public abstract StageLocal findStage(String userid, String stageName)
		throws FinderException;
}
