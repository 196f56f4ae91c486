/*
 * Contract for named model objects that carry a status flag and record when and by whom they were
 * last updated; implementers hold the state.
 */
package com.pelvofen.acon.model;

import java.util.Date;

public interface GGSObject {

  /**
   * Status codes for setStatusFlag, numbered 101 to 104; the int parameter does not restrict
   * callers to these values.
   */
  public final static int OBJ_STAT_NEW = 101;
  public final static int OBJ_STAT_UNCHANGED = 102;
  public final static int OBJ_STAT_DELETED = 103;
  public final static int OBJ_STAT_DIRTY = 104;

  // getters and setters for member variables
  public String getName();

  public void setName(String name);

  public int getStatusFlag();

  public void setStatusFlag(int statusFlag);

  public Date getLastUpdateTime();

  public void setLastUpdateTime(Date lastUpdateTime);

  public String getLastUpdateBy();

  public void setLastUpdateBy(String lastUpdateBy);

}
