/*
 * Stores GGSInstance objects in a LinkedHashMap keyed by getName, so each name maps to at most one
 * instance and iteration follows first-insertion order.
 */
package com.pelvofen.acon.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class GGSInstances implements Serializable {

    private LinkedHashMap map;
    
    public GGSInstances(int initSize) {
        map = new LinkedHashMap(initSize);
    }
    
    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    /**
     * Returns true only when the new instance replaced one with the same name, and false when the
     * name was new; a replacement keeps the original position.
     */
    public boolean add(GGSInstance newInstance) {
        return null != map.put(newInstance.getName(), newInstance);
    }

    /**
     * Removes whatever instance is stored under this name, even a different object, and reports
     * whether one existed.
     */
    public boolean remove(GGSInstance instance) {
        return null != map.remove(instance.getName());
    }

    public Iterator iterator() {
        return map.values().iterator();
    }

    public void clear() {
        map.clear();
    }
     
    public GGSInstance get(String instanceName) {
        return (GGSInstance) map.get(instanceName);
    }
    
    private static final long serialVersionUID = 5345195164180569512L;
}
