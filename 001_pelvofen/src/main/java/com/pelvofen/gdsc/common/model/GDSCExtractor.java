/*
 * Processor model that also carries source database credentials and a passthru on/off setting.
 */
package com.pelvofen.gdsc.common.model;

public interface GDSCExtractor extends GDSCProcessor {

	public GDSCDBCreds getSourceDBCredentials();

	public void setSourceDBCredentials(GDSCDBCreds creds);

	public void setPassthru(boolean value);

	public boolean getPassthru();

}
