/*
 * Constants for two template key names and the path of the replication group .vm template.
 */
package com.pelvofen.gdsc.client.ui.vam.wiz.templates;

public class ReplicationGroupTemplate {
	public static final String REPGROUP_NAME = "REPGROUP_NAME";
	public static final String SCHEMA_PARAMETERS="SCHEMA_PARAMETERS";
	public final static String TEMPLATE_PATH = "templates/template_rep_group.vm";
}
