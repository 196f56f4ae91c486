package com.pelvofen.acon.model;

import java.io.Serializable;

/**
 * The errors of one instance; GGSEventLog extends it with the event list and its paging
 * and filter settings.
 */
public class GGSErrors implements Serializable {

    /**
     * Public no-argument constructor, which subclasses such as GGSEventLog call implicitly.
     */
    public GGSErrors() {
    }

    private static final long serialVersionUID = 1L;
}
