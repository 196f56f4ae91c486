/*
 * Processor implementation that accepts only extractor URIs and carries source database
 * credentials. setURI rejects any URI that is not an extractor URI before the superclass stores
 * it. clone gives the copy its own credentials object, and toString inserts the credentials into
 * the superclass text after its first line.
 */
package com.pelvofen.gdsc.common.model;

import com.pelvofen.gdsc.common.ex.GDSCMalformedURIException;

public class GDSCExtractorImpl extends GDSCProcessorImpl implements GDSCExtractor {

    private static final long serialVersionUID = -6273840528621540123L;

    GDSCDBCreds sourceDBCreds;

    public void setURI(GDSCURI uri) {
        if (uri.isExtractor()) {
            super.setURI(uri);
        } else {
            throw new IllegalArgumentException("Extractor must have an extractor URI");
        }
    }

    public Object clone() throws CloneNotSupportedException {
        GDSCExtractorImpl obj = (GDSCExtractorImpl) super.clone();
        if (sourceDBCreds != null) {
            // Without this step, the clone would share one credentials instance with the original.
            obj.sourceDBCreds = (GDSCDBCreds) sourceDBCreds.clone();
        }
        return obj;
    }

    public GDSCDBCreds getSourceDBCredentials() {
        return sourceDBCreds;
    }

    public void setSourceDBCredentials(GDSCDBCreds creds) {
        sourceDBCreds = creds;
    }

 
	public GDSCExtractorImpl() throws GDSCMalformedURIException{
	}

	public GDSCExtractorImpl(String host, int port, String name) throws GDSCMalformedURIException{
		super(GDSCURI.EXTRACT_TYPE, host, port, name);
	}
	
	public String toString() {
	    String superstring = super.toString();
	    // If the superclass text has no newline, indexOf returns -1, so the insert lands at
	    // position 0.
	    int l = superstring.indexOf('\n');
	    StringBuffer sb = new StringBuffer(superstring);
	    sb.insert(l + 1, "GDSCDBCreds:\n" + getSourceDBCredentials() + '\n');
	    return sb.toString();
	}
}
