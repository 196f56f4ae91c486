/*
 * Holds the logger and map objects read for one logger URI, keyed by their own URIs in two
 * insertion-ordered maps, and derives map, data store and manager URIs from a logger's host, port
 * and name or path. setAssembly fills the container from a parsed assembly and must run before
 * fixupLoggerNames, which needs the prefix it stores. Maps are tied to loggers by URI: removing a
 * logger drops its map, and renaming one moves its map to the new derived URI. Errors and warnings
 * added to the container are copied as load flags onto the loggers it holds at that moment.
 */
package com.pelvofen.gdsc.server.paramio;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCDataStore;
import com.pelvofen.gdsc.common.model.GDSCLogger;
import com.pelvofen.gdsc.common.model.GDSCMap;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCObjectErrorEntry;
import com.pelvofen.gdsc.common.model.GDSCObjectWarningEntry;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;
import com.pelvofen.gdsc.server.graph.HostNameResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GDSCLoggerContainer extends GDSCContainer {

	private static final long serialVersionUID = 6784538761679047815L;

	//The logger uri given at creation, stored unaltered.
	GDSCURI containerURI = null;
	
	//When transforming the given assembly to a container we need a way to disambiguate managed vs unmanged loggers.
	String anonymousLoggerPrefix = null;

	/**
	 * Logger URI to GDSCLogger, in insertion order; fixupLoggerNames pairs anonymous loggers with
	 * new names in this order.
	 */
	LinkedHashMap loggers = new LinkedHashMap();
	/**
	 * Map URI to GDSCMap; keys set through setMap are derived from a logger URI by
	 * getMapURIFromLoggerURI.
	 */
	LinkedHashMap maps = new LinkedHashMap();
	
	ArrayList globalParams = new ArrayList();
	
	/**
	 * The three collections are cloned shallowly, so the clone has its own maps and list but
	 * shares the same logger, map and parameter objects.
	 */
	public Object clone() throws CloneNotSupportedException {
		GDSCLoggerContainer obj = (GDSCLoggerContainer)super.clone();
		obj.loggers = (LinkedHashMap)loggers.clone();
		obj.maps = (LinkedHashMap)maps.clone();
		obj.globalParams = (ArrayList)globalParams.clone();
		return obj;
	}

	public boolean equals(Object o) {
		if (o instanceof GDSCLoggerContainer){
			GDSCLoggerContainer that = (GDSCLoggerContainer)o;
			// Equality rests only on the container URI, and two containers whose URIs are both
			// null count as equal.
			if (this.getContainerURI() == null && that.getContainerURI() == null) {
				//Both null.. Call 'em a draw.
				return true;
			}
			// When only this side's URI is null, calling equals on it throws NullPointerException,
			// which is caught and reported as unequal.
			try {
				if (!this.getContainerURI().equals(that.getContainerURI())){
					return false;
				}
				return true;
			} catch (NullPointerException e) {
				//Only I could be null
				return false;
			}
		} 
		return false;
	}

	public GDSCURI getSourceURI() {
		// The manager for these loggers is addressed by the container URI's host and port.
		GDSCURI source = GDSCURI.getManagerURI(containerURI.getHost(),containerURI.getPort());
		return source;
	}

	public Set getLoggerURIs(){
		return loggers.keySet();
	}

	public GDSCLoggerContainer(GDSCURI containerURI) throws GDSCException {
		// A non-logger URI is rejected, so a constructed container always holds a logger URI.
		if (!containerURI.isLogger()) {
			throw new GDSCException("Logger Container must be given a logger uri.");
		}
		//Take it as is.
		this.containerURI = containerURI;
	}
	
	public GDSCURI getContainerURI(){
		return containerURI;
	}

	public void addError(GDSCObjectErrorEntry error){
		//We have to override here since while we are processing a validationcommand 
		//Then the containder itself propegates that error to 
		//all objects in this particular facillity
		super.addError(error);
		//Set the load error on all loggers
		Iterator it = loggers.values().iterator();
		// Only loggers present now are flagged; loggers added later get their flags from
		// setAssembly.
		while (it.hasNext()) {
			GDSCLogger lgr = (GDSCLogger)it.next();
			lgr.setLoadError(true);
		}
	}
	
	public void addWarning(GDSCObjectWarningEntry warn){
		//We have to override here since while we are processing a validationcommand 
		//Then the containder itself propegates that warning to 
		//all objects in this particular facillity
		super.addWarning(warn);
		//Set the load warning on all loggers
		Iterator it = loggers.values().iterator();
		while (it.hasNext()) {
			GDSCLogger lgr = (GDSCLogger)it.next();
			lgr.setLoadWarning(true);
		}
	}


	public void setAssembly(GDSCAssembly assembly) {
		anonymousLoggerPrefix = assembly.getLoggerNamePrefix();
		// Errors and warnings are merged before the objects are added, so the isErrors and
		// isWarings values copied onto each logger and map reflect the whole assembly.
		globalParams.addAll(assembly.getGlobalParams());
		getWarnings().addAll(assembly.getWarnings());
		getErrors().addAll(assembly.getErrors());
		//Now for the objects 
		Iterator it = assembly.getLoggerList().iterator();
		while (it.hasNext()) {
			GDSCLogger logger = (GDSCLogger)it.next();
			log.debug("Adding logger from assembly. Logger is: "+logger);
			addLogger(logger);
			logger.setLoadError(isErrors());
			logger.setLoadWarning(isWarings());
		}
		it = assembly.getMapList().iterator();
		while (it.hasNext()) {
			GDSCMap map = (GDSCMap)it.next();
			// Assembly maps keep their own URIs here, unlike setMap, which derives the URI from a
			// logger.
			maps.put(map.getURI(), map);
			map.setLoadError(isErrors());
			map.setLoadWarning(isWarings());
			map.setParentProcess(this.getContainerURI());
		}
	}
	
	
	/**
	 * Assigns the given names to anonymous loggers. Example: names {"c","a","b"}, a managed logger
	 * "c" and anonymous loggers anon1 and anon2 added in that order; sorting gives a, b, c,
	 * dropping the used "c" leaves a, b, so anon1 becomes a and anon2 becomes b. Leftover names or
	 * anonymous loggers stay unpaired, and the caller's array is sorted in place.
	 */
	public void fixupLoggerNames(String names[]){
		//Step one. Sort the incoming array
		Arrays.sort(names);	
		LinkedHashSet lhs = new LinkedHashSet(Arrays.asList(names));
		//Now fix the names
		ArrayList anon = new ArrayList();
		Iterator it = loggers.keySet().iterator();
		
		while(it.hasNext()) {
			GDSCURI uri = (GDSCURI)it.next();
			String name = uri.getName();
			// anonymousLoggerPrefix is set only by setAssembly, so that must have run first.
			if (!name.startsWith(anonymousLoggerPrefix)) {
				lhs.remove(name);
			} else {
				anon.add(uri);
			}
		}
		// Renaming waits until the key-set loop is done, since fixName changes the loggers map.
		Iterator ait = anon.iterator();
		Iterator inputit = lhs.iterator();
		while (ait.hasNext() && inputit.hasNext()) {
			fixName((GDSCURI)ait.next(),(String)inputit.next());
		}
	}
	

	private void fixName(GDSCURI uri, String newName){
		// The map is fetched before removeLogger, which also discards it, and re-attached after
		// addLogger, because setMap requires the logger to be present.
		GDSCLogger logger = getLogger(uri);
		GDSCMap map = getMapFor(logger);
		removeLogger(uri);
		logger.setURI(GDSCURI.getLoggerURI(uri.getHost(), uri.getPort(),newName));
		addLogger(logger);
		try {
			// Any exception while re-attaching the map is logged as a warning and not rethrown, so
			// the logger stays renamed either way.
			setMap(logger.getURI(),map);
		} catch (Exception e) {
			log.warn("Really odd exception while renaming a map", e);
		}
	}

	public List getGlobalParams(){
		return globalParams;
	}

	
	/**
	 * A logger container has many value objects, so the single-value getter logs a warning, prints
	 * the current stack and returns null.
	 */
	public GDSCObject getValue(){
		log.warn("Logger Containers have more than one value object. Use getLogger(GDSCURI loggerUri)");
Thread.dumpStack();
		return null;
	}

	public void setValue(){
		log.warn("Logger Containers have more than one value object. Use addLogger(GDSCLogger logger)");
	}

	public void addLogger(GDSCLogger logger){
		if (logger == null ) {
			return;
		}
		// A logger with the same URI replaces the earlier one.
		loggers.put(logger.getURI(),logger);
	}

	public GDSCLogger getLogger(GDSCURI loggerUri){
		return (GDSCLogger)loggers.get(loggerUri);
	}

	public void removeLogger(GDSCURI loggerUri){
		loggers.remove(loggerUri);
		// The logger's map goes with it, found through the derived map URI.
		maps.remove(this.getMapURIFromLoggerURI(loggerUri));
	}
	
	public GDSCURI getMapURIFromLoggerURI(GDSCURI loggeruri) {
		// Map and logger URIs share host, port and name, which getLoggerURIFromMap relies on to go
		// back the other way.
		return GDSCURI.getMapURIForLogger(loggeruri.getHost(),loggeruri.getPort(),loggeruri.getName());
	}


	public GDSCMap getMapFor(GDSCLogger logger){
		return (GDSCMap)maps.get(getMapURIFromLoggerURI(logger.getURI()));
	}

	public GDSCURI getDataStoreURIFor(GDSCLogger logger){
		GDSCURI quri = GDSCURI.getQueueURI(logger.getURI().getHost(), logger.getURI().getPort(), logger.getPath());
		return quri;
	}

	/**
	 * Builds a new queue object on every call; on failure it logs and returns null.
	 */
	public GDSCDataStore getDataStoreFor(GDSCLogger logger){
		try {
			GDSCDataStore out = GDSCModelFactory.newQueueFromLogger(logger.getURI().getHost(), logger.getURI().getPort(), logger.getPath());
			return out;
		} catch (Exception e) {
			log.error("Failed to create a queue from a logger. Weird!",e);
		}
		return null;
	}


	public void setMap(GDSCURI logger, GDSCMap map) throws GDSCException {
		GDSCURI mapuri = getMapURIFromLoggerURI(logger);
		// The map is renamed to the URI derived from the logger, whatever URI it had, and attached
		// to this container; a logger not held here causes an exception instead.
		if (this.loggers.containsKey(logger)) {
			map.setURI(mapuri);
			map.setParentProcess(this.getContainerURI());
			this.maps.put(mapuri,map);
		} else {
			throw new GDSCException("There is no logger for the map to be added to");
		}
	}
	
	public boolean contains(GDSCURI uri){
		if (loggers.containsKey(uri)) {
			return true;
		}
		if (maps.containsKey(uri)) {
			return true;
		}
		return false;
	}

	public void setObject(GDSCObject obj) throws GDSCException {
		// Maps must go through setMap and data stores follow from loggers, so only loggers are
		// accepted.
		if (obj instanceof GDSCLogger) {
			this.addLogger((GDSCLogger)obj);
		} else if (obj instanceof GDSCMap) {
			throw new GDSCException("Must set a map via the setMap() method");
		} else if (obj instanceof GDSCDataStore) {
			throw new GDSCException("Datastores are implied by a logger. You cannot set a datastore on a logger container");
		} else {
			throw new GDSCException("Logger container can't contain this object: "+obj.getURI());
		}
	}

	public GDSCURI getLoggerURIFromMap(GDSCURI mapuri) {
		return GDSCURI.getLoggerURI(mapuri.getHost(), mapuri.getPort(),mapuri.getName());
	}

	
	public void resolveHostNames(HostNameResolver resolver) {
		//Host names of loggers are left unresolved
	}

	public List getCommandArgs(GDSCURI uri) {
		GDSCObject o = null;
		// Loggers are looked up before maps; an unknown URI yields an empty list.
		if (loggers.containsKey(uri)) {
			o = (GDSCObject)loggers.get(uri);
			return o.getCmdArgsList();
		} else if (maps.containsKey(uri)) {
			o = (GDSCObject)maps.get(uri);
			return o.getCmdArgsList();
		}
		return new ArrayList();
	}

	public GDSCObject getObject(GDSCURI uri) {
		GDSCObject o = null;
		if (loggers.containsKey(uri)) {
			o = (GDSCObject)loggers.get(uri);
			return o;
		} else if (maps.containsKey(uri)) {
			o = (GDSCObject)maps.get(uri);
			return o;
		}	
		return null;
	}

	
	/**
	 * Returns the objects themselves, loggers first and then maps, whereas the manager and
	 * replicat containers return URIs.
	 */
	public List getContents() {
		ArrayList out = new ArrayList();
		Iterator it = loggers.values().iterator();
		while(it.hasNext()){
			out.add(it.next());
		}
		it = maps.values().iterator();
		while(it.hasNext()){
			out.add(it.next());
		}
		return out;
	}

	public void removeMap(GDSCURI uri){
		maps.remove(uri);
	}

	public void removeObject(GDSCURI uri) throws GDSCException {
		// The URI's type, not membership, picks the collection; a logger or map URI not held here
		// is ignored.
		if (uri.isLogger()) {
			removeLogger(uri);
		} else if (uri.isMapping()) {
			removeMap(uri);
		} else {
			throw new GDSCException("Can only remove a logger or a map from a LoggerContianer. Not a: " + uri);
		}
	}

	public String toString(){
		StringBuffer out = new StringBuffer();
		out.append("Container for: "+getContainerURI()+"\n");
		out.append("ParamFilePath: "+ getParamFilePath()+"\n");
		Iterator it = loggers.values().iterator();
		out.append("Loggers: \n");
		while(it.hasNext()){
			out.append(it.next());
		}
		it = maps.values().iterator();
		out.append("Maps: \n");
		while(it.hasNext()){
			out.append(it.next());
		}
		out.append("\n");
		return out.toString();
	}

	public static void main(String[] args) {
		try {
			GDSCLoggerContainer cont = new GDSCLoggerContainer(GDSCURI.getLoggerGroupURI("host",1234));
			cont.addLogger(GDSCModelFactory.newLogger("host",1234,"logger1"));
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
}
