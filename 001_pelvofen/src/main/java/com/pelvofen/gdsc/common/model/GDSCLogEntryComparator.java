/*
 * Orders log entries by one field, chosen by sortMode, in the direction given by sortDir. compare
 * casts both arguments and hands them to internalCompare, which switches on the mode. Sequence
 * numbers are compared as ints; strings and dates use their own compareTo, negated for descending.
 * Mode and direction can be changed through the setters between sorts. A mode or direction that
 * matches none of the constants makes every pair compare equal.
 */
package com.pelvofen.gdsc.common.model;

import java.util.Comparator;

public class GDSCLogEntryComparator implements Comparator
{
    /**
     * Each mode code names the entry field that is compared; SORT_MODE_SOURCE compares the common
     * name, not getSource, and SORT_MODE_MSG compares the text.
     */
    public static final int          SORT_MODE_SEQNUM  = 0;
    public static final int          SORT_MODE_LEVEL   = 1;
    public static final int          SORT_MODE_SOURCE  = 2;
    public static final int          SORT_MODE_PROCESS = 3;
    public static final int          SORT_MODE_TYPE    = 4;
    public static final int          SORT_MODE_DATE    = 5;
    public static final int          SORT_MODE_MSG     = 6;
    public static final int          SORT_MODE_ACKBY   = 7;
    public static final int          SORT_MODE_ACKDATE = 8;
    /**
     * SORT_DESCEND is 0, so descending is the direction used when none is given.
     */
    public static final int          SORT_DESCEND      = 0;
    public static final int          SORT_ASCEND       = 1;
    /**
     * Both fields start at 0, so the no-arg constructor sorts by sequence number, descending.
     */
    private int                      sortMode          = 0;
    private int                      sortDir           = 0;

    public GDSCLogEntryComparator()
    {
    }

    /**
     * Neither argument is checked against the constants; any other value makes compare return 0
     * for every pair.
     */
    public GDSCLogEntryComparator(int mode, int direction)
    {
        this.sortMode = mode;
        this.sortDir = direction;
    }

    /**
     * This is a raw Comparator, so the arguments arrive as Object; anything that is not a
     * GDSCLogEntry throws ClassCastException at the cast.
     */
    public int compare(Object o1, Object o2)
    {
        GDSCLogEntry entry1 = (GDSCLogEntry) o1;
        GDSCLogEntry entry2 = (GDSCLogEntry) o2;
        return (internalCompare(entry1, entry2));
    }

