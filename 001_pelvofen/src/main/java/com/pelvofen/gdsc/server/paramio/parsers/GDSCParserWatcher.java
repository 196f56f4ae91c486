/*
 * Callback through which parsers report unknown parameters and parse failures, together with the
 * assembly involved.
 */
package com.pelvofen.gdsc.server.paramio.parsers;

import com.pelvofen.gdsc.server.paramio.GDSCAssembly;

public interface GDSCParserWatcher {

	public abstract void gotUnknownParam(String msg, GDSCAssembly assembly) ;
	public abstract void parsingFailed( String msg, GDSCAssembly assembly) ;
}
