package com.pelvofen.gdsc.common.model;

import java.io.Serializable;

/**
 * This is a class used to hold the options to creating a trandata object such as
 * add/del trandata.
 * 
 *
 */
public class GDSCTrandataOption implements Serializable {


    private static final long serialVersionUID = 4622750760139251483L;

	/**
	 * Possible values of action; the field defaults to 0, which means info.
	 */
	public static final int TRANDATA_ACTION_INFO = 0;
	public static final int TRANDATA_ACTION_ADD = 1;
	public static final int TRANDATA_ACTION_DEL = 2;
	
	String tableName = null;
	
	boolean noKey = false;
	boolean useTrigger = false;
	
	/**
	 * Null means no columns were given; the array is not copied.
	 */
	String[] cols = null;
	
	int action = 0;
	
	/**
	 * The action is not checked against the three TRANDATA_ACTION constants.
	 */
	public GDSCTrandataOption(String tableName, boolean noKey, boolean useTrigger, String[] cols,int action) {
		this.tableName = tableName;
		this.noKey = noKey;
		this.useTrigger = useTrigger;
		this.cols = cols;
		this.action = action;
	}

	/**
	 * @return the action
	 */
	public int getAction() {
		return action;
	}

	/**
	 * @return the cols
	 */
	public String[] getCols() {
		return cols;
	}

	/**
	 * @return the noKey
	 */
	public boolean isNoKey() {
		return noKey;
	}

	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @return the useTrigger
	 */
	public boolean isUseTrigger() {
		return useTrigger;
	}
	
	
    
    
}
