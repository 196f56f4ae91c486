package com.pelvofen.acon.model;

import java.util.Date;

/**
 * @Description: This Interface is a definition for any of the GoldenGate
 *      classes. It is used to help insure consistency for some common fields
 *      in all the domain model objects.
 */
public interface GGSObject {
	
    /**
     * Status values for getStatusFlag, starting at 101 so they differ from the default int 0.
     */
    public static final int OBJ_STAT_NEW = 101;
    
    public static final int OBJ_STAT_UNCHANGED = 102;
    
    public static final int OBJ_STAT_DELETED = 103;
    
    public static final int OBJ_STAT_DIRTY = 104;
    
    /**
     * Separator for joining or splitting object values in text; it does not occur in ordinary
     * names.
     */
    public static final String OBJ_SEPARATOR = ";?;";
    
    public String getName();
    
    public void setName(String newName);
    
    public int getStatusFlag();
    
    public void setStatusFlag(int newFlag);
    
    public Date getLastUpdateTime();
    
    public void setLastUpdateTime(Date newTime);
    
    public String getLastUpdateBy();
    
    public void setLastUpdateBy(String newBy);
}
