/*
 * Extractor model: a processor whose URI must be an extractor URI, with optional source
 * credentials and a passthru flag. Cloning copies the credentials too, and toString splices a
 * credentials block into the superclass text.
 */
package com.pelvofen.gdsc.common.model;

import com.pelvofen.gdsc.common.ex.GDSCMalformedURIException;

/** Model object for a Extractor */
public class GDSCExtractorImpl extends GDSCProcessorImpl implements GDSCExtractor {

	private static final long serialVersionUID = -6273840528621540123L;

	GDSCDBCreds sourceDBCreds;

	boolean passThru = false;

	/**
	 * Any non-extractor URI is refused with IllegalArgumentException, leaving the current URI
	 * unchanged.
	 */
	public void setURI(GDSCURI uri) {
		if (uri.isExtractor()) {
			super.setURI(uri);
		} else {
			throw new IllegalArgumentException("Extractor must have an extractor URI");
		}

	}

	/**
	 * The credentials object has setters, so it is cloned to keep the copy's login from sharing
	 * state with this one.
	 */
	public Object clone() throws CloneNotSupportedException {
		GDSCExtractorImpl obj = (GDSCExtractorImpl) super.clone();
		if (sourceDBCreds != null) {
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

	public GDSCExtractorImpl() throws GDSCMalformedURIException {
	}

	public void setPassthru(boolean value) {
		this.passThru = value;
	}

	public boolean getPassthru() {
		return passThru;
	}

	public GDSCExtractorImpl(String host, int port, String name) throws GDSCMalformedURIException {

		super(GDSCURI.EXTRACT_TYPE, host, port, name);

	}

	public String toString() {
		String superstring = super.toString();

		// The credentials block goes after the first line of the superclass text; with no newline,
		// indexOf is -1 and the block is prepended at index 0.
		int l = superstring.indexOf('\n');
		StringBuffer sb = new StringBuffer(superstring);
		sb.insert(l + 1, "GDSCDBCreds:\n" + this.getSourceDBCredentials() + "\n");

		return sb.toString();
	}
}
