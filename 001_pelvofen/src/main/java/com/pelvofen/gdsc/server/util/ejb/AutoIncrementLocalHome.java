/*
 * Local EJB home for those counters: create one from a name and a starting last integer, find one
 * by its name key, or find every counter.
 */
package com.pelvofen.gdsc.server.util.ejb;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface AutoIncrementLocalHome extends EJBLocalHome 
{
   public AutoIncrementLocal create(String name, Integer lastInt) 
      throws CreateException;
      
   public AutoIncrementLocal findByPrimaryKey(String pk)
      throws FinderException;
      
   public Collection findAll()
      throws FinderException;  
}
