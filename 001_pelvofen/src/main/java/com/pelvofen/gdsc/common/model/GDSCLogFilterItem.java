/*
 * One host entry in a log filter: a host string, an optional list of process filters, and a mode
 * that chooses name or URI matching. The constructor turns on process filtering only when a list
 * is passed.
 */
package com.pelvofen.gdsc.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GDSCLogFilterItem implements Serializable
{
    private static final long serialVersionUID = -2785988297249636973L;
    private String            hostFilter       = "";
    private List              processFilters   = new ArrayList();
    private boolean           useProcessFilters = false;
    /**
     * Starts in name mode.
     */
    private int               filterMode       = USE_NAME_MODE;
    public static final int   USE_NAME_MODE    = 0;
    public static final int   USE_URI_MODE     = 1;

    public GDSCLogFilterItem()
    {
        super();
    }

    /**
     * FilterMode is stored without checking it against the two constants.
     */
    public GDSCLogFilterItem(String hostFilter, List processFilters, int FilterMode)
    {
        this.hostFilter = hostFilter;
        // A null list keeps the empty default and leaves useProcessFilters false; any non-null
        // list, even an empty one, turns it on.
        if (processFilters != null)
        {
            this.processFilters = processFilters;
            this.useProcessFilters = true;
        }
        this.filterMode = FilterMode;
    }

    public String getHostFilter()
    {
        return hostFilter;
    }

    public void setHostFilter(String hostFilter)
    {
        this.hostFilter = hostFilter;
    }

    public List getProcessFilters()
    {
        return processFilters;
    }

    public boolean hasUseProcessFilters()
    {
        return this.useProcessFilters;
    }

    public void setUseProcessFilters(boolean useProcessFilters)
    {
        this.useProcessFilters = useProcessFilters;
    }

    public int getFilterMode()
    {
        return filterMode;
    }

    public void setFilterMode(int filterMode)
    {
        this.filterMode = filterMode;
    }
}
