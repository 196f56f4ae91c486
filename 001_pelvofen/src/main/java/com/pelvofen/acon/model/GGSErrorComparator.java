/*
 * Comparator that orders GGSError objects by one property read through valueForName, either
 * ascending or descending. The no-argument constructor sorts by SourceTime, newest first.
 */
package com.pelvofen.acon.model;

import java.util.Comparator;
import java.util.Date;

public class GGSErrorComparator implements Comparator {

    static final int SORT_ASCEND = 0;
    
    static final int SORT_DESCEND = 1;
    
    String sortField;
    
    int sortOrder;
    
    public GGSErrorComparator() {
        this.sortField = "SourceTime";
        this.sortOrder = SORT_DESCEND;
    }
    
    public GGSErrorComparator(String field, int order) {
        this.sortField = field;
        this.sortOrder = order;
    }
    
    
    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object o1, Object o2) {
        int lastCmp = 0;
        GGSError e1 = (GGSError)o1;
        GGSError e2 = (GGSError)o2;
        // A field name ending in "time", in any case, is compared as a Date and every other name
        // as a String; for example, "InsertTime" takes the Date branch and "ProcessName" takes the
        // String branch.
        if (this.sortField.toLowerCase().endsWith("time")) {
            Date date1 = (Date) e1.valueForName(this.sortField);
            Date date2 = (Date) e2.valueForName(this.sortField);
            // Descending order swaps the operands instead of negating the result, and any order
            // value other than SORT_ASCEND (0) sorts descending.
            if (this.sortOrder == SORT_ASCEND)
                lastCmp = date1.compareTo(date2);
            else
                lastCmp = date2.compareTo(date1);
        } else {
            String string1 = (String) e1.valueForName(this.sortField);
            String string2 = (String) e2.valueForName(this.sortField);
            if (this.sortOrder == SORT_ASCEND)
                lastCmp = string1.compareTo(string2);
            else
                lastCmp = string2.compareTo(string1);
        }
        return lastCmp;
    }

}
