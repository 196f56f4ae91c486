/*
 * Collection of GGSEmailAlert objects backed by an untyped ArrayList, which keeps insertion order
 * and allows duplicates because add simply appends. It exposes the usual list operations
 * restricted to alerts, plus lookup by name and by position.
 */
package com.pelvofen.acon.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class GGSEmailAlerts implements Serializable {

    private ArrayList list;
    
    public GGSEmailAlerts(int initSize) {
        list = new ArrayList(initSize);
    }
    
    public int size() {
        return list.size();
    }
    
    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * GGSEmailAlert does not override equals, so contains and remove match by object identity, not
     * by matching fields.
     */
    public boolean contains(GGSEmailAlert alert) {
        return list.contains(alert);
    }

    public boolean add(GGSEmailAlert newAlert) {
        return list.add(newAlert);
    }

    public boolean remove(GGSEmailAlert alert) {
        return list.remove(alert);
    }

    public Iterator iterator() {
        return list.iterator();
    }

    public void clear() {
        list.clear();
    }
    
    /**
     * Scans in list order and returns the first alert whose getName equals name, or null if none
     * match; name must be non-null because equals is called on it.
     */
    public GGSEmailAlert findByName(String name) {
        GGSEmailAlert a;
        Iterator i = list.iterator();
        while (i.hasNext()) {
            a = (GGSEmailAlert)i.next();
            if (name.equals(a.getName())) {
                return a;
            }
        }
        return null;
    }
    
    /**
     * An idx outside 0 to size()-1 makes ArrayList.get throw IndexOutOfBoundsException.
     */
    public GGSEmailAlert item(int idx) {
        return (GGSEmailAlert)list.get(idx);
    }

    private static final long serialVersionUID = 712941366998772252L;
}
