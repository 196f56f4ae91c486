/*
 * Adds get and set access for source database credentials to a processor.
 */
package com.pelvofen.gdsc.common.model;

public interface GDSCExtractor extends GDSCProcessor {

    GDSCDBCreds getSourceDBCredentials();

    void setSourceDBCredentials(GDSCDBCreds creds);

}
