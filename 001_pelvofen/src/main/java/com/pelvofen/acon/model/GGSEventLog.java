package com.pelvofen.acon.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * @Description: This subclass of GGSErrors is used to store the GGSError 
 *      objects from which we create the event information report.
 */
public class GGSEventLog extends GGSErrors implements Serializable {

    public static final int SORT_ASCEND = 0;
    
    public static final int SORT_DESCEND = 1;
    
    public static final int PAGE_FIRST = 100;
    
    public static final int PAGE_LAST = 101;
    
    public static final int PAGE_NEXT = 102;
    
    public static final int PAGE_PREV = 103;
    
    public static final int PAGE_REFRESH = 104;
    
    /**
     * Both bounds start at 99999999; no shown code reads or changes them.
     */
    public int[] eventRange = {99999999, 99999999};
    
    public boolean eventAtTop = false;
    
	/**
	 * This list hides any list in GGSErrors, so every method here works on this list only.
	 */
	private ArrayList list = null;
    
    private int eventsPerPage = 100;
    
    private boolean showInfo = true;
    
    private boolean showWarning = true;
    
    private boolean showError = true;
    
    private boolean showNoAck = false;
    

    /**
     * Constructor which pre-allocates the returned array object.
     * 
     * @param initSize int indicating the size of the array to allocate.
     */
    public GGSEventLog(int initSize) {
        list = new ArrayList(initSize);
    }
    /**
     * This constructor leaves list null, so size, add, iterator and the other list methods throw
     * NullPointerException until initSize is called.
     */
    public GGSEventLog() {
        super();
    }
    
    /**
     * Replaces the list with an empty one, dropping any events already added.
     */
    public void initSize(int initSize) {
        list = new ArrayList(initSize);
    }
    
    /**
     * Get the EventsPerPage property
     * 
     * @return int 
     */
    public int getEventsPerPage() {
        return eventsPerPage;
    }
    
    /**
     * Set the EventsPerPage property
     * 
     * @param newMax the number of rows to return in a recordset.
     */
    public void setEventsPerPage(int newMax) {
        // Not range-checked; zero or negative values are stored as given.
        this.eventsPerPage = newMax;
    }

    /**
     * Set the ShowInfo property
     * 
     * @param info boolean
     */
    public void setShowInfo(boolean info) {
        this.showInfo = info;
    }

    /**
     * Get the ShowInfo property
     * 
     * @return boolean 
     */
    public boolean getShowInfo() {
        return this.showInfo;
    }
    
    /**
     * Get the ShowWarning property
     * 
     * @return boolean 
     */
    public boolean getShowWarning() {
        return this.showWarning;
    }
    
    /**
     * Set the ShowWarning property
     * 
     * @param warning boolean
     */
    public void setShowWarning(boolean warning) {
        this.showWarning = warning;
    }

    /**
     * Get the ShowError property
     * 
     * @return boolean 
     */
    public boolean getShowError() {
        return this.showError;
    }
    
    /**
     * Set the ShowError property
     * 
     * @param error boolean
     */
    public void setShowError(boolean error) {
        this.showError = error;
    }
    
    /**
     * Get the ShowUnaknowledged property
     * 
     * @return boolean
     */
    public boolean getShowNoAcknowledged() {
        return this.showNoAck;
    }
    
    /**
     * Set the ShowUnaknowledged property
     * 
     * @param newFlag boolean
     */
    public void setShowNoAcknowledged(boolean newFlag) {
        this.showNoAck = newFlag;
    }
    
    public int size() {
        return list.size();
    }
    
    public boolean isEmpty() {
        return list.isEmpty();
    }

    public boolean contains(GGSError error) {
        return list.contains(error);
    }

    public boolean add(GGSError newError) {
        return list.add(newError);
    }

    public boolean remove(GGSError error) {
        return list.remove(error);
    }

    public Iterator iterator() {
        return list.iterator();
    }

    public void clear() {
        list.clear();
    }
    
    /**
     * Sorts the list in place. Collections.sort is stable, so equal keys keep their order. Any
     * value except SORT_ASCEND sorts descending.
     */
    public void sort(String fieldName, int order) {
        GGSErrorComparator comp = new GGSErrorComparator(fieldName, order);
        Collections.sort(this.list, comp);
    }

    private static final long serialVersionUID = -7244107631912839231L;
}
