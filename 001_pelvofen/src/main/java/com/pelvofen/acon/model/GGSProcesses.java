package com.pelvofen.acon.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The processes of one instance, in the order they were added.
 */
public class GGSProcesses implements Serializable {

    /**
     * Raw list holding GGSProcess entries; duplicates and null are accepted as ArrayList allows.
     */
    private ArrayList list;
    
    /**
     * initSize is only the starting capacity; the list still grows past it.
     */
    public GGSProcesses(int initSize) {
        list = new ArrayList(initSize);
    }
    
    /**
     * Always returns true, as ArrayList.add does, even when the process is already listed.
     */
    public boolean add(GGSProcess newProcess) {
        return list.add(newProcess);
    }

    private static final long serialVersionUID = 1L;
}
