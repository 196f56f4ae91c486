/*
 * Wraps a single manager object as the container value and checks on every set that the object is
 * a manager. setAssembly installs the assembly's main object first, then merges errors and
 * warnings and copies them as load flags onto it. Lookups succeed only for the manager's own URI.
 */
package com.pelvofen.gdsc.server.paramio;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.GDSCManager;
import com.pelvofen.gdsc.common.model.GDSCObject;
import com.pelvofen.gdsc.common.model.GDSCURI;
import com.pelvofen.gdsc.server.graph.HostNameResolver;

import java.util.ArrayList;
import java.util.List;

public class GDSCManContainer extends GDSCContainer {

	private static final long serialVersionUID = 1419297011100623810L;

	public GDSCManContainer() {
		
	}
	
	public GDSCManContainer(GDSCManager man) throws GDSCException {
		this.setValue(man);
	}
	
	public void setValue(GDSCObject o) throws GDSCException {
		if (o instanceof GDSCManager){
			super.setValue(o);
		} else {
			throw new GDSCException("Can only set managers as value of ManContainer");
		}
	}
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public void setAssembly(GDSCAssembly assembly) throws GDSCException {
		// The value is set first because getValue is used right after for the load flags.
		this.setValue(assembly.getMainObject());
		getWarnings().addAll(assembly.getWarnings());
		getErrors().addAll(assembly.getErrors());
		this.getValue().setLoadError(isErrors());
		this.getValue().setLoadWarning(isWarings());
	}
	
	public boolean contains(GDSCURI uri) {
		if (uri.equals(getValue().getURI())) {
			return true;
		}
		return false;
	}

	public void setObject(GDSCObject obj) throws GDSCException {
		if (obj instanceof GDSCManager) {
			this.setValue(obj);
		} else {
			throw new GDSCException("Can only setObject() with manager objects");
		}
	}
	/**
	 * Removal does nothing here.
	 */
	public void removeObject(GDSCURI uri) throws GDSCException {
		
	}	
	
	public void resolveHostNames(HostNameResolver resolver) {
		// The resolved URI replaces the manager's own URI.
		try {
			//Resolve and replace.
			getValue().setURI(this.resolveURI(getValue().getURI(),resolver));
		} catch (Exception ex) {
			// On failure the URI is left as it was and only a warning is logged.
			log.warn("Couldn't resolve host in: " + getValue().getURI());
		}
	}
		
	public List getCommandArgs(GDSCURI uri) {
		if (getValue().getURI().equals(uri)) {
			return getValue().getCmdArgsList();
		}
		return new ArrayList();
	}

	public GDSCObject getObject(GDSCURI uri) {
		if (getValue().getURI().equals(uri)) {
			return getValue();
		}
		return null;
	}

	public List getContents(){
		ArrayList out = new ArrayList();
		// Contents are the manager's URI, not the object.
		out.add(getValue().getURI());
		return out;
	}

}