    /**
     * Performs internal comparison of 2 log entries
     */
    private int internalCompare(GDSCLogEntry entry1,
                                GDSCLogEntry entry2)
    {
        // Each case compares one field of the two entries and flips the sign for descending.
        switch (this.sortMode)
        {
            case SORT_MODE_SEQNUM:
            {
                // The ints are compared with relational operators rather than subtraction, so no
                // overflow can occur. For example, with SORT_DESCEND, sequence 7 against 3 returns
                // -1, so 7 sorts first.
                if ((this.sortDir == SORT_DESCEND)
                    && entry1.getSequenceNum() > entry2.getSequenceNum())
                {
                    return (-1);
                }
                else if ((this.sortDir == SORT_DESCEND)
                         && (entry1.getSequenceNum() < entry2.getSequenceNum()))
                {
                    return (1);
                }
                else if ((this.sortDir == SORT_ASCEND)
                         && (entry1.getSequenceNum() < entry2.getSequenceNum()))
                {
                    return (-1);
                }
                else if ((this.sortDir == SORT_ASCEND)
                         && (entry1.getSequenceNum() > entry2.getSequenceNum()))
                {
                    return (1);
                }
                else
                {
                    // This is reached for equal sequence numbers, and also when sortDir is neither
                    // SORT_ASCEND nor SORT_DESCEND.
                    return (0);
                }
            }
            case SORT_MODE_LEVEL:
            {
                // String.compareTo is case-sensitive and compares UTF-16 code units, so "WARN"
                // sorts before "error" ('W' is 87, 'e' is 101). Both entries need a non-null
                // level.
                if (this.sortDir == SORT_ASCEND)
                {
                    return (entry1.getLevel().compareTo(entry2.getLevel()));
                }
                else if (this.sortDir == SORT_DESCEND)
                {
                    // Negating the natural result reverses the order for descending.
                    return (-entry1.getLevel().compareTo(entry2.getLevel()));
                }
                else
                {
                    return (0);
                }
            }
            // Sorts on getCommonName; both entries need a non-null common name.
            case SORT_MODE_SOURCE:
            {
                if (this.sortDir == SORT_ASCEND)
                {
                    return (entry1.getCommonName().compareTo(entry2.getCommonName()));
                }
                else if (this.sortDir == SORT_DESCEND)
                {
                    return (-entry1.getCommonName().compareTo(entry2.getCommonName()));
                }
                else
                {
                    return (0);
                }
            }
            // Entries built with the full constructor always have a non-null process name, because
            // a null name is replaced by the type or by the "Process-unknown" text.
            case SORT_MODE_PROCESS:
            {
                if (this.sortDir == SORT_ASCEND)
                {
                    return (entry1.getProcessName().compareTo(entry2.getProcessName()));
                }
                else if (this.sortDir == SORT_DESCEND)
                {
                    return (-entry1.getProcessName().compareTo(entry2.getProcessName()));
                }
                else
                {
                    return (0);
                }
            }
            // The process type can still be null when the full constructor was given a name and no
            // type; both entries need a non-null type here.
            case SORT_MODE_TYPE:
            {
                if (this.sortDir == SORT_ASCEND)
                {
                    return (entry1.getProcessType().compareTo(entry2.getProcessType()));
                }
                else if (this.sortDir == SORT_DESCEND)
                {
                    return (-entry1.getProcessType().compareTo(entry2.getProcessType()));
                }
                else
                {
                    return (0);
                }
            }
            // Date.compareTo orders by milliseconds; both source timestamps must be set.
            case SORT_MODE_DATE:
            {
                if (this.sortDir == SORT_ASCEND)
                {
                    return (entry1.getSourceTimestamp().compareTo(entry2.getSourceTimestamp()));
                }
                else if (this.sortDir == SORT_DESCEND)
                {
                    return (-entry1.getSourceTimestamp().compareTo(entry2.getSourceTimestamp()));
                }
                else
                {
                    return (0);
                }

            }
            // Sorts on the entry text; both texts must be non-null.
            case SORT_MODE_MSG:
            {
                if (this.sortDir == SORT_ASCEND)
                {
                    return (entry1.getText().compareTo(entry2.getText()));
                }
                else if (this.sortDir == SORT_DESCEND)
                {
                    return (-entry1.getText().compareTo(entry2.getText()));
                }
                else
                {
                    return (0);
                }
            }
            // Both entries need a non-null acknowledgedBy value for this mode.
            case SORT_MODE_ACKBY:
            {
                if (this.sortDir == SORT_ASCEND)
                {
                    return (entry1.getAcknowledgedBy().compareTo(entry2.getAcknowledgedBy()));
                }
                else if (this.sortDir == SORT_DESCEND)
                {
                    return (-entry1.getAcknowledgedBy().compareTo(entry2.getAcknowledgedBy()));
                }
                else
                {
                    return (0);
                }
            }
            // Both entries need an acknowledged timestamp for this mode.
            case SORT_MODE_ACKDATE:
            {
                if (this.sortDir == SORT_ASCEND)
                {
                    return (entry1.getAcknowledgedTimestamp().compareTo(entry2.getAcknowledgedTimestamp()));
                }
                else if (this.sortDir == SORT_DESCEND)
                {
                    return (-entry1.getAcknowledgedTimestamp().compareTo(entry2.getAcknowledgedTimestamp()));
                }
                else
                {
                    return (0);
                }
            }
            // An unknown mode treats every pair as equal, so a stable sort such as
            // Collections.sort keeps the input order.
            default:
            {
                return (0);
            }
        }
    }

    public int getSortDir()
    {
        return sortDir;
    }

    /**
     * The new direction applies from the next call to compare.
     */
    public void setSortDir(int sortDir)
    {
        this.sortDir = sortDir;
    }

    public int getSortMode()
    {
        return sortMode;
    }

    public void setSortMode(int sortMode)
    {
        this.sortMode = sortMode;
    }
}
