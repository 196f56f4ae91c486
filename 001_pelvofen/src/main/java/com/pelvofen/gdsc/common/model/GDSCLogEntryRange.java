package com.pelvofen.gdsc.common.model;

import java.io.Serializable;

/**
 * This represents a range of sequence numbers for a set of Log entries
 * 
 * 
 */
public class GDSCLogEntryRange implements Serializable
{

    private static final long serialVersionUID = -8471023464855270692L;
    /**
     * Both bounds default to 0 and nothing enforces seqLow <= seqHi; which end is inclusive is
     * left to the callers.
     */
    private int               seqLow           = 0;
    private int               seqHi            = 0;

    public GDSCLogEntryRange()
    {
        super();
    }

    public GDSCLogEntryRange(int seqLow, int seqHi)
    {
        super();
        this.seqLow = seqLow;
        this.seqHi = seqHi;
    }

    /**
     * @return Returns the seqHi.
     */
    public int getSequenceHigh()
    {
        return this.seqHi;
    }

    /**
     * @return Returns the seqLow.
     */
    public int getSequenceLow()
    {
        return this.seqLow;
    }

    /**
     * @param seqHi
     *            The seqHi to set.
     */
    public void setSequenceHigh(int seqHi)
    {
        this.seqHi = seqHi;
    }

    /**
     * @param seqLow
     *            The seqLow to set.
     */
    public void setSequenceLow(int seqLow)
    {
        this.seqLow = seqLow;
    }
}
