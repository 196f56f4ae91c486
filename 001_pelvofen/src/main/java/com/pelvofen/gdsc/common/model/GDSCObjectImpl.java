package com.pelvofen.gdsc.common.model;

import com.pelvofen.gdsc.common.ex.GDSCException;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This class provides base object functions for other classes for the model.
 * 
 *
 */
public abstract class GDSCObjectImpl extends GDSCException implements Cloneable, GDSCObject {

	/**
	 * The logger is transient, so readObject sets it again after deserialization.
	 */
	private static final long serialVersionUID = 2775775249442L;

	transient Logger log = Logger.getLogger(GDSCObjectImpl.class);

	/**
	 * Both equals and hashCode depend only on this URI.
	 */
	GDSCURI uri;

	ArrayList cmdArgs = new ArrayList();
	ArrayList params = new ArrayList();

	int status = GDSCObject.STATUS_UNKNOWN;

	boolean loadError = false;
	boolean loadWarning = false;

	public abstract GDSCURI getParentProcess();
	
	public abstract void setParentProcess(GDSCURI u);
	
	public void setLoadError(boolean b) {
		loadError = b;
	}

	public boolean isLoadError() {
		return loadError;
	}

	public void setLoadWarning(boolean b) {
		loadWarning = b;
	}

	public boolean isLoadWarning() {
		return loadWarning;
	}

	public void setStatus(int s) {
		status = s;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Field initializers run before this body, so the logger is normally already set here.
	 */
	public GDSCObjectImpl() {
		if (log == null)
			log = Logger.getLogger(GDSCObjectImpl.class);
	}

	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		log = Logger.getLogger(GDSCObjectImpl.class);
	}

	/**
	 * Clones this object and returns it. The cmdArgs and params lists are
	 * copied shallowly, so the copy gets its own lists holding the same entries.
	 */
	public Object clone() throws java.lang.CloneNotSupportedException {
		GDSCObjectImpl retval = null;

		// Object.clone copies the fields only, so both objects would still share the same lists.
		retval = (GDSCObjectImpl)super.clone(); // shallow copy

		// Replace with a clone
		retval.cmdArgs = (ArrayList)cmdArgs.clone();

		// The list copies still hold the same GDSCParam objects, so changing one entry shows in
		// both clones.
		retval.params = (ArrayList)params.clone();

		return retval;
	}

	public void addCmdArgument(GDSCArg arg) {
		cmdArgs.add(arg);
	}

	/**
	 * Returns an ArrayList of GDSCArg in sequence whose name matches the
	 * given name, ignoring case.
	 * @param name The name of the argument
	 * @return The arrayList of results
	 */
	public ArrayList getCmdArgs(String name) {
		int i;
		GDSCArg a;
		ArrayList al = new ArrayList();

		for (i = 0; i < cmdArgs.size(); i++) {
			a = (GDSCArg)cmdArgs.get(i);
			// Throws NullPointerException if a stored argument has a null name.
			if (a.getName().equalsIgnoreCase(name)) {
				al.add(a);
			} // end if loop
		} // end of of i loop;
		return al;
	} // end of method.

	public ArrayList getCmdArgsList() {
		return cmdArgs;
	} // end of method

	public void addParam(GDSCParam p) {
		params.add(p);
	}

	public void addAllParams(Collection col) {
		params.addAll(col);
	}

	public ArrayList getParams(String name) {
		ArrayList al = new ArrayList();
		GDSCParam p;
		for (int i = 0; i < params.size(); i++) {
			p = (GDSCParam)params.get(i);
			if (p.getName().equalsIgnoreCase(name)) {
				al.add(p);
			} // end if
		} // end for loop
		return al;
	} // end of method

	public ArrayList getParamList() {
		return params;
	}

	public GDSCURI getURI() {
		return uri;
	}

	public void setURI(GDSCURI newUri) {
		uri = newUri;
	}

	/**
	 * Formats cmd args into a string buffer. 
	 * @return The {@link java.lang.StringBuffer} formatted with cmd arg strings.
	 * 
	 */
	public StringBuffer cmdArgsToStringBuffer() {
		StringBuffer sb = new StringBuffer();

		sb.append("CmdArguments: \n");

		Iterator it = cmdArgs.iterator();

		while (it.hasNext()) {
			GDSCArg arg = (GDSCArg)it.next();
			sb.append(arg.toString() + "\n");
		} // end while it has next

		return sb;

	} // end toString of cmdArgs method.

	/**
	 * Formats params into a string buffer. 
	 * @return The java.lang.StringBuffer of formatted params.
	 */
	public StringBuffer paramsToStringBuffer() {
		StringBuffer sb = new StringBuffer();

		sb.append("Params: \n");
		Iterator it = params.iterator();

		while (it.hasNext()) {
			GDSCParam arg = (GDSCParam)it.next();
			sb.append(arg.toString() + "\n");
		} // end while it has next

		return sb;
	} // end of method paramsToString

	/**
	 * Uses only the URI, to match equals; an object without a URI hashes to 0.
	 */
	public int hashCode() {
		if (uri == null)
			return 0;
		else
			return uri.hashCode();
	}

	/**
	 * Two objects with the same URI are equal, whatever their arguments, parameters or status.
	 */
	public boolean equals(Object o) {
		// just not equals if null or not a model object
		if (!(o instanceof GDSCObjectImpl))
			return false;

		// an object without a URI is equal only to itself.
		if (this.getURI() == null)
			return this == o;

		GDSCObject that = (GDSCObject)o;

		// as long as URIs are equal... assume the rest is.
		return this.getURI().equals(that.getURI());
	} // end equals method

	public String getStatusString() {

		switch (getStatus()) {
		case GDSCObject.STATUS_RUNNING:
			return "Running";
		case GDSCObject.STATUS_STOPPED:
			return "Stopped";
		case GDSCObject.STATUS_ABENDED:
			return "Abended";
		case GDSCObject.STATUS_UNKNOWN:
			return "Unknown";
		default:
			// Codes outside the four STATUS constants are shown with the raw number instead of
			// failing.
			return "Invalid status value: " + getStatus();
		} // end of switch statement
	}

} // end of Class
