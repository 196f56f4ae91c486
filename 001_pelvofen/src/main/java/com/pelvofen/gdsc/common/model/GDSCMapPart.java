/*
 * One part of a map: a single GDSCParam value plus a HashSet of extra GDSCParam settings, in which
 * duplicates by equals and hashCode collapse. clone gives a copy with its own part and its own
 * set.
 */
package com.pelvofen.gdsc.common.model;

import com.pelvofen.gdsc.common.model.params.GDSCParam;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class GDSCMapPart implements Serializable, Cloneable
{
    private static final long serialVersionUID = 642579065324946803L;
    /**
     * the part value
     */
    GDSCParam part;
    /**
     * part params
     */
    HashSet   params = new HashSet();

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        GDSCMapPart obj = (GDSCMapPart) super.clone();

        // clone the two attributes
        obj.part = (GDSCParam) this.part.clone();
        // The part is deep-copied through GDSCParam.clone, but HashSet.clone is shallow, so both
        // copies share the param objects. part must be non-null here, and the no-arg constructor
        // leaves it null.
        obj.params = (HashSet) this.params.clone();

        return obj;
    }

    public GDSCMapPart()
    {
    }

    /**
     * @param part
     */
    public GDSCMapPart(GDSCParam part)
    {
        this.part = part;
    }

    /**
     * @param param
     */
    public void addParam(GDSCParam param)
    {
        // A param equal to one already in the set is ignored.
        this.params.add(param);
    }

    /**
     * @param params
     */
    public void addAllParams(Collection params)
    {
        this.params.addAll(params);
    }

    public GDSCParam getPart()
    {
        return this.part;
    }

    public void setPart(GDSCParam p)
    {
        this.part = p;
    }

    /**
     * Returns the live set, so changes made through it change this part.
     */
    public HashSet getParams()
    {
        return this.params;
    }

    public String toString()
    {
        StringBuffer out = new StringBuffer();
        out.append("GDSCMapPart: \n");
        out.append(this.part + "\n");
        // HashSet gives no set iteration order, so params may print in any order.
        for (Iterator it = this.params.iterator(); it.hasNext();)
        {
            out.append("  param: " + it.next() + "\n");
        }
        return out.toString();
    }

}
