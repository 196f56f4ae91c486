/*
 * Holds the display filter for a log view: page size, four show flags and a list of per-host
 * filter items. Both constructors wrap a new ArrayList in Collections.synchronizedList.
 * hasFilterItem searches that list by host filter string.
 */
package com.pelvofen.gdsc.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GDSCLogFilter implements Serializable
{
    private static final long serialVersionUID = 8547268720780204328L;
    /**
     * These fields are package-private. The defaults (50 per page, all kinds shown) apply to the
     * no-arg constructor.
     */
    int       pageSize = 50;
    boolean   showInfo = true;
    boolean   showWarn = true;
    boolean   showError = true;
    boolean   showAck = true;
    List      filterItems = null;

    public GDSCLogFilter()
    {
        ArrayList tmp = new ArrayList();
        // With the synchronized wrapper, each single call such as add or clear locks on the list.
        filterItems = Collections.synchronizedList(tmp);
    }

    public GDSCLogFilter(boolean showInfo, boolean showWarn, boolean showError, int pageSize)
    {
        // The four-argument form always shows acknowledged entries.
        this(showInfo, showWarn, showError, true, pageSize);
    }

    public GDSCLogFilter(boolean showInfo, boolean showWarn, boolean showError, boolean showAck, int pageSize)
    {
        this.showInfo = showInfo;
        this.showWarn = showWarn;
        this.showError = showError;
        this.showAck = showAck;
        this.pageSize = pageSize;
        ArrayList tmp = new ArrayList();
        filterItems = Collections.synchronizedList(tmp);
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public boolean isShowError()
    {
        return showError;
    }

    public boolean isShowInfo()
    {
        return showInfo;
    }

    public boolean isShowWarn()
    {
        return showWarn;
    }

    public boolean isShowAck()
    {
        return showAck;
    }

    public void setShowWarn(boolean showWarn)
    {
        this.showWarn = showWarn;
    }

    public void setShowInfo(boolean showInfo)
    {
        this.showInfo = showInfo;
    }

    public void setShowError(boolean showError)
    {
        this.showError = showError;
    }

    public void setShowAck(boolean showAck)
    {
        this.showAck = showAck;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this filter.
     */
    public List getFilterItems()
    {
        return filterItems;
    }

    /**
     * The list is stored exactly as given and is not wrapped.
     */
    public void setFilterItems(List list)
    {
        filterItems = list;
    }

    public void addFilterItem(GDSCLogFilterItem item)
    {
        filterItems.add(item);
    }

    /**
     * Scans the items in list order and returns true at the first whose host filter equals
     * commonName exactly, case included. commonName must be non-null, and every item must be a
     * GDSCLogFilterItem or the cast fails.
     */
    public boolean hasFilterItem(String commonName)
    {
        Iterator i = filterItems.iterator();
        GDSCLogFilterItem item = null;
        while (i.hasNext())
        {
            item = (GDSCLogFilterItem) i.next();
            if (commonName.equals(item.getHostFilter()))
            {
                return true;
            }
        }
        return false;
    }

    public void clearFilterItems()
    {
        filterItems.clear();
    }
}
