package com.pelvofen.gdsc.common.model;

/**
 * This Interface defines a Processor (extract, replicat, etc).
 * A source URI is also defined.
 * @see GDSCObject
 *
 */

public interface GDSCProcessor extends GDSCObject {

    /**
     * Sets the source URI of this process. This is not the process itself, but
     * the trail that feeds into this process.
     * @param source the source URI to set
     */
    public void setSourceURI(GDSCURI source);

    /**
     * Gets the source URI of this process, which is the trail that feeds into this
     * process.
     * @return the source URI of this process
     */
    public GDSCURI getSourceURI();
    
    /**
     * True only when the object has exactly one task-type argument with a non-empty value.
     */
    public boolean isTask();
    
    public String getDescription();
}
