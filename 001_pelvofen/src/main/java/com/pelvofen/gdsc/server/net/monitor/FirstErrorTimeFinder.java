package com.pelvofen.gdsc.server.net.monitor;

import java.util.Date;

/**
 * Looks up the first error time for a process URI.
 */
public interface FirstErrorTimeFinder
{
    /**
     * Returns the first error time recorded for the process identified by uri.
     */
    public Date getFirstErrorTimeFor(String uri);
}
