package com.pelvofen.gdsc.common.model;

import com.pelvofen.gdsc.common.model.cmdargs.GDSCArg;
import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * General representation of model objects. 
 * This interface is the base layer for {@link GDSCProcessor} and {@link GDSCDataStore}.
 * @see GDSCDataStore
 * @see GDSCProcessor
 *
 */
public interface GDSCObject extends Serializable {

    /**
     * Status codes returned by getStatus; GDSCObjectImpl starts every object at STATUS_UNKNOWN.
     */
    static final int STATUS_UNKNOWN = 0;
    static final int STATUS_RUNNING = 1;
    static final int STATUS_STOPPED = 2;
    static final int STATUS_ABENDED = 3;

    /**
     * Return the URI associated with this object
     */
    public GDSCURI getURI();

    /**
     * Implementations may reject a URI of the wrong kind by throwing IllegalArgumentException.
     */
    public void setURI(GDSCURI newUri);
    
    /**
     * Add a {@link GDSCArg} to the command line argument collection. 
     * @param gdsCmdArg
     */
    public void addCmdArgument(GDSCArg gdsCmdArg);

    /**
     * Returns an ArrayList of {@link GDSCArg} in sequence whose name matches
     * the given name, ignoring case.
     * @param name The name of the command argument to return
     * @return A list of {@link GDSCArg}s 
     */
    public ArrayList getCmdArgs(String name);

    /**
     * Returns the live list, not a copy, so changes made through it change this object.
     */
    public ArrayList getCmdArgsList();    

    /**
     * Add a new {@link GDSCParam} to the parameter collection.
     * @param p The {@link GDSCParam} to add
     */
    public void addParam(GDSCParam p);
    
    /**
     * Matches names ignoring case and returns a new list, which is empty when nothing matches.
     */
    public ArrayList getParams(String name);
    
    /**
     * Adds all of the {@link GDSCParam}s in the collection to this object.
     * @param col
     */
    public void addAllParams(Collection col);
    
    /**
     * Returns the live parameter list, like getCmdArgsList.
     */
    public ArrayList getParamList();
    
    /**
     * Clones this object and returns it.
     */
    public Object clone() throws CloneNotSupportedException;
    
    /**
     * Load flags are independent; an object can carry both a warning and an error.
     */
    public boolean isLoadWarning();
    
    public void setLoadWarning(boolean b);
    
    public boolean isLoadError();
    
    public void setLoadError(boolean b);
    
    public int getStatus();
    
    public void setStatus(int newStatus);

	/**
	 * Implementations may ignore the given URI; a processor only accepts its own URI.
	 */
	public void setParentProcess(GDSCURI u);

	public GDSCURI getParentProcess();

}
