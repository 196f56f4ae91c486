package com.pelvofen.acon.model;

import java.io.Serializable;

/**
 * Holds the name of a field to sort on and the order to sort it in.
 */
public class GGSSortField implements Serializable {

    /**
     * Serialization identifier; keep it unchanged while the serialized field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 8409038060757883158L;
	

    /** Indicates the sort is in ascending order */
    public static final int SORT_ASCEND  = 0;
    /** Indicates the sort is in descending order */
    public static final int SORT_DESCEND = 1;

    /** The name of the field to sort on */
    private String sortField;
    /** The order in which the rows should be sorted */
    private int    sortOrder;


    /**
     * Constructor.
     *
     * @param fieldName The field name to sort on
     * @param order the order to sort by
     */
    public GGSSortField(String fieldName, int order) {
        // The order is not checked against SORT_ASCEND or SORT_DESCEND, and the field name may be
        // "" or null.
        this.sortField = fieldName;
        this.sortOrder = order;
    }

    /**
     * Gets the name of the field to be sorted on.
     *
     * @return the field to be sorted on
     */
    public String getSortField() {

        return(this.sortField);
    }

    /**
     * Sets the name of the field to be sorted on.
     *
     * @param newField the sort field
     */
    public void setSortField(String newField) {

        this.sortField = newField;
    }

    /**
     * Gets the sort order of this sort object. This is either ascending or
     * descending. No other sort order is defined.
     *
     * @return sort order of this sort object
     */
    public int getSortOrder() {

        return(this.sortOrder);
    }

    /**
     * Sets the sort order of this sort object.
     *
     * @param newOrder the sort order to use
     */
    public void setSortOrder(int newOrder) {

        // Any int is stored, including values other than the two defined orders.
        this.sortOrder = newOrder;
    }


}
