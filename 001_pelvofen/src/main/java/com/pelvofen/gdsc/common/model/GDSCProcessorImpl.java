package com.pelvofen.gdsc.common.model;

import com.pelvofen.gdsc.common.ex.GDSCMalformedURIException;
import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This class represents the basic structure of a processor (extract, replicat, task, etc).
 * A processor holds command line arguments, parameters and a source URI, which is
 * the trail that feeds the process. A processor is its own parent process.
 * 
 *
 * 
 */
public class GDSCProcessorImpl extends GDSCObjectImpl implements GDSCProcessor {

	/**
	 * The logger is declared again here and hides the one in GDSCObjectImpl.
	 */
	private static final long serialVersionUID = 5001435012243876391L;

	public transient Logger log = Logger.getLogger(GDSCProcessorImpl.class);
	GDSCURI sourceURI;

	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		in.defaultReadObject();
		log = Logger.getLogger(GDSCProcessorImpl.class);
	}

	public void setParentProcess(GDSCURI u) {
		// Does nothing when either URI is missing, because the parent is always this processor's
		// own URI.
		if (((u == null) || (getURI() == null))) {
			return;
		}

		// The same URI needs no change, since getParentProcess already returns it.
		if (u.equals(getURI())) {
		}
		else {
			// A processor is its own parent; any other parent is ignored.
			log.warn("Attempted to set the parent process of a processor " + this.getURI() + " to another process uri "
					+ u + ". Ignoring it.");

			return;
		} // end else

	}

	public GDSCURI getParentProcess() {
		return getURI();
	}

	/**
	 * Sets the source URI of this process. This is not the process itself, but
	 * the trail that feeds into this process.
	 * 
	 * @param source
	 *            the source URI to set
	 */
	public void setSourceURI(GDSCURI source) {
		sourceURI = source;
	} // end of method

	/**
	 * Gets the source URI of this process, which is the trail that feeds into this
	 * process.
	 * 
	 * @return the source URI of this process
	 */
	public GDSCURI getSourceURI() {
		return sourceURI;
	} // end of method

	/**
	 * Clones this processor and returns the copy.
	 */
	public Object clone() throws java.lang.CloneNotSupportedException {

		GDSCProcessorImpl retval = null;

		// The superclass gives the clone its own argument and parameter lists, and sourceURI is
		// shared with this object.
		retval = (GDSCProcessorImpl)super.clone();

		return retval;

	} // end of clone method.

	public boolean isTask() {
		boolean retval = false;
		ArrayList list = getCmdArgs(GDSCArg.ALL_ARGNAME_TASKTYPE);
		GDSCArg arg;

		// Two or more task-type arguments are ambiguous, so the object is logged and counted as
		// not a task.
		if (list.size() > 1) {
			// readObject sets the logger again after deserialization, so this only reports a
			// processor that lost it some other way.
			if (log == null)
				System.err.println("Logger is null?!");

			if (this.getURI() == null)
				System.err.println("URI is null?!");

			log.warn("Attempted to check a cmd arg list with more than one task type for: " + this.getURI());
			return false;
		}

		if (list.size() == 0) {
			return false;
		}

		arg = (GDSCArg)list.get(0);

		if ((arg.getValue() == null) || (arg.getValue().length() <= 0)) {
			// not a task if no value is specified
			retval = false;
		}
		else {
			retval = true;
		}

		return retval;
	}

	public String getDescription() {
		// Throws NullPointerException if the URI is null; the first "description" argument
		// replaces the name.
		String retval = this.getURI().getName();
		GDSCArg a;
		ArrayList args = this.getCmdArgs("description");

		if (args.size() > 0) {
			a = (GDSCArg)args.get(0);
			retval = a.getValue();
		} // end of ge descriptino check.

		return retval;
	} // end of getDescription()

	/**
	 * Creates a processor with an empty type, host and name and port 0.
	 * 
	 * @throws GDSCMalformedURIException
	 */
	public GDSCProcessorImpl() throws GDSCMalformedURIException {
		// Every field is empty and the port is 0; subclasses usually set the real URI afterwards.
		this("", "", 0, "");
	}

	/**
	 * Creates a processor whose URI is built from the given type, host, port and name.
	 * 
	 * @param type
	 * @param host
	 * @param port
	 * @param name
	 * @throws GDSCMalformedURIException
	 */
	public GDSCProcessorImpl(String type, String host, int port, String name) throws GDSCMalformedURIException {
		super();
		if (log == null) {
			log = Logger.getLogger(GDSCProcessorImpl.class);
		}

		try {
			uri = new GDSCURI(type, host, port, null, name);
		}
		catch (Exception e) {
			// Any URI build failure is turned into GDSCMalformedURIException, keeping only the
			// message.
			throw new GDSCMalformedURIException(e.getMessage());
		}
	} // end of method.

	/**
	 * Returns a dumped representation of this object.
	 */
	public String toString() {

		StringBuffer sb = super.cmdArgsToStringBuffer();

		sb.append("Source: " + this.getSourceURI());
		sb.append("\n");
		sb.append(super.paramsToStringBuffer().toString());
		sb.append("\n");
		// The URI line is inserted at the front after the rest is built, so it prints first.
		sb.insert(0, "URI: " + uri.toString() + "\n");

		sb.append("isLoadError: " + isLoadError() + "\n");
		sb.append("isLoadWarning: " + isLoadWarning() + "\n");
		sb.append("status: " + getStatusString() + "\n");

		return sb.toString();
	}
}
