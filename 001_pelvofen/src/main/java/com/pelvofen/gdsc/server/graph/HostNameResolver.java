package com.pelvofen.gdsc.server.graph;

import com.pelvofen.gdsc.common.ex.GDSCException;

/**
 * Contract for turning a short host name or an IP address into a full domain name; failures are
 * reported as GDSCException.
 */
public interface HostNameResolver {
    /*
     * Resolves a Host Name to its Fully Qualified Domain name. This
     * function can be given either a short name (just the hostname), or
     * a full IP address.
     */
    public String getFQDN(String hostName) throws GDSCException;
}
