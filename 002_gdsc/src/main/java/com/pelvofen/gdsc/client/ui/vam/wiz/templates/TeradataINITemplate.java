/*
 * Constants for the data source, user ID, password, replication group and RSG node key names, plus
 * the path of the VAM .vm template.
 */
package com.pelvofen.gdsc.client.ui.vam.wiz.templates;

public class TeradataINITemplate {
	public static final String DATA_SOURCE = "DATA_SOURCE";
	public static final String USERID = "USERID";
	public static final String PASSWORD = "PASSWORD";
	public static final String REPGROUP_NAME = "REPGROUP_NAME";
	public static final String RSG_NODE="RSG_NODE";

	public final static String TEMPLATE_PATH = "templates/template_vam.vm";
}
