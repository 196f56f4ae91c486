/*
 * Holds one replicator as the container value plus its maps, keyed by map URI in insertion order.
 * setAssembly loads the replicator, merges errors and warnings, and then either adds the
 * assembly's maps or, when there are none, creates one default map whose kind depends on the NSK
 * platform flag. Lookups check the replicator's URI first and then the maps; only maps can be
 * removed.
 */
package com.pelvofen.gdsc.server.paramio;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCDBCreds;
import com.pelvofen.gdsc.common.model.GDSCMap;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCReplicator;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.common.util.GDSCModelFactory;
import com.pelvofen.gdsc.server.graph.HostNameResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class GDSCRepContainer extends GDSCContainer {

	private static final long serialVersionUID = 1333937791969233606L;

	/**
	 * Copied from the assembly in setAssembly; it chooses which kind of default map is built.
	 */
	boolean nskFlag = false;
	LinkedHashMap maps = new LinkedHashMap();

	GDSCRepContainer(){
		super();
	}
	
	public GDSCRepContainer(GDSCReplicator rep) throws GDSCException {
		this.setValue(rep);
	}

	public Object clone() throws CloneNotSupportedException {
		GDSCRepContainer obj = (GDSCRepContainer)super.clone();
		// The map table is cloned shallowly, so the clone can add or drop maps without touching
		// the original but shares the map objects.
		obj.maps = (LinkedHashMap)this.maps.clone();
		obj.nskFlag = this.nskFlag;
		return obj;
	}
	
	public void setValue(GDSCObject obj) throws GDSCException{
		if (obj instanceof GDSCReplicator) {
			super.setValue(obj);
		} else {
			throw new GDSCException("Can only put an replicator into an RepContainer");
		}
	}
	
	public void setAssembly(GDSCAssembly assembly) throws GDSCException {
		nskFlag = assembly.isNskPlatform();
		// The value must be set before getValue is used for the load flags and the default map's
		// URI.
		this.setValue(assembly.getMainObject());
		getWarnings().addAll(assembly.getWarnings());
		getErrors().addAll(assembly.getErrors());
		this.getValue().setLoadError(isErrors());
		this.getValue().setLoadWarning(isWarings());
		ArrayList mapList = assembly.getMapList();
		// The default map takes the replicator's host, port and name, and on non-NSK platforms a
		// newly constructed GDSCDBCreds; its load flags are not set here.
		if (mapList.size() == 0) {
			//Generate a default map for this replicator
			try {
				if (nskFlag) {
					GDSCMap map = GDSCModelFactory.newMapForNSKReplicator(getValue().getURI().getHost(),
																		getValue().getURI().getPort(),
																		getValue().getURI().getName());
					map.setParentProcess(getContainerURI());
					maps.put(map.getURI(),map);																
				} else {
					GDSCDBCreds creds = new GDSCDBCreds();
					GDSCMap map = GDSCModelFactory.newMapForReplicator(getValue().getURI().getHost(),
																	getValue().getURI().getPort(),
																	creds, getValue().getURI().getName());
					map.setParentProcess(getContainerURI());
					maps.put(map.getURI(),map);
				}
			} catch (Exception e) {
				// Failure to build the default map is only logged, leaving the container without
				// maps.
				log.error("Faild to make default map for: " + getValue().getURI());
			}																			
		}
		// When a default map was made this list is empty, so the loop adds nothing more.
		Iterator it = mapList.iterator();
		while (it.hasNext()) {
			GDSCMap map = (GDSCMap)it.next();
			map.setParentProcess(this.getContainerURI());
			this.maps.put(map.getURI(),map);
			map.setLoadError(isErrors());
			map.setLoadWarning(isWarings());
		}

	}
	
	public Set getMapURIs(){
		return maps.keySet();
	}
	
	public GDSCMap getMap(GDSCURI uri){
		return (GDSCMap)maps.get(uri);
	}

	
	public void removeMap(GDSCURI uri){
		maps.remove(uri);
	}
	
	public void removeObject(GDSCURI uri) throws GDSCException {
		// A null URI is ignored; any non-map URI, including the replicator's, is rejected.
		if (uri == null)  {
			return;
		}
		if (uri.isMapping()) {
			removeMap(uri);
		} else {
			throw new GDSCException("Can only remove Maps.  Not: " + uri);
		}
	}

	
	public void resolveHostNames(HostNameResolver resolver) {
		// The replicator's URI is resolved first; a failure is logged and the maps are still
		// resolved after it.
		try {
			//Resolve and replace.
			getValue().setURI(this.resolveURI(getValue().getURI(),resolver));
		} catch (Exception ex) {
			log.warn("Couldn't resolve host in: " + getValue().getURI());
		}
		resolveHashMap(maps,resolver);	
	}
	
	public boolean contains(GDSCURI uri) {
		if (this.getValue().getURI().equals(uri)) {
			return true;
		} else {
			return maps.containsKey(uri);
		}
	}

	public void setMap(GDSCMap map) throws GDSCException {
		setObject(map);
	}
	
	public void setObject(GDSCObject obj) throws GDSCException {
		if (obj instanceof GDSCMap) {
			obj.setParentProcess(this.getContainerURI());
			// Maps are keyed by their own URI, so one with the same URI replaces the earlier
			// entry.
			maps.put(obj.getURI(),obj);
		} else if (obj instanceof GDSCReplicator) {
			// A replicator passed here replaces the current value.
			setValue(obj);
		} else {
			throw new GDSCException("Can only set Maps or Replicators in the GDSCRepContainer setObject method. Not: " + obj.getURI());
		}
	}
	
	public List getCommandArgs(GDSCURI uri) {
		GDSCObject obj = getObject(uri);
		if (obj != null) {
			return obj.getCmdArgsList();
		}
		return new ArrayList();
	}
	
	public GDSCObject getObject(GDSCURI uri) {
		if (getValue().getURI().equals(uri)) {
			return getValue();
		} else {
			// For a URI that matches neither the replicator nor a map, the lookup yields null.
			return (GDSCObject)maps.get(uri);
		}
	}

	public List getContents(){
		ArrayList out = new ArrayList();
		// Contents are URIs: the replicator's first, then each map's in insertion order.
		out.add(getValue().getURI());
		Iterator it = getMapURIs().iterator();
		while (it.hasNext()) {
			out.add(it.next());
		}
		return out;
	}
	
	public String toString(){
		String sup = super.toString();
		StringBuffer out = new StringBuffer(sup);
		out.append("Maps: \n");
		Iterator it = maps.keySet().iterator();
		while (it.hasNext()){
			out.append(maps.get(it.next()));
		}
		return out.toString();
	}
}
