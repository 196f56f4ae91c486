package com.pelvofen.gdsc.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/** contains a model of the "graph" */
public class GDSCGraphModel implements Serializable {

	private static final long serialVersionUID = 2775775249445270308L;

	/**
	 * Shared by all instances and not part of the serialized state.
	 */
	static Logger log = Logger.getLogger(GDSCGraphModel.class);

	// map between a URI and a GGSObject
	HashMap nodes = new HashMap();

	HashSet links = new HashSet();

	/** clears the entire model */
	public void clearModel() {
		nodes.clear();
		links.clear();
	}

	/** adds a link to this Model */
	public void addLink(GDSCLink l) {
		if (links.contains(l))
			return;
		links.add(l);
	}

	/** removes a link in this model */
	public void delLink(GDSCLink l) {
		links.remove(l);
	}

	/** adds an object to this model */
	public void addGGObject(GDSCObject obj) {
		if (nodes.containsKey(obj.getURI()))
			return;
		nodes.put(obj.getURI(), obj);
	}

	/** deletes an object from this model */
	public void delGGObject(GDSCObject obj) {
		delGGObject(obj.getURI());
	}

	/** deletes an object from this model */
	public void delGGObject(GDSCURI uri) {
		GDSCObject o = getGGObjectFor(uri);
		if (o != null) {
			nodes.remove(uri);
		}
	}

	/**
	 * Loads a model with a list of GDSCLink objects housed in a java.util.List
	 */
	public void loadLinks(List newLinks) {
		links.clear();
		Iterator it = newLinks.iterator();
		while (it.hasNext()) {
			GDSCLink l = (GDSCLink) it.next();
			links.add(l);
		}
	}

	/**
	 * loads a model with a list of GDSCObjects contained in a java.util.List
	 */
	public void loadGGObjects(List newGGObjects) {
		// clear out the objects
		nodes.clear();
		Iterator it = newGGObjects.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			try {
				if (o != null) {
					GDSCObject obj = (GDSCObject) o;
					nodes.put(obj.getURI(), obj);
				}
			} catch (Exception e) {
				log.error("couldn't load object: " + o.toString(), e);
			}
		}
	}

	/** returns a GGSObject for a URI */
	public GDSCObject getGGObjectFor(GDSCURI uri) {
		return (GDSCObject) (GDSCObject) nodes.get(uri);
	}

	public List getLinksStartingAt(GDSCURI uri) {
		ArrayList out = new ArrayList();
		Iterator it = links.iterator();
		while (it.hasNext()) {
			GDSCLink l = (GDSCLink) it.next();
			if (l.getFrom().equals(uri)) {
				out.add(l);
			}
		}
		return out;
	}

	/** returns the Process that owns this child */
	public GDSCObject getOwningProcessor(GDSCURI child) {

		GDSCObject childobj = getGGObjectFor(child);

		if (childobj instanceof GDSCProcessor) {
			/** this object is a processor! Simply return it */
			return childobj;
		}

		List linklist = getLinksEndingAt(child);

		int i = linklist.size();

		if (i != 1) {
			log.info("Couldn't find ancestor of: " + child);
			return null;
		}

		GDSCLink l = (GDSCLink) linklist.get(0);
		GDSCObject par = getGGObjectFor(l.getFrom());
		if (par instanceof GDSCProcessor) {
			return par;
		}

		return getOwningProcessor(l.getFrom());
	}

	public List getLinksEndingAt(GDSCURI uri) {
		ArrayList out = new ArrayList();
		Iterator it = links.iterator();
		while (it.hasNext()) {
			GDSCLink l = (GDSCLink) it.next();
			if (l.getTo().equals(uri)) {
				out.add(l);
			}
		}
		return out;
	}

	/**
	 * A link that starts and ends at the URI is added once.
	 */
	public List getLinksContaining(GDSCURI uri) {
		ArrayList out = new ArrayList();
		Iterator it = links.iterator();
		while (it.hasNext()) {
			GDSCLink l = (GDSCLink) it.next();
			if (l.getTo().equals(uri)) {
				out.add(l);
			} else {
				if (l.getFrom().equals(uri)) {
					out.add(l);
				}
			}
		}
		return out;
	}

	/**
	 * These return live views of the internal collections, so changes to them change the model.
	 */
	public Set getGGObjectURIs() {
		return nodes.keySet();
	}

	public Collection getGGObjects() {
		return nodes.values();
	}

	public Collection getLinks() {
		return links;
	}

}
