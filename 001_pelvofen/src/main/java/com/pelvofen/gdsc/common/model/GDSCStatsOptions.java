package com.pelvofen.gdsc.common.model;

import java.io.Serializable;

/**
 * This class defines the options that can be passed in with a request
 * for a statistics query.
 * 
 *
 */
public class GDSCStatsOptions implements Serializable {
	private static final long serialVersionUID = -4592878213293995815L;
	/**
	 * These fields are not final, so any code can change them.
	 */
	public static String STATS_GROUP_TOTAL = "TOTAL";
	public static String STATS_GROUP_DAILY = "DAILY";
	public static String STATS_GROUP_HOURLY = "HOURLY";
	public static String STATS_GROUP_LATEST = "LATEST";
	
	public static String STATS_RATE_HOUR = "HR";
	public static String STATS_RATE_MINUTE = "MIN";
	public static String STATS_RATE_SECOND ="SEC";

	/**
	 * Defaults are an empty array and empty strings, so unset options are never null.
	 */
	private String statsgroups[] = new String[0];
	private String tablespec = "";
	private String statsrate = "";
	boolean totalsonly = false;
	boolean reset = false;

	public GDSCStatsOptions() {
		
	}

	public GDSCStatsOptions(String[] statsgroups, String tablespec, String statsrate, boolean totalsonly, boolean reset) {
		// Keeps the caller's array without copying it; later changes to that array show here.
		this.statsgroups = statsgroups;
		this.tablespec = tablespec;
		this.statsrate = statsrate;
		this.totalsonly = totalsonly;
		this.reset = reset;
	}

	/**
	 * @return the statsgroups
	 */
	public String[] getStatsGroups() {
		// Returns the stored array itself, so changes made by the caller change these options.
		return statsgroups;
	}

	/**
	 * @param statsgroups the statsgroups to set
	 */
	public void setStatsGroups(String[] statsgroups) {
		this.statsgroups = statsgroups;
	}

	/**
	 * @return the tablespec
	 */
	public String getTableSpec() {
		return tablespec;
	}

	/**
	 * @param tablespec the tablespec to set
	 */
	public void setTableSpec(String tablespec) {
		this.tablespec = tablespec;
	}

	/**
	 * @return the statsrate
	 */
	public String getStatsRate() {
		return statsrate;
	}

	/**
	 * @param statsrate the statsrate to set
	 */
	public void setStatsRate(String statsrate) {
		this.statsrate = statsrate;
	}

	/**
	 * @return the totalsonly
	 */
	public boolean hasTotalsOnly() {
		return totalsonly;
	}

	/**
	 * @param totalsonly the totalsonly to set
	 */
	public void setTotalsOnly(boolean totalsonly) {
		this.totalsonly = totalsonly;
	}

	/**
	 * @return the reset
	 */
	public boolean hasReset() {
		return reset;
	}

	/**
	 * @param reset the reset to set
	 */
	public void setReset(boolean reset) {
		this.reset = reset;
	}

	
}
