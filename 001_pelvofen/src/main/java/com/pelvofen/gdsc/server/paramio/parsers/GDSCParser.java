/*
 * Base class for the parameter parsers. It holds the shared assembly and its main tokenizer, a
 * list of watchers told about unknown parameters and failures, and a table from GDSCParamInfo
 * assembler keys to assembler instances. Subclasses implement parse: they look up a parameter's
 * syntax entry and call workOn on the assembler that its getAssembler key selects. setAssembly
 * must run before parse, because tok is null until then.
 */
package com.pelvofen.gdsc.server.paramio.parsers;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.server.paramio.GDSCAssembly;
import com.pelvofen.gdsc.server.paramio.GDSCTokenizer;
import com.pelvofen.gdsc.server.paramio.assemblers.GDSCDBCredsAssembler;
import com.pelvofen.gdsc.server.paramio.assemblers.GDSCLoggerGlobalAssembler;
import com.pelvofen.gdsc.server.paramio.assemblers.GDSCMapAssembler;
import com.pelvofen.gdsc.server.paramio.assemblers.GDSCParamToMapAssembler;
import com.pelvofen.gdsc.server.paramio.assemblers.GDSCParamToTargetAssembler;
import com.pelvofen.gdsc.server.paramio.assemblers.GDSCParamToTrailAssembler;
import com.pelvofen.gdsc.server.paramio.assemblers.GDSCProcessorAssembler;
import com.pelvofen.gdsc.server.paramio.assemblers.GDSCTrailAssembler;
import com.pelvofen.gdsc.server.paramio.parsers.paraminfo.GDSCParamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class GDSCParser {

	ArrayList watchers = new ArrayList();
	GDSCAssembly assembly = null;
	GDSCTokenizer tok = null; 

	public synchronized void clearWatchers() {
		watchers.clear();
	}
	
	
	public synchronized void addWatcher(GDSCParserWatcher watcher) {
		watchers.add(watcher);
	}
	
	/**
	 * Watchers are called in the order they were added. Because this method is synchronized with
	 * addWatcher and clearWatchers, a concurrent call to either of those waits until notification
	 * ends.
	 */
	public synchronized void fireUnknownParam(String msg)
	{
		for ( Iterator i = watchers.iterator() ; i.hasNext() ; ) {

			GDSCParserWatcher w = (GDSCParserWatcher) i.next();

			w.gotUnknownParam(msg,assembly);
		}
	}
	
	public synchronized void fireParsingFailed(String msg)
	{
		for ( Iterator i = watchers.iterator() ; i.hasNext() ; ) {

			GDSCParserWatcher w = (GDSCParserWatcher) i.next();

			w.parsingFailed(msg,assembly);
		}
	}
	
	HashMap assemblerMap = new HashMap();
	
	/**
	 * Each parser instance builds its own assemblers, so the main parser and each of its
	 * sub-parsers hold separate assembler objects.
	 */
	public GDSCParser() {
		super();
		assemblerMap.put(GDSCParamInfo.MAP,new GDSCMapAssembler());
		assemblerMap.put(GDSCParamInfo.TRAIL,new GDSCTrailAssembler());
		assemblerMap.put(GDSCParamInfo.PROCESSOR,new GDSCProcessorAssembler());
		assemblerMap.put(GDSCParamInfo.DBCREDS,new GDSCDBCredsAssembler());
		assemblerMap.put(GDSCParamInfo.TO_MAP,new GDSCParamToMapAssembler());
		assemblerMap.put(GDSCParamInfo.TO_TARGET,new GDSCParamToTargetAssembler());
		assemblerMap.put(GDSCParamInfo.TO_TRAIL,new GDSCParamToTrailAssembler());
		
		assemblerMap.put(GDSCParamInfo.LOG_GLOBAL,new GDSCLoggerGlobalAssembler());
	}



	public void setAssembly(GDSCAssembly assembly) {
		this.assembly = assembly;
		tok = assembly.getMainTokenizer();
	}

	public abstract void parse() throws GDSCException;
	
	
}
